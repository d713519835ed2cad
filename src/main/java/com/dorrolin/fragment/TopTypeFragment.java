/*
 * Shows one category's items as a pull-to-refresh, load-more list headed by a banner pager that
 * loops for as long as a user can swipe. onCreateView builds the view once, wires the banner
 * adapter, the list adapter, and the refresh, load-more and click listeners, then fires initBanner
 * and initData together and starts the auto-advance loop. The list requests share the page
 * counter: initData and refresh reset it to 1, and each page that arrives increments it, so
 * getData asks for the next one. Clicks on rows or banners open DetailActivity with catid and id
 * extras.
 */
package com.dorrolin.fragment;

import android.content.Intent;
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.test.MyIndicatorView;
import com.dorrolin.jsonpojo.bannerlist.Bannerlist;
import com.dorrolin.jsonpojo.lvitem.Lvitem;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.CenterTopImageView;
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
 * 分类主题页面
 * A simple {@link Fragment} subclass.
 *
 */
public class TopTypeFragment extends Fragment implements
		PTRListView.OnLoadListener {
	private View view;
	PTRListView mListView;

	private PagerAdapter pagerAdapter;
	private MyIndicatorView myIndicatorView;
	private ViewPager pager;
	/**
	 * Starts at 200 * 200 = 40000 and is then overwritten by the banner adapter's getCount with
	 * the virtual page count; initBanner halves it to centre the pager.
	 */
	private int maxLength = 200 * 200;

	/**
	 * Replaced as a whole by initBanner when banner data arrives; the pager adapter and the
	 * indicator both read it.
	 */
	private List<com.dorrolin.jsonpojo.bannerlist.List> BannerList = new ArrayList<com.dorrolin.jsonpojo.bannerlist.List>();
	/**
	 * Rows behind the list adapter: initData swaps in the parsed list object, refresh clears and
	 * refills it in place, and getData appends to it.
	 */
	private List<com.dorrolin.jsonpojo.lvitem.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
	/**
	 * Holds one load-more page until the delayed step copies it into mDatalist; its size tells the
	 * list view how many rows came back.
	 */
	private List<com.dorrolin.jsonpojo.lvitem.List> resultClone = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
	private BaseAdapter adapter;
	/**
	 * isDrag comes from the pager's scroll state and isStop from onPause/onResume; an auto-advance
	 * tick does nothing while either is true.
	 */
	private boolean isDrag;
	private boolean isStop;

	/**
	 * Page size sent as "num"; page is the number of the next page to request.
	 */
	private String num = "20";
	private int page = 1;
	private String catid;

	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;

	/**
	 * Set by the first-page banner and list responses; see initBanner.
	 */
	private boolean readyBanner;
	private boolean readyData;

	public TopTypeFragment() {
		// Required empty public constructor
	}

	public TopTypeFragment(String catid) {
		this.catid = catid;
		// kept in the arguments too, for the fragment that the system recreates without it
		Bundle args = new Bundle();
		args.putString("catid", catid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments win over the field, so a fragment rebuilt through the empty constructor still
		// gets its category.
		if (getArguments() != null) {
			catid = getArguments().getString("catid");
		}
		// The view is built once and kept; a later onCreateView returns it without repeating
		// setup, requests or the auto-scroll loop.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_top_type, container,
					false);
			mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
			imgReloading = (LinearLayout) view.findViewById(R.id.imgErrorToReloading);
			RelativeLayout rlReload = (RelativeLayout) view
					.findViewById(R.id.rlReload);
			rlReload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reload shows only the spinner, then asks for both banner and list again, so
					// the ready flags decide when the list reappears.
					imgReloading.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					initBanner();
					initData();
				}
			});
			RelativeLayout rlWebset = (RelativeLayout) view
					.findViewById(R.id.rl_webset);
			rlWebset.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					startActivity(intent);
				}
			});
			mListView = (PTRListView) view.findViewById(R.id.listView_top);

			View headview = inflater.inflate(
					R.layout.viewpager_indicater_layout, null);
			pager = (ViewPager) headview.findViewById(R.id.myviewpager);

			myIndicatorView = (MyIndicatorView) headview
					.findViewById(com.example.test.R.id.myIndicatorView1);

			// adapter
			FragmentManager manager = getChildFragmentManager();
			// Child fragment manager, because the banner pages are fragments nested inside this
			// one.
			pagerAdapter = new FragmentStatePagerAdapter(manager) {

				@Override
				public int getCount() {
					// Each real banner gets 40000 virtual pages so swiping looks endless: 3
					// banners give 120000. With no banners maxLength becomes 0 and one page is
					// reported, so the pager is never empty.
					maxLength = BannerList.size() * 40000; 
					return maxLength == 0 ? 1 : maxLength;
				}

				@Override
				public Fragment getItem(int position) {
					// The page number modulo the banner count picks the real banner: with 3
					// banners, page 60001 gives 60001 % 3 = 1, the second one. With no banners a
					// page without id or catid is made, which ViewPagerFragment leaves
					// unclickable.
					return BannerList.size() == 0 ? new ViewPagerFragment(
							position, null, null, null, null) : new ViewPagerFragment(
							position % BannerList.size(), BannerList.get(position
									% BannerList.size()).getImage(), BannerList
									.get(position % BannerList.size()).getId(),
							BannerList.get(position % BannerList.size())
									.getCatid(), BannerList
									.get(position % BannerList.size())
									.getTitle());
				}
			};
			pager.setAdapter(pagerAdapter);
			// Keeps up to 8 pages on each side of the current one alive.
			pager.setOffscreenPageLimit(8);

			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

					// arg0 is the virtual page and arg1 the offset fraction; the indicator is
					// moved only once banners exist.
					if (BannerList.size() != 0)
						myIndicatorView.move(arg0, arg1);
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					// Only a finger drag pauses auto-advance; settling and idle both clear the
					// flag.
					switch (arg0) {

					case ViewPager.SCROLL_STATE_DRAGGING:
						isDrag = true;// dragging时，不自动滚动

						break;
					case ViewPager.SCROLL_STATE_IDLE:
						isDrag = false;
						// 如果pager空闲了，则自动滚动恢复
						break;

					case ViewPager.SCROLL_STATE_SETTLING:
						isDrag = false;
						break;
					default:
						break;
					}
				}
			});

			// The click handler reads mDatalist directly, so getItem and getItemId are never
			// consulted here.
			adapter = new BaseAdapter() {

				@Override
				public Object getItem(int index) {
					return null;
				}

				@Override
				public long getItemId(int index) {
					return 0;
				}

				@Override
				public int getCount() {
					return mDatalist.size();
				}

				@Override
				public View getView(int index, View v, ViewGroup container) {
					// Reuses the recycled row when given one; otherwise a new row is inflated
					// without a parent.
					if (v == null)
						v = getActivity().getLayoutInflater().inflate(
								R.layout.lv_topitem_item_layout, null);
					TextView tv_title = (TextView) OrgUtils.getAdapterView(v,
							R.id.tv_title_toplv);
					tv_title.setText(mDatalist.get(index).getTitle());
					TextView tv_time = (TextView) OrgUtils.getAdapterView(v,
							R.id.tv_time_toplv);
					tv_time.setText(mDatalist.get(index).getDate());
					TextView tv_numb = (TextView) OrgUtils.getAdapterView(v,
							R.id.tv_scnumber_toplv);
					tv_numb.setText(mDatalist.get(index).getView());

					final CenterTopImageView img = (CenterTopImageView) OrgUtils
							.getAdapterView(v, R.id.iv_toplv);
					String imgUrl = mDatalist.get(index).getImage();

					// A null or empty address, or the one fixed error-image address, shows the
					// local ic_empty drawable instead of loading anything.
					if (imgUrl==null||imgUrl.equals("")||imgUrl.equals("http://www.dayarchive.example/style/images/app/error.png"))
						img.setImageResource(R.drawable.ic_empty);
					else
						UILUtils.displayImage(imgUrl, img);

					return v;
				}
			};
			

			mListView.addHeaderView(headview);
			mListView.setAdapter(adapter);
			mListView.setOnLoadListener(this);
			// Refresh repeats initData's first-page request, but refills mDatalist in place and
			// finishes with the refresh callbacks, not the load-more ones.
			mListView.setOnRefreshListener(new PTRListView.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					String url = "http://www.dayarchive.example/api.php?op=top&action=getTopList";
					Map<String, String> params = new HashMap<String, String>();
					page = 1;
					params.put("catid", "" + catid);
					params.put("page", "" + page);
					params.put("num", num);
					params.put("code", "0");
					// The digest is taken while "code" holds "0", so that value is part of the
					// hashed map; the digest then replaces it.
					String md5code = OrgUtils.getMD5Code(params);
					params.put("code", md5code);
					HTTPUtils.post(getActivity(), url, params,
							new VolleyListener() {

								@Override
								public void onResponse(String response) {
									try {
										Lvitem json = GsonUtils.parseJSON(response,
												Lvitem.class);
										// Result "1" means nothing to show: the server message is
										// toasted, resultClone is emptied so the list is told size
										// 0, and the rows stay as they were.
										if (json.getResult().equals("1")) {
											ToastUtils.showToast(getActivity(),
													json.getMsg());
											resultClone.clear();
											mListView.postDelayed(new Runnable() {
												public void run() {
													mListView.onRefreshComplete();// 通知刷新完成
													adapter.notifyDataSetChanged();
													mListView.setResultSize(resultClone.size());// 通知大小
												}
											}, 100);
										}else{
											// Any other result replaces the rows with page 1, and
											// page becomes 2 for the next load-more.
											mDatalist.clear();
											mDatalist.addAll(json.getList());
											adapter.notifyDataSetChanged();
											mListView.postDelayed(new Runnable() {
												public void run() {
													mListView.onRefreshComplete();// 通知刷新完成
													adapter.notifyDataSetChanged();
												}
											}, 100);
											// Runs right away, while the refresh-complete step
											// runs 100 ms later.
											mListView.setResultSize(mDatalist.size());// 通知大小
											page++;
											
											mProgressBar.setVisibility(View.INVISIBLE);
											mListView.setVisibility(View.VISIBLE);
											imgReloading.setVisibility(View.INVISIBLE);
										}
										
									} catch (Exception e) {
										// A parse failure or missing field is handled like a
										// network failure: the error panel replaces the list.
										imgReloading.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.INVISIBLE);
										mProgressBar.setVisibility(View.INVISIBLE);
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
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 点击item跳转详情，减去头部数量，点击在headview上时不跳转
					int headerCount = mListView.getHeaderViewsCount();
					// position counts header views: with the one banner header, position 1 is
					// mDatalist index 0 and a tap on the header (position 0) opens nothing. A fast
					// repeat tap is ignored.
					if (!OrgUtils.isFastDoubleClick()
							&& position >= headerCount) {
						Intent intent = new Intent(getActivity(),
								DetailActivity.class);
						intent.putExtra("INTENTKEY_TO_DETAIL_CATID",
								mDatalist.get(position - headerCount).getCatid());
						intent.putExtra("INTENTKEY_TO_DETAIL_ID",
								mDatalist.get(position - headerCount).getId());
						getActivity().startActivity(intent);
					}
				}

			});
			
			// Both first requests run at once, in either order; autoBanner starts the loop that
			// later ticks keep alive.
			initBanner();
			initData();
			autoBanner();
		}

		return view;
	}

	// the banner's self-posting loop, removed when the fragment is destroyed
	private Runnable autoScroll;

	/**
	 * Advances the banner every 4 seconds. It does not advance while the user is dragging or the
	 * fragment is paused. It stops advancing at the last virtual page because it never wraps. The
	 * runnable reposts itself until the fragment is destroyed, so this must be called only once,
	 * which the cached view ensures.
	 */
	private void autoBanner() { // 自动滚动viewpager
		view.postDelayed(autoScroll = new Runnable() {
			@Override
			public void run() {
				// once the fragment is gone, a tick still queued anywhere ends the loop
				if (getActivity() == null) {
					return;
				}
				if (!isDrag && !isStop) {
					int max = pager.getCurrentItem() + 1;
					int count = pagerAdapter.getCount();
					if (max < count) {
						pager.setCurrentItem(max);
					}
				}
				// Later ticks are posted on the pager, not the view, which is why onDestroy
				// removes the runnable from both.
				pager.postDelayed(this, 4000);
			}
		}, 4000);
	}

	/**
	 * Fetches the banners for catid. Unlike the list requests, the digest covers only catid, with
	 * no "code" entry present.
	 */
	private void initBanner() {
		String url = "http://www.dayarchive.example/api.php?op=top&action=getFlashTop";
		Map<String, String> params = new HashMap<String, String>();
		params.put("catid", catid);
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				Log.e("TYPEB--HTTPUtils.post", response);

				try {
					Bannerlist json = GsonUtils.parseJSON(response,
							Bannerlist.class);
					// Any result other than "1" is handled as banner data; "1" is a category
					// without banners, whose list still shows.
					if(!json.getResult().equals("1")){
						List<com.dorrolin.jsonpojo.bannerlist.List> list = json
								.getList();
						
						// The field now points at the response's list, which the adapter and
						// indicator read from here on.
						BannerList = list; 

						myIndicatorView.setNumber(BannerList.size());
						// The adapter is set again after the notify so the pager rebuilds its
						// pages for the new count.
						pagerAdapter.notifyDataSetChanged();
						// 将viewpager定位到最中间一个view
						pager.setAdapter(pagerAdapter);
						// maxLength holds what getCount last computed: with 3 banners, 120000 / 2
						// = 60000 and 60000 % 3 = 0, so the first banner shows with 60000 pages to
						// swipe each way.
						pager.setCurrentItem(maxLength / 2, false);
					}
					// The loading view is hidden only after both the banner and the list
					// requests have answered, whichever finishes last. The flags are then reset so a
					// reload waits for both again.
					readyBanner = true;
					if(readyBanner&&readyData){
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
						imgReloading.setVisibility(View.INVISIBLE);
						readyBanner = false;
						readyData = false;
					}
				} catch (Exception e) {
					imgReloading.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Only the error panel shows; readyBanner stays false, so a later list response
				// alone will not hide the spinner.
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}

		});
	}
	@Override
	public void onDestroy() {
		// the banner's loop goes with the screen
		if (autoScroll != null) {
			// The first tick was posted on the view and later ones on the pager, so both queues
			// are cleared.
			view.removeCallbacks(autoScroll);
			pager.removeCallbacks(autoScroll);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pauses auto-advance while the fragment is not in the foreground.
		isStop = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		isStop = false;
		super.onResume();
	}

	@Override
	public void onLoad() {
		// The list view calls this at the bottom; loadData ignores its argument and requests the
		// page held in page.
		loadData(1);
	}

	private void loadData(int lastid) {
		getData();
	}

	/**
	 * Requests the next page and appends it, signed the same way as the first-page request.
	 */
	public  void getData() {
		// 准备网络联系方式
		String url = "http://www.dayarchive.example/api.php?op=top&action=getTopList";
		Map<String, String> params = new HashMap<String, String>();
		params.put("catid", "" + catid);
		params.put("page", "" + page);
		params.put("num", num);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				try {
					Lvitem listview_Data = GsonUtils.parseJSON(response,
							Lvitem.class);
					if(!listview_Data.getResult().equals("1")){
					resultClone.clear(); // 数据清空
					resultClone.addAll(listview_Data.getList());
					// Appending and the page increment both wait for the 100 ms delayed step,
					// after the loading footer is closed.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 停止加载
							mListView.onLoadComplete();
							mDatalist.addAll(resultClone);
							
							
							// An empty page is reported to the list view as size 1 rather than 0.
							if(resultClone.size()==0){
								mListView.setResultSize(1);
							}else{
								mListView.setResultSize(resultClone.size());
							}
							adapter.notifyDataSetChanged();
							page++;
						}
					}, 100);
				} else {
					// Result "1": the footer closes, nothing is appended and page is not advanced.
					mListView.onLoadComplete();
				}
			}catch(
				Exception e
				)

			{
				// A parse failure shows the data error only while an activity is still attached.
				if (getActivity() != null) {
					OrgUtils.showDataError(getActivity());
				}
				mListView.onLoadComplete();
			}
		}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A load-more network failure shows a toast but keeps the current list visible;
				// a screen already left has no activity to show it.
				if (getActivity() != null) {
					ToastUtils.showToast(getActivity(),
							getActivity().getString(R.string.NoWeb));
				}
				mListView.onLoadComplete();
			}
	});

}

	/**
	 * Loads page 1 for the first screen and for reload; a success replaces the rows and sets
	 * readyData.
	 */
	private void initData() {
		// 准备网络联系方式
		String url = "http://www.dayarchive.example/api.php?op=top&action=getTopList";
		Map<String, String> params = new HashMap<String, String>();
		page = 1;
		params.put("catid", "" + catid);
		params.put("page", "" + page);
		params.put("num", num);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
					
									@Override
									public void onResponse(String response) {
										Log.e("TYPEL--HTTPUtils.post", response);
										try {
											Lvitem json = GsonUtils.parseJSON(
													response, Lvitem.class);
											// Result "1" shows the error panel with the server
											// message, not the list.
											if (json.getResult().equals("1")) {
												ToastUtils.showToast(
														getActivity(),
														json.getMsg());
												imgReloading.setVisibility(View.VISIBLE);
												mProgressBar.setVisibility(View.INVISIBLE);
												resultClone.clear();
												mListView.postDelayed(
														new Runnable() {
															public void run() {
																mListView
																		.onLoadComplete();// 通知刷新完成
																adapter.notifyDataSetChanged();
																mListView.setResultSize(resultClone
																		.size());// 通知大小
															}
														}, 100);
											} else {
												// The field is switched to the parsed list itself;
												// the adapter reads the field, so it sees the new
												// rows.
												mDatalist = json.getList();
												adapter.notifyDataSetChanged();
												mListView.setResultSize(mDatalist.size());// 通知大小
												mListView.onRefreshComplete();
												page++;
												
												// Whichever of the two first responses arrives last
												// hides the spinner and clears both flags.
												readyData = true;
												if(readyBanner&&readyData){
													mProgressBar.setVisibility(View.INVISIBLE);
													mListView.setVisibility(View.VISIBLE);
													imgReloading.setVisibility(View.INVISIBLE);
													readyBanner = false;
													readyData = false;
												}
											}
										} catch (Exception e) {
											imgReloading.setVisibility(View.VISIBLE);
											mListView.setVisibility(View.INVISIBLE);
											mProgressBar.setVisibility(View.INVISIBLE);
										}
									}
				
									@Override
									public void onErrorResponse(VolleyError volleyError) {
										imgReloading.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.INVISIBLE);
										mProgressBar.setVisibility(View.INVISIBLE);
									}
				
								});
	}

}
