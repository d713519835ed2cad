/*
 * Shows one subscription feed as a pull-to-refresh list: a header with the feed's name, author,
 * subscriber count and icon, then one row per article. Three POSTs go to the same endpoint with
 * page, num and a code computed from them: initData loads page 1 and sets up the subscribe button,
 * refreshtData reloads page 1 in place on pull-down, and getData, reached through onLoad, appends
 * the page held in page. The page field is the shared cursor: each successful load increments it,
 * and the two page-1 loads reset it to 1 first. Request failures show a reload view whose tap
 * calls initData again.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.allsubs.SubsDBManager;
import com.dorrolin.jsonpojo.allsubs.SubsDBpojo;
import com.dorrolin.jsonpojo.subscribepojo.Subscribepojo;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.CenterTopImageView;
import com.dorrolin.widget.PTRListView;
import com.dorrolin.widget.RoundImgView;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.UILUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnTouchListener for the double tap on the title bar and PTRListView.OnLoadListener so
 * the list can ask for the next page.
 */
public class YWMSActivity extends AppCompatActivity implements View.OnTouchListener,PTRListView.OnLoadListener {


    /**
     * Loading view, shown by the reload tap and hidden once a request answers.
     */
    private LinearLayout mProgressBar;
    private PTRListView mListView;
    private RoundImgView imgCenter;
    private BaseAdapter adapter;
    /**
     * Error view shown when a request fails; tapping its rlReload container starts initData again.
     */
    private LinearLayout imgReloading;
    private TextView tvTitleBar;
    private TextView tvWriter;
    private TextView tvNumb;


