/*
 * Shows the holidays of one month as a list of rows, each holding three titles; the titles are
 * fetched from the server, and tapping one opens it in DetailActivity. onCreate runs initUI first,
 * which reads the month and title extras and binds the adapter. It then runs initData, which posts
 * the month with a hashed code and, on success, swaps mDatalist and refreshes the adapter. The
 * adapter reads mDatalist on every call, so replacing the list and calling notifyDataSetChanged is
 * enough to redraw it. The progress panel, the list and the reload panel are switched on and off
 * for the loading, success and failure outcomes.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.waritem.Waritem;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayMonthActivity extends AppCompatActivity{

    private ListView mListView;
    private BaseAdapter adapter;
    private TextView tvTitle;

    /**
     * Flat list of holiday entries; row r of the list view shows entries 3r, 3r+1 and 3r+2.
     */
    private List<com.dorrolin.jsonpojo.waritem.List> mDatalist = new ArrayList<>();
    private List<com.dorrolin.jsonpojo.waritem.List> Clonelist = new ArrayList<>();
    /**
     * Read from the launching intent in initUI; it is null if the extra was not supplied.
     */
    private String month;//用于获取节日List时需要的数据

    private LinearLayout mProgressBar;// 进度条
    /**
     * Panel shown after a failed request; it holds the reload and network-settings actions.
     */
    private LinearLayout imgReloading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_month);
        initUI();
        initData();
    }

    private void initUI() {
        //初始化组件
        mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
        RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
        // Retry puts the screen back into the loading state before requesting the same month
        // again.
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
                // Opens the system airplane-mode settings screen so the user can check
                // connectivity.
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                startActivity(intent);
            }
        });
        //返回按钮
        ImageView iv_back = (ImageView) findViewById(R.id.iv_war_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HolidayMonthActivity.this.finish();
            }
        });

        // month must be set here because initData runs after initUI and sends it as a request
        // parameter.
        month = getIntent().getStringExtra("INTENTKEY_TO_HOLIDAYMONTH_MONTH");
        tvTitle = (TextView) findViewById(R.id.tv_title_warlist);
        tvTitle.setText(getIntent().getStringExtra("INTENTKEY_TO_HOLIDAYMONTH_TITLE"));

        mListView = (ListView) findViewById(R.id.listView_warlist);
        // Each row binds three consecutive entries of mDatalist. getItem and getItemId carry no
        // data, so the list works only through getView and getCount.
        adapter = new BaseAdapter() {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    // A row is inflated only when no recycled view is given; a recycled view keeps
                    // its old texts and listeners until they are overwritten below.
                    view = getLayoutInflater().inflate(R.layout.lvitem_guowai_layout, null);
                }
                //三个文本框
                TextView tv1 = (TextView) OrgUtils.getAdapterView(view, R.id.tv1_warname);
                TextView tv2 = (TextView) OrgUtils.getAdapterView(view, R.id.tv2_warname);
                TextView tv3 = (TextView) OrgUtils.getAdapterView(view, R.id.tv3_warname);

                // The test position*3+1 <= size means entry position*3 exists. Example: with 7
                // entries, row 2 shows entry 6 in tv1, while 8 <= 7 and 9 <= 7 fail, so tv2 and
                // tv3 are blanked.
                if (position * 3 + 1 <= mDatalist.size()) {
                    tv1.setText(mDatalist.get(position * 3).getTitle());
                    tv1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 判断点击事件
                            if (!OrgUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(
                                        HolidayMonthActivity.this,
                                        DetailActivity.class);
                                // Because position is final, the listener looks up this row's
                                // entry in the current mDatalist at click time.
                                intent.putExtra("INTENTKEY_TO_DETAIL_CATID",mDatalist.get(position * 3).getCatid());
                                intent.putExtra("INTENTKEY_TO_DETAIL_ID",mDatalist.get(position * 3).getId());
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    // Blank cells get a do-nothing listener so that a recycled view cannot still
                    // open an entry from an earlier row.
                    tv1.setText("");
                    tv1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // The middle cell follows the same pattern: entry position*3+1 exists when at
                // least position*3+2 entries are present.
                if (position * 3 + 2 <= mDatalist.size()) {
                    tv2.setText(mDatalist.get(position * 3 + 1).getTitle());
                    tv2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 判断点击事件
                            if (!OrgUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(
                                        HolidayMonthActivity.this,
                                        DetailActivity.class);
                                intent.putExtra("INTENTKEY_TO_DETAIL_CATID",mDatalist.get(position * 3 + 1).getCatid());
                                intent.putExtra("INTENTKEY_TO_DETAIL_ID",mDatalist.get(position * 3 + 1).getId());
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
                // The third cell needs position*3+3 entries, which only full rows have.
                if (position * 3 + 3 <= mDatalist.size()) {
                    tv3.setText(mDatalist.get(position * 3 + 2).getTitle());
                    tv3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 判断点击事件
                            if (!OrgUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(
                                        HolidayMonthActivity.this,
                                        DetailActivity.class);
                                intent.putExtra("INTENTKEY_TO_DETAIL_CATID",mDatalist.get(position * 3 + 2).getCatid());
                                intent.putExtra("INTENTKEY_TO_DETAIL_ID",mDatalist.get(position * 3 + 2).getId());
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

                return view;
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
                // The row count is the entry count divided by three and rounded up: 7 entries give
                // 2 + 1 = 3 rows, 6 give 2, and an empty list gives 0.
                return (mDatalist.size()%3 != 0) ? (mDatalist.size()/3 + 1) : (mDatalist.size()/3);
            }
        };
        mListView.setAdapter(adapter);
    }

    private void initData() {
        // Endpoint for one month's holidays; the parameters go in the POST body.
        String url = "http://www.history-app.example/api.php?op=holiday&action=getHolidayByMonth";
        Map<String, String> params = new HashMap<String, String>();
        //添加请求参数
        params.put("month", month);
        // The code key holds "0" while the digest is computed over the map, so the hash covers
        // month and code=0; the next put then overwrites that entry with the digest.
        params.put("code","0");
        //生成code码
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code",md5code);
        //开始请求网络
        HTTPUtils.post(this,url,params,new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    //进行Json解析
                    Waritem parseJSON = GsonUtils.parseJSON(json, Waritem.class);
                    // A result of "1" is handled as a failure: the server message is toasted and
                    // the reload panel replaces the spinner.
                    if (parseJSON.getResult().equals("1")) {
                        ToastUtils.showToast(HolidayMonthActivity.this,parseJSON.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        List<com.dorrolin.jsonpojo.waritem.List> list = parseJSON.getList();
                        // The parsed list replaces mDatalist by reference, and the adapter then
                        // recounts its rows from the new list.
                        mDatalist = list;
                        adapter.notifyDataSetChanged();

                        // 隐藏进度条
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // 显示列表
                        mListView.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    // Any exception during parsing or binding, such as malformed JSON, lands here
                    // and shows the reload panel in place of the list.
                    OrgUtils.showDataError(HolidayMonthActivity.this);
                    // 加载异常，重新加载
                    imgReloading.setVisibility(View.VISIBLE);
                    // 隐藏列表
                    mListView.setVisibility(View.INVISIBLE);

                    // 隐藏进度条
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors reported by Volley leave the old data untouched and only
                // switch the screen to the reload panel.
                imgReloading.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
