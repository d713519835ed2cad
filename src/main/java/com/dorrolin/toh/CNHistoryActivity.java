/*
 * Shows a history list with pull-to-refresh and load-more, topped by a header that holds a
 * three-page category ViewPager, an HTML snippet in a WebView and two tiles that open
 * SubsActivity. onCreate builds the views and then starts three independent POST requests for the
 * list, the categories and the snippet. Each handler that accepts its data sets a ready flag. The
 * handler that finds all three flags set hides the progress layout, shows the list and clears the
 * flags. Any failure shows the reload panel, whose click sends all three requests again, and the
 * page field is shared by first load, refresh and load-more.
 */
package com.dorrolin.toh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.test.MyIndicatorView;
import com.dorrolin.fragment.CNHVPFragment;
import com.dorrolin.jsonpojo.category.Categorypojo;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.PTRListView;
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
 * 中国历史
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "ClickableViewAccessibility", "NewApi"})
public class CNHistoryActivity extends AppCompatActivity implements View.OnTouchListener,
		View.OnClickListener, PTRListView.OnLoadListener {

	// Has a header view, so click positions from it are offset by getHeaderViewsCount before
	// indexing mDatalist.
	private PTRListView mListView;
	private ViewPager pager;//顶部viewpager
	private MyIndicatorView myIndicatorView;//顶部滑块
	private BaseAdapter adapter;
	private LinearLayout mProgressBar;//加载进度条
	private LinearLayout imgReloading;//重新加载界面
	// The three flags are cleared together only once all are true, so a flag set before a failed
	// sibling request stays true into a reload.
	private boolean CategotyReady;//顶部数据加载完毕
	private boolean adReady;//广告数据加载完毕
	private boolean dataReady;//主界面数据加载完毕
	private WebView mWebView;
	private TextView tv_title;//标题栏 中国历史
	// Replaced wholesale by the category response; the pager fragments are given this field's
	// value when created.
	private List<com.dorrolin.jsonpojo.category.List> mCaregorylist = new ArrayList<com.dorrolin.jsonpojo.category.List>();//视图adapter的数据集
	// Next page to request. initData and refresh reset it to 1 and raise it after an accepted
	// page, so the first load-more asks for page 2.
	private int page = 1;
	// Page size, kept as a string because it goes straight into the request map.
	private String num = "20";
	// Backs the list adapter. initData swaps in a new list object, refresh clears and refills the
	// current one, and load-more appends to it.
	private List<com.dorrolin.jsonpojo.lvitem.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();//适配器数据集
	// Holds the last load-more batch; it is cleared when the server answers result "1", and its
	// size is fed to setResultSize.
	private List<com.dorrolin.jsonpojo.lvitem.List> resultClone;
	// Counts ACTION_DOWN events on the title for double-tap detection in onTouch; firClick and
	// secClick hold their times.
	private int count = 0;
	private long firClick = 0;
	private long secClick = 0;

	//webview自动高度
	@JavascriptInterface
	public void resize(final float height) {
		// JavascriptInterface calls arrive off the UI thread, so the layout change is posted to
		// it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Width is the full screen width and height is scaled by density, e.g. 200 at
				// density 3.0 gives 600 px.
				mWebView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cnhistory);
		// Created before any request so the load-more and result-"1" paths always find a list to
		// clear or measure.
		resultClone = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
		// Views must exist before the requests start, since every callback touches them.
		initUI();
		initData();
		initCategoty();
		initAdData();
	}
	/**
	 * 顶部滑动列表的子项数据  中国历史页面顶部视图
	 */
	private void initCategoty(){
		String url = "http://data.example/api.php?op=public&action=getCategoryList";
		Map<String, String> params = new HashMap<String, String>();
		params.put("catid", "96");
		// The code is computed while the map holds only catid and is then added under key "code".
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);

		HTTPUtils.post(this, url, params, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				try {
					Categorypojo parseJSON = GsonUtils.parseJSON(json, Categorypojo.class);
					List<com.dorrolin.jsonpojo.category.List> list = parseJSON.getList();
					// Set before the adapter is built, so each fragment gets the new list.
					mCaregorylist = list;
					FragmentManager manager = getSupportFragmentManager();
					// Always reports three pages, matching setNumber(3) on the indicator; each
					// page gets its index and the whole category list.
					PagerAdapter pagerAdapter = new FragmentPagerAdapter(manager) {
						@Override
						public int getCount() {
							return 3;
						}

						@Override
						public Fragment getItem(int position) {
							return new CNHVPFragment(position, mCaregorylist);
						}
					};
					pager.setAdapter(pagerAdapter);
					// This gate is repeated in all three loaders; whichever arrives last with all
					// flags set reveals the list.
					CategotyReady = true;
					if (CategotyReady && adReady && dataReady) {
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
						CategotyReady = false;
						adReady = false;
						dataReady = false;
					}
				} catch (Exception e) {
					OrgUtils.showDataError(CNHistoryActivity.this);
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
	 * 中国历史  初始化UI
	 */
	private void initUI() {
		//加载进度条
		mProgressBar = (LinearLayout)findViewById(R.id.pbLoading);
		//重新加载界面
		imgReloading = (LinearLayout)findViewById(R.id.imgErrorToReloading);
		// Retry sends all three requests again and returns the screen to the progress state until
		// the gate passes.
		RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				initData();
				initCategoty();
				initAdData();
			}
		});
		RelativeLayout mRl = (RelativeLayout)findViewById(R.id.rl_webset);
		mRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到设置界面
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);//飞行模式设置界面
				// The rl_webset panel opens the system airplane mode settings screen.
				startActivity(intent);
			}
		});
		//中国历史返回按钮
		ImageView iv_back = (ImageView)findViewById(R.id.iv_cnh_titlebarback);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//中国历史搜索按钮
		ImageView iv_searth = (ImageView)findViewById(R.id.iv_cnh_titlebar_search);
		iv_searth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastDoubleClick filters repeated taps so only one search screen opens.
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(CNHistoryActivity.this, SearchActivity.class);
					intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "96");//这里恒定传中国历史总的Id
					startActivity(intent);
				}
			}
		});
		//点击中国历史标题双击列表回到顶部
		tv_title = (TextView)findViewById(R.id.tv_cnh_titlebar);
		// Title taps go to onTouch, which scrolls the list to the top on a double tap.
		tv_title.setOnTouchListener(this);
		//主界面顶部视图
		View headerview = getLayoutInflater().inflate(R.layout.headerview_cnh_layout, null);
		RelativeLayout china = (RelativeLayout) headerview.findViewById(R.id.rl_china5000);
		china.setOnClickListener(this);
		RelativeLayout wrold = (RelativeLayout) headerview.findViewById(R.id.rl_world5000);
		wrold.setOnClickListener(this);
		mWebView = (WebView) headerview.findViewById(R.id.webview_cnh);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript is enabled for the HTML that initAdData loads later.
		mWebView.getSettings().setJavaScriptEnabled(true);//支持js

		pager = (ViewPager)headerview.findViewById(R.id.myviewpager_cnh);
		myIndicatorView = (MyIndicatorView)headerview.findViewById(R.id.myIndicatorView_cnh);
		// Three dots, matching the fixed page count of the category adapter.
		myIndicatorView.setNumber(3);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Passing the page index and offset fraction lets the slider follow the drag, not
				// just the settled page.
				myIndicatorView.move(arg0, arg1);
			}
			@Override
			public void onPageSelected(int arg0) {

			}
		});
		mListView = (PTRListView)findViewById(R.id.listView_cnh);
		// getView reads mDatalist at call time, so swapping or filling that list plus
		// notifyDataSetChanged is enough to redraw. getItem and getItemId are not used by the
		// click handler, which indexes mDatalist directly.
		adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				// Rows are reused when the list supplies one; otherwise a new row is inflated.
				if (convertView == null) {
					view = getLayoutInflater().inflate(R.layout.lv_cnh_item_layout, null);
				} else {
					view = convertView;
				}
				TextView tv_title = (TextView)OrgUtils.getAdapterView(view, R.id.tv_title_toplv);
				// Here position already excludes the header, so it indexes mDatalist directly.
				tv_title.setText(mDatalist.get(position).getTitle());
				TextView tv_type = (TextView)OrgUtils.getAdapterView(view, R.id.tv_type_toplv);
				tv_type.setText(mDatalist.get(position).getCatname());
				TextView tv_time = (TextView)OrgUtils.getAdapterView(view, R.id.tv_time_toplv);
				tv_time.setText(mDatalist.get(position).getDate());
				TextView tv_numb = (TextView)OrgUtils.getAdapterView(view, R.id.tv_scnumber_toplv);
				tv_numb.setText(mDatalist.get(position).getView());
				ImageView img = (ImageView)OrgUtils.getAdapterView(view, R.id.iv_toplv);
				UILUtils.displayImage(mDatalist.get(position).getImage(), img);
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
		// The header is added before setAdapter below, which older ListView versions require.
		mListView.addHeaderView(headerview);
		mListView.setOnLoadListener(this);
		// Pull-to-refresh repeats the first-page request of initData but keeps the current list
		// object and clears it in place.
		mListView.setOnRefreshListener(new PTRListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				String url = "http://data.example/api.php?op=history&action=getChinaHistory";
				Map<String, String> params = new HashMap<String, String>();
				params.put("catid", "46");
				page = 1;
				params.put("page", page+"");
				params.put("num", num);
				// "code" is first put as "0", so the map passed to getMD5Code already has a code
				// key; the second put replaces it with the result.
				params.put("code", "0");
				String md5code = OrgUtils.getMD5Code(params);
				params.put("code", md5code);
				HTTPUtils.post(CNHistoryActivity.this, url, params, new VolleyListener() {
					@Override
					public void onResponse(String json) {
						try {
							Lvitem parseJSON = GsonUtils.parseJSON(json, Lvitem.class);
							// Result "1" is treated as a refusal: the message is toasted, the list
							// is kept, and after 100 ms the header closes with a result size of 0
							// because resultClone was just cleared.
							if(parseJSON.getResult().equals("1")){
								ToastUtils.showToast(CNHistoryActivity.this, parseJSON.getMsg());
								resultClone.clear();
								mListView.postDelayed(new Runnable(){
									@Override
									public void run() {
										mListView.onRefreshComplete();
										adapter.notifyDataSetChanged();
										mListView.setResultSize(resultClone.size());
									}
								}, 100);
							}else{
								List<com.dorrolin.jsonpojo.lvitem.List> list = parseJSON.getList();
								// Clear and addAll keep the list object, so the adapter and
								// anything holding it see the new rows.
								mDatalist.clear();
								mDatalist.addAll(list);
								adapter.notifyDataSetChanged();
								mListView.setResultSize(mDatalist.size());
								// With page reset to 1 above, this leaves page at 2 for the next
								// load-more.
								page = page+1;
								mListView.postDelayed(new Runnable(){
									@Override
									public void run() {
										mListView.onRefreshComplete();
										adapter.notifyDataSetChanged();
									}
								}, 100);
								// A successful refresh shows the list directly, even if the
								// initial three-way gate never passed.
								mProgressBar.setVisibility(View.INVISIBLE);
								mListView.setVisibility(View.VISIBLE);
								imgReloading.setVisibility(View.INVISIBLE);
							}
						} catch (Exception e) {
							OrgUtils.showDataError(CNHistoryActivity.this);
							imgReloading.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.INVISIBLE);
							mProgressBar.setVisibility(View.INVISIBLE);
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.onRefreshComplete();
						imgReloading.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, with one header a tap at position 3 opens mDatalist index 2; taps
				// on the header itself (position 0) are ignored.
				int headerViewsCount = mListView.getHeaderViewsCount();//得到headerView的数量
				if (!OrgUtils.isFastDoubleClick()) {
					if (position >= headerViewsCount) {
						Intent intent = new Intent(CNHistoryActivity.this, DetailActivity.class);
						intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position-headerViewsCount).getCatid());
						intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position-headerViewsCount).getId());
						startActivity(intent);
					}
				}
			}
		});
	}
	// Wraps a body fragment in a full page whose viewport matches the device width and whose
	// images are capped at 100% width, so the snippet fits the header.
	private String getHtmlData(String bodyHTML) {
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, " +
				"initial-scale=1.0, user-scalable=no\"> " +
				"<style>img{max-width: 100%; width:auto; height:auto;}" +
				"</style>" +
				"</head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}
	//中国历史广告部分
	private void initAdData(){
		// The map is empty when hashed, so only "code" is sent.
		String url = "http://data.example/api.php?op=history&action=historyAd";
		Map<String, String> params = new HashMap<String, String>();
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);

		HTTPUtils.post(this, url, params, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				try {
					Lvitem parseJSON = GsonUtils.parseJSON(json, Lvitem.class);
					if(parseJSON.getResult().equals("1")){
						ToastUtils.showToast(CNHistoryActivity.this, parseJSON.getMsg());
					}else{
						mWebView.setWebViewClient(new WebViewClient());
						mWebView.getSettings().setDefaultTextEncodingName("utf-8");
						// TEXT_AUTOSIZING exists only from KitKat (API 19); older versions fall
						// back to NORMAL.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //适应内容大小
							mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
						} else {
							mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
						}
						String info = parseJSON.getInfo();
						Log.e("todo", info);
						mWebView.setWebChromeClient(new WebChromeClient());
						// The charset is given both in the MIME type and as the encoding argument,
						// matching the UTF-8 default set above.
						mWebView.loadData(getHtmlData(info), "text/html; charset=utf-8", "utf-8");
					}
					// refused ("1"), the ad is left out and the rest still shows
					adReady = true;
					if (CategotyReady && adReady && dataReady) {
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
						CategotyReady = false;
						adReady = false;
						dataReady = false;
					}
				} catch (Exception e) {
					OrgUtils.showDataError(CNHistoryActivity.this);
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
	 * 中国历史  主界面列表数据
	 */
	private void initData(){
		// Loads page 1 of the list for first load and retry; on success it takes part in the
		// three-way gate.
		String url = "http://data.example/api.php?op=history&action=getChinaHistory";
		Map<String, String> params = new HashMap<String, String>();
		params.put("catid", "46");
		page = 1;
		params.put("page", page+"");
		params.put("num", num);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);

		HTTPUtils.post(this, url, params, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				try {
					Lvitem parseJSON = GsonUtils.parseJSON(json, Lvitem.class);
					// On result "1" the reload panel is shown, but dataReady stays false, so the
					// gate cannot pass until a retry succeeds.
					if(parseJSON.getResult().equals("1")){
						ToastUtils.showToast(CNHistoryActivity.this, parseJSON.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
						resultClone.clear();
						mListView.postDelayed(new Runnable(){
							@Override
							public void run() {
								mListView.onLoadComplete();
								adapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					}else {
						List<com.dorrolin.jsonpojo.lvitem.List> list = parseJSON.getList();
						// Replaces the list reference; the adapter reads the field on each call,
						// so it picks up the new object.
						mDatalist = list;
						adapter.notifyDataSetChanged();
						mListView.setResultSize(mDatalist.size());
						mListView.onRefreshComplete();
						// page becomes 2, so the next load-more asks for the second page.
						page = page+1;
						dataReady = true;
						if (CategotyReady && adReady && dataReady) {
							mProgressBar.setVisibility(View.INVISIBLE);
							mListView.setVisibility(View.VISIBLE);
							CategotyReady = false;
							adReady = false;
							dataReady = false;
						}
					}
				} catch (Exception e) {
					OrgUtils.showDataError(CNHistoryActivity.this);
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
	@Override
	public void onLoad() {
		loadData(1);
	}

	// Forwards to getData.
	private void loadData(int what){
		getData();
	}
	/**
	 * 中国历史界面上拉加载更多请求数据方法
	 */
	private void getData(){
		//进行网络请求
		String url = "http://data.example/api.php?op=history&action=getChinaHistory";
		Map<String, String> params = new HashMap<String, String>();
		params.put("catid", "46");
		params.put("page", page+"");
		params.put("num", num);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);

		HTTPUtils.post(this, url, params, new VolleyListener() {

			@Override
			public void onResponse(String json) {
				try {
					Lvitem parseJSON = GsonUtils.parseJSON(json, Lvitem.class);
					if(parseJSON.getResult().equals("1")){
						ToastUtils.showToast(CNHistoryActivity.this, parseJSON.getMsg());
						resultClone.clear();
						mListView.postDelayed(new Runnable(){
							@Override
							public void run() {
								mListView.onLoadComplete();
								adapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					}else {
						// page advances as soon as a non-refusal reply parses, before the rows are
						// appended.
						page = page+1;
						resultClone = parseJSON.getList();
						// Appending, redrawing and closing the footer all happen together after a
						// 100 ms delay on the list's handler.
						mListView.postDelayed(new Runnable(){
							@Override
							public void run() {
								mListView.onLoadComplete();
								mDatalist.addAll(resultClone);
								adapter.notifyDataSetChanged();
								// An empty batch reports a size of 1 instead of 0; otherwise the
								// batch size is reported, e.g. 20 rows with num "20" report 20.
								if(resultClone.size() == 0 ){
									mListView.setResultSize(1);
								}else{
									mListView.setResultSize(resultClone.size());
								}
							}
						}, 100);

					}
				} catch (Exception e) {
					OrgUtils.showDataError(CNHistoryActivity.this);
					mListView.onLoadComplete();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// On network failure the footer closes and a size of 20 is reported, equal to num,
				// and page is left unchanged so the next load-more asks for the same page.
				ToastUtils.showToast(CNHistoryActivity.this, getString(R.string.NoWeb));
				mListView.onLoadComplete();

				mListView.setResultSize(20);
			}
		});

	}
	// Handles the two header tiles; each opens SubsActivity with its own fixed category id string,
	// and fast repeated taps are dropped.
	@Override
	public void onClick(View v) {
		if (!OrgUtils.isFastDoubleClick()) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.rl_china5000:
					intent = new Intent(CNHistoryActivity.this, SubsActivity.class);
					intent.putExtra("INTENTKEY_TO_SUBS_CATID", "33");
					CNHistoryActivity.this.startActivity(intent);
					break;
				case R.id.rl_world5000:
					intent = new Intent(CNHistoryActivity.this, SubsActivity.class);
					intent.putExtra("INTENTKEY_TO_SUBS_CATID", "36");
					CNHistoryActivity.this.startActivity(intent);
					break;
			}
		}
	}
	//双击标题栏 回到listview顶部
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is counted. For example, downs at 0 ms and 600 ms are 600 apart, under
		// 1000, so the list scrolls; a second down at 1500 ms does not scroll. Either way the
		// counters reset after the second down, so the next tap starts a new pair.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				++count;//通过count++对点击两次按钮的动作做响应
				if (count == 1) {
					firClick = System.currentTimeMillis();//获取到手指第一次按下时的系统毫秒数
				} else if(count == 2){
					secClick = System.currentTimeMillis();//手指第二次按下获取毫秒数
					if (secClick-firClick < 1000) {
						int firstView = mListView.getFirstVisiblePosition();
						// Near the top it scrolls smoothly at once; further down it first jumps to
						// position 8, so the smooth scroll covers at most eight rows.
						if (firstView < 8) {
							//判断listview的第一个可见项的position是否小于8
							mListView.smoothScrollToPosition(0);
						} else {
							mListView.setSelection(8);
							mListView.smoothScrollToPosition(0);
						}
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
				break;
		}
		// Returning true consumes every touch on the title, so it gets the full stream of events.
		return true;
	}
}
