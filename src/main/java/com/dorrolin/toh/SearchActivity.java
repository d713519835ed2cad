/*
 * Runs a search screen with three lists: hot search terms in a grid inside the history list's
 * header, stored search history, and a result list on an overlay that is filled from a server
 * search. Every change to the edit box goes to the text watcher. Empty text hides the overlay and
 * restores the hot-search category; other text calls initSearchData with the current catid.
 * Tapping a hot term or a history row sets catid and then the box text, so it takes the same
 * watcher path. Tapping a result re-stores it in history and opens DetailActivity. The adapters
 * read the shared list fields, so a list field is reassigned before its adapter is notified.
 */
package com.dorrolin.toh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.jsonpojo.lvitem.SearchDBManager;
import com.dorrolin.jsonpojo.lvitem.SearchDBpojo;
import com.dorrolin.jsonpojo.lvitem.SearchPojoUtils;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.CenterTopImageView;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.UILUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends AppCompatActivity {
    private EditText mEditText;
    private BaseAdapter adapterHistory;//历史搜索
    private BaseAdapter adapterResult;//搜索结果
    /**
     * Rows of the result list; each accepted search reply replaces this reference.
     */
    private List<com.dorrolin.jsonpojo.lvitem.List> mResultlist = new ArrayList<>();
    /**
     * Hot search terms shown in the header grid; replaced by the hot-search reply.
     */
    private List<com.dorrolin.jsonpojo.lvitem.List> mDataGV = new ArrayList<>();//热门搜索
    private BaseAdapter gvadapter;
    /**
     * Rows read from SearchDBManager.queryFavor; re-read after every history change rather than
     * edited in place.
     */
    private List<SearchDBpojo> mDatalist;//历史搜索
    private ListView listViewHistory;//历史搜索listview
    private LinearLayout overlayll;
    /**
     * Category sent with the next keyword search: set by hot-term and history taps, and reset to
     * catidHot whenever the box becomes empty.
     */
    private String catid;
    /**
     * Taken from the launching intent's extra; it is null if that extra was not supplied.
     */
    private String catidHot;//热门catid
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initUI must run first because the hot-search reply notifies gvadapter, which initUI
        // creates.
        initUI();
        initHotSearchData();
    }

    private void initUI() {
        // catid starts equal to catidHot, so typing before any tap searches in the launching
        // category.
        catidHot = getIntent().getStringExtra("INTENTKEY_TO_SEARCH_CATID");
        catid = catidHot;
        mEditText = (EditText) findViewById(R.id.et_search);
        TextView tvBack = (TextView) findViewById(R.id.tv_searchcancel);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //现在来设置listview适配器（头尾脚）与gv的适配器
        View footerview=getLayoutInflater().inflate(R.layout.footerview_searchlistview_layout, null);
        View headerview = getLayoutInflater().inflate(R.layout.headerview_searchlistview_layout, null);
        // The grid lives in the history list's header view, so hot terms scroll together with the
        // history rows.
        GridView4ScrollView mGridView = (GridView4ScrollView) headerview.findViewById(R.id.gridView_hotsearch);
        gvadapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mDataGV.size();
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
                View view = convertView;
                if (convertView == null) {
                    view = getLayoutInflater().inflate(R.layout.webmapgv_item_layout,null);
                }
                TextView mTextView = (TextView) view.findViewById(R.id.tv_warname);
                mTextView.setText(mDataGV.get(position).getTitle());
                return view;
            }
        };
        mGridView.setAdapter(gvadapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // catid is assigned before setText because setText fires onTextChanged at once,
                // which searches with whatever catid holds at that moment.
                catid = mDataGV.get(position).getCatid();
                mEditText.setText(mDataGV.get(position).getTitle());
                // Moves the cursor to the end of the inserted title so further typing appends to
                // it.
                CharSequence text = mEditText.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
            }

            }
        });

        //下面是历史listview
        mDatalist = SearchDBManager.queryFavor();
        listViewHistory = (ListView) findViewById(R.id.listView_searchhistory);
        adapterHistory = new BaseAdapter() {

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
                View view = convertView;
                if (convertView == null) {
                    view = getLayoutInflater().inflate(R.layout.lvitem_searchhistory_layout, null);
                }
                TextView mTextView = (TextView) OrgUtils.getAdapterView(view, R.id.tvSearchHistory);
                mTextView.setText(mDatalist.get(position).getCatname());
                return view;
            }
        };
        //清除
        footerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After everything is deleted, the list is re-queried so the adapter reads the
                // stored, now-empty, history instead of the old list object.
                SearchDBManager.cancelAll();
                mDatalist = SearchDBManager.queryFavor();
                adapterHistory.notifyDataSetChanged();
            }
        });
        // Header and footer are added before setAdapter; older platform versions reject
        // addHeaderView after an adapter is set.
        listViewHistory.addHeaderView(headerview);
        listViewHistory.addFooterView(footerview);
        listViewHistory.setAdapter(adapterHistory);

        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count the header too, so a position below the header count
                // belongs to the hot-search header. With one header, tapping position 3 selects
                // mDatalist index 2.
                int headerViewsCount = listViewHistory.getHeaderViewsCount();
                if (position >= headerViewsCount) {
                    catid = mDatalist.get(position - headerViewsCount).getCatid();
                    mEditText.setText(mDatalist.get(position - headerViewsCount).getCatname());
                    Log.e("catid==searh", catid);
                    CharSequence text = mEditText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            }
        });
        /**
         * result部分
         */
        overlayll = (LinearLayout) findViewById(R.id.overlay_linearlayout);
        tv_result = (TextView)findViewById(R.id.tv_searchRelative);
        ListView mListViewResult = (ListView)findViewById(R.id.listView_searchresult);
        adapterResult = new BaseAdapter() {

            @Override
            public int getCount() {
                return mResultlist.size();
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
                View view =convertView;
                if (convertView == null) {
                    view = getLayoutInflater().inflate(R.layout.lv_topitem_item_layout,null);
                }
                TextView tv_title = (TextView)OrgUtils.getAdapterView(view,R.id.tv_title_toplv);
                tv_title.setText(mResultlist.get(position).getTitle());
                TextView tv_time = (TextView)OrgUtils.getAdapterView(view,R.id.tv_time_toplv);
                tv_time.setText(mResultlist.get(position).getDate());
                TextView tv_numb = (TextView)OrgUtils.getAdapterView(view,R.id.tv_scnumber_toplv);
                tv_numb.setText(mResultlist.get(position).getView());
                CenterTopImageView img = (CenterTopImageView) OrgUtils.getAdapterView(view,R.id.iv_toplv);
                String imageUrl = mResultlist.get(position).getImage();
                // A picture is requested only for a non-null, non-empty URL that is not the
                // server's error-placeholder image.
                if (!(imageUrl == null || imageUrl.equals("") || imageUrl.equals("http://www.api-host.example/style/images/app/error.png"))) {
                    UILUtils.displayImage(imageUrl, img);
                } else {
                    // no URL: the loader clears a recycled row's picture and its pending load
                    UILUtils.displayImage(null, img);
                }

                return  view;
            }
        };
        mListViewResult.setAdapter(adapterResult);
        mListViewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that OrgUtils.isFastDoubleClick reports as a quick repeat do nothing, so
                // one tap opens one detail screen.
                if (!OrgUtils.isFastDoubleClick()) {
                    com.dorrolin.jsonpojo.lvitem.List list = mResultlist.get(position);
                    final SearchDBpojo searchDBpojo = SearchPojoUtils.conver(list);
                    // An existing stored copy is removed before adding, so the result ends up
                    // stored once as a newly added record rather than duplicated.
                    boolean hasFavor = SearchDBManager.hasFavor(searchDBpojo);
                    if (hasFavor) {
                        SearchDBManager.cancelSingle(searchDBpojo);
                    }
                    SearchDBManager.add(searchDBpojo);
                    // History is re-read and the adapter notified so the list behind the overlay
                    // already shows the tapped result.
                    mDatalist = SearchDBManager.queryFavor();
                    adapterHistory.notifyDataSetChanged();
                    Intent intent = new Intent(SearchActivity.this,DetailActivity.class);
                    intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mResultlist.get(position).getCatid());
                    intent.putExtra("INTENTKEY_TO_DETAIL_ID",mResultlist.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        ///EDITTEXT的监听器
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change sends its own request. Typing "ab" sends one for "a" and one
                // for "ab", and a late reply is filtered in initSearchData.
                String input = s.toString();
                //网络查询并展示Listview
                if ("".equals(input)) {
                    // Clearing the box drops any catid picked from a tap and returns the label to
                    // the hot-search heading.
                    catid = catidHot;
                    overlayll.setVisibility(View.GONE);
                    tv_result.setText("热门搜索");
                } else {
                    overlayll.setVisibility(View.VISIBLE);
                    initSearchData(input,catid);
                }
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
    /**
     * 这是返回的普通搜索结果列表
     */
    private void initSearchData(String s, String catidSearch) {
        // Posts a keyword search and, on a current reply, replaces the result list and sets the
        // label to either the no-content or the results heading.
        final String url = "http://www.api-host.example/api.php?op=public&action=getSearch";
        Map<String, String> params = new HashMap<>();
        params.put("catid", catidSearch);
        params.put("keyword", s);
        // Only page 1 with num 20 is requested; no later pages are fetched.
        params.put("page", "1");
        params.put("num", "20");
        // "code" holds a placeholder while OrgUtils.getMD5Code reads the map, and the returned
        // digest then replaces it. The order matters: the digest is computed over the other
        // parameters plus the placeholder.
        params.put("code", "code");
        String md5Code = OrgUtils.getMD5Code(params);
        params.put("code", md5Code);
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    // a reply for text that has since changed is dropped
                    if (!s.equals(mEditText.getText().toString())) {
                        return;
                    }
                    Lvitem homeLvItem = GsonUtils.parseJSON(json, Lvitem.class);
                    // A result of "1" leaves the list and label unchanged; any other value
                    // replaces them.
                    if (!homeLvItem.getResult().equals("1")) {
                        mResultlist.clear();
                        List<com.dorrolin.jsonpojo.lvitem.List> list = homeLvItem.getList();
                        mResultlist = list;
                        // An empty list is still shown (zero rows) but the label reports no
                        // content instead of results.
                        if(mResultlist.size() == 0){
                            tv_result.setText("暂无搜索内容");
                        }else
                        tv_result.setText("搜索结果");
                        adapterResult.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any parse failure, or a null result or list, lands here and
                    // OrgUtils.showDataError is shown instead of updating the screen.
                    OrgUtils.showDataError(SearchActivity.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError err) {
                // Network failures only show a toast; the previous results stay on screen.
                ToastUtils.showToast(SearchActivity.this, getString(R.string.NoWeb));
            }
        });
    }
    /**
     * 这是热门搜索词
     */
    private void  initHotSearchData() {
        // Fetches hot terms for catidHot once per screen creation, signed the same way as the
        // keyword search.
        final String url = "http://www.api-host.example/api.php?op=public&action=getHotSearch";
        Map<String, String> params = new HashMap<>();
        params.put("catid", catidHot);
        params.put("code", "code");
        String md5Code = OrgUtils.getMD5Code(params);
        params.put("code", md5Code);
        HTTPUtils.post(this, url, params, new VolleyListener() {
            @Override
            public void onResponse(String json) {
                try {
                    Lvitem homeLvItem = GsonUtils.parseJSON(json, Lvitem.class);
                    // Here "1" shows the server's message as a toast; any other result replaces
                    // the grid's terms.
                    if (homeLvItem.getResult().equals("1")) {
                        ToastUtils.showToast(SearchActivity.this, homeLvItem.getMsg());
                    } else {
                        List<com.dorrolin.jsonpojo.lvitem.List> list = homeLvItem.getList();
                        mDataGV = list;
                        // The adapter is notified after the field is reassigned because getCount
                        // and getView read mDataGV directly.
                        gvadapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    //Ingore
                }
            }

            // Network failure here is silent and the hot-term grid stays empty.
            @Override
            public void onErrorResponse(VolleyError err) {
            }
        });
    }
}
