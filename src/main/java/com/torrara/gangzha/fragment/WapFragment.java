package com.torrara.gangzha.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.util.constants.Constant;

/**
 * The web tab NewFragment shows for the column named in the "columnName" argument
 * (新华社发布): the announcements page on the app's server.
 */
public class WapFragment extends CommonFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wap, container, false);
		WebView webView = (WebView) view.findViewById(R.id.wap_webview);
		// Links open inside the tab instead of an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constant.GZTZGG_URL);
		return view;
	}
}
