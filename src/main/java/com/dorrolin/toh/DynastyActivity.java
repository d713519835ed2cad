/*
 * Loads a list of historical periods into a grid that sits as the header of a paged event list,
 * then shows the events of one chosen period below it. onCreate calls initUI to build both
 * adapters and listeners, then calls initDynasty; a successful period response picks the first
 * period and calls initData. A grid tap calls initData for that period, and reaching the list's
 * end calls onLoad, then loadData, then getData to append the next page. initData and getData
 * share catid and page, so initData must run first: it sets the period and resets paging. Any
 * failed first load shows a reload panel whose click starts over at initDynasty.
 */
package com.dorrolin.toh;

import android.annotation.SuppressLint;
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
import com.dorrolin.jsonpojo.chaodaipojo.Chaodaipojo;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.utils.AutoListView;
import com.dorrolin.utils.OrgUtils;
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

@SuppressLint("ClickableViewAccessibility")
public class DynastyActivity extends AppCompatActivity implements AutoListView.OnLoadListener, View.OnTouchListener {

	/**
	 * Periods shown in the grid; initDynasty replaces the whole reference, which works because the
	 * grid adapter reads this field on every call.
	 */
	private List<com.dorrolin.jsonpojo.chaodaipojo.List> mDatagv = new ArrayList<com.dorrolin.jsonpojo.chaodaipojo.List>();
	private BaseAdapter gvadapter;
	private String catid;//记录GridView点中的历史时期id
	private TextView tvTitleBar;
	private LinearLayout imgReloading;
	
	/**
	 * Next page to request: initData resets it to 1, and each successful response adds one.
	 */
	private int page = 1;// 页数
	private String num = "20";// 条数

	private AutoListView mListView;
	private BaseAdapter adapter;
	private List<com.dorrolin.jsonpojo.lvitem.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
	/**
	 * Last page fetched by getData, kept in a field so the delayed Runnable can append it to
	 * mDatalist.
	 */
	private List<com.dorrolin.jsonpojo.lvitem.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
	
	private LinearLayout mProgressBar;
	
