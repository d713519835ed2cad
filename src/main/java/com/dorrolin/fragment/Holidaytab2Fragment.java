/*
 * Shows a holiday category screen: an auto-advancing banner pager above a grid of titles, both
 * filled from signed POST requests keyed by catid. onCreateView builds the view once, wires the
 * widgets in initUI, then starts the banner request, the list request and the four-second scroll
 * loop. The two responses can arrive in either order and share the readyBanner and readyData
 * flags, so the progress view gives way to the scroll view only after both have answered. Any
 * failure shows the reload panel, whose click repeats both requests. onPause and onResume toggle
 * isStop to hold the loop, and onDestroy removes its pending callback.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.test.MyIndicatorView;
import com.dorrolin.jsonpojo.bannerlist.Bannerlist;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 节日tab2界面的fragment
public class Holidaytab2Fragment extends Fragment {

	/**
	 * The inflated root is kept, so later onCreateView calls return it without repeating the setup
	 * or the requests.
	 */
	private View view;

	private ViewPager pager;

	// viewpager最大数量;
	private int maxLength = 10000 * 4;

	// 布局加载时进度条
	private LinearLayout mProgressBar;
	// 错误加载时显示界面
	private LinearLayout imgReloading;

	// 最外层的scrollview
	private ScrollView mScrollView;

	/**
	 * Moved by onPageScrolled with the raw pager position and offset; its count comes from
	 * setNumber when banners arrive.
	 */
	private MyIndicatorView myIndicatorView;

	/**
	 * Reads the mDatalist field on every call, so replacing the list and calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	private BaseAdapter gvadapter;

	// 判断轮播图片是否在执行
	private boolean isStop;

	// viewpager公共参数
	private boolean isDrag = false;

	private PagerAdapter pagerAdapter;

	/**
	 * Replaced as a whole by the banner response; getCount and getItem of the pager adapter read
	 * it at call time.
	 */
	private List<com.dorrolin.jsonpojo.bannerlist.List> BannerList = new ArrayList<com.dorrolin.jsonpojo.bannerlist.List>();

	private List<com.dorrolin.jsonpojo.lvitem.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();

	private List<com.dorrolin.jsonpojo.lvitem.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();

	/**
	 * Category sent with every request on this screen.
	 */
	private String catid;

	/**
	 * Next page to request: initData resets it to 1 and each successful list response adds one.
	 */
	private int page;

	private static final String num = "500";

	// 网络访问是否准备好
	private boolean readyBanner;
	/**
	 * Set by a successful list response and cleared together with readyBanner once the page is
	 * shown.
	 */
	private boolean readyData;

	public Holidaytab2Fragment() {

	}

	/**
	 * The no-argument constructor leaves catid null; the arguments give it back to the fragment
	 * that the system recreates.
	 */
	public Holidaytab2Fragment(String catid) {
		this.catid = catid;
		Bundle args = new Bundle();
		args.putString("catid", catid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Read before the null-view check, so catid is refreshed from the arguments on every call.
		if (getArguments() != null) {
			catid = getArguments().getString("catid");
		}

		if (null == view) {
			view = inflater.inflate(R.layout.fragment_holidaytab2, container,
					false);

			// initUI must run first: the response callbacks use the adapters and layouts it
			// assigns.
			initUI();

			initBanner();

			initData();

			autoBanner();
		}

		return view;
	}

	private void initUI() {

		mScrollView = (ScrollView) view
				.findViewById(R.id.scrollView_holidaytab2);

		mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) view
				.findViewById(R.id.imgErrorToReloading);

		RelativeLayout rlReload = (RelativeLayout) view
				.findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The readiness flags then wait for both new responses before the content shows
				// again.
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.INVISIBLE);
				initBanner();
				initData();

			}
		});
		// 跳转到飞行模式设置界面
		RelativeLayout rlWebset = (RelativeLayout) view
				.findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system airplane mode settings.
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});

		pager = (ViewPager) view.findViewById(R.id.myviewpager_holiday);

		myIndicatorView = (MyIndicatorView) view
				.findViewById(R.id.myIndicatorView_holiday);

		// The banner pages are fragments nested in this one, so they use the child manager.
		FragmentManager manager = this.getChildFragmentManager();
		pagerAdapter = new FragmentStatePagerAdapter(manager) {

			@Override
			public int getCount() {
				// Each banner is repeated 40000 times so swiping seems endless, e.g. 3 banners
				// give 120000 pages. With no banners one placeholder page is shown. The value is
				// also kept in maxLength for the jump to the middle.
				maxLength = BannerList.size() * 10000 * 4;
				return maxLength == 0 ? 1 : maxLength;

			}

			@Override
			public Fragment getItem(int position) {
				// An empty banner list yields a page with null image, id, catid and title.
				if (BannerList.size() == 0) {
					return new ViewPagerFragment(position, null, null, null,
							null);
				} else {
					
					// The modulo maps a virtual page to a banner: with 3 banners, page 60001 gives
					// 60001 % 3 = 1, the second banner.
					return new ViewPagerFragment(
							(position % BannerList.size()), BannerList.get(
									(position % BannerList.size())).getImage(),
							BannerList.get((position % BannerList.size()))
									.getId(), BannerList
									.get((position % BannerList.size()))
									.getCatid(), BannerList
									.get((position % BannerList.size()))
									.getTitle());
				}

			}
		};
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				myIndicatorView.move(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// isDrag is true only while a finger holds the pager; the auto loop skips its tick
				// then.
				switch (state) {
				// 停留
				case ViewPager.SCROLL_STATE_IDLE:
					isDrag = false;
					break;
				// 按住
				case ViewPager.SCROLL_STATE_DRAGGING:
					isDrag = true;
					break;
				// 放手
				case ViewPager.SCROLL_STATE_SETTLING:
					isDrag = false;
					break;
				}
			}
		});

		// 显示下面的gridview
		GridView4ScrollView mGridView = (GridView4ScrollView) view
				.findViewById(R.id.gridView_holidaytabs);
		gvadapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused and only new ones are inflated.
				if (null == convertView) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.webmapgv_item_layout, null);
				} 
				TextView mTextView = (TextView) OrgUtils.getAdapterView(convertView, R.id.tv_warname);
				mTextView.setText(mDatalist.get(position).getTitle());
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// getItemId and getItem give nothing useful; the click handler reads mDatalist by
				// position instead.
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
		
		//gridview条目的点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// When OrgUtils.isFastDoubleClick reports a fast repeat, the tap is dropped and no
				// detail screen starts.
				if(!OrgUtils.isFastDoubleClick())
				{
					Intent intent = new Intent(getActivity(),
							DetailActivity.class);
					// Passes the tapped item's id and catid to DetailActivity under these keys.
					intent.putExtra("INTENTKEY_TO_DETAIL_ID",
							mDatalist.get(position).getId());
					intent.putExtra("INTENTKEY_TO_DETAIL_CATID",
							mDatalist.get(position).getCatid());
					startActivity(intent);
				}
			}
		});
	}

	// 访问网络数据
	private void initData() {
		String url = "http://www.history-api.example/api.php?op=holiday&action=getHolidayByCatid";

		Map<String, String> params = new HashMap<String, String>();
		// A reload restarts from the first page.
		page = 1;
		params.put("page", page + "");
		params.put("num", num);
		params.put("catid", catid);
		// The digest is computed with code set to "0" in the map, then code is overwritten with
		// the digest.
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);

		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Lvitem item;
				try {
					// A parse failure or a missing result lands in the catch below and shows the
					// reload panel.
					item = GsonUtils.parseJSON(response, Lvitem.class);
					// A result of "1" means the server refused; its message and the reload view
					// are shown.
					if (item.getResult().equals("1")) {
						ToastUtils.showToast(getActivity(), item.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					} else {
						List<com.dorrolin.jsonpojo.lvitem.List> result = item
								.getList();
						// Replaces the list instead of appending, so a reload does not duplicate
						// items.
						mDatalist = result;
						gvadapter.notifyDataSetChanged();
						// After the first load page is 2, the page getData would fetch next.
						page++;
						readyData = true;
						if (readyBanner && readyData) {
							mProgressBar.setVisibility(View.INVISIBLE);
							mScrollView.setVisibility(View.VISIBLE);
							readyBanner = false;
							readyData = false;
						}

					}
				} catch (Exception e) {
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

	private void getData() {
		String url = "http://www.history-api.example/api.php?op=holiday&action=getHolidayByCatid";

		Map<String, String> params = new HashMap<String, String>();
		// Uses the current page without resetting it, so each success fetches the following page.
		params.put("page", page + "");
		params.put("num", num);
		params.put("catid", catid);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);

		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Lvitem item;
				try {
					item = GsonUtils.parseJSON(response, Lvitem.class);
					// A refusal only shows the message and keeps the grid as it is.
					if (item.getResult().equals("1")) {
						ToastUtils.showToast(getActivity(), item.getMsg());
					} else {
						List<com.dorrolin.jsonpojo.lvitem.List> result = item
								.getList();
						// Appends the new page to the items already shown.
						mDatalist.addAll(result);
						int count = result.size();
						gvadapter.notifyDataSetChanged();
						page++;

					}
				} catch (Resources.NotFoundException e) {
					imgReloading.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// a screen already left has no activity to show it
				if (getActivity() != null) {
					ToastUtils.showToast(getActivity(),getActivity().getString(R.string.NoWeb));
				}
			}
		});
	}

	// 轮播图片数据
	private void initBanner() {
		String url = "http://www.history-api.example/api.php?op=holiday&action=getFlashHoliday";
		Map<String, String> params = new HashMap<String, String>();
		// The banner request is signed over catid alone.
		params.put("catid", catid);
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		Log.e(md5code, md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Bannerlist bList;
				try {
					bList = GsonUtils
							.parseJSON(response, Bannerlist.class);
					if (bList.getResult().equals("1")) {
						ToastUtils.showToast(getActivity(), bList.getMsg());
					} else {
						List<com.dorrolin.jsonpojo.bannerlist.List> Bresult = bList
								.getList();
						BannerList = Bresult;
						// The indicator gets the banner count before the pager is rebuilt.
						myIndicatorView
								.setNumber(BannerList.size());
						pagerAdapter.notifyDataSetChanged();
						// Setting the adapter again rebuilds the pages for the new banner list.
						pager.setAdapter(pagerAdapter);
						// Starts in the middle so both directions can scroll: with 3 banners
						// maxLength is 120000, the middle is 60000 and 60000 % 3 = 0, the first
						// banner.
						pager.setCurrentItem(maxLength / 2, false);

					}
					// A refusal ("1") leaves the banners out. Banner and list requests can finish
					// in either order, so the page only appears once both have answered. The
					// flags are then cleared so a reload needs both again.
					readyBanner = true;
					if (readyBanner && readyData) {
						mProgressBar.setVisibility(View.INVISIBLE);
						mScrollView.setVisibility(View.VISIBLE);
						readyBanner = false;
						readyData = false;
					}
				} catch (Exception e) {
					// A parse failure or a missing result shows the reload panel instead of the
					// content.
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

	// the banner's self-posting loop, removed when the fragment is destroyed
	private Runnable autoScroll;

	// 轮播图片自动滚动时间4秒
	private void autoBanner() {
		// The first tick is posted on the root view and later ones on the pager, which is why
		// onDestroy removes the callback from both.
		view.postDelayed(autoScroll = new Runnable() {
			@Override
			public void run() {
				// once the fragment is gone, a tick still queued anywhere ends the loop
				if (getActivity() == null) {
					return;
				}
				if (!isDrag && !isStop) {
					// Advances one page; the bound check below stops at the last virtual page
					// instead of passing the count.
					int index = pager.getCurrentItem();
					index++;
					int j = pagerAdapter.getCount();
					if (index < j) {
						pager.setCurrentItem(index);
					}
				}
				// Reposts itself every 4000 ms until the fragment is destroyed. Ticks are skipped
				// only while dragging or paused.
				pager.postDelayed(this, 4000);
			}
		}, 4000);
	}

	@Override
	public void onDestroy() {
		// the banner's loop goes with the screen
		if (autoScroll != null) {
			// Removes the tick from both views, since it may be queued on either.
			view.removeCallbacks(autoScroll);
			pager.removeCallbacks(autoScroll);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Only stops the advancing; the loop keeps reposting itself while paused.
		isStop = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		// Lets the queued loop advance the banner again on its next tick.
		isStop = false;
		super.onResume();
	}

}
