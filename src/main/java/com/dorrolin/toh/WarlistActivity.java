/*
 * Shows one category's wars, filtered by the catid, start time and end time passed in the intent,
 * as a list whose rows each hold three titles. Tapping a title opens DetailActivity with that
 * item's catid and id. initData posts the signed request for page 1 and replaces the data, while
 * getData, reached when AutoListView asks for more through onLoad, posts the current page and
 * appends to it. Both share page, which counts up after each successful response, and mDatalist,
 * which the adapter reads by index. On failure a reload view replaces the list, and tapping it
 * reruns initData from page 1.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.waritem.Waritem;
import com.dorrolin.utils.AutoListView;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarlistActivity extends AppCompatActivity implements AutoListView.OnLoadListener {

    private TextView tvTitle;
    private AutoListView mListView;
    private BaseAdapter adapter;
    private LinearLayout mProgressBar;
    private LinearLayout imgReloading;
    /**
     * All loaded items, three per row; the first page replaces it and later pages are appended to
     * it.
     */
    private List<com.dorrolin.jsonpojo.waritem.List> mDatalist = new ArrayList<>();
    /**
     * Items of the latest extra page, held until the delayed runnable in getData appends them to
     * mDatalist.
     */
    private List<com.dorrolin.jsonpojo.waritem.List> Clonelist = new ArrayList<>();
    /**
     * Page to request next: 1 before the first page loads, 2 after it, and so on.
     */
    private int page = 1;
    /**
     * Items asked for per page, sent as the num parameter.
     */
    private String num = "60";
    private String catid;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warlist);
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
                // Shows only the progress view while the first page is fetched again; initData
                // resets page to 1, so the list starts over.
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
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
            }
        });

        ImageView iv_back = (ImageView) findViewById(R.id.iv_war_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once here; catid, startTime and endTime are sent with every request.
        catid = getIntent().getStringExtra("INTENTKEY_TO_WARLIST_CATID");
        startTime = getIntent().getStringExtra("INTENTKEY_TO_WARLIST_STARTTIME");
        endTime = getIntent().getStringExtra("INTENTKEY_TO_WARLIST_ENDTIME");
        tvTitle = (TextView) findViewById(R.id.tv_title_warlist);
        tvTitle.setText(getIntent().getStringExtra("INTENTKEY_TO_WARLIST_TITLE"));
        mListView = (AutoListView) findViewById(R.id.listView_warlist);

        // Each row shows three items of mDatalist
        adapter = new BaseAdapter() {

            @Override
            public View getView(final int position, View v, ViewGroup group) {
                // Recycled rows keep their old views, so every branch below sets both the text and
                // the click listener.
                if (v == null) {
                    v = getLayoutInflater().inflate(R.layout.lvitem_guowai_layout, null);
                }
                TextView tv1 = (TextView) OrgUtils.getAdapterView(v, R.id.tv1_warname);
                TextView tv2 = (TextView) OrgUtils.getAdapterView(v, R.id.tv2_warname);
                TextView tv3 = (TextView) OrgUtils.getAdapterView(v, R.id.tv3_warname);
                // Cell k of row p shows item p*3+k-1 and is filled only when the list holds at
                // least p*3+k items. For example, with 7 items row 2 shows item 6 in its first
                // cell and leaves the other two blank.
                if (position * 3 + 1 <= mDatalist.size()) {
                    tv1.setText(mDatalist.get(position * 3).getSubtitle());
                    tv1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!OrgUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(WarlistActivity.this, DetailActivity.class);
                                intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position * 3).getCatid());
                                intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position * 3).getId());
                                startActivity(intent);

                            }
                        }
                    });
                } else {
                    tv1.setText("");
                    // An empty listener replaces any click a reused view kept from a filled cell,
                    // so a blank cell opens nothing.
                    tv1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                if (position * 3 + 2 <= mDatalist.size()) {

                    tv2.setText(mDatalist.get(position * 3 + 1).getSubtitle());
                    tv2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!OrgUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(WarlistActivity.this, DetailActivity.class);
                                intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position * 3 + 1).getCatid());
                                intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position * 3 + 1).getId());
                                startActivity(intent);

                            }
                        }
                    });
                } else {
                    tv2.setText("");
                    tv2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                if (position * 3 + 3 <= mDatalist.size()) {

                    tv3.setText(mDatalist.get(position * 3 + 2).getSubtitle());
                    tv3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!OrgUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(WarlistActivity.this, DetailActivity.class);
                                intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position * 3 + 2).getCatid());
                                intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position * 3 + 2).getId());
                                startActivity(intent);
                            }

                        }
                    });
                } else {
                    tv3.setText("");
                    tv3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });

                }
                return v;
            }

            // Rows are not looked up by id or item; each cell reads mDatalist directly.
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
                // Rows round up: 7 items give 7/3 + 1 = 3 rows, while 6 items give 2.
                return mDatalist.size() % 3 != 0 ? mDatalist.size() / 3 + 1 : mDatalist.size() / 3;
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnLoadListener(this);
    }

    private void initData() {
        String url = "http://warinfo.example/api.php?op=war&action=getWarInfo";
        Map<String, String> params = new HashMap<>();
        // Reset so that every call asks for the first page, reloads included.
        page = 1;
        params.put("page", page + "");
        params.put("num", num);
        params.put("catid", catid);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // code holds "0" while OrgUtils.getMD5Code reads the map, then its result overwrites it.
        // The request therefore carries the digest taken with code at "0".
        params.put("code", "0");
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(this, url, params, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                try {
                    // Any exception while parsing or reading the response, including a null result
                    // or list, lands in the catch and shows the reload view.
                    Waritem task = GsonUtils.parseJSON(json, Waritem.class);
                    // A result of "1" is handled as a response without a list: its message is
                    // shown with the reload view and loading is ended with a result size of 0.
                    if (task.getResult().equals("1")) {
                        ToastUtils.showToast(WarlistActivity.this, task.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                        Clonelist.clear();
                        // Completion and a result size of 0 are applied 100 ms later, on the main
                        // thread, through the list's message queue.
                        mListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mListView.onLoadComplete();
                                mListView.setResultSize(0);
                            }
                        }, 100);
                    } else {
                        List<com.dorrolin.jsonpojo.waritem.List> list = task.getList();
                        // The parsed list itself becomes mDatalist, so later pages are appended to
                        // it.
                        mDatalist = list;
                        adapter.notifyDataSetChanged();
                        // Result size follows full rows: 0 items give 0, 1 or 2 give 1, and
                        // otherwise size/3, e.g. 60 items give 20 and 8 give 2.
                        if (mDatalist.size() == 0) {
                            mListView.setResultSize(0);
                        } else if (mDatalist.size() == 1 || mDatalist.size() == 2) {
                            mListView.setResultSize(1);
                        } else {
                            mListView.setResultSize(mDatalist.size() / 3);
                        }
                        // After the first page, page is 2, the number getData asks for next.
                        page++;
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    OrgUtils.showDataError(WarlistActivity.this);
                    imgReloading.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the reload view stays visible, and page keeps its
                // value.
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    private void loadData(final int what) {
        getData();
    }

    /**
     * Unlike initData, it keeps page, so each call fetches the page after the last one loaded, and
     * it leaves the views as they are.
     */
    public void getData() {
        String url = "http://warinfo.example/api.php?op=war&action=getWarInfo";
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("num", num);
        params.put("catid", catid + "");
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("code", "0");
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(this, url, params, new VolleyListener() {

            @Override
            public void onResponse(String json) {
                try {
                    Waritem task = GsonUtils.parseJSON(json, Waritem.class);
                    // Clonelist is refilled before the runnable reads it. The append and notify
                    // happen 100 ms later on the main thread, while page is raised at once.
                    Clonelist.clear();
                    Clonelist.addAll(task.getList());
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mListView.onLoadComplete();
                            mDatalist.addAll(Clonelist);
                            adapter.notifyDataSetChanged();
                            // Fewer than three new items still report 1; otherwise the count of
                            // whole rows in the new page, e.g. 60 give 20 and 7 give 2.
                            if (Clonelist.size() / 3 == 0) {
                                mListView.setResultSize(1);
                            } else {
                                mListView.setResultSize(Clonelist.size() / 3);
                            }

                        }
                    }, 100);
                    page++;
                } catch (Exception e) {
                    // page is not raised on a parse failure or a network error, so the next onLoad
                    // asks for the same page again.
                    OrgUtils.showDataError(WarlistActivity.this);
                    mListView.onLoadComplete();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(WarlistActivity.this, getString(R.string.NoWeb));
                mListView.onLoadComplete();
            }
        });
    }

}