	/**
	 * Counts ACTION_DOWN events on the title bar; onTouch resets it and both timestamps after
	 * every second tap, whether or not that tap was fast.
	 */
	private int count = 0;//指示双击次数
	private long firClick = 0;//记录第一次点击的时间
	private long secClick = 0;//记录第二次点击的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynasty);
		// Views must be bound before initDynasty, because its callbacks toggle mProgressBar,
		// imgReloading and mListView.
		initUI();
		initDynasty();
	}
	
	// 初始化控件
	private void initUI() {
		mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);//加载进度条
		
		imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the error panel and the list and shows the spinner, then restarts from the
				// period request, not just the event request.
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				
				initDynasty();
			}
		});
		
		RelativeLayout rlWebset = (RelativeLayout) findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the system airplane-mode settings screen so the user can check
				// connectivity.
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS); 
				startActivity(intent);
			}
		});
		
		ImageView iv_search = (ImageView) findViewById(R.id.iv_titlebar_search);
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The OrgUtils.isFastDoubleClick check blocks a second SearchActivity launch from
				// a rapid repeat tap.
				if (!OrgUtils.isFastDoubleClick()){
					Intent intent = new Intent(DynastyActivity.this, SearchActivity.class);
					intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "6");
					startActivity(intent);
				} 
			}
		});
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_dynasty_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitleBar = (TextView) findViewById(R.id.textview_titlebar);
		
		// Tapping the title bar twice quickly scrolls the list back to the top.
		tvTitleBar.setOnTouchListener(this);

		View headerview = getLayoutInflater().inflate(R.layout.headerview_dynasty_layout, null);
		GridView4ScrollView mGridView = (GridView4ScrollView) headerview.findViewById(R.id.gridView_dynasty);
		gvadapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				// Reuses recycled rows and inflates only when the grid offers none.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.gvitem_dynasty_layout, null);
				}
				TextView mTextView = (TextView) view.findViewById(R.id.textView_name);
				mTextView.setText(mDatagv.get(position).getName());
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
				return mDatagv.size();
			}
		};
		mGridView.setAdapter(gvadapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// catid is stored here so that later load-more pages in getData keep fetching the
				// same period.
				catid = mDatagv.get(position).getId();
				tvTitleBar.setText(mDatagv.get(position).getName() + "时期事件");
				initData(catid);
			}
		});

		mListView = (AutoListView) findViewById(R.id.listView_dynasty);

		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.lv_topitem_item_layout, null);
				}
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title_toplv);
				tv_title.setText(mDatalist.get(position).getTitle());
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time_toplv);
				tv_time.setText(mDatalist.get(position).getDate());
				TextView tv_numb = (TextView) view.findViewById(R.id.tv_scnumber_toplv);
				tv_numb.setText(mDatalist.get(position).getView());

				ImageView img = (ImageView) view.findViewById(R.id.iv_toplv);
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
		// The grid header is added before setAdapter, which older Android ListView versions
		// require.
		mListView.addHeaderView(headerview);
		mListView.setAdapter(adapter);
		mListView.setOnLoadListener(DynastyActivity.this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions count header rows, so they are shifted. For example, with 1
				// header, a tap at position 3 opens mDatalist entry 2, and a tap on the header is
				// ignored.
				int headerCount = mListView.getHeaderViewsCount();
				if (!OrgUtils.isFastDoubleClick())
					if (position >= headerCount) {
						Intent intent = new Intent(DynastyActivity.this,
								DetailActivity.class);
						intent.putExtra("INTENTKEY_TO_DETAIL_CATID",
								mDatalist.get(position-headerCount).getCatid());
						intent.putExtra("INTENTKEY_TO_DETAIL_ID",
								mDatalist.get(position-headerCount).getId());
						startActivity(intent);
					}
			}
		});
	}
	
	//初始化历史时期
	private void initDynasty() {
		
		String url = "http://events-api.example/api.php?op=event&action=getChaoDai";
		Map<String, String> map = new HashMap<String, String>();

		// The checksum is computed over an empty map, and only afterwards is the "code" entry
		// added, holding that checksum.
		String md5code = OrgUtils.getMD5Code(map);

		map.put("code", md5code);
		HTTPUtils.post(DynastyActivity.this, url, map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onResponse(String response) {
				try {
					Chaodaipojo cd = GsonUtils.parseJSON(response, Chaodaipojo.class);
					// A null result throws here and ends in the catch block. Result "1" shows the
					// server message and the reload view, and the grid and list keep their state.
					if (cd.getResult().equals("1")) {
						ToastUtils.showToast(DynastyActivity.this, cd.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					} else {
						mDatagv = cd.getList();
						gvadapter.notifyDataSetChanged();
						// An empty period list makes get(0) throw, which the catch below reports
						// as a data error.
						catid = mDatagv.get(0).getId();
						tvTitleBar.setText(mDatagv.get(0).getName() + "时期事件");
						initData(catid);
					}
				} catch (Exception e) {
					OrgUtils.showDataError(DynastyActivity.this);
					imgReloading.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}

			}
		});
	}
	
	private void initData(String catid) {
		String url = "http://events-api.example/api.php?op=event&action=getChaoDaiEvent";
		Map<String, String> map = new HashMap<String, String>();

		map.put("id", catid);
		// A fresh period always starts again at page 1. On success, page becomes 2 for the first
		// load-more.
		page = 1;
		map.put("page", page + "");
		map.put("num", num);
		// "code" is set to "0" before hashing, so the checksum covers a map that already has that
		// key. It is then overwritten with the hash.
		map.put("code", "0");

		String md5code = OrgUtils.getMD5Code(map);

		map.put("code", md5code);
		HTTPUtils.post(DynastyActivity.this, url, map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onResponse(String response) {
				try {
					Lvitem lv = GsonUtils.parseJSON(response, Lvitem.class);
					if (lv.getResult().equals("1")) {
						ToastUtils.showToast(DynastyActivity.this, lv.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
						// On a server-side failure the cleared resultClone makes the delayed
						// update report a result size of 0, and it also ends any footer loading
						// state.
						resultClone.clear();
						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onLoadComplete();
								adapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					} else {
						// The whole list is replaced rather than appended, so switching periods
						// drops the rows of the previous period.
						mDatalist = lv.getList();
						adapter.notifyDataSetChanged();
						mListView.setResultSize(mDatalist.size());
						page++;
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					OrgUtils.showDataError(DynastyActivity.this);
					imgReloading.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	//上拉加载
	@Override
	public void onLoad() {
		loadData(1);
	}

	/**
	 * Load-more always continues the period last chosen in initDynasty or by a grid tap.
	 */
	private void loadData(final int what) {

		getData(catid);
	}


	private void getData(String catid) {
		String url = "http://events-api.example/api.php?op=event&action=getChaoDaiEvent";
		Map<String, String> map = new HashMap<String, String>();

		map.put("id", catid);
		// Unlike initData, this sends the current page without resetting it. After a first load it
		// sends page 2, and on success page becomes 3.
		map.put("page", page + "");
		map.put("num", num);
		map.put("code", "0");

		String md5code = OrgUtils.getMD5Code(map);

		map.put("code", md5code);
		HTTPUtils.post(DynastyActivity.this, url, map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showToast(DynastyActivity.this, getString(R.string.NoWeb));
				mListView.onLoadComplete();
			}

			@Override
			public void onResponse(String response) {
				try {
					Lvitem lv = GsonUtils.parseJSON(response, Lvitem.class);
					if (lv.getResult().equals("1")) {
						ToastUtils.showToast(DynastyActivity.this, lv.getMsg());
						resultClone.clear();
						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onLoadComplete();
								adapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					} else {
						// page advances as soon as the response parses, before the delayed append
						// runs.
						page++;
						resultClone = lv.getList();
						// The append and refresh run 100 ms later on the list's message queue,
						// after onLoadComplete has been called there.
						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onLoadComplete();
								mDatalist.addAll(resultClone);
								adapter.notifyDataSetChanged();
								// An empty page passes 1 to setResultSize instead of 0; a
								// non-empty page passes its own size.
								if (resultClone.size() == 0) {
									mListView.setResultSize(1);
								} else {
									mListView.setResultSize(resultClone.size());
								}
							}
						}, 100);
					}
				} catch (Exception e) {
					// A parse failure while loading more leaves the rows shown and frees the footer,
					// as a network error does.
					OrgUtils.showDataError(DynastyActivity.this);
					mListView.onLoadComplete();
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN counts. Taps at 0 ms and 600 ms differ by less than 1000 ms, so they
		// scroll; taps at 0 ms and 1500 ms just reset the counter.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			count++;
			if (count == 1) {
				firClick = System.currentTimeMillis();
			} else if (count == 2) {
				secClick = System.currentTimeMillis();
				if (secClick - firClick < 1000) {
					// 双击事件
					int first = mListView.getFirstVisiblePosition();
					if (first < 8) {
						mListView.smoothScrollToPosition(0);
					} else {
						// When the first visible row is 8 or more, the list jumps to row 8 first,
						// so the smooth scroll to 0 covers only a few rows.
						mListView.setSelection(8);
						mListView.smoothScrollToPosition(0);
					}
				}
				count = 0;
				firClick = 0;
				secClick = 0;
			}
		}
		// Returning true consumes every touch on the title bar.
		return true;
	}
}