    /**
     * Next page number to request: 1 before the first load, 2 after it succeeds, and one more
     * after each appended page.
     */
    private int page =1;
    /**
     * Page size, sent as the num parameter.
     */
    private String num ="20";
    /**
     * Rows the adapter reads; the adapter looks this field up on every call, so initData replacing
     * the list object is picked up by the next notifyDataSetChanged.
     */
    private List<com.dorrolin.jsonpojo.subscribepojo.List> mDatalist = new ArrayList<>();
    /**
     * Last page fetched by getData, held until the delayed runnable appends it; cleared on a
     * no-data answer so the size reported to the list is 0.
     */
    private List<com.dorrolin.jsonpojo.subscribepojo.List> resultClone=new ArrayList<>();
    /**
     * Taps counted since the last pair, from 0 to 2; firClick and secClick hold the times in
     * milliseconds of the first and second tap.
     */
    private int count=0;
    private long firClick=0;
    private long secClick=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs);
        // initUI must run first, because the callbacks of initData use the views and the adapter
        // it assigns.
        initUI();
        initData();
    }

    private void initUI() {

        //加载
        mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
        RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
        // Hides the error view and the list, shows the loading view, then repeats the first load
        // from page 1.
        rlReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgReloading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                initData();
            }
        });
        RelativeLayout rlWebset = (RelativeLayout) findViewById(R.id.rl_webset);
        rlWebset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system airplane-mode settings screen.
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
            }
        });
        //返回
        ImageView iv_back = (ImageView) findViewById(R.id.iv_subs_titlebarback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YWMSActivity.this.finish();
            }
        });

        //双击跳转置顶
        tvTitleBar = (TextView) findViewById(R.id.tv_subs_titlebar);
        tvTitleBar.setOnTouchListener(this);

        // The header holds the writer, subscriber count and logo views that initData fills; it is
        // a list header, so it takes list position 0.
        View headerview= getLayoutInflater().inflate(R.layout.headerview_subs_layout,null);
        tvWriter = (TextView) headerview.findViewById(R.id.tv_subs_writer);
        tvNumb = (TextView) headerview.findViewById(R.id.tv_subs_number);
        imgCenter = (RoundImgView) headerview.findViewById(R.id.iv_subs_logo);

        mListView = (PTRListView) findViewById(R.id.listView_subs);

        adapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return mDatalist.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                // A recycled row is reused as it is; only a null convertView inflates a new
                // layout.
                if (convertView==null){
                    view=getLayoutInflater().inflate(R.layout.lv_subsitem_item_layout,null);
                }
                else{
                    view=convertView;
                }

                //标题
                final TextView tv_title = (TextView) OrgUtils.getAdapterView(view, R.id.tv_title_toplv);
                tv_title.setText(mDatalist.get(position).getTitle());
                //时间
                TextView tv_time = (TextView) OrgUtils.getAdapterView(view, R.id.tv_time_toplv);
                tv_time.setText(mDatalist.get(position).getDate());

                TextView tv_numb = (TextView) OrgUtils.getAdapterView(view, R.id.tv_scnumber_toplv);
                // Appending "" turns the view count into a string, so it is shown as text whatever
                // its type.
                tv_numb.setText(mDatalist.get(position).getView()+"");


                final CenterTopImageView img = (CenterTopImageView) OrgUtils.getAdapterView(view, R.id.iv_toplv);

                String imageUrl = mDatalist.get(position).getImage();
                // A null or empty URL, or the server's error-image address, shows the ic_empty
                // drawable; any other URL is loaded by UILUtils.
                if(imageUrl == null || imageUrl.equals("") || imageUrl.equals("http://app-server.example/style/images/app/error.png")) {
                    img.setImageResource(R.drawable.ic_empty);
                } else {
                    UILUtils.displayImage(imageUrl,img);

                }
                return view;
            }


        };
        mListView.addHeaderView(headerview);
        mListView.setAdapter(adapter);
        mListView.setOnLoadListener(this);
        mListView.setOnRefreshListener(new PTRListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshtData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count the header too: with one header, a tap at position 3 opens
                // mDatalist entry 2.
                int headerViewsCount = mListView.getHeaderViewsCount();
                // Repeated fast clicks and taps on the header open nothing.
                if (OrgUtils.isFastDoubleClick()) {
                    return;
                } else if (position < headerViewsCount)
                    return;
                // DetailActivity receives the row's catid and id under the two extra keys below.
                Intent intent = new Intent(YWMSActivity.this, DetailActivity.class);
                intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position - headerViewsCount).getCatid());
                intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position - headerViewsCount).getId());
                startActivity(intent);
            }
        });
    }

    private void initData(){
        String url = "http://app-server.example/api.php?op=people&action=getPeopleSubscription";
        Map<String, String> params = new HashMap<>();
        // Every first load starts again at page 1, including the one run from the reload tap.
        page=1;
        params.put("page", page+"");
        params.put("num", num+"");
        // The "code" key is set to "0" before getMD5Code runs, so the map it reads already holds
        // that key; its result then replaces the placeholder.
        params.put("code","0");
        String code =OrgUtils.getMD5Code(params);
        params.put("code", code);
        HTTPUtils.post(this, url, params, new VolleyListener() {

            // Kept as listener fields so the subscribe click handler below reads and updates the
            // same record and flag.
            private SubsDBpojo subsDBpojo;
            private boolean hasFavor;
            private ImageView imgSubs;

            @Override
            public void onResponse(String json) {
                try{
                    Subscribepojo tempsub = GsonUtils.parseJSON(json, Subscribepojo.class);
                    // Result "1" is the no-data case: the message is shown as a toast with the
                    // reload view, and load-more finishes with a result size of 0.
                    if (tempsub.getResult().equals("1")) {
                        ToastUtils.showToast(YWMSActivity.this, tempsub.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        resultClone.clear();
                        //上拉加载更多隐藏
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                adapter.notifyDataSetChanged();
                                mListView.setResultSize(resultClone.size());
                            }
                        }, 100);
                    } else{
                        List<com.dorrolin.jsonpojo.subscribepojo.List> list = tempsub.getList();
                        // The parsed list replaces the field's list object, which getData later
                        // appends to.
                        mDatalist =list;
                        adapter.notifyDataSetChanged();
                        mListView.setResultSize(mDatalist.size());
                        // Closes the pull-down indicator in case this load came through the reload
                        // tap.
                        mListView.onRefreshComplete();// 下拉刷新隐藏
                        tvTitleBar.setText(tempsub.getCatname());
                        tvWriter.setText(tempsub.getAuthor());
                        tvNumb.setText(tempsub.getSubscription()+"人订阅");
                        UILUtils.displayImage(tempsub.getCaticon(),imgCenter);
                        // The record uses the feed name, icon and first article title; an empty
                        // list makes list.get(0) throw, which goes to the catch branch and shows
                        // the reload view.
                        subsDBpojo = new SubsDBpojo(46, tempsub.getCatname(), tempsub.getCaticon(), list.get(0).getTitle());
                        if (subsDBpojo != null) {
                            // The subscribe button in the activity layout is only made visible
                            // after a successful first load.
                            imgSubs = (ImageView) findViewById(R.id.imgSubs);
                            imgSubs.setVisibility(View.VISIBLE);
                            hasFavor = SubsDBManager.hasFavor(subsDBpojo);
                            if (hasFavor) {
                                imgSubs.setImageResource(R.drawable.ic_dingyue_red);
                            } else {
                                imgSubs.setImageResource(R.drawable.ic_dingyue_white);
                            }
                            imgSubs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // After toggling, the state is read back from SubsDBManager,
                                    // so the icon shows what is stored: red when subscribed, white
                                    // otherwise.
                                    SubsDBManager.toggleFavor(subsDBpojo, YWMSActivity.this, 1);
                                    hasFavor = SubsDBManager.hasFavor(subsDBpojo);
                                    if (hasFavor) {
                                        imgSubs.setImageResource(R.drawable.ic_dingyue_red);
                                    } else {
                                        imgSubs.setImageResource(R.drawable.ic_dingyue_white);
                                    }
                                }
                            });
                        }
                        // Page becomes 2, so the first load-more asks for the second page.
                        page++;

                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        imgReloading.setVisibility(View.INVISIBLE);
                    }

                }catch (Exception e){
                    // Reached on unparsable JSON, a null result field or any other exception
                    // thrown while filling the views.
                    OrgUtils.showDataError(YWMSActivity.this);
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hides the list and shows the reload view in place of the loading
                // view.
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void refreshtData(){
        String url = "http://app-server.example/api.php?op=people&action=getPeopleSubscription";
        Map<String, String> params = new HashMap<>();
        // Pull-down always starts over at page 1.
        page=1;
        params.put("page", page+"");
        params.put("num", num+"");
        params.put("code","0");
        String code =OrgUtils.getMD5Code(params);
        params.put("code", code);
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try{
                    Subscribepojo tempsub = GsonUtils.parseJSON(json, Subscribepojo.class);
                    if (tempsub.getResult().equals("1")) {
                        ToastUtils.showToast(YWMSActivity.this, tempsub.getMsg());
                        resultClone.clear();
                        //下拉刷新隐藏
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                                mListView.setResultSize(resultClone.size());
                            }
                        },100);
                    } else{
                        List<com.dorrolin.jsonpojo.subscribepojo.List> list = tempsub.getList();
                        // Clears and refills the same list object instead of replacing it, so rows
                        // appended by getData are dropped.
                        mDatalist.clear();
                        mDatalist.addAll(list);
                        // The adapter is told at once, and again in the delayed runnable below.
                        adapter.notifyDataSetChanged();
                        mListView.setResultSize(mDatalist.size());
                        // The subscriber count and the subscribe button are not updated here and
                        // keep the values set by initData.
                        tvTitleBar.setText(tempsub.getCatname());
                        tvWriter.setText(tempsub.getAuthor());
                        UILUtils.displayImage(tempsub.getCaticon(),imgCenter);
                        // After a refresh page is 2, so load-more continues from the second page.
                        page++;

                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        imgReloading.setVisibility(View.INVISIBLE);
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                            }
                        },100);
                    }

                }catch (Exception e){
                    OrgUtils.showDataError(YWMSActivity.this);
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // The refresh indicator is closed on every path, including this error path, so
                    // the list does not stay in its refreshing state.
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mListView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onLoad() {
        // Called by the list when it asks for more rows; the call goes through loadData to
        // getData.
        loadData(1);
    }

    private void loadData(final int what) {
              getData();
    }

    private void getData(){
        String url = "http://app-server.example/api.php?op=people&action=getPeopleSubscription";
        Map<String, String> params = new HashMap<>();
        // Unlike the two page-1 loads, page is sent as it stands: after the first load it is 2.
        params.put("page", page+"");
        params.put("num", num+"");
        params.put("code","0");
        String code =OrgUtils.getMD5Code(params);
        params.put("code", code);
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try{
                    Subscribepojo tempsub = GsonUtils.parseJSON(json, Subscribepojo.class);
                    if (tempsub.getResult().equals("1")) {
                        ToastUtils.showToast(YWMSActivity.this, tempsub.getMsg());
                        resultClone.clear();
                        //上拉加载更多隐藏
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                adapter.notifyDataSetChanged();
                                mListView.setResultSize(resultClone.size());
                            }
                        }, 100);
                    } else{

                        // Incremented before the rows are shown: fetching page 2 sets page to 3
                        // for the next call.
                        page++;

                        resultClone = tempsub.getList();

                        // The new rows join mDatalist only when this runnable runs, 100 ms after
                        // the response, together with closing the load-more footer.
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                mDatalist.addAll(resultClone);
                                adapter.notifyDataSetChanged();
                                // An empty page reports a size of 1 to the list, while the no-data
                                // branch above reports 0.
                                if (resultClone.size() == 0) {
                                    mListView.setResultSize(1);
                                } else {
                                    mListView.setResultSize(resultClone.size());
                                }
                            }
                        }, 100);

                    }

                }catch (Exception e){
                    // A bad response closes the load-more footer but leaves the rows already shown
                    // in place.
                    OrgUtils.showDataError(YWMSActivity.this);
                    mListView.onLoadComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error on load-more hides the whole list, pages already shown included,
                // and shows the reload view.
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mListView.onLoadComplete();
            }
        });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN events are counted; moves and releases pass through without changing
        // count.
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            count++;
            if(count==1){
                firClick=System.currentTimeMillis();
            }else if(count==2){
                secClick=System.currentTimeMillis();
                // Taps at 0 ms and 600 ms scroll to the top; taps at 0 ms and 1500 ms do nothing,
                // and the next tap starts a new pair.
                if(secClick-firClick<1000){
                    //双击事件
                    int firstVisiblePosition = mListView.getFirstVisiblePosition();
                    // Close to the top it scrolls smoothly; from position 40, for example, it
                    // first jumps to 8 so the smooth scroll covers only eight rows.
                    if (firstVisiblePosition<8) {
                        mListView.smoothScrollToPosition(0);
                    } else {
                        mListView.setSelection(8);
                        mListView.smoothScrollToPosition(0);
                    }
                }
                // Reset after every second tap, whether or not the pair counted as a double tap.
                count = 0;
                firClick = 0;
                secClick=0;
            }
        }

        // Returning true consumes every touch on the title bar.
        return true;
    }
}
