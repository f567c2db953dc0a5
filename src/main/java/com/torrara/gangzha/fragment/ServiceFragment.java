/*
 * Shows a grid of convenience services. onCreateView builds a fixed list of ServiceItem entries,
 * each holding an icon, a name string resource and a URL. It hands that list to ServiceAdapter and
 * registers this fragment as the item click listener. A click takes the item at the clicked
 * position from the same list and opens UrlActivity with the item's URL and its resolved title.
 */
package com.torrara.gangzha.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torrara.gangzha.adapter.ServiceAdapter;
import com.torrara.gangzha.model.ServiceItem;
import com.torrara.gangzha.ui.R;
import com.torrara.gangzha.ui.UrlActivity;
import com.torrara.gangzha.util.constants.Constant;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 说明 : 便民服务
 * 
 ***/
public class ServiceFragment extends CommonFragment implements
		AdapterView.OnItemClickListener {
	private View view;
	private GridView gridView;
	/**
	 * Shared by the adapter and onItemClick; click positions index it directly, so list order is
	 * grid order.
	 */
	private List<ServiceItem> list = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_bmfw, null);
		gridView = (GridView) view
				.findViewById(R.id.main_left_bmfw_menuGridView);
		list = initServiceItems();
		ServiceAdapter serviceAdapter = new ServiceAdapter(getActivity(), list);
		gridView.setAdapter(serviceAdapter);
		// A transparent selector removes the grid's default press highlight.
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(this);
		return view;
	}

	/**
	 * 
	 * 功能: 初始化GridView数据
	 */
	private List<ServiceItem> initServiceItems() {
		// Eleven entries in display order. The first URL comes from Constant, and the map entry
		// loads a page bundled in the app's assets.
		List<ServiceItem> list1 = new ArrayList<ServiceItem>();
		list1.add(new ServiceItem(R.drawable.icon_service_dianhua,
				R.string.service_dianhua, Constant.DFCYDH_URL));
		list1.add(new ServiceItem(R.drawable.icon_service_weizhang,
				R.string.service_weizhang,
				"http://www.jiazhao580.com/weizhang/jiangsu/nantong/"));// 违章查询
		list1.add(new ServiceItem(R.drawable.icon_service_gongjiao,
				R.string.service_gongjiao, "http://map.baidu.com/?third_party=seo"));// 公交地铁
		list1.add(new ServiceItem(R.drawable.icon_service_shuifei,
				R.string.service_shuifei, "http://www.ntzls.com/zilaishui/sfcx.aspx"));// 水费查询
		list1.add(new ServiceItem(R.drawable.icon_service_dianfei,
				R.string.service_dianfei, "http://www.95598.cn/person/index.shtml"));// 电费查询
		list1.add(new ServiceItem(R.drawable.icon_service_ranqi,
				R.string.service_ranqi, "http://222.184.234.236/web/"));// 燃气费查询
		list1.add(new ServiceItem(R.drawable.icon_service_gongjijin,
				R.string.service_gjj, "http://www.ntgjj.com/gjjcx.aspx?UrlOneClass=78"));// 公积金查询
		list1.add(new ServiceItem(R.drawable.icon_service_dzdt,
				R.string.service_dzdt, "file:///android_asset/lbs.html"));// LBS电子地图
		list1.add(new ServiceItem(R.drawable.icon_service_qybc,
				R.string.service_qcbyb, "http://www.ntqcz.com.cn/"));// 汽车保养
		list1.add(new ServiceItem(R.drawable.icon_service_huoche,
				R.string.service_hcskb, "http://www.12306.cn/mormhweb/"));// 火车时刻
		list1.add(new ServiceItem(R.drawable.icon_service_feiji,
				R.string.service_fjskb, "http://www.ntcaac.com/ddhb_3.asp"));// 飞机时刻
		return list1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Only clicks from the service grid are handled; any other parent id is ignored.
		switch (parent.getId()) {
		case R.id.main_left_bmfw_menuGridView:
			Bundle bundle = new Bundle();
			bundle.putString("url", list.get(position).url);
			// The title is resolved from the item's string resource at click time and sent as
			// "title" next to "url".
			bundle.putString("title", getActivity().getString(list.get(position).nameRes));
			openActivity(UrlActivity.class, bundle);
			break;
		}
	}

}
