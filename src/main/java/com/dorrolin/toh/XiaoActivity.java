/*
 * Loads a list of items from one POST request and shows them in two views that read the same
 * field, mDatalist: a grid with one title per cell, and a list inside a scroll view whose rows
 * each show six items with image, title and subtitle. Tapping a grid cell or a row image opens
 * DetailActivity with that item's id and catid. A check-box image switches between the scroll view
 * and the grid. While loading, a progress view shows; on failure a reload view offers a retry or
 * the airplane-mode settings. Double-tapping the title bar scrolls the list to the top.
 */
package com.dorrolin.toh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.xiao.Xiao;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.UILUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.ListView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoActivity extends AppCompatActivity implements View.OnTouchListener {
    private GridView mGridView;
    /**
     * Starts empty, so both adapters report no items until a load succeeds, and a successful
     * response then replaces the whole reference.
     */
    private List<com.dorrolin.jsonpojo.xiao.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.xiao.List>();
    private BaseAdapter gvadapter, adapter;
    private ListView4ScrollView mListView;
    /**
     * True while the grid is shown and the scroll view is hidden; each check-box tap flips it.
     */
    private boolean isChecked;
    private ScrollView mScrollView;
    private FrameLayout mLayout;
    private LinearLayout mProgressBar, imgReloading;
    /**
     * Tap counter and the two touch-down times used by onTouch to spot a double tap on the title
     * bar.
     */
    private int count = 0;
    private long firClick = 0;
    private long secClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao);
        initUI();
        initData(this);
    }

    /**
     * Must run before initData, because the network callbacks change the visibility of the
     * progress, reload and content views found here.
     */
    private void initUI() {
        TextView tvTitle = (TextView) findViewById(R.id.textview_titlebar);
        tvTitle.setOnTouchListener(this);
        mLayout = (FrameLayout) findViewById(R.id.FrameLayout_xiao);
        mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
        imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
        RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
        rlReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry first restores the loading state (progress shown, reload and content
                // hidden), then sends the same request again.
                imgReloading.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mLayout.setVisibility(View.INVISIBLE);
                initData(XiaoActivity.this);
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
        ImageView iv_back = (ImageView) findViewById(R.id.iv_24xiao_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView = (GridView) findViewById(R.id.gridView_24xiao);
        // One cell per item; getItem and getItemId return placeholder values, so the click handler
        // reads the item from mDatalist by position.
        gvadapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                // A recycled view is reused as it is, and only its text is reset below.
                if (null == convertView) {
                    view = getLayoutInflater().inflate(R.layout.gv_xiaoitem_layout, null);
                } else {
                    view = convertView;
                }
                TextView mTextView = (TextView) OrgUtils.getAdapterView(view, R.id.tv_24xiao_item);
                mTextView.setText(mDatalist.get(position).getTitle());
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
                return mDatalist.size();
            }
        };
        mGridView.setAdapter(gvadapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that OrgUtils.isFastDoubleClick reports as too quick are ignored, so one
                // gesture does not open the detail screen twice.
                if (!OrgUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(XiaoActivity.this, DetailActivity.class);
                    intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position).getId());
                    intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position).getCatid());
                    startActivity(intent);
                }
            }
        });
        mScrollView = (ScrollView) findViewById(R.id.scrollView_xiao);
        mListView = (ListView4ScrollView) findViewById(R.id.listView_24xiao);
        // 列表每行显示六项
        adapter = new BaseAdapter() {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view;
                if (null == convertView) {
                    view = getLayoutInflater().inflate(R.layout.lv_xiao_item_layout, null);
                } else {
                    view = convertView;
                }
                TextView mTextView = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item1);
                mTextView.setText(mDatalist.get(position * 6 + 0).getTitle());

                TextView mTextView2 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item2);
                mTextView2.setText(mDatalist.get(position * 6 + 1).getTitle());

                TextView mTextView3 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item3);
                mTextView3.setText(mDatalist.get(position * 6 + 2).getTitle());

                TextView mTextView4 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item4);
                mTextView4.setText(mDatalist.get(position * 6 + 3).getTitle());

                TextView mTextView5 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item5);
                mTextView5.setText(mDatalist.get(position * 6 + 4).getTitle());

                TextView mTextView6 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item6);
                mTextView6.setText(mDatalist.get(position * 6 + 5).getTitle());

                TextView mTextView11 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item1_sub);
                String subtitle1 = mDatalist.get(position * 6 + 0).getSubtitle();
                // A null or empty subtitle falls back to the title followed by "的故事"; the same
                // rule is repeated for each of the six slots.
                if (subtitle1 != null && !subtitle1.equals("")) {
                    mTextView11.setText(subtitle1);
                } else {
                    mTextView11.setText(mDatalist.get(position * 6 + 0).getTitle() + "的故事");
                }

                TextView mTextView22 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item2_sub);
                String subtitle2 = mDatalist.get(position * 6 + 1).getSubtitle();
                if (subtitle2 != null && !subtitle2.equals("")) {
                    mTextView22.setText(subtitle2);
                } else {
                    mTextView22.setText(mDatalist.get(position * 6 + 1).getTitle() + "的故事");
                }

                TextView mTextView33 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item3_sub);
                String subtitle3 = mDatalist.get(position * 6 + 2).getSubtitle();
                if (subtitle3 != null && !subtitle3.equals("")) {
                    mTextView33.setText(subtitle3);
                } else {
                    mTextView33.setText(mDatalist.get(position * 6 + 2).getTitle() + "的故事");
                }

                TextView mTextView44 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item4_sub);
                String subtitle4 = mDatalist.get(position * 6 + 3).getSubtitle();
                if (subtitle4 != null && !subtitle4.equals("")) {
                    mTextView44.setText(subtitle4);
                } else {
                    mTextView44.setText(mDatalist.get(position * 6 + 3).getTitle() + "的故事");
                }

                TextView mTextView55 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item5_sub);
                String subtitle5 = mDatalist.get(position * 6 + 4).getSubtitle();
                if (subtitle5 != null && !subtitle5.equals("")) {
                    mTextView55.setText(subtitle5);
                } else {
                    mTextView55.setText(mDatalist.get(position * 6 + 4).getTitle() + "的故事");
                }

                TextView mTextView66 = (TextView) OrgUtils.getAdapterView(view, R.id.tv_xiao_item6_sub);
                String subtitle6 = mDatalist.get(position * 6 + 5).getSubtitle();
                if (subtitle6 != null && !subtitle6.equals("")) {
                    mTextView66.setText(subtitle6);
                } else {
                    mTextView66.setText(mDatalist.get(position * 6 + 5).getTitle() + "的故事");
                }

                ImageView img1 = (ImageView) OrgUtils.getAdapterView(view, R.id.iv_xiao_item1);
                ImageView img2 = (ImageView) OrgUtils.getAdapterView(view, R.id.iv_xiao_item2);
                ImageView img3 = (ImageView) OrgUtils.getAdapterView(view, R.id.iv_xiao_item3);
                ImageView img4 = (ImageView) OrgUtils.getAdapterView(view, R.id.iv_xiao_item4);
                ImageView img5 = (ImageView) OrgUtils.getAdapterView(view, R.id.iv_xiao_item5);
                ImageView img6 = (ImageView) OrgUtils.getAdapterView(view, R.id.iv_xiao_item6);

                setImg(position, 0, img1);
                setImg(position, 1, img2);
                setImg(position, 2, img3);
                setImg(position, 3, img4);
                setImg(position, 4, img5);
                setImg(position, 5, img6);


                // Listeners are set again on every bind because rows are recycled, and a listener
                // left from an earlier bind would open the item of that earlier row.
                lvitemClick(position, img1, 0);
                lvitemClick(position, img2, 1);
                lvitemClick(position, img3, 2);
                lvitemClick(position, img4, 3);
                lvitemClick(position, img5, 4);
                lvitemClick(position, img6, 5);
                return view;
            }

            // Loads the thumbnail of item position*6+index into the given image view through
            // UILUtils.
            private void setImg(final int position, int index, ImageView img1) {
                UILUtils.displayImage(mDatalist.get(position * 6 + index).getThumb(), img1, true);
            }

            // The captured position and index pick the item when the image is tapped, using the
            // list contents at tap time.
            private void lvitemClick(final int position, ImageView img1, final int index) {
                img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!OrgUtils.isFastDoubleClick()) {
                            Intent intent = new Intent(XiaoActivity.this, DetailActivity.class);
                            intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position * 6 + index).getId());
                            intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position * 6 + index).getCatid());
                            startActivity(intent);
                        }
                    }
                });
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
                // Integer division counts only full rows: with 14 items there are 2 rows, and
                // items 12 and 13 appear only in the grid.
                return mDatalist.size() / 6;
            }
        };
        mListView.setAdapter(adapter);
        ImageView mCheckBox = (ImageView) findViewById(R.id.cb_24xiao);
        mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two views are switched by visibility alone, so each keeps its scroll
                // position and contents.
                if (isChecked) {
                    mScrollView.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.INVISIBLE);
                    isChecked = false;
                } else {
                    mScrollView.setVisibility(View.INVISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                    isChecked = true;
                }
            }
        });
    }

    /**
     * Posts to the item endpoint and, on success, swaps in the new list and shows the content; a
     * result of "1", a parse error or a network error each shows the reload view.
     */
    private void initData(final Context context) {
        String urls = "http://api.example/api.php?op=history&action=getErShiSiXiao";
        Map<String, String> params = new HashMap<>();
        // The code value is taken from the map while it has no entries and then becomes its only
        // entry.
        String md5code = OrgUtils.getMD5Code(params);
        params.put("code", md5code);
        HTTPUtils.post(context, urls, params, new VolleyListener() {
            @Override
            public void onResponse(String msg) {
                try {
                    Xiao xiao = GsonUtils.parseJSON(msg, Xiao.class);
                    // A result of "1" carries a message, which is shown as a toast with the reload
                    // view. The current data is left as it is.
                    if (xiao.getResult().equals("1")) {
                        ToastUtils.showToast(context, xiao.getMsg());
                        imgReloading.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        List<com.dorrolin.jsonpojo.xiao.List> list = xiao.getList();
                        // Both adapters read mDatalist on every call, so replacing the field and
                        // notifying both is enough to redraw them.
                        mDatalist = list;
                        adapter.notifyDataSetChanged();
                        gvadapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e1) {
                    OrgUtils.showDataError(XiaoActivity.this);
                    imgReloading.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgReloading.setVisibility(View.VISIBLE);
                mLayout.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    // 双击标题栏滚动到顶部
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touch-down events count, so a tap's move and up events do not change the counter.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    // Taps at 0 ms and 600 ms scroll to the top; taps at 0 ms and 1500 ms do
                    // nothing.
                    if (secClick - firClick < 1000) {
                        // Posting the scroll to the view's queue runs it after the current touch
                        // event is handled.
                        mScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    }
                    // The pair is reset after the second tap whether or not it counted, so a third
                    // tap starts a new pair.
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
                break;
        }
        // Returning true consumes every touch on the title, including events this switch does not
        // handle.
        return true;
    }
}
