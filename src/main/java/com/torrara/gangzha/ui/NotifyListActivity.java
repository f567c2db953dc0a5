/*
 * Lists notification messages page by page from NOTIFY_URL and opens the matching detail screen
 * when a row is tapped. initView wires the list and makes the first INIT request for page 1. The
 * load-more callback increments pageIndex and issues a MORE request, and the retry button resets
 * pageIndex to 1 and issues INIT. Both modes share getHttppData, whose callback replaces the rows
 * on INIT and appends only rows with unseen ids on MORE. pageIndex is advanced before a MORE
 * request and stepped back when that request fails, returns a message, or brings no new rows.
 */
package com.torrara.gangzha.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.gangzha.MyApplication;
import com.torrara.gangzha.adapter.NotifyListAdapter;
import com.torrara.gangzha.controller.JsonController;
import com.torrara.gangzha.entity.jsonentity.NotifyEntity;
import com.torrara.gangzha.entity.jsonentity.NotifyInfo;
import com.torrara.gangzha.ui.base.BaseActivity;
import com.torrara.gangzha.util.Utility;
import com.torrara.gangzha.util.constants.Constant;
import com.torrara.gangzha.util.constants.FusionCode;
import com.torrara.gangzha.widget.SingleLayoutListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotifyListActivity extends BaseActivity {
    private static final String TAG = NotifyListActivity.class.getName();
    private View view;
    private View loading;
    private View refresh;
    private Button refreshBtn;
    
    private TextView titleTextView;
    private ImageView backImageView;
    
    private SingleLayoutListView mListView;
    private NotifyListAdapter mylistAdapter;
    
    /**
     * This is the same list instance given to NotifyListAdapter. INIT replaces its rows and MORE
     * appends to it; the adapter is notified after each change, without being rebound.
     */
    private List<NotifyInfo> entitiesList = new ArrayList<NotifyInfo>();
    private boolean isFrist;
    private String lastTime = "";
    /**
     * Page number sent to the server, starting at 1.
     */
    private int pageIndex = 1;
    private int itemIndex = 0;
    
    /**
     * Only the back arrow is handled here; it closes the screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int what = v.getId();
            switch (what) {
                case R.id.backImageView:
                    finish();
                    break;
                
                default:
                    
                    break;
            }
            
        }
    };
    
    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Retry restarts from page 1 in INIT mode, so the list is rebuilt rather than
            // extended.
            loading.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            pageIndex = 1;
            getHttppData(FusionCode.INIT);
        }
    };
    
    private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
        
        @Override
        public void onLoadMore() {
            // The page is claimed before the request, and the callback gives it back if nothing
            // new arrives.
            pageIndex++;
            getHttppData(FusionCode.MORE);
        }
    };
    
    /**
     * listview item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is shifted down by one before indexing entitiesList, so list
            // position 1 opens entry 0.
            NotifyInfo notifyInfo = entitiesList.get(position - 1);
            String contentId = notifyInfo.getContentId();
            String edition = notifyInfo.getEdition();
            String isTopic = notifyInfo.getIsTopic();
            Intent intent = new Intent();
            // Nothing opens unless the message has a non-empty content id and a non-empty isTopic.
            // Every target receives the same base bundle: id, columnid "0", fun "1", style "0" and
            // title "消息".
            if (contentId != null && contentId.length() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("id", contentId);
                bundle.putString("columnid", "0");
                bundle.putString("fun", "1");
                bundle.putString("style", "0");
                bundle.putString("title", "消息");
                if (isTopic != null && isTopic.length() > 0) {
                    // An isTopic of "1" takes priority over edition. Otherwise edition picks the
                    // screen, and a null or empty edition opens nothing.
                    if ("1".equals(isTopic)) { //话题模板
                        intent.setClass(NotifyListActivity.this, SeminarActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (edition != null && edition.length() > 0) {
                        // Edition "5" opens the interaction detail. "10" opens the picture preview
                        // with pushFlag false. Any other non-empty value opens the news detail
                        // with hideflag true.
                        if ("5".equals(edition)) {
                            intent.setClass(NotifyListActivity.this, InteractionPushDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if ("10".equals(edition)) { //图片预览模板
                            bundle.putBoolean("pushFlag", false);
                            intent.setClass(NotifyListActivity.this, PicPreviewPushActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            bundle.putBoolean("hideflag", true);
                            intent.setClass(NotifyListActivity.this, NewDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectlist);
        initView();
    }
    
    @Override
    public void initView() {
        isFrist = true;
        backImageView = (ImageView) findViewById(R.id.backImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText("消息");
        backImageView.setOnClickListener(clickListener);
        
        loading = findViewById(R.id.loading);
        refresh = findViewById(R.id.refreshBtn);
        refreshBtn = (Button) findViewById(R.id.refresh);
        refreshBtn.setOnClickListener(refreshOnClickListener);
        mListView = (SingleLayoutListView) findViewById(R.id.mListView);
        mylistAdapter = new NotifyListAdapter(this, entitiesList);
        mListView.setAdapter(mylistAdapter);
        mListView.setOnLoadListener(onLoadMoreListener);
        mListView.setOnItemClickListener(onItemClickListener);
        // Load-more and pull-to-refresh start disabled. Load-more is switched on only after an
        // INIT request brings rows.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(false);
        mListView.setAutoLoadMore(false);
        mListView.setDoRefreshOnUIChanged(false);
        getHttppData(FusionCode.INIT);
    }
    
    /**
     * 请求服务器
     */
    public void getHttppData(final String isrefsh) {
        // Paging values are sent as strings. rows is the fixed page size and page is the current
        // pageIndex, e.g. page "3" after two successful load-more calls.
        JSONObject params = new JSONObject();
        try {
            params.put("cityNo", FusionCode.CITYNO);
            params.put("rows", FusionCode.PAGE_SIZE + "");
            params.put("page", pageIndex + "");
            params.put("start", "2014-04-06");
            params.put("end", Util.getTimeStr());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.NOTIFY_URL + Utility.jsonToStr(params),
                new RequestCallBack<String>() {
                    
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Object object =
                                     JsonController.getInstance().getNotifyInfo(NotifyListActivity.this,
                                             responseInfo.result);
                        // A String result is a message from the parser. A MORE request gives its
                        // page number back, so the next attempt asks for the same page.
                        if (object instanceof String) {
                            if (isrefsh.equals(FusionCode.MORE)) {
                                pageIndex--;
                            }
                            // Both completion calls are made in either mode, so the list always
                            // leaves its refreshing or loading state on this path.
                            mListView.onRefreshComplete();
                            mListView.onLoadMoreComplete();
                            showShortToast(object.toString());
                            return;
                            
                        }
                        // Any other result is treated as a NotifyEntity, whose rows may be null or
                        // empty.
                        NotifyEntity entity = (NotifyEntity) object;
                        List<NotifyInfo> infos = entity.getObj().getRows();
                        if (isrefsh.equals(FusionCode.INIT)) {
                            // An empty first page keeps the current rows and leaves load-more as
                            // it was.
                            if (infos == null || infos.isEmpty()) {
                                showShortToast(getResources().getString(R.string.load_empty));
                                
                            } else {
                                // Example: with 20 rows shown, a fresh page of 10 leaves exactly
                                // those 10.
                                entitiesList.clear();
                                entitiesList.addAll(infos);
                                mylistAdapter.notifyDataSetChanged();
                                mListView.setCanLoadMore(true);
                            }
                            mListView.onRefreshComplete();
                            mListView.onLoadMoreComplete();
                            loading.setVisibility(View.GONE);
                            refresh.setVisibility(View.GONE);
                        } else if (isrefsh.equals(FusionCode.MORE)) {
                            if (infos == null || infos.isEmpty()) {
                                pageIndex--;
                            } else if (infos != null && !infos.isEmpty()) {
                                // Removes from the new batch every row whose id is already listed,
                                // comparing each shown row against each new row. For example,
                                // shown ids a,b and new ids b,c leave only c.
                                for (int i = 0; i < entitiesList.size(); i++) {
                                    String iId = entitiesList.get(i).getId();
                                    for (int j = 0; j < infos.size(); j++) {
                                        String jId = infos.get(j).getId();
                                        if (iId.equals(jId)) {
                                            infos.remove(j);
                                            // stay on the index that the next item moved into
                                            j--;
                                        }
                                    }
                                }
                                // When every row was a duplicate, the end of the list is assumed:
                                // paging is disabled and pageIndex is stepped back.
                                if (infos.size() <= 0) {
                                    if (NotifyListActivity.this != null)
                                        showShortToast(getResources().getString(R.string.load_full));
                                    mListView.setCanLoadMore(false);
                                    pageIndex--;
                                } else {
                                    entitiesList.addAll(entity.getObj().getRows());
                                    mylistAdapter.notifyDataSetChanged();
                                }
                                
                            }
                            // This check also catches a batch that was empty from the server or
                            // emptied by duplicate removal. It shows the end-of-list message and
                            // disables load-more.
                            if (infos != null && infos.isEmpty()) {
                                showShortToast(getResources().getString(R.string.load_full));
                                mListView.setCanLoadMore(false);
                            }
                            mListView.onRefreshComplete();
                            mListView.onLoadMoreComplete();
                        }
                        
                    }
                    
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed MORE keeps load-more available and gives back the page it had
                        // claimed.
                        if (isrefsh.equals(FusionCode.MORE)) {
                            mListView.setCanLoadMore(true);
                            pageIndex--;
                        }
                        showShortToast(getResources().getString(R.string.network_warn));
                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete();
                        // The loading panel is hidden and the retry panel shown in either mode, so
                        // a failed load-more also shows retry.
                        loading.setVisibility(View.GONE);
                        // The retry button reloads page 1 with INIT, which replaces the rows.
                        refresh.setVisibility(View.VISIBLE);
                    }
                });
    }
}
