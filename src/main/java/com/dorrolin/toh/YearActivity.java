/*
 * Shows historical events for one year, with a grid of selectable years below the event list. On
 * creation it picks the previous calendar year and fires two independent POST requests: one for
 * that year's events and one for the list of available years. Each response replaces its adapter's
 * backing list and raises its own ready flag. The scroll view is revealed only once both flags are
 * set, and then both are cleared so the next pair of requests must both finish again. Searching,
 * tapping a grid year or pressing reload repeats the pair of requests.
 */
package com.dorrolin.toh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.jsonpojo.yearpojo.Yearpojo;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.GridView4ScrollView;
import com.xinbo.widget.ListView4ScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class YearActivity extends AppCompatActivity implements View.OnTouchListener{
	/**
	 * Event rows for the list adapter; replaced wholesale by each successful event response rather
	 * than appended to.
	 */
	private List<com.dorrolin.jsonpojo.lvitem.List> mDatalv = new ArrayList<>();
	/**
	 * Years for the grid adapter; replaced wholesale by each successful year response.
	 */
	private List<com.dorrolin.jsonpojo.yearpojo.List> mDatagv = new ArrayList<>();
	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;
	private ScrollView mScrollView;
	private TextView tvSubTitle;
	private EditText etYear;
	private BaseAdapter lvAdapter;
	private BaseAdapter gvAdapter;
	/**
	 * Double-tap state for the title bar: count goes 1 then 2 on successive presses, and the two
	 * times are compared in onTouch.
	 */
	private int count = 0;
	private long firClick = 0;
	private long secClick = 0;
	private ListView4ScrollView mListView;
	/**
	 * Default year chosen in initUI; searches and grid taps pass their own year to initListData
	 * and never change this field.
	 */
	private int year;
	/**
	 * Set by the event response and the year response respectively; when both are true the content
	 * is shown and both reset to false.
	 */
	private boolean readyList;
	private boolean readyYear;

	   @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_year);
			// initUI must run first because it sets the year field and creates the adapters that
			// the response callbacks notify.
			initUI();
	        initYearData();
	        initListData(year + "");
	    }

	private void initUI() {
		etYear = (EditText) findViewById(R.id.editText_year);
		ImageView btnSearch = (ImageView) findViewById(R.id.btn_search_year);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()) {
					// Empty input only sets an error on the field and sends no request.
					if (etYear.getText().toString().equals("")) {
						etYear.setError("请输入搜索年份");
					} else {
						try {
							Integer value = Integer.valueOf(etYear.getText()
									.toString());
							// Accepts 1 to 2016 inclusive: "2016" loads, while "2017", "0" or "-5"
							// parse but fail here, so the field is cleared. Text like "abc" throws
							// and keeps the text.
							if (value < 2017 && value > 0) {
								initListData(value + "");
								initYearData();
								tvSubTitle.setText(value + "年重大事件");
							} else {
								ToastUtils.showToast(YearActivity.this,
										"年份输入错误");
								etYear.setText("");
							}
						} catch (NumberFormatException e) {
							ToastUtils.showToast(YearActivity.this,
									"年份格式错误");
						}
					}
				}
			}
		});
		mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
		mScrollView = (ScrollView) findViewById(R.id.scrollView_year);
		RelativeLayout rlReload = (RelativeLayout) findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the error view and content and shows progress, then repeats the startup
				// requests for the default year, not any year searched since.
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.INVISIBLE);
				initYearData();
				initListData(year + "");
			}
		});
		RelativeLayout rlWebset = (RelativeLayout) findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system airplane-mode settings screen so the user can check the
				// connection.
				Intent intent = new Intent(
						Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});
		// The "yyyy" pattern yields the four-digit current year; subtracting one makes the
		// previous year the default.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String format = sdf.format(new Date());
		Integer thisYear = Integer.valueOf(format);
		year = thisYear - 1;
		tvSubTitle = (TextView) findViewById(R.id.tv_year_subtitle);
		TextView tvABar = (TextView) findViewById(R.id.textview_titlebar);
		// The title bar forwards touches to onTouch, which implements double-tap-to-top.
		tvABar.setOnTouchListener(this);
		tvSubTitle.setText(year + "年重大事件");
		ImageView iv_search = (ImageView) findViewById(R.id.iv_titlebar_search);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(YearActivity.this,
							SearchActivity.class);
					// The search screen receives a fixed category id of "6".
					intent.putExtra("INTENTKEY_TO_SEARCH_CATID", "6");
					startActivity(intent);
				}
			}
		});
		ImageView iv_back = (ImageView) findViewById(R.id.iv_year_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView4ScrollView) findViewById(R.id.listView_year);
		lvAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a row only when there is no recycled view to reuse.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.lvitem_holidaywish_layout, null);
				}
				TextView mTextView = (TextView) OrgUtils.getAdapterView(
						convertView, R.id.tvHolidayTitle);
				mTextView.setText(mDatalv.get(position).getTitle());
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
				return mDatalv.size();
			}
		};
		mListView.setAdapter(lvAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include any header views, so they are shifted down by the header count
				// before indexing mDatalv; taps on headers are ignored.
				int headerViewsCount = mListView.getHeaderViewsCount();
				if (!OrgUtils.isFastDoubleClick()) {
					if (position >= headerViewsCount) {
						Intent intent = new Intent(YearActivity.this,
								DetailActivity.class);
						intent.putExtra("INTENTKEY_TO_DETAIL_CATID",
								mDatalv.get(position - headerViewsCount)
										.getCatid());
						intent.putExtra(
								"INTENTKEY_TO_DETAIL_ID",
								mDatalv.get(position - headerViewsCount)
										.getId());
						startActivity(intent);
					}
				}
			}
		});
		GridView4ScrollView mGridView = (GridView4ScrollView) findViewById(R.id.gridView_year);
		gvAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.gvitem_dynasty_layout, null);
				}
				TextView mTextView = (TextView) OrgUtils.getAdapterView(
						convertView, R.id.textView_name);
				mTextView.setText(mDatagv.get(position).getYear() + "年");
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
				return mDatagv.size();
			}
		};
		mGridView.setAdapter(gvAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!OrgUtils.isFastDoubleClick()) {
					// Reloads events for the tapped year string and refreshes the year grid,
					// setting the subtitle immediately instead of waiting for the responses.
					initListData(mDatagv.get(position).getYear());
					initYearData();
					tvSubTitle.setText(mDatagv.get(position).getYear() + "年重大事件");
				}
			}
		});
	}

	private void initListData(String year) {
		String url = "http://www.events.example/api.php?op=event&action=getYearEvent";
		Map<String, String> params = new HashMap<String, String>();
		params.put("year", year);
		// A placeholder "code" entry is inserted before hashing, so the digest covers the year,
		// page, num and this placeholder; the real code then overwrites it.
		params.put("code", "code");
		params.put("page", "1");
		// Asks for page 1 with num 500, so a single request is made per year.
		params.put("num", "500");
		String md5Code = OrgUtils.getMD5Code(params);
		params.put("code", md5Code);
		// 发起请求
		HTTPUtils.post(YearActivity.this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				try {
					Lvitem parseJSON = GsonUtils.parseJSON(json,
							Lvitem.class);
					// A result of "1" is treated as a failure whose message and reload view are
					// shown; any other value is read as success.
					if (parseJSON.getResult().equals("1")) {
						ToastUtils.showToast(YearActivity.this,
								parseJSON.getMsg());
						// The error view is shown but the scroll view's visibility is left as it
						// was.
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					} else {
						List<com.dorrolin.jsonpojo.lvitem.List> list = parseJSON
								.getList();
						mDatalv = list;
						// An empty list is still a success: a toast is shown and the empty list is
						// displayed.
						if (mDatalv.size() == 0) {
							ToastUtils.showToast(YearActivity.this,
									"风平浪静的一年");
						}
						lvAdapter.notifyDataSetChanged();
						readyList = true;
						if (readyList && readyYear) {
							mProgressBar.setVisibility(View.INVISIBLE);
							mScrollView.setVisibility(View.VISIBLE);
							etYear.setText("");
							// Here year is the method parameter captured by the callback, not the
							// field, so the subtitle matches the requested year.
							tvSubTitle.setText(year + "年重大事件");
							readyYear = false;
							readyList = false;
						}
					}
				} catch (Exception e) {
					// Catches parse failures and any exception thrown while reading the response,
					// such as a missing result field, and switches to the error view.
					OrgUtils.showDataError(YearActivity.this);
					imgReloading.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				imgReloading.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void initYearData() {
		String url = "http://www.events.example/api.php?op=event&action=getYear";
		Map<String, String> params = new HashMap<String, String>();
		// The digest is computed over an empty map, so the code sent is the same on every year
		// request.
		String md5Code = OrgUtils.getMD5Code(params);
		params.put("code", md5Code);
		// 发起请求
		HTTPUtils.post(YearActivity.this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				try {
					Yearpojo parseJSON = GsonUtils.parseJSON(json,
							Yearpojo.class);
					if (parseJSON.getResult().equals("1")) {
						ToastUtils.showToast(YearActivity.this,
								parseJSON.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					} else {
						List<com.dorrolin.jsonpojo.yearpojo.List> list = parseJSON.getList();
						mDatagv = list;
						gvAdapter.notifyDataSetChanged();
						readyYear = true;
						// Whichever of the two responses arrives second passes this check and
						// reveals the content.
						if (readyList && readyYear) {
							mProgressBar.setVisibility(View.INVISIBLE);
							mScrollView.setVisibility(View.VISIBLE);
							etYear.setText("");
							readyYear = false;
							readyList = false;
						}
					}
				} catch (Exception e) {
					OrgUtils.showDataError(YearActivity.this);
					imgReloading.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				imgReloading.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}
	//监听标题栏用，用于快速返回至顶部
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only press-down events count; moves and releases are consumed without changing
			// state.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 当前操作次数加1
				count = count + 1;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					// Example: presses at 0 ms and 600 ms scroll to the top, while presses at 0 ms
					// and 1500 ms do nothing. Either way the pair is reset, so a third press
					// starts a new pair.
					if (secClick - firClick < 1000) {
						// 双击事件
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								// Posting the scroll to the handler runs it after the current
								// touch event has been handled.
								mScrollView.fullScroll(ScrollView.FOCUS_UP);
							}
						});
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}
			// Returning true consumes every touch on the title bar, so it receives the whole
			// gesture.
			return true;
		}
}
