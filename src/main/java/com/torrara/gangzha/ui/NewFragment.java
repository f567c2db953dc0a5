/*
 * Shows one news column as a row of swipeable tabs, one tab per sub-column of the menu.
 * onCreateView builds the pager, adapter and indicator. It then fills tableObjs from the menu
 * cached in Constant.tableEntity, or requests the menu first if nothing is cached. A successful
 * request stores the menu in Constant.tableEntity and in TableMenudb, then runs the same
 * getTableData step. getTableData keeps only menu entries whose pid equals columnId. The adapter
 * reads tableObjs directly for page count, titles and pages, so the pager and indicator must be
 * notified after each change.
 */
package com.torrara.gangzha.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.dbhelper.TableMenudb;
import com.torrara.gangzha.entity.jsonentity.TableEntity;
import com.torrara.gangzha.entity.jsonentity.TableObj;
import com.torrara.gangzha.fragment.CommonFragment;
import com.torrara.gangzha.fragment.NewItemFragment;
import com.torrara.gangzha.fragment.WapFragment;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻fragment
 */
public class NewFragment extends CommonFragment {
    
    private View view;
    /**
     * The spinner and the retry panel are toggled together: retry shows when the menu request
     * fails or its result cannot be used.
     */
    private View loading;
    private View refresh;
    private Button refreshBtn;
    
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private TabPageIndicator indicator;
    private TableMenudb tableMenudb;
    /**
     * Sub-columns shown as tabs. The adapter indexes this list directly, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<TableObj> tableObjs = new ArrayList<TableObj>();
    /**
     * Parent column id used to pick sub-columns. The no-argument constructor leaves it null.
     */
    private String columnId;
    private String title;
    
    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            loading.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            getHttppData();
        }
    };
    
    public NewFragment() {
    }
    
    public NewFragment(String Plate, String title) {
        columnId = Plate;
        this.title = title;
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        view = inflater.inflate(R.layout.contentlist, null);
        tableMenudb = new TableMenudb(getActivity());
        loading = view.findViewById(R.id.loading);
        refresh = view.findViewById(R.id.refreshBtn);
        refreshBtn = (Button) view.findViewById(R.id.refresh);
        refreshBtn.setOnClickListener(refreshOnClickListener);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // tableObjs may still be empty here. ViewPager raises a limit below 1 to 1, and
        // getTableData resets the limit once the tabs are known.
        pager.setOffscreenPageLimit(tableObjs.size());
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // A menu already cached by an earlier request is reused without a network call.
        // Constant.tableEntity is a static field, so another NewFragment may have filled it.
        if (Constant.tableEntity != null) {
            getTableData();
            loading.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
        } else {
            getHttppData();
        }
        // All three page callbacks are empty, so this listener does not change paging.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        return view;
    }
    
    /**
     * 获取栏目菜单
     */
    public void getHttppData() {
        // Only the city number is sent. It is JSON-encoded by Utility.jsonToStr and appended to
        // GETMENU_URL, and the POST has a null body.
        JSONObject params = new JSONObject();
        try {
            params.put("cityNo", FusionCode.CITYNO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.GETMENU_URL + Utility.jsonToStr(params),
                new RequestCallBack<String>() {
                    
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The parsed result is handled in three cases: a String message to show,
                        // null, or a TableEntity.
                        Object object = JsonController.getInstance().getTableInfo(getActivity(), responseInfo.result);
                        if (object instanceof String) {
                            showShortToast(object.toString());
                            loading.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                            return;
                            
                        }
                        try {
                            
                            if (object == null) {
                                loading.setVisibility(View.GONE);
                                refresh.setVisibility(View.VISIBLE);
                                return;
                                
                            } else {
                                TableEntity tableObjsList = (TableEntity) object;
                                List<TableObj> list = tableObjsList.getObj();
                                // An empty menu leaves the cache and the database untouched.
                                // getTableData below then shows whatever menu was cached before,
                                // or returns without changes.
                                if (list == null || list.isEmpty()) {
                                    
                                } else {
                                    Constant.tableEntity = (TableEntity) object;
                                    // The stored menu is replaced wholesale: old rows are deleted
                                    // before the new entity is inserted.
                                    tableMenudb.deleteAllTableMenu();
                                    tableMenudb.insertTableMenu(Constant.tableEntity);
                                }
                                loading.setVisibility(View.GONE);
                                refresh.setVisibility(View.GONE);
                                getTableData();
                            }
                        } catch (Exception e) {
                            loading.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                        }
                        
                    }
                    
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showLongToast(getActivity().getResources().getString(R.string.network_warn));
                        loading.setVisibility(View.GONE);
                        refresh.setVisibility(View.VISIBLE);
                        
                    }
                });
        
    }
    
    /**
     * 加载表格数据
     */
    private void getTableData() {
        // Without a cached menu there is nothing to filter, so the current tabs are left as they
        // are.
        if (Constant.tableEntity == null) {
            
            return;
        }
        List<TableObj> list = Constant.tableEntity.getObj();
        if (tableObjs != null && !tableObjs.isEmpty()) {
            tableObjs.clear();
        }
        // Example: with columnId "3" and entries whose pids are "3", "0" and "3", two tabs result,
        // in menu order.
        for (TableObj tableObj : list) {
            if (tableObj.getPid().equals(columnId)) {
                tableObjs.add(tableObj);
            }
        }
        
        // The indicator builds its tab titles separately from the pager, so both must be told
        // about the new list.
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        // With the limit set to the tab count, every tab page stays alive while the user swipes
        // between tabs.
        pager.setOffscreenPageLimit(tableObjs.size());
    }
    
    /**
     * contentFragment适配器
     *
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }
        
        /**
         * The tab whose name matches the string resource main_column_xhsfb becomes a WapFragment,
         * passed that name as columnName. Every other tab gets a NewItemFragment built from its
         * TableObj and this fragment's title, with an empty argument bundle.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (getActivity().getString(R.string.main_column_xhsfb).equals(tableObjs.get(position).getName())) {
                fragment = new WapFragment();
                Bundle bundle = new Bundle();
                bundle.putString("columnName", getActivity().getString(R.string.main_column_xhsfb));
                fragment.setArguments(bundle);
                
            } else {
                fragment = new NewItemFragment(tableObjs.get(position), title);
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
            }
            return fragment;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return tableObjs.get(position).getName();
        }
        
        @Override
        public int getCount() {
            // The page count follows tableObjs, so it is 0 until getTableData adds entries.
            return tableObjs.size();
        }
        
    }
}
