/*
 * Shows one subscription category as a pull-to-refresh list of titles under a header holding the
 * category name, author, subscriber count and icon. initData loads the first page and sets up the
 * subscribe toggle. reflashData reloads page one on pull-down. getData, reached through onLoad,
 * appends the next page. All three post the same signed parameters and share the page counter,
 * which is reset to 1 before a fresh load and incremented after each successful response, so it
 * always names the next page to fetch.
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
 * Serves as the title bar's touch listener for the double-tap scroll to top, and as the list's
 * load-more listener.
 */
public class ZGJMActivity extends AppCompatActivity implements View.OnTouchListener, PTRListView.OnLoadListener {

	/**
	 * The progress panel, the reload panel and the list are toggled by each response handler so
	 * that the one matching the request state is visible.
	 */
	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;
	private TextView tvTitleBar;
	private TextView tvWriter;
	private TextView tvNumb;
	private RoundImgView imgCenter;

	private PTRListView mListView;
	/**
	 * The adapter reads the mDatalist field on every call, so replacing that field in initData
	 * still feeds the list.
	 */
	private BaseAdapter adapter;

	/**
	 * The next page to request. For example, after initData succeeds it is 2, so the first onLoad
	 * asks for page 2.
	 */
	private int page = 1;
	private String num = "20";

