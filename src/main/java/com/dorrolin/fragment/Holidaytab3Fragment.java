/*
 * Shows one category's (catid) paged holiday news list, with a header that holds a banner pager
 * and a list of recommended items. At first creation and on each retry, three requests to the same
 * API run side by side: the list, the recommended items and the banners. Each success sets its own
 * ready flag, and whichever response finds all three set hides the progress layout, shows the list
 * and clears the flags. Pull-to-refresh reloads page 1, while the load listener appends the next
 * page through getData, with page as the shared cursor. A self-posting runnable advances the
 * banner every 4 seconds, and a broadcast receiver scrolls the list back to the top.
 */
package com.dorrolin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.test.MyIndicatorView;
import com.dorrolin.jsonpojo.bannerlist.Bannerlist;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.PTRListView;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.ListView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Holidaytab3Fragment extends Fragment implements
		PTRListView.OnLoadListener{

	/**
	 * Pull-to-refresh list that carries the header view and the news rows; its visibility is
	 * switched against the progress and reload layouts.
	 */
	private PTRListView mListView;
	/**
	 * Cached root view, so onCreateView inflates and starts the requests only on the first call
	 * and returns the same view afterwards.
	 */
	private View view;
		
	private MyIndicatorView myIndicatorView;

	private PagerAdapter pagerAdapter;
	private  ViewPager pager;
	/**
	 * Replaced as a whole by initBanner; the pager adapter reads its size on every getCount and
	 * getItem.
	 */
	private List<com.dorrolin.jsonpojo.bannerlist.List>BannerList=new ArrayList<>();
	/**
	 * True only while the pager is in SCROLL_STATE_DRAGGING; the auto-advance skips its step then.
	 */
	private boolean isDrag;

	private BaseAdapter adapter;


	private BaseAdapter adapterHD;

	/**
	 * Backs the main adapter: initData replaces the reference, refresh clears and refills it, and
	 * load-more appends to it.
	 */
	private List<com.dorrolin.jsonpojo.lvitem.List>mDatalist=new ArrayList<>();
	private List<com.dorrolin.jsonpojo.lvitem.List>mDataHD=new ArrayList<>();
	/**
	 * True between onPause and onResume; the banner loop keeps posting but does not advance.
	 */
	private boolean isStop;
	/**
	 * Holds the last page fetched by getData, which a delayed runnable appends to mDatalist; its
	 * size is what goes to setResultSize.
	 */
	private List<com.dorrolin.jsonpojo.lvitem.List> resultClone=new ArrayList<>();//区分依赖，防止上拉刷新数据被破坏
	/**
	 * Virtual page count, 40000 per banner, rewritten by getCount; e.g. 3 banners give 120000
	 * pages, and initBanner starts at 60000, where 60000 % 3 = 0 is the first banner.
	 */
	private int maxLength=40000;
	/**
	 * Next page number to request; initData and refresh set it to 1 and increment it after
	 * success, so the first load-more asks for page 2.
	 */
	private int page=1;
	private String num="20";
	/**
	 * Sent with every request; the no-arg constructor leaves it null, and ""+catid then sends the
	 * text "null".
	 */
	private String catid;
	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;
	/**
	 * Each flag is set by one request's success path and all three are cleared together, so a
	 * retry round needs all three to succeed again before the list is shown.
	 */
	private boolean readyBanner,readyList,readyRecommend;
	
	public Holidaytab3Fragment(){
		
	}
	public Holidaytab3Fragment(String catid){
		this.catid = catid;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initUI must run before the requests, because their callbacks use the list, adapters and
		// pager it creates; autoBanner runs last since it posts on view and moves pager.
		if(view==null){
			view = inflater.inflate(R.layout.fragment_holidaytab3, container, false);
			initUI(inflater);
			initData();
			initHeaderview();
			initBanner();
			autoBanner();
			
		}
	
		return view;
	}
	
	/**
	 * Builds the views, both adapters and the header, and wires every listener; it sends no
	 * request itself.
	 */
	private void initUI(final LayoutInflater inflater) {
		mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) view.findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload=(RelativeLayout) view.findViewById(R.id.rlReload);
		// The retry re-runs the three requests with the progress layout shown; the banner loop is
		// not restarted because it keeps re-posting itself.
		rlReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				initData();
				initHeaderview();
				initBanner();
			}
		});

		RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system airplane-mode settings screen from the network error layout.
				Intent intent=new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});

		mListView=(PTRListView)view. findViewById(R.id.listView_holidaywish);
		// getItem and getItemId return placeholders; the click handler reads mDatalist directly by
		// position instead.
		adapter=	new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					// Inflates a row only when there is no recycled view; OrgUtils.getAdapterView
					// then looks up the title TextView in it.
					convertView=	getActivity().getLayoutInflater().inflate(R.layout.lvitem_holidaywish_layout, null);
				}
				TextView tv=	OrgUtils.getAdapterView(convertView, R.id.tvHolidayTitle);
				tv.setText(mDatalist.get(position).getTitle());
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
				return mDatalist.size();
			}
		};
		
		// Header inflated without a parent; it holds the recommended list and the banner pager
		// with its indicator.
		View headerview=	inflater.inflate(R.layout.headerview_holidaytypec_layout, null);
		ListView4ScrollView mlv=(ListView4ScrollView) headerview.findViewById(R.id.listView_holidaytypec);
		adapterHD= new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					convertView=getActivity().getLayoutInflater().inflate(R.layout.lvitem_holidayrecommend_layout, null);
				}
		 TextView tv=OrgUtils.getAdapterView(convertView, R.id.tvHolidayrecommend);
		 tv.setText(mDataHD.get(position).getTitle());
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
				return mDataHD.size();
			}
		};
		mlv.setAdapter(adapterHD);
		// The recommended list has no header rows, so the position indexes mDataHD directly;
		// OrgUtils.isFastDoubleClick filters repeated taps.
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(getActivity(), DetailActivity.class);
					intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDataHD.get(position).getId());
					intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDataHD.get(position).getCatid());
					startActivity(intent);
				}
			}
   });
		
		pager = (ViewPager) headerview.findViewById(R.id.myviewpager);
		// The indicator starts with zero dots until initBanner supplies the banner count.
		myIndicatorView = (MyIndicatorView) headerview.findViewById(com.example.test.R.id.myIndicatorView1);
		myIndicatorView.setNumber(0);
		
		// The child fragment manager is used because each banner page is a fragment nested in this
		// one.
		FragmentManager manager=getChildFragmentManager();
		pagerAdapter =new FragmentStatePagerAdapter(manager) {
			
			@Override
			public int getCount() {
				 // getCount also rewrites maxLength as a side effect; with no banners it reports
				 // one page so the pager is never empty.
				 maxLength = BannerList.size()*40000;
				return  maxLength==0?1:maxLength;
			}
			
			@Override
			public Fragment getItem(int position) {
				// Placeholder page with null image, id, catid and title, shown before banners
				// arrive.
				if(BannerList.size()==0){
					return	new ViewPagerFragment(position,
							null,null,null,null);
				}else{
				// Maps a virtual page to a real banner by modulo; e.g. with 3 banners, page 60001
				// shows banner 1.
				return	new ViewPagerFragment(position%BannerList.size(),
						BannerList.get(position%BannerList.size()).getImage(),
						BannerList.get(position%BannerList.size()).getId(),
						BannerList.get(position%BannerList.size()).getCatid(),
						BannerList.get(position%BannerList.size()).getTitle());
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
				// The indicator moves only once banners exist and receives the raw virtual
				// position with its offset.
				if(BannerList.size()!=0){
				myIndicatorView.move(position,positionOffset);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// SETTLING and IDLE both clear isDrag, so the auto-advance resumes as soon as the
				// finger lifts.
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					isDrag = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					isDrag = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					isDrag = false;
					break;
				}
			}
		});
	
		// After this, list positions count the header rows first, which the item click handler
		// subtracts.
		mListView.addHeaderView(headerview);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
			// Positions include header rows; e.g. with headerCount 2, position 2 is mDatalist
			// index 0, and taps on header rows do nothing.
			int headerCount=	mListView.getHeaderViewsCount();
				if(!OrgUtils.isFastDoubleClick()){
					if(position<headerCount){
						
					}else{
						Intent intent=new Intent(getActivity(), DetailActivity.class );
						intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mDatalist.get(position-headerCount).getCatid());
						intent.putExtra("INTENTKEY_TO_DETAIL_ID", mDatalist.get(position-headerCount).getId());
						startActivity(intent);
					}
					
				}
			}
		});
	
		// Load-more goes through onLoad and loadData to getData.
		mListView.setOnLoadListener(this);
		
		mListView.setOnRefreshListener(new PTRListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
String url="http://www.api-host.example/api.php?op=holiday&action=getHolidayNews";
Map<String,String>params=new HashMap<String,String>();
// The refresh repeats initData's request, but its success path clears and refills mDatalist in
// place.
page=1;//刷新到第一页
params.put("catid", catid+"");
params.put("page", page+"");
params.put("num", num+"");
// "0" is put under code first, so getMD5Code sees the full key set including code; the computed
// value then replaces it.
params.put("code", "0");
String md5code=OrgUtils.getMD5Code(params);
params.put("code",md5code);
Log.e(md5code, md5code);
HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
	
	@Override
	public void onErrorResponse(VolleyError error) {
		//网络异常或者解析抛出异常重载
		imgReloading.setVisibility(View.VISIBLE);
		// A network failure ends the refresh animation and shows the reload layout.
		mListView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mListView.onRefreshComplete();
	}
	
	@Override
	public void onResponse(String response) {
		
		try {
			Lvitem homefirstdata=	GsonUtils.parseJSON(response, Lvitem.class);
			// A result of "1" is treated as a refusal: its msg is shown, mDatalist is kept, and
			// resultClone is cleared so the delayed runnable reports size 0.
			if(homefirstdata.getResult().equals("1")){
				ToastUtils.showToast(getActivity(), homefirstdata.getMsg());
				resultClone.clear();
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();							
						adapter.notifyDataSetChanged();
						mListView.setResultSize(resultClone.size());
					}
				}, 100);
			
			}else{
				mDatalist.clear();
		List<com.dorrolin.jsonpojo.lvitem.List> list=	homefirstdata.getList();
			mDatalist.addAll(list);
			// Notified once at once and again after the 100 ms delay, when the refresh header is
			// closed.
			adapter.notifyDataSetChanged();
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
					
				}
			}, 100);				
				// Reports the whole list size and moves page to 2, so the next load-more continues
				// after the refreshed first page.
				mListView.setResultSize(mDatalist.size());
				page++;
				// Outside a pending first load or retry, the other two flags are already cleared,
				// so this usually leaves only readyList set.
				readyList = true;
				if(readyBanner&&readyList&&readyRecommend){
					mProgressBar.setVisibility(View.INVISIBLE);
					mListView.setVisibility(View.VISIBLE);
					readyBanner = false;
					readyList = false;
					readyRecommend = false;
				}
			}
			} catch (Exception e) {
				// Any exception while parsing or handling the response ends the refresh and shows
				// the reload layout.
				mListView.onRefreshComplete();
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				
			}
	}
		
});
			}
		});
		
	}


	/**
	 * Requests the banners with only catid and code, where code is computed over catid alone,
	 * without the "0" placeholder the other requests use.
	 */
	private void initBanner() {

		    String url="http://www.api-host.example/api.php?op=holiday&action=getFlashNews";
		    Map<String,String>params=new HashMap<String,String>();
		    params.put("catid", catid);
		    String md5code=OrgUtils.getMD5Code(params);
		    params.put("code",md5code);
		    Log.e(md5code, md5code);
		    HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						//网络异常或者解析抛出异常重载
						imgReloading.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);

					}

					@Override
					public void onResponse(String response) {
						try {
							Bannerlist bannerlistdata=	GsonUtils.parseJSON(response, Bannerlist.class);
							if(bannerlistdata.getResult().equals("1")){
								ToastUtils.showToast(getActivity(), bannerlistdata.getMsg());
							}else{
							List<com.dorrolin.jsonpojo.bannerlist.List> list=bannerlistdata.getList();
							// Swapping the reference is enough, because getCount and getItem read
							// BannerList on each call.
							BannerList=list;
							myIndicatorView.setNumber(BannerList.size());
						pagerAdapter.notifyDataSetChanged();
						pager.setAdapter(pagerAdapter);
						// Jumps without animation to the middle of the virtual range, so the user
						// can swipe both ways; this relies on getCount having refreshed maxLength
						// for the new list.
						pager.setCurrentItem(maxLength/2, false);
							}
						// refused ("1"), the banners are left out and the rest still shows
						readyBanner = true;
						if(readyBanner&&readyList&&readyRecommend){
							mProgressBar.setVisibility(View.INVISIBLE);
							mListView.setVisibility(View.VISIBLE);
							readyBanner = false;
							readyList = false;
							readyRecommend = false;
						}
						} catch (Exception e) {
							imgReloading.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.INVISIBLE);
							mProgressBar.setVisibility(View.INVISIBLE);
						}


					}
				});
	}

	/**
	 * Loads page 1 of the list for the first screen and for retries.
	 */
	private void initData() {
	
		String url="http://www.api-host.example/api.php?op=holiday&action=getHolidayNews";
		Map<String,String>params=new HashMap<String,String>();
		page=1;//该页数为默认数据的页数，请求成功后会+1
		params.put("catid", ""+catid);
		params.put("page", ""+page);
		params.put("num", ""+num);
		params.put("code", "0");
		String md5code=OrgUtils.getMD5Code(params);
		params.put("code",md5code);
		Log.e(md5code, md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				//网络异常或者解析抛出异常重载
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onResponse(String response) {
				try {
					Lvitem homefirstdata=	GsonUtils.parseJSON(response, Lvitem.class);
					// On refusal the reload layout is shown and the load footer is closed after
					// 100 ms with a result size of 0; readyList stays unset.
					if(homefirstdata.getResult().equals("1")){
						ToastUtils.showToast(getActivity(), homefirstdata.getMsg());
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
					
					}else{
						// Replaces the list reference; the adapter reads the field on each call,
						// so it sees the new list.
						mDatalist=	homefirstdata.getList();
						adapter.notifyDataSetChanged();
						mListView.setResultSize(mDatalist.size());
						mListView.onRefreshComplete();
						readyList = true;
						// page becomes 2 here, which getData then requests on the first load-more.
						page++;
						if(readyBanner&&readyList&&readyRecommend){
							mProgressBar.setVisibility(View.INVISIBLE);
							mListView.setVisibility(View.VISIBLE);
							readyBanner = false;
							readyList = false;
							readyRecommend = false;
						}
					}
					} catch (Exception e) {
						imgReloading.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
						
					}
			}
		});
	}


	/**
	 * Loads page 1 of the recommended items into mDataHD for the header list; it sends no num.
	 */
	private void initHeaderview() {

		String url="http://www.api-host.example/api.php?op=holiday&action=getRecommendNews";
		Map<String,String>params=new HashMap<String,String>();
		params.put("catid", ""+catid);
		params.put("page", "1");
		params.put("code", "0");
		String md5code=OrgUtils.getMD5Code(params);
		params.put("code",md5code);
		Log.e(md5code, md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				//网络异常或者解析抛出异常重载
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onResponse(String response) {
				try {
					Lvitem headlvdata=	GsonUtils.parseJSON(response, Lvitem.class);
					// A refusal shows the reload layout and leaves readyRecommend unset, so the
					// list can only appear after a retry.
					if(headlvdata.getResult().equals("1")){
						ToastUtils.showToast(getActivity(), headlvdata.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					}else{
						mDataHD=	headlvdata.getList();
						adapterHD.notifyDataSetChanged();
						readyRecommend = true;
						if(readyBanner&&readyList&&readyRecommend){
							mProgressBar.setVisibility(View.INVISIBLE);
							mListView.setVisibility(View.VISIBLE);
							readyBanner = false;
							readyList = false;
							readyRecommend = false;
						}
					}

					} catch (Exception e) {
						imgReloading.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					}
			}
		});
	}

	
	// the banner's self-posting loop, removed when the fragment is destroyed
	private Runnable autoScroll;

	/**
	 * The first tick is posted on the root view and later ticks on the pager, so onDestroy removes
	 * the runnable from both.
	 */
	private void autoBanner() {
		
		view.postDelayed(autoScroll = new Runnable() {
			@Override
			public void run() {
				// once the fragment is gone, a tick still queued anywhere ends the loop
				if (getActivity() == null) {
					return;
				}
				
				if(!isDrag&&!isStop){
					// Advances one page only while below the count; with no banners the count is
					// 1, so the next index 1 is rejected and the placeholder stays.
					int currentItem=pager.getCurrentItem()+1;
					int count=pagerAdapter.getCount();
					if(currentItem<count){
						pager.setCurrentItem(currentItem);
					}
				}
				
				// Re-posted on every tick, even when paused or dragging, so the loop resumes
				// without being restarted.
				pager.postDelayed(this, 4000);
			}
		}, 4000);
		
	}

	@Override
	public void onPause() {
		// Only this flag changes; the posted runnable keeps firing while paused.
		isStop=true;
		super.onPause();
	}
	@Override
	public void onResume() {
		isStop=false;
		super.onResume();
	}
	
	@Override
	public void onLoad() {
		loadData(1);
	}
	private void loadData(int i) {
		
		
		getData();

		
	}
	/**
	 * Requests the page held in page without resetting it, then appends the result.
	 */
	private void getData() {
		
		String url="http://www.api-host.example/api.php?op=holiday&action=getHolidayNews";
		Map<String,String>params=new HashMap<String,String>();
		params.put("catid", ""+catid);
		params.put("page", ""+page);
		params.put("num", ""+num);
		params.put("code", "0");
		String md5code=OrgUtils.getMD5Code(params);
		params.put("code",md5code);
		Log.e(md5code, md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onLoadComplete();
				// A failed page load leaves the current list visible and only shows a toast.
				// a screen already left has no activity to show it
				if (getActivity() != null) {
					ToastUtils.showToast(getActivity(), getActivity().getString(R.string.NoWeb));
				}
			}

			@Override
			public void onResponse(String response) {
				try {
					Lvitem data=	GsonUtils.parseJSON(response, Lvitem.class);
					// A refusal only closes the load footer; page is unchanged, so the next
					// load-more asks for the same page.
					if(data.getResult().equals("1")){
						ToastUtils.showToast(getActivity(), data.getMsg());
						mListView.onLoadComplete();
					}else{					
	resultClone=data.getList();
	// page advances when the response arrives, while the rows are appended 100 ms later.
	page++;
	mListView.postDelayed(new Runnable() {
		
		@Override
		public void run() {
			mListView.onLoadComplete();
			mDatalist.addAll(resultClone);
			adapter.notifyDataSetChanged();
			// An empty page reports a result size of 1 instead of 0; a full page of 20 reports 20.
			if(resultClone.size()==0){
				mListView.setResultSize(1);
			}else{
				mListView.setResultSize(resultClone.size());
			}
			
		}
	}, 100);	
					}
				} catch (Exception e) {
					// The toast is skipped when the fragment has no activity; the footer is closed
					// either way.
					if (getActivity() != null) {
						OrgUtils.showDataError(getActivity());
					}
					mListView.onLoadComplete();
				}
				
			}
		});
		
	}
	/**
	 * Null until onStart registers it with the activity.
	 */
	private MyReceiver receiver;

	@Override
	public void onStart() {
		super.onStart();
		// onStart can run many times, and the null check keeps the receiver from being registered
		// twice.
		if (receiver == null) {
			receiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("HOLIDAY_LISTVIEWTOTOP");//广播意图
			getActivity().registerReceiver(receiver, filter);//注册
		}

	}

	/**
	 * Removes the banner runnable from both views it may be queued on before the fragment goes
	 * away.
	 */
	@Override
	public void onDestroy() {
		// the banner's loop goes with the screen
		if (autoScroll != null) {
			view.removeCallbacks(autoScroll);
			pager.removeCallbacks(autoScroll);
		}
		super.onDestroy();
		if (receiver != null) {
			// Unregistered from the same activity it was registered on in onStart.
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Handles the "HOLIDAY_LISTVIEWTOTOP" broadcast by scrolling the list to its top.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			int firstView = mListView.getFirstVisiblePosition();

			// Far down the list, it first jumps to row 8, so the smooth scroll covers at most 8
			// rows; e.g. with first visible 50, it selects 8 and then scrolls to 0.
			if( firstView < 8  ){
				mListView.smoothScrollToPosition(0);
			}else{

				mListView.setSelection( 8 );

				mListView.smoothScrollToPosition(0);


			}

		}
	}


}
