/*
 * Shows a paged list of subscription articles fetched by POST from one endpoint, under a header
 * with the category name, author, subscriber count and icon. onCreate builds the views and adapter
 * in initUI, then initData fetches page 1. Pull-to-refresh runs reflashData, which also refetches
 * page 1, and reaching the list end calls onLoad, which fetches the page held in the page field
 * and appends it. All three requests share page, mDatalist and resultClone, and each successful
 * response advances page to the next one to ask for. A reload panel replaces the list when the
 * first fetch fails, and a double tap on the title bar scrolls back to the top.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class SJLSActivity extends AppCompatActivity implements View.OnTouchListener,PTRListView.OnLoadListener{
    private PTRListView mListView;
    /**
     * Next page number to request; initData and reflashData reset it to 1 and a successful
     * response increments it, so after the first page loads it is 2.
     */
    private int page = 1;
    /**
     * Page size sent as the num parameter, kept as a String because it goes straight into the
     * request map.
     */
    private String num = "20";
    private BaseAdapter adapter;
    /**
     * Backing list the adapter reads on every getCount and getView; initData swaps the reference,
     * while reflashData and getData change its contents in place.
     */
    private List<com.dorrolin.jsonpojo.subscribepojo.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.subscribepojo.List>();
    /**
     * Last batch from a load-more response, read by a runnable posted 100 ms later, so it is read
     * from the field when the runnable runs, not when it is posted.
     */
    private List<com.dorrolin.jsonpojo.subscribepojo.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.subscribepojo.List>();// 接收每次加载返回的数据
    private TextView tvTitleBar;
    private TextView tvWriter;
    private RoundImgView imgCenter;
    private TextView tvNumb;
    /**
     * Double-tap state for onTouch: count is 0 or 1 between touches, and the two timestamps are
     * reset to 0 after every second touch.
     */
    private int count = 0;
    private long firClick = 0;
    private long secClick = 0;
    private LinearLayout mProgressBar;
    private LinearLayout imgReloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run before initData because the response callbacks use the list, adapter and
        // header views it assigns.
        setContentView(R.layout.activity_subs);
        initUI();
        initData();
    }

    private void initUI() {
        mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
        // The reload panel shows the progress bar, hides the list and error view, then reruns
        // initData from page 1.
        RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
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
                // Opens the system airplane-mode settings screen so the user can check the
                // network.
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
            }
        });
        ImageView iv_back = (ImageView) findViewById(R.id.iv_subs_titlebarback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitleBar = (TextView) findViewById(R.id.tv_subs_titlebar);
        // The title bar gets this activity as its touch listener; onTouch returns true, so it
        // consumes every touch on the title.
        tvTitleBar.setOnTouchListener(this);
        View headerview = getLayoutInflater().inflate(R.layout.headerview_subs_layout,null);
        RelativeLayout relativeLayout = (RelativeLayout) headerview.findViewById(R.id.relativeLayout3);
        // Hides this part of the subscription header in this screen; the writer, count and logo
        // views below stay in use.
        relativeLayout.setVisibility(View.GONE);
        tvWriter = (TextView) headerview.findViewById(R.id.tv_subs_writer);
        tvNumb = (TextView) headerview.findViewById(R.id.tv_subs_number);
        imgCenter = (RoundImgView) headerview.findViewById(R.id.iv_subs_logo);
        // Anonymous adapter over mDatalist; getItem returns null and getItemId returns 0, so item
        // data is always taken from mDatalist by position, as the click listener does.
        adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one and inflates a new row only when
                // convertView is null.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.lv_subsitem_item_layout,null);
                }
                TextView tv_title = (TextView) OrgUtils.getAdapterView(convertView, R.id.tv_title_toplv);
                tv_title.setText(mDatalist.get(position).getTitle());
                TextView tv_time = (TextView) OrgUtils.getAdapterView(convertView,R.id.tv_time_toplv);
                tv_time.setText(mDatalist.get(position).getDate());
                TextView tv_numb = (TextView) OrgUtils.getAdapterView(convertView,R.id.tv_scnumber_toplv);
                // Concatenating with an empty string turns the view count into a String, so
                // setText gets text rather than an int argument.
                tv_numb.setText(""+mDatalist.get(position).getView());
                CenterTopImageView img = (CenterTopImageView) OrgUtils.getAdapterView(convertView,R.id.iv_toplv);
                String imageUrl = mDatalist.get(position).getImage();
                UILUtils.displayImage(imageUrl, img);
                return convertView;
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override
            public Object getItem(int position) {
                return null;
            }
            @Override
            public int getCount() {
                return mDatalist.size();
            }
        };
        mListView = (PTRListView) findViewById(R.id.listView_subs);
        // The header is added before setAdapter, so it occupies list position 0 and shifts every
        // data row down by one.
        mListView.addHeaderView(headerview);
        mListView.setAdapter(adapter);
        mListView.setOnLoadListener(this);
        mListView.setOnRefreshListener(new PTRListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reflashData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = mListView.getHeaderViewsCount();
                // Positions count header rows, so they are skipped and the index is shifted; with
                // one header, position 1 maps to mDatalist index 0. isFastDoubleClick drops rapid
                // repeat taps so one detail screen opens per tap.
                if (!OrgUtils.isFastDoubleClick() && position>=headerViewsCount) {
                    Intent intent = new Intent(SJLSActivity.this, DetailActivity.class);
                    intent.putExtra("INTENTKEY_TO_DETAIL_CATID",mDatalist.get(position-headerViewsCount).getCatid());
                    intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position-headerViewsCount).getId());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * 初始化数据
     */
    private void initData() {
        String url = "http://www.app.example/api.php?op=public&action=getWorldHistorySubscription";
        Map<String, String> params = new HashMap<String,String>();
        // Resetting page to 1 makes this a fresh first-page fetch even after load-more has
        // advanced page.
        page = 1;
        params.put("page", "" + page);
        params.put("num", num);
        // code is set to 0 first so the map passed to getMD5Code already holds the code key; its
        // result then overwrites that placeholder before the request is sent.
        params.put("code", "0");
        final String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    Subscribepojo data = GsonUtils.parseJSON(json, Subscribepojo.class);
                    // A result of 1 is treated as an error response: its message is toasted, the
                    // reload panel is shown, and the list keeps whatever it held.
                    if (data.getResult().equals("1")) {
                        ToastUtils.showToast(SJLSActivity.this, data.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        resultClone.clear();
                        // The 100 ms delayed runnable ends the loading footer and reports a result
                        // size of 0, since resultClone was just cleared.
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                adapter.notifyDataSetChanged();
                                mListView.setResultSize(resultClone.size());
                            }
                        },100);
                    }else {
                        List<com.dorrolin.jsonpojo.subscribepojo.List> data_list = data.getList();
                        // Replaces the list reference instead of copying; the adapter reads the
                        // field, so notifyDataSetChanged shows the new rows.
                        mDatalist = data_list;
                        adapter.notifyDataSetChanged();
                        mListView.setResultSize(mDatalist.size());
                        mListView.onRefreshComplete();
                        tvTitleBar.setText(data.getCatname());
                        tvWriter.setText(data.getAuthor());
                        // Appends the suffix meaning people subscribed, so 120 subscribers shows
                        // as 120 followed by that text.
                        tvNumb.setText(data.getSubscription()+"人订阅");
                        UILUtils.displayImage(data.getCaticon(),imgCenter);
                        // After a successful first page, page becomes 2 so the next load-more asks
                        // for page 2.
                        page++;
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        imgReloading.setVisibility(View.INVISIBLE);
                    }
                }catch (Exception e) {
                    OrgUtils.showDataError(SJLSActivity.this);
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * 刷新数据
     */
    private void reflashData() {
        // Builds the same signed page-1 request as initData; on success the header count text is
        // left as it was.
        String url = "http://www.app.example/api.php?op=public&action=getWorldHistorySubscription";
        Map<String, String> params = new HashMap<String, String>();
        page = 1;
        params.put("page", "" + page);
        params.put("num", num);
        params.put("code", "0");
        final String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    Subscribepojo data = GsonUtils.parseJSON(json, Subscribepojo.class);
                    if (data.getResult().equals("1")) {
                        ToastUtils.showToast(SJLSActivity.this, data.getMsg());
                        resultClone.clear();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                                mListView.setResultSize(resultClone.size());
                            }
                        }, 100);
                    }else {
                        List<com.dorrolin.jsonpojo.subscribepojo.List> data_list = data.getList();
                        // Clears and refills the existing list in place rather than swapping the
                        // reference as initData does.
                        mDatalist.clear();
                        mDatalist.addAll(data_list);
                        adapter.notifyDataSetChanged();
                        mListView.setResultSize(mDatalist.size());
                        tvTitleBar.setText(data.getCatname());
                        tvWriter.setText(data.getAuthor());
                        UILUtils.displayImage(data.getCaticon(), imgCenter);
                        // Refresh leaves page at 2, so the next load-more continues from the
                        // second page.
                        page++;
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        imgReloading.setVisibility(View.INVISIBLE);
                        // The refresh indicator is only closed 100 ms later on the list's UI queue.
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                            }
                        },100);
                    }
                }catch (Exception e) {
                    OrgUtils.showDataError(SJLSActivity.this);
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // On a parse failure the refresh indicator is closed at once rather than after
                    // the 100 ms delay used on success.
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                // A network failure during refresh also switches to the reload panel and closes
                // the refresh indicator.
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onLoad() {
        // Called by the list when it wants the next page; the argument 1 passed to loadData is not
        // read.
        loadData(1);
    }
    /**
     * 加载更多
     */
    private void loadData(int what) {
        getData();
    }

    private void getData() {
        String url = "http://www.app.example/api.php?op=public&action=getWorldHistorySubscription";
        Map<String, String> params = new HashMap<String,String>();
        // Unlike initData and reflashData, page is not reset here, so each successful load asks
        // for the next page in turn: 2, then 3, and so on.
        params.put("page", "" + page);
        params.put("num", num);
        params.put("code", "0");
        final String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                // Logs the raw response body at error level for every load-more response.
                Log.e("getData十二星座==HTTPUtils.post",json);
                try {
                    Subscribepojo data = GsonUtils.parseJSON(json, Subscribepojo.class);
                    if (data.getResult().equals("1")) {
                        ToastUtils.showToast(SJLSActivity.this, data.getMsg());
                        resultClone.clear();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                adapter.notifyDataSetChanged();
                                mListView.setResultSize(resultClone.size());
                            }
                        },100);
                    }else {
                        // page is advanced before the rows are appended, as soon as a non-error
                        // response is parsed.
                        page++;
                        resultClone = data.getList();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                // Rows are appended in the delayed runnable, after onLoadComplete
                                // has closed the loading footer.
                                mDatalist.addAll(resultClone);
                                adapter.notifyDataSetChanged();
                                // An empty batch reports size 1 instead of 0 to setResultSize, so
                                // an empty page and a result-1 error response, which reports 0,
                                // are passed to the list differently.
                                if (resultClone.size() == 0) {
                                    mListView.setResultSize(1);
                                }else {
                                    mListView.setResultSize(resultClone.size());
                                }
                            }
                        },100);
                    }
                }catch (Exception e) {
                    OrgUtils.showDataError(SJLSActivity.this);
                    // A parse failure ends the loading footer without changing page or the list.
                    mListView.onLoadComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure toasts the no-network string and ends the footer, keeping the
                // current rows and page.
                ToastUtils.showToast(SJLSActivity.this, getString(R.string.NoWeb));
                mListView.onLoadComplete();
            }
        });
    }

    /**
     * 双击标题栏,回到顶部
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is counted, so move and up events inside a tap do not count as extra
        // taps.
        if (event.getAction()== MotionEvent.ACTION_DOWN) {
            count++;
            if(count == 1){
                firClick = System.currentTimeMillis();
            } else if(count == 2){
                secClick = System.currentTimeMillis();
                // Two presses less than 1000 ms apart count as a double tap: presses at 0 and 600
                // ms scroll to the top, while presses at 0 and 1500 ms do nothing.
                if(secClick - firClick < 1000){
                    int firstVisiblePosition = mListView.getFirstVisiblePosition();
                    if (firstVisiblePosition<8) {
                        mListView.smoothScrollToPosition(0);
                    }else {
                        // When the first visible row is 8 or more, the list first jumps to row 8
                        // so the smooth scroll to the top only covers eight rows; from row 30 it
                        // jumps to 8, then scrolls up.
                        mListView.setSelection(8);
                        mListView.smoothScrollToPosition(0);
                    }
                }
                // The counters are reset after every second press, whether or not it was fast
                // enough, so the next press starts a new pair.
                count = 0;
                firClick = 0;
                secClick = 0;
            }
        }
        // Returning true consumes every touch on the title bar, so no other touch or click
        // handling on it sees these events.
        return true;
    }
}
