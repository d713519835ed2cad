/*
 * Shows one subscription category as a pull-to-refresh list: a header with the category name,
 * author, subscriber count and icon, then rows with title, date, view count and image. Three
 * requests go to the same endpoint with page, num and an MD5 code built from those params.
 * initData fills the screen on create and on reload, reflashData replaces the rows on pull-down,
 * and getData appends the next page on pull-up. The shared page field is reset to 1 by the first
 * two and incremented after each successful list response. Progress, error and list views are
 * toggled to match each outcome, and double-tapping the title bar scrolls back to the top.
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

public class SEXZActivity extends AppCompatActivity implements View.OnTouchListener,PTRListView.OnLoadListener {

	private PTRListView mListView;
	private LinearLayout mProgressBar,imgReloading;
	/**
	 * Next page number to request; initData and reflashData reset it to 1 and each successful list
	 * response adds one.
	 */
	private int page = 1;
	/**
	 * Page size sent as the num parameter.
	 */
	private String num = "20";
	private RoundImgView imgCenter;
	private TextView tvTitleBar,tvWriter,tvNumb;
	private BaseAdapter adapter;
	/**
	 * Rows the adapter reads on every call; initData replaces the reference, while reflashData and
	 * getData change its contents in place.
	 */
	private List<com.dorrolin.jsonpojo.subscribepojo.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.subscribepojo.List>();
	/**
	 * Last page fetched by getData, appended to mDatalist in a delayed runnable; cleared when the
	 * server answers with result "1".
	 */
	private List<com.dorrolin.jsonpojo.subscribepojo.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.subscribepojo.List>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs);
		// initUI must run first because the request callbacks started here use mListView, adapter
		// and the header views.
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
				// Hides the error view and shows progress, then repeats the first request from
				// page 1.
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				initData();
			}
		});
		// 进入系统设置页
		RelativeLayout rlWebset = (RelativeLayout) findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the airplane-mode settings screen specifically, not the general settings
				// page.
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
		// 标题栏，双击回到顶部
		tvTitleBar = (TextView) findViewById(R.id.tv_subs_titlebar);
		// Touches on the title go to onTouch below, which counts taps to detect a double tap.
		tvTitleBar.setOnTouchListener(this);
		// 声明头部
		View headerview = getLayoutInflater().inflate(R.layout.headerview_subs_layout, null);
		tvWriter = (TextView) headerview.findViewById(R.id.tv_subs_writer);
		tvNumb = (TextView) headerview.findViewById(R.id.tv_subs_number);
		imgCenter = (RoundImgView) headerview.findViewById(R.id.iv_subs_logo);
		// listview的适配器
		adapter = new BaseAdapter(){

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
				// A recycled row is reused as is and a new one is inflated only when convertView
				// is null, so every field below must be set on each call.
				View view = convertView;
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.lv_subsitem_item_layout, null);
				}
				// 获得标题
				TextView tv_title = OrgUtils.getAdapterView(view, R.id.tv_title_toplv);
				tv_title.setText(mDatalist.get(position).getTitle());
				//  获得时间
				TextView tv_time = OrgUtils.getAdapterView(view, R.id.tv_time_toplv);
				tv_time.setText(mDatalist.get(position).getDate());

				TextView tv_numb = OrgUtils.getAdapterView(view, R.id.tv_scnumber_toplv);
				tv_numb.setText(mDatalist.get(position).getView()+"");
				// 获得图片
				CenterTopImageView img = OrgUtils.getAdapterView(view, R.id.iv_toplv);
				String imageUrl = mDatalist.get(position).getImage();
				// Null, empty or the server's error-image URL all fall back to the local ic_empty
				// drawable; any other URL is loaded through UILUtils.
				if (imageUrl==null||imageUrl.equals("")||imageUrl.equals("http://api.calendar-app.example/style/images/app/error.png")) {
					img.setImageResource(R.drawable.ic_empty);
				} else {
					UILUtils.displayImage(imageUrl, img);
				}
				return view;
			}
		};

		mListView = (PTRListView) findViewById(R.id.listView_subs);
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		mListView.addHeaderView(headerview);
		mListView.setAdapter(adapter);
		//设置上拉加载监听
		mListView.setOnLoadListener(this);
		//设置下拉刷新监听
		mListView.setOnRefreshListener(new PTRListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reflashData();
			}
		});
		//设置原有的item监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count the header first; with one header, tapping position 3
				// opens mDatalist item 2, and position 0, the header itself, opens nothing.
				int headerViewsCount = mListView.getHeaderViewsCount();//减去header数量才是数据中的位置
				if (!OrgUtils.isFastDoubleClick()) { //防止快速点击
					if (position >= headerViewsCount ) {
						//进入item页面
						Intent intent = new Intent(SEXZActivity.this, DetailActivity.class);
						intent.putExtra("INTENTKEY_TO_DETAIL_CATID",mDatalist.get(position-headerViewsCount).getCatid());
						intent.putExtra("INTENTKEY_TO_DETAIL_ID",mDatalist.get(position-headerViewsCount).getId());//将item的id放进去
						startActivity(intent);
					}
				}
			}
		});
	}
	/**
	 * 处理加载后台网络数据获得配置
	 */
	private void initData() {
		String url = "http://api.calendar-app.example/api.php?op=public&action=getAstroSubscription";
		Map<String, String> params = new HashMap<String, String>();
		// Reset so a reload starts again from the first page.
		page = 1;
		params.put("page", page+"");
		params.put("num", num+"");
		// The code is set to "0" before hashing, so the digest covers page, num and that code
		// value, and is then overwritten by the digest; changing this order changes the code the
		// server receives.
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(SEXZActivity.this, url, params,new VolleyListener() {
			// Kept on the listener so the subscribe click handler below can read and update them
			// after onResponse returns.
			private ImageView imgSubs;
			private boolean hasFavor;
			private SubsDBpojo subsDBpojo;
			@Override
			public void onResponse(String responseString) {
				try {

					Subscribepojo gsonData = GsonUtils.parseJSON(responseString, Subscribepojo.class);
					// Result "1" carries a message instead of items: the message is toasted, the
					// reload view shown and the list is given resultClone's size, which is 0 after
					// the clear.
					if (gsonData.getResult().equals("1")) {
						ToastUtils.showToast(SEXZActivity.this, gsonData.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
						resultClone.clear();
						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onLoadComplete();
								adapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					} else{
						List<com.dorrolin.jsonpojo.subscribepojo.List> list = gsonData.getList();
						// Replacing the reference is enough here because the adapter reads
						// mDatalist on every call.
						mDatalist = list;
						adapter.notifyDataSetChanged();
						mListView.setResultSize(mDatalist.size());
						mListView.onRefreshComplete();
						tvTitleBar.setText(gsonData.getCatname());
						tvWriter.setText(gsonData.getAuthor());
						// Subscriber count followed by the suffix meaning "people subscribed".
						tvNumb.setText(gsonData.getSubscription()+"人订阅");
						UILUtils.displayImage(gsonData.getCaticon(), imgCenter);
						// Page becomes 2 after the first load, so the first pull-up asks for page
						// 2.
						page++;
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
						imgReloading.setVisibility(View.INVISIBLE);
						// The subscription record uses a fixed id of 50, the category name and
						// icon, and the first item's title; an empty list makes list.get(0) throw,
						// which lands in the catch below and shows the error view.
						subsDBpojo = new SubsDBpojo(50,gsonData.getCatname(),gsonData.getCaticon(),list.get(0).getTitle());
						if (subsDBpojo != null) {
							imgSubs = (ImageView) findViewById(R.id.imgSubs);
							imgSubs.setVisibility(View.VISIBLE);
							// Red icon when the record is already stored, white otherwise.
							hasFavor = SubsDBManager.hasFavor(subsDBpojo );
							
							if (hasFavor) {
								imgSubs.setImageResource(R.drawable.ic_dingyue_red);
							} else {
								imgSubs.setImageResource(R.drawable.ic_dingyue_white);
							}
							imgSubs.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// After toggling, the state is read again from SubsDBManager
									// so the icon follows what is actually stored.
									SubsDBManager.toggleFavor(subsDBpojo, SEXZActivity.this,1);
									hasFavor = SubsDBManager.hasFavor(subsDBpojo);
									if (hasFavor) {
										imgSubs.setImageResource(R.drawable.ic_dingyue_red);
									} else {
										imgSubs.setImageResource(R.drawable.ic_dingyue_white);
									}
								}
							});
						}
					}
				}catch (Exception e) {
					// Any parse failure or missing field ends here: a data error is shown and only
					// the reload view stays visible.
					OrgUtils.showDataError(SEXZActivity.this);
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
			};
		});
	}

	/**
	 * Pull-down handler; same request as initData, but it leaves the subscriber count and the
	 * subscribe button as they are.
	 */
	private void reflashData() {
		String url = "http://api.calendar-app.example/api.php?op=public&action=getAstroSubscription";
		Map<String, String> params = new HashMap<String, String>();
		page = 1;
		params.put("page", page+"");
		params.put("num", num+"");
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(SEXZActivity.this, url, params,new VolleyListener() {
			@Override
			public void onResponse(String responseString) {
				try {

					Subscribepojo gsonData = GsonUtils.parseJSON(responseString, Subscribepojo.class);
					if (gsonData.getResult().equals("1")) {
						ToastUtils.showToast(SEXZActivity.this, gsonData.getMsg());
						resultClone.clear();
						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onRefreshComplete();
								adapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					} else{
						List<com.dorrolin.jsonpojo.subscribepojo.List> list = gsonData.getList();
						// Refresh keeps the same list object and replaces its contents; the
						// adapter reads mDatalist on every call, and is told at once.
						mDatalist.clear();
						mDatalist.addAll(list);
						adapter.notifyDataSetChanged();
						mListView.setResultSize(mDatalist.size());
						tvTitleBar.setText(gsonData.getCatname());
						tvWriter.setText(gsonData.getAuthor());
						UILUtils.displayImage(gsonData.getCaticon(), imgCenter);
						// As in initData, page becomes 2 so the next pull-up continues after the
						// refreshed first page.
						page++;
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
						imgReloading.setVisibility(View.INVISIBLE);
						// Refresh completion is posted 100 ms after the data change instead of
						// being called directly.
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mListView.onRefreshComplete();
								adapter.notifyDataSetChanged();
							}
						}, 100);
					}

				}catch (Exception e) {
					OrgUtils.showDataError(SEXZActivity.this);
					imgReloading.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
					// The refresh indicator is closed on failure as well as on success.
					mListView.onRefreshComplete();
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mListView.onRefreshComplete();
			};
		});
	}
	//设置底部load的方法
	@Override
	public void onLoad() {
		loadData(1);
	}
	//实现load的方法
	private void loadData(int what) {
		// Pull-up loading always ends in getData, which fetches the page currently held in page.
		getData();
	}
	/**
	 * 处理加载后台网络数据获得配置
	 */
	private void getData() {
		String url = "http://api.calendar-app.example/api.php?op=public&action=getAstroSubscription";
		Map<String, String> params = new HashMap<String, String>();
		// Unlike the other two requests, page is not reset here, so this asks for the page after
		// the last one loaded.
		params.put("page", page+"");
		params.put("num", num+"");
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(SEXZActivity.this, url, params,new VolleyListener() {
			@Override
			public void onResponse(String responseString) {
				Log.e("getData十二星座==HTTPUtils.post",responseString);
				try {
					Subscribepojo gsonData = GsonUtils.parseJSON(responseString, Subscribepojo.class);
					if (gsonData.getResult().equals("1")) {
						ToastUtils.showToast(SEXZActivity.this, gsonData.getMsg());
						resultClone.clear();
						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onLoadComplete();
								adapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					} else{
						// Example: after initData page is 2; this call fetched page 2 and moves
						// page to 3.
						page++;
						resultClone = gsonData.getList();
						mListView.postDelayed(new Runnable() {
							public void run() {
								mListView.onLoadComplete();
								// Rows are appended only inside the runnable, 100 ms after the
								// response, right after the load footer is closed.
								mDatalist.addAll(resultClone);
								adapter.notifyDataSetChanged();
								// An empty page reports 1 rather than 0 to setResultSize; other
								// pages report their own count, such as 20 for a full page.
								if (resultClone.size()==0) {
									mListView.setResultSize(1);
								} else {
									mListView.setResultSize(resultClone.size());
								}
							}
						}, 100);
					}
				}catch (Exception e) {
					OrgUtils.showDataError(SEXZActivity.this);
					mListView.onLoadComplete();
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the list is left unchanged and page is not advanced, so the
				// next pull-up asks for the same page again.
				ToastUtils.showToast(SEXZActivity.this, getString(R.string.NoWeb));
				mListView.onLoadComplete();
			};
		});
	}
	/**
	 * Number of ACTION_DOWN events counted in the current pair; reset to 0 after every second tap.
	 */
	private int count = 0;//双击计数
	private long firClick = 0;//第一次点击 双击
	private long secClick = 0;//第二次点击 双击
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only finger-down events are counted, so one tap counts once whatever moves and lifts
		// follow.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			count++;
			if(count==1){
				firClick = System.currentTimeMillis();//记录第一次点击时间
			}else if(count==2){
				secClick = System.currentTimeMillis();//记录第二次点击时间
				// Example: taps at 0 ms and 600 ms scroll to the top; taps at 0 ms and 1500 ms do
				// not, and the counter still resets, so the second tap does not start a new pair.
				if(secClick - firClick < 1000){//判断二次点击时间间隔是否在1秒内
					int firstVisiblePosition = mListView.getFirstVisiblePosition();
					// Near the top the list scrolls smoothly from where it is; further down it
					// first jumps to row 8 so the smooth scroll covers at most eight rows.
					if (firstVisiblePosition<8) {
						mListView.smoothScrollToPosition(0);
					} else {
						mListView.setSelection(8);//先跳到指定位置
						mListView.smoothScrollToPosition(0);
					}
				} 
				count		= 0;
				firClick	= 0;
				secClick	= 0;
			}
		}
		// Returning true consumes every touch on the title bar, so it gets no further touch
		// handling of its own.
		return true;
	}
}