	/**
	 * Backs the adapter. initData replaces it, reflashData clears and refills the same object, and
	 * getData appends to it.
	 */
	private List<com.dorrolin.jsonpojo.subscribepojo.List> mDatalist = new ArrayList<>();
	/**
	 * Holds the page last returned by getData. Its size is passed to setResultSize, and it is
	 * cleared on a result of "1" so that the reported size is 0.
	 */
	private List<com.dorrolin.jsonpojo.subscribepojo.List> resultClone = new ArrayList<>();
	/**
	 * count, firClick and secClick track a pair of taps on the title bar for onTouch.
	 */
	private int count = 0;
	private long firClick = 0;
	private long secClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs);

		// initUI must run first, because the response handlers in initData use the views and the
		// adapter it creates.
		initUI();
		initData();
	}

	private void initUI() {
		mProgressBar = (LinearLayout) findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload= (RelativeLayout) findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				// Hides the reload panel and shows progress, then restarts from page 1 through
				// initData.
				initData();
			}
		});
		RelativeLayout rl_webset= (RelativeLayout)findViewById(R.id.rl_webset);
		rl_webset.setOnClickListener(new View.OnClickListener() {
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
		tvTitleBar.setOnTouchListener(this);


		// The header is inflated without a parent, and its views are filled in by the initData and
		// reflashData responses.
		View headerview = getLayoutInflater().inflate(R.layout.headerview_subs_layout, null);
		tvWriter = (TextView) headerview.findViewById(R.id.tv_subs_writer);
		tvNumb = (TextView) headerview.findViewById(R.id.tv_subs_number);
		imgCenter = (RoundImgView) headerview.findViewById(R.id.iv_subs_logo);


		mListView = (PTRListView) findViewById(R.id.listView_subs);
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				convertView = convertView == null ? getLayoutInflater().inflate(R.layout.lvitem_substitle_layout, null) : convertView;
				// Each row shows only the title of the item at its position.
				TextView tv = (TextView) OrgUtils.getAdapterView(convertView, R.id.tvHolidayTitle);

				tv.setText(mDatalist.get(position).getTitle());

				return convertView;
			}
		};
		// The header is added before setAdapter, which older ListView versions require.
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
				// Positions count header rows. With one header, position 1 maps to mDatalist index
				// 0, and header taps open nothing. Taps that OrgUtils.isFastDoubleClick flags are
				// ignored.
				if (OrgUtils.isFastDoubleClick()) return;
				if (position >= headerViewsCount) {
					Intent intent = new Intent(ZGJMActivity.this, DetailActivity.class);
					intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position - headerViewsCount).getCatid());
					intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position - headerViewsCount).getId());
					startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		final String url = "http://www.dailyevents.example/api.php?op=public&action=getDreamSubscription";
		Map<String, String> params = new HashMap<>();
		page = 1;
		params.put("page", page + "");
		params.put("num", num + "");
		// code is first set to "0" so the digest is computed over page, num and that placeholder.
		// The digest then overwrites it, so the order of these puts matters.
		params.put("code", 0 + "");
		final String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String s) {
				try {
					Subscribepojo subscribepojo = GsonUtils.parseJSON(s, Subscribepojo.class);

					// A result of "1" is the no-data path. It shows the server message and the
					// reload view, and resets the load state with an empty resultClone.
					if (subscribepojo.getResult().equals("1")) {
						ToastUtils.showToast(ZGJMActivity.this, subscribepojo.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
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
						final List<com.dorrolin.jsonpojo.subscribepojo.List> list=subscribepojo.getList();
						// The parsed list replaces the backing list outright.
						mDatalist = list;
						adapter.notifyDataSetChanged();
						mListView.setResultSize(mDatalist.size());
						mListView.onRefreshComplete();

						tvTitleBar.setText(subscribepojo.getCatname());
						tvWriter.setText(subscribepojo.getAuthor());
						tvNumb.setText(subscribepojo.getSubscription() + "人订阅");
						UILUtils.displayImage(subscribepojo.getCaticon(), imgCenter);
						// list.get(0) needs a non-empty list. An empty one throws here and ends in
						// the catch block's error view.
						final SubsDBpojo subsDBpojo=new SubsDBpojo(69,subscribepojo.getCatname(),subscribepojo.getCaticon(),list.get(0).getTitle());

						//订阅
						if (subsDBpojo != null) {
							final ImageView imgSubs = (ImageView) findViewById(R.id.imgSubs);
							imgSubs.setVisibility(View.VISIBLE);
							// The icon shows red when SubsDBManager already holds this entry, and
							// white otherwise.
							boolean hasFavor = SubsDBManager.hasFavor(subsDBpojo);
							if (hasFavor) {
								imgSubs.setImageResource(R.drawable.ic_dingyue_red);
							} else {
								imgSubs.setImageResource(R.drawable.ic_dingyue_white);
							}
							imgSubs.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SubsDBManager.toggleFavor(subsDBpojo, ZGJMActivity.this, 1);
									// The stored state is queried again after toggling, so the
									// icon follows the database rather than flipping locally.
									boolean hasFavor = SubsDBManager.hasFavor(subsDBpojo);
									if (hasFavor) {
										imgSubs.setImageResource(R.drawable.ic_dingyue_red);
									} else {
										imgSubs.setImageResource(R.drawable.ic_dingyue_white);
									}
								}
							});
						}

						// Page 1 has loaded, so the next load-more asks for page 2.
						page++;
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
						imgReloading.setVisibility(View.INVISIBLE);

					}
				} catch (Exception e) {
					// A parse failure, or a missing field, shows the data error and the reload
					// panel instead of the list.
					OrgUtils.showDataError(ZGJMActivity.this);
					imgReloading.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network failure leaves only the reload panel visible.
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Sends the same request for page 1 as initData, but copies the result into the existing list
	 * object. It does not rebuild the subscribe icon or the subscriber count.
	 */
	private void reflashData() {
		String url = "http://www.dailyevents.example/api.php?op=public&action=getDreamSubscription";
		Map<String, String> params = new HashMap<>();
		page = 1;
		params.put("page", page + "");
		params.put("num", num + "");
		params.put("code", 0 + "");
		final String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String s) {
				try {
					Subscribepojo subscribepojo = GsonUtils.parseJSON(s, Subscribepojo.class);

					if (subscribepojo.getResult().equals("1")) {
						ToastUtils.showToast(ZGJMActivity.this, subscribepojo.getMsg());
						resultClone.clear();
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								// After a 100 ms delay, ends the pull-down state and reports an
								// empty result.
								mListView.onRefreshComplete();
								adapter.notifyDataSetChanged();
								mListView.setResultSize(resultClone.size());
							}
						}, 100);
					} else {
						List<com.dorrolin.jsonpojo.subscribepojo.List> list = subscribepojo.getList();
						mDatalist.clear();
						mDatalist.addAll(list);
						adapter.notifyDataSetChanged();
						mListView.setResultSize(mDatalist.size());
						tvTitleBar.setText(subscribepojo.getCatname());
						tvWriter.setText(subscribepojo.getAuthor());
						UILUtils.displayImage(subscribepojo.getCaticon(), imgCenter);
						page++;
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
						imgReloading.setVisibility(View.INVISIBLE);

						// On success, the refresh state is ended only in this delayed step.
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mListView.onRefreshComplete();
								adapter.notifyDataSetChanged();
							}
						}, 100);
					}
				} catch (Exception e) {
					OrgUtils.showDataError(ZGJMActivity.this);
					imgReloading.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
					// The refresh state is ended on every failure path too, so the pull-down
					// header does not keep waiting.
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				mListView.onRefreshComplete();
			}
		});

	}

	/**
	 * Called by PTRListView when it asks for more rows. It goes through loadData to getData.
	 */
	@Override
	public void onLoad() {
		loadData(1);
	}

	private void loadData(int what) {
		getData();
	}

	/**
	 * Unlike the other two requests, this one does not reset page, so it asks for whatever page is
	 * next.
	 */
	private void getData() {
		String url = "http://www.dailyevents.example/api.php?op=public&action=getDreamSubscription";
		Map<String, String> params = new HashMap();
		params.put("page", page + "");
		params.put("num", num + "");
		params.put("code", 0 + "");
		final String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String s) {
				try {
					Subscribepojo subscribepojo = GsonUtils.parseJSON(s, Subscribepojo.class);
					if (subscribepojo.getResult().equals("1")) {
						ToastUtils.showToast(ZGJMActivity.this, subscribepojo.getMsg());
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
						// page is advanced as soon as a page arrives, before the rows are
						// appended.
						page++;
						resultClone = subscribepojo.getList();
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mListView.onLoadComplete();
								// The runnable reads resultClone when it runs, 100 ms later, and
								// appends that page to the backing list.
								mDatalist.addAll(resultClone);
								adapter.notifyDataSetChanged();
								// An empty page reports a size of 1 rather than 0, unlike the
								// result "1" path, which reports 0.
								if (resultClone.size() == 0)
									mListView.setResultSize(1);
								else
									mListView.setResultSize(resultClone.size());
							}
						}, 100);
					}
				} catch (Exception e) {
					OrgUtils.showDataError(ZGJMActivity.this);
					mListView.onLoadComplete();
				}

			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// page is left unchanged here, so the next load-more asks for the same page again.
				ToastUtils.showToast(ZGJMActivity.this, getString(R.string.NoWeb));
				mListView.onLoadComplete();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN events are counted. For example, taps at 0 ms and 700 ms fall under
		// 1000 ms and scroll the list to the top. Taps at 0 ms and 1500 ms do nothing, and the
		// pair is still reset.
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			count++;
			if (count==1){
				firClick=System.currentTimeMillis();
			}else if (count==2){
				secClick=System.currentTimeMillis();
				if ((secClick-firClick)<1000) {
					int firstVisiblePosition = mListView.getFirstVisiblePosition();
					// When the list is eight or more rows down, it first jumps to row 8 so that
					// the smooth scroll stays short.
					if (firstVisiblePosition < 8) {
						mListView.smoothScrollToPosition(0);
					} else {
						mListView.setSelection(8);
						mListView.smoothScrollToPosition(0);
					}
				}
					// The counters reset after every second tap, fast or slow, so the next tap
					// starts a new pair.
					count=0;
					firClick=0;
					secClick=0;
				}

		}
		// Returning true consumes every touch event on the title bar.
		return true;
	}

}
