/*
 * Shows one subscription category as a header (name, author, subscriber count, icon) above a paged
 * list of articles loaded from a server API. initData fetches page 1 at start and on a reload tap,
 * reflashData fetches page 1 again on pull-to-refresh, and getData, reached through onLoad,
 * appends whatever page the page field holds. Every request sends catid, page, num and a code
 * signed by OrgUtils.getMD5Code. All three share mDatalist, which backs the adapter, and page,
 * which each successful response increments. A subscribe icon toggles the category in
 * SubsDBManager, and a double tap on the title scrolls the list back to the top.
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
 * Implements PTRListView.OnLoadListener so the list's load-more action calls onLoad, and
 * View.OnTouchListener so title bar touches reach onTouch.
 */
public class SubsActivity extends AppCompatActivity implements PTRListView.OnLoadListener, View.OnTouchListener {
    /**
     * Next page to request: initData and reflashData reset it to 1 and each successful page
     * response adds one, so after page 1 loads it is 2 and the next load-more asks for page 2.
     */
    private int page = 1;
    private String num = "20";
    /**
     * Rows the adapter shows, without the header. Page-1 responses replace its contents and
     * load-more responses append to it.
     */
    private List<com.dorrolin.jsonpojo.subscribepojo.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.subscribepojo.List>();
    /**
     * Last load-more batch, whose size is handed to setResultSize; cleared when the server answers
     * result "1".
     */
    private List<com.dorrolin.jsonpojo.subscribepojo.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.subscribepojo.List>();
    private LinearLayout mProgressBar;
    private LinearLayout imgReloading;
    private PTRListView mListView;
    /**
     * Comes first from the "subsdbpojo" intent extra and may be null; initData replaces it for
     * most categories, and the subscribe icon appears only while it is non-null.
     */
    private SubsDBpojo subsDBpojo;
    private BaseAdapter adapter;
    private TextView tvTitleBar;
    private String catid;
    private TextView tvWriter;
    private RoundImgView imgCenter;
    private TextView tvNumb;
    private ImageView imgSubs;
    private boolean hasFavor;
    private RelativeLayout rl;
    /**
     * Picks the title-only row layout; set to true in initData for four listed category names and
     * never set back to false.
     */
    private boolean onlyTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI runs before initData because the response callbacks write into the views and
        // adapter that initUI creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs);
        initUI();
        initData();
    }

    private void initUI() {
        mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
        RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
        rlReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload tap hides the error view and list, shows the spinner, and repeats the
                // first-page load.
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
        ImageView iv_back = (ImageView) findViewById(R.id.iv_subs_titlebarback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitleBar = (TextView) findViewById(R.id.tv_subs_titlebar);
        // Title bar touches go to onTouch, which counts taps to detect a double tap.
        tvTitleBar.setOnTouchListener(this);
        // The header's views are kept in fields and filled in by the page-1 responses, not by the
        // adapter.
        View headerview = getLayoutInflater().inflate(R.layout.headerview_subs_layout, null);
        rl = (RelativeLayout) headerview.findViewById(R.id.relativeLayout3);
        tvWriter = (TextView) headerview.findViewById(R.id.tv_subs_writer);
        tvNumb = (TextView) headerview.findViewById(R.id.tv_subs_number);
        imgCenter = (RoundImgView) headerview.findViewById(R.id.iv_subs_logo);
        subsDBpojo = (SubsDBpojo) getIntent().getSerializableExtra("subsdbpojo");
        // Adapter over mDatalist; getItem returns null and getItemId returns 0, so the click
        // handler reads mDatalist directly instead of the adapter.
        adapter = new BaseAdapter() {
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
                View view = null;
                // A layout is inflated, chosen by onlyTitle, only when there is no recycled view
                // to reuse.
                if (convertView == null) {
                    if (onlyTitle) {
                        view = getLayoutInflater().inflate(R.layout.lvitem_substitle_layout, null);
                    } else {
                        view = getLayoutInflater().inflate(R.layout.lv_subsitem_item_layout, null);
                    }
                } else {
                    view = convertView;
                }
                if (onlyTitle) {
                    TextView tv = OrgUtils.getAdapterView(view, R.id.tvHolidayTitle);
                    tv.setText(mDatalist.get(position).getTitle());
                } else {
                    TextView tv_title = OrgUtils.getAdapterView(view, R.id.tv_title_toplv);
                    tv_title.setText(mDatalist.get(position).getTitle());
                    TextView tv_time = OrgUtils.getAdapterView(view, R.id.tv_time_toplv);
                    tv_time.setText(mDatalist.get(position).getDate());
                    TextView tv_numb = OrgUtils.getAdapterView(view, R.id.tv_scnumber_toplv);
                    // The view count is joined to an empty string so setText gets text; an int
                    // argument would be taken as a string resource id.
                    tv_numb.setText(mDatalist.get(position).getView() + "");
                    CenterTopImageView img = OrgUtils.getAdapterView(view, R.id.iv_toplv);
                    String imageUrl = mDatalist.get(position).getImage();
                    // The picture is loaded only for a non-null, non-empty URL that differs from
                    // the server's error-image address; otherwise the ic_empty placeholder is
                    // shown.
                    if ((imageUrl != null) && (!imageUrl.equals("")) && (!imageUrl.equals("http://www.chronicle.example/style/images/app/error.png"))) {
                        UILUtils.displayImage(imageUrl, img);
                    } else {
                        img.setImageResource(R.drawable.ic_empty);
                    }

                }
                return view;
            }
        };
        mListView = (PTRListView) findViewById(R.id.listView_subs);
        // The header is added before setAdapter, since older Android releases reject header views
        // added after an adapter is set.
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
                // List positions include the header, so with one header, position 1 maps to
                // mDatalist index 0 and taps on the header are skipped; clicks for which
                // OrgUtils.isFastDoubleClick returns true are ignored.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (!OrgUtils.isFastDoubleClick()) {
                    if (position >= headerViewsCount) {
                        Intent intent = new Intent(SubsActivity.this, DetailActivity.class);
                        intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position - headerViewsCount).getCatid());
                        intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position - headerViewsCount).getId());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    private void initData() {
        // Without a catid extra no request is sent and the views keep their layout state.
        catid = getIntent().getStringExtra("INTENTKEY_TO_SUBS_CATID");
        if (catid!=null) {
            String url = "http://www.chronicle.example/api.php?op=public&action=getHistorySubscription";
            Map<String, String> params = new HashMap<>();
            params.put("catid", catid);
            // Resetting page makes a reload always start from the first page, even after load-more
            // has advanced it.
            page = 1;
            params.put("page", page + "");
            params.put("num", num);
            // code is first set to "0" so the map passed to getMD5Code holds that key; the hash
            // then overwrites it, and the server receives the hash in its place.
            params.put("code", "0");
            String md5code = OrgUtils.getMD5Code(params);
            params.put("code", md5code);
            HTTPUtils.post(this, url, params, new VolleyListener() {
                @Override
                public void onResponse(String json) {
                    try {
                        Subscribepojo parseJSON = GsonUtils.parseJSON(json, Subscribepojo.class);
                        // A result of "1" means loading is finished. The rows are left as they
                        // are, the reload view is shown, and the list is told zero new results.
                        if (parseJSON.getResult().equals("1")) {//表示数据加载完毕
                            imgReloading.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                            resultClone.clear();
                            // After a 100 ms delay the load footer is closed and the list is told
                            // zero new results, because resultClone was just cleared.
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.onLoadComplete();
                                    adapter.notifyDataSetChanged();
                                    mListView.setResultSize(resultClone.size());
                                }
                            }, 100);
                        } else {
                            List<com.dorrolin.jsonpojo.subscribepojo.List> list = parseJSON.getList();
                            mDatalist.clear();
                            mDatalist.addAll(list);
                            String catname = parseJSON.getCatname();
                            // onlyTitle is set before notifyDataSetChanged so the new rows already
                            // use the title-only layout.
                            if (catname.equals("中华上下五千年")||catname.equals("世界上下五千年")||catname.equals("节日祝福")||catname.equals("每日历史回顾")){
                                onlyTitle=true;
                            }
                            adapter.notifyDataSetChanged();
                            mListView.setResultSize(mDatalist.size());
                            mListView.onRefreshComplete();
                            tvTitleBar.setText(catname);
                            String author = parseJSON.getAuthor();
                            if (author == null) {
                                tvWriter.setText("小林");
                            } else {
                                tvWriter.setText(author);
                            }
                            tvNumb.setText(parseJSON.getSubscription() + "人订阅");
                            UILUtils.displayImage(parseJSON.getCaticon(), imgCenter);
                            // A catid that is not a number throws NumberFormatException here,
                            // which the catch below turns into the data error and reload view.
                            Integer value = Integer.valueOf(catid);
                            // For three listed categories the header block relativeLayout3 is
                            // hidden and subsDBpojo is not rebuilt. Otherwise it is built from
                            // catid, name, icon and the first row's title, so an empty list throws
                            // here and ends in the catch.
                            if (catname.equals("世界历史")||(catname.equals("中华上下五千年"))||(catname.equals("世界上下五千年"))) {
                                rl.setVisibility(View.GONE);

                            } else {
                                subsDBpojo = new SubsDBpojo(value, parseJSON.getCatname(), parseJSON.getCaticon(), list.get(0).getTitle());
                            }
                            // The subscribe icon appears only when a pojo exists, taken either
                            // from the intent or from the step above.
                            if (subsDBpojo != null) {
                                imgSubs = (ImageView) findViewById(R.id.imgSubs);
                                imgSubs.setVisibility(View.VISIBLE);
                                hasFavor = SubsDBManager.hasFavor(subsDBpojo);
                                // Red icon means the category is stored as subscribed, white means
                                // it is not.
                                if (hasFavor) {
                                    imgSubs.setImageResource(R.drawable.ic_dingyue_red);
                                } else {
                                    imgSubs.setImageResource(R.drawable.ic_dingyue_white);
                                }
                                imgSubs.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // After toggling, the icon is set from a fresh hasFavor
                                        // query, so it follows the stored state rather than
                                        // flipping locally.
                                        SubsDBManager.toggleFavor(subsDBpojo, SubsActivity.this, 1);
                                        hasFavor = SubsDBManager.hasFavor(subsDBpojo);
                                        if (hasFavor) {
                                            imgSubs.setImageResource(R.drawable.ic_dingyue_red);
                                        } else {
                                            imgSubs.setImageResource(R.drawable.ic_dingyue_white);
                                        }
                                    }
                                });
                            }
                            // Page 1 is now loaded, so page becomes 2 for the first load-more.
                            page++;
                            mProgressBar.setVisibility(View.INVISIBLE);
                            imgReloading.setVisibility(View.INVISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                        }


                    } catch (Exception e) {
                        // Any exception in parsing or handling, including a missing result field,
                        // shows the data error and leaves only the reload view visible.
                        OrgUtils.showDataError(SubsActivity.this);
                        imgReloading.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);

                    }
                }

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // A network failure shows the reload view, from which the user can retry
                    // initData.
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);

                }
            });
        }

    }

    /**
     * Sends the same page-1 request as initData but closes the pull-to-refresh header. It does not
     * update the subscriber count, onlyTitle or the subscribe icon.
     */
    private void reflashData() {
        if (catid!=null) {
            String url = "http://www.chronicle.example/api.php?op=public&action=getHistorySubscription";
            Map<String, String> params = new HashMap<>();
            params.put("catid", catid);
            page = 1;
            params.put("page", page + "");
            params.put("num", num);
            params.put("code", "0");
            String md5code = OrgUtils.getMD5Code(params);
            params.put("code", md5code);
            HTTPUtils.post(this, url, params, new VolleyListener() {
                @Override
                public void onResponse(String json) {
                    try {
                        Subscribepojo parseJSON = GsonUtils.parseJSON(json, Subscribepojo.class);
                        if (parseJSON.getResult().equals("1")) {//表示数据加载完毕
                            // On result "1" the rows stay as they are, and the refresh header
                            // closes after 100 ms with a result size of zero.
                            resultClone.clear();
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.onRefreshComplete();
                                    adapter.notifyDataSetChanged();
                                    mListView.setResultSize(resultClone.size());
                                }
                            }, 100);
                        } else {
                            // A refresh replaces all rows with page 1, and the adapter is told at
                            // once.
                            List<com.dorrolin.jsonpojo.subscribepojo.List> list = parseJSON.getList();
                            mDatalist.clear();
                            mDatalist.addAll(list);
                            adapter.notifyDataSetChanged();
                            mListView.setResultSize(mDatalist.size());
                            tvTitleBar.setText(parseJSON.getCatname());
                            String author = parseJSON.getAuthor();
                            if (author == null) {
                                tvWriter.setText("小林");
                            } else {
                                tvWriter.setText(author);
                            }
                            UILUtils.displayImage(parseJSON.getCaticon(), imgCenter);
                            // As in initData, page becomes 2 so load-more continues after the
                            // refreshed first page.
                            page++;
                            mProgressBar.setVisibility(View.INVISIBLE);
                            imgReloading.setVisibility(View.INVISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                            // The refresh header is closed after a 100 ms delay, and the adapter
                            // is notified once more at that point.
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.onRefreshComplete();
                                    adapter.notifyDataSetChanged();
                                }
                            }, 100);
                        }


                    } catch (Exception e) {
                        OrgUtils.showDataError(SubsActivity.this);
                        imgReloading.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.INVISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // The refresh header is closed on failure too, so the pull indicator does
                        // not stay open over the error view.
                        mListView.onRefreshComplete();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onLoad() {
        // The argument passed to loadData is not used; loadData only calls getData.
        loadData(1);
    }

    private void loadData(int what) {
        getData();
    }

    /**
     * Fetches the page stored in the field without resetting it, and without the catid null check
     * the page-1 loaders have.
     */
    private void getData() {
        String url = "http://www.chronicle.example/api.php?op=public&action=getHistorySubscription";
        Map<String, String> params = new HashMap<>();
        params.put("catid", catid);
        params.put("page", page + "");
        params.put("num", num);
        params.put("code", "0");
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    Subscribepojo parseJSON = GsonUtils.parseJSON(json, Subscribepojo.class);
                    if (parseJSON.getResult().equals("1")) {//表示数据加载完毕
                        // On result "1" the server's msg text is shown as a toast before the
                        // footer closes with a result size of zero.
                        ToastUtils.showToast(SubsActivity.this, parseJSON.getMsg());
                        resultClone.clear();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                adapter.notifyDataSetChanged();
                                mListView.setResultSize(resultClone.size());
                            }
                        }, 100);
                    } else {
                        // page moves ahead as soon as a batch arrives, before the rows are added,
                        // so a later load-more asks for the following page.
                        page++;
                        // The field now points at the parsed list itself and no longer at the
                        // earlier list object.
                        resultClone = parseJSON.getList();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                // Rows are appended inside the delayed task, so the data change
                                // and notifyDataSetChanged happen together on the UI thread after
                                // 100 ms.
                                mDatalist.addAll(resultClone);
                                adapter.notifyDataSetChanged();
                                // An empty batch is reported as size 1, so only the result "1"
                                // path reports zero; for example, 0 rows passes 1, and 20 rows
                                // passes 20.
                                if (resultClone.size() == 0) {
                                    mListView.setResultSize(1);
                                } else {
                                    mListView.setResultSize(resultClone.size());
                                }
                            }
                        }, 100);

                    }


                } catch (Exception e) {
                    OrgUtils.showDataError(SubsActivity.this);
                    // On parse failure the load-more footer is closed, and the rows already
                    // shown stay.
                    mListView.onLoadComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure toasts the NoWeb string and closes the footer; page does not
                // change, so the next load-more retries the same page.
                ToastUtils.showToast(SubsActivity.this, getString(R.string.NoWeb));
                mListView.onLoadComplete();
            }
        });
    }

    /**
     * Double-tap state for the title bar: count of downs in the current pair, and the times of the
     * first and second down.
     */
    private int count = 0;
    private long firClick = 0;
    private long secClick = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN events count as taps; move and up events are consumed without changing
        // the state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (count == 1) {
                firClick = System.currentTimeMillis();
            } else if (count == 2) {
                secClick = System.currentTimeMillis();
                // Two downs less than 1000 ms apart form a double tap. Downs at 0 and 600 ms
                // scroll to the top; downs at 0 and 1500 ms do not.
                if (secClick - firClick < 1000) {//双击事件
                    int firstView = mListView.getFirstVisiblePosition();
                    // From a first visible position of 8 or more, the list first jumps to row 8,
                    // so the smooth scroll passes over at most eight rows.
                    if (firstView < 8) {
                        mListView.smoothScrollToPosition(0);
                    } else {
                        mListView.setSelection(8);
                        mListView.smoothScrollToPosition(0);

                    }
                }
                // The state resets after every second down whether or not it was fast, so a slow
                // second tap does not start a new pair.
                count = 0;
                firClick = 0;
                secClick = 0;

            }

        }

        // Returning true consumes every touch on the title bar, so it receives no other touch
        // handling.
        return true;
    }
}
