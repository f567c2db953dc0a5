/*
 * Lets a logged-in user post a comment on an item whose id arrives in the intent extras, with a
 * live count of remaining characters. initView reads the id, wires both buttons to one listener
 * and attaches a TextWatcher that updates the counter; the send button checks the text, shows the
 * progress dialog and calls getHttppData. getHttppData posts a single "sign" field and closes the
 * screen only when the server replies with code 2000.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboSendActivity extends BaseActivity {

	private String leftString;
	private TextView textView_left;
	private TextView textView_nickname;
	private EditText editText_content;
	private Button btn_cancle, btn_send;
	private String content = "";
	/**
	 * The watcher subtracts the current text length from this, so 12 typed characters display 128
	 * in the "###" slot of reading_wordsleft.
	 */
	private int currentCount = 140;
	private Bundle bundle;
	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share_layout);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		leftString = getResources().getString(R.string.reading_wordsleft);
		bundle = getIntent().getExtras();
		// Posted later as webId, so the extras bundle must carry "id".
		id = bundle.getString("id");

		btn_cancle = (Button) findViewById(R.id.button_cancle);
		btn_send = (Button) findViewById(R.id.button_send);
		btn_cancle.setOnClickListener(clickListener);
		btn_send.setOnClickListener(clickListener);

		textView_left = (TextView) findViewById(R.id.textview_share_left);
		textView_nickname = (TextView) findViewById(R.id.textview_username);
		editText_content = (EditText) findViewById(R.id.editText_content);
		textView_left.setText(leftString.replace("###",
				currentCount + ""));
		editText_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				textView_left
						.setText(leftString.replace("###",
								(currentCount - s.toString().length()) + ""));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// This local id is the clicked view's id, separate from the id field sent as webId.
			int id = arg0.getId();
			switch (id) {
			case R.id.button_cancle:
				finish();
				break;
			case R.id.button_send:
				String weibo_reading_share = editText_content.getText()
						.toString().trim();
				// The check uses trimmed text, so whitespace-only input shows a toast and sends
				// nothing, though getHttppData posts the untrimmed text.
				if (TextUtils.isEmpty(weibo_reading_share)) {
					showToast(WeiboSendActivity.this, "请输入评论内容");
					return;
				}
				showDialog();
				getHttppData();
				break;
			default:
				break;
			}
		}
	};

	public void getHttppData() {
		JSONObject postData = new JSONObject();
		try {
			postData.put("ip", Utility.getIp(this));
			postData.put("cityId", FusionCode.CITYNO);
			postData.put("webId", id);
			postData.put("summary", editText_content.getText().toString());
			postData.put("loginname", Constant.USERNAME);
			postData.put("pwd", Constant.PASSWORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils http = MyApplication.getInstance().getHttpUtils();
		RequestParams params = new RequestParams();
		// The JSON with IP, city, item id, comment and stored credentials goes as one form field,
		// and "?sign=" is removed from the URL so nothing is sent in the query string.
		params.addBodyParameter("sign", postData.toString());
		http.send(HttpRequest.HttpMethod.POST,
				Constant.WEIBO_SHARE_URL.replace("?sign=", ""), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissDialog();
						showToast(WeiboSendActivity.this, "网络访问异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dissDialog();
						try {
							String tempString = arg0.result;
							// An empty body, and below it an empty code, show the parameter-error
							// toast without further parsing.
							if (TextUtils.isEmpty(tempString)) {
								showToast(WeiboSendActivity.this,
										"请求参数出错,请联系厂商");
								return;
							}
							JSONObject tempObject = new JSONObject(tempString);
							String code = tempObject.getString("code");
							if (TextUtils.isEmpty(code)) {
								showToast(WeiboSendActivity.this,
										"请求参数出错,请联系厂商");
								return;
							}
							// The inner catch covers a code that is not an int; the outer one
							// covers a body that is not JSON or has no "code" key.
							try {
								// 1004 asks the user to log in and any other code shows the
								// parameter-error toast, leaving the text in place for another
								// try.
								if (2000 == tempObject.getInt("code")) {
									showToast(WeiboSendActivity.this, "评论成功");
									finish();
								} else if (1004 == tempObject.getInt("code")) {
									showToast(
											WeiboSendActivity.this,
											getString(R.string.txt_please_login));
									return;
								} else {
									showToast(WeiboSendActivity.this,
											"请求参数出错,请联系厂商");
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast(WeiboSendActivity.this, "解析数据异常");
								return;
							}
						} catch (Exception e) {
							showToast(WeiboSendActivity.this, "网络访问异常");
							return;
						}

					}

				});
	}

}
