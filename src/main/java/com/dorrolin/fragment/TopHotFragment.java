/*
 * Shows a pull-to-refresh list of hot items, with a banner carousel as the list header. On first
 * creation the view is built once, and two requests run in parallel: one for the banners and one
 * for page 1 of the list. A 4-second loop then starts advancing the banner. The banner pager fakes
 * endless paging with a very large page count and modulo indexing. A refresh reloads page 1 in
 * place. Scrolling to the end calls onLoad, which appends the page held in `page`. The callbacks
 * share mRemenData, page, the readyBanner/readyData pair and the isDrag/isStop flags that gate
 * auto-scrolling.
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
 * PTRListView calls onLoad through this interface when the list needs its next page.
 */
public class TopHotFragment extends Fragment implements PTRListView.OnLoadListener {

	// 头条viewpager
	private ViewPager pager;
	// 头条适配器
	private PagerAdapter pagerAdapter;
	// 头条自定义指示器
	private MyIndicatorView myIndicatorView;
	//广告的数据列表
	private List<com.dorrolin.jsonpojo.bannerlist.List> BannerList = new ArrayList<com.dorrolin.jsonpojo.bannerlist.List>();
	// 自动滚动到中间时候的变量
	private int maxLength = 80*500;
	
	// 头条をLVSource
	private List<com.dorrolin.jsonpojo.lvitem.List> mRemenData = new ArrayList<com.dorrolin.jsonpojo.lvitem.List>();
	//pulltorefresh之list
	private List<com.dorrolin.jsonpojo.lvitem.List> resultClone = new ArrayList<>();
	// 热门Adapter
	private BaseAdapter adapterRemen;
	// PTRListView
	PTRListView listViewRemen;
	// TopHotFragment主画面
	private View view;
	//加载的LinearLayout
	private LinearLayout mProgressBar;
	//重新加载的图片
	private LinearLayout imgReloading;
	//记录是否拽
	private boolean isDrag;
	//记录是否停止
	private boolean isStop;
	//返回数据条数
	private String num = "20";
	//返回页数
	private int page = 1;
	//记录点击加载时是否加载完头条和热门数据
	private boolean readyBanner;
	/**
	 * Set true once page 1 arrives. Together with readyBanner it decides when the spinner gives
	 * way to the list. Both flags go back to false once both are true.
	 */
	private boolean readyData;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept. When the fragment's view is created again, nothing is
		// rebuilt, no request is sent and no second auto-scroll loop starts.
		if (view == null) {
			initUI(inflater, container);
			initHotBanner();
			initData();
			// Must run after initUI, because the loop posts on view and drives pager and
			// pagerAdapter.
			autoBanner();
		}
		return view;
	}
	
	@SuppressWarnings("deprecation")
	private void initUI(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_top_hot, container, false);
		
		//加载的LinearLayout
		mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
		//获取LinearLayOut重新加载
		imgReloading = (LinearLayout) view.findViewById(R.id.imgErrorToReloading);

		// 重新加载
		RelativeLayout rlReload = (RelativeLayout) view.findViewById(R.id.rlReload);
		// Sends both requests again. The list reappears only through the readiness flags or an
		// error path.
		rlReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				listViewRemen.setVisibility(View.INVISIBLE);
				initHotBanner();
				initData();
			}
		});
		
		// 进入飞行模式设置
		RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system airplane-mode settings screen.
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});
		
		// 头条热门listview整体
		listViewRemen = (PTRListView) view.findViewById(R.id.listView_top);
		
		// 头条热门viewpager
		View headview = inflater.inflate(R.layout.viewpager_indicater_layout, null);
		// The pager sits inside the list header (added further down), so it scrolls away with the
		// rows.
		pager = (ViewPager) headview.findViewById(R.id.myviewpager);
		
		//取得自定义指示器
		myIndicatorView = (MyIndicatorView) headview.findViewById(com.example.test.R.id.myIndicatorView1);

		// Each banner page is a fragment nested in this one, so the child fragment manager owns
		// them.
		FragmentManager manager = getChildFragmentManager();
		pagerAdapter = new FragmentStatePagerAdapter(manager) {
			// 请求ViewPager显示的次数
			public int getCount() {
				// Besides answering the count, this refreshes maxLength. For example, 5 banners
				// give 5 × 40000 = 200000 pages. With no banners it returns 1, so a single
				// placeholder page shows.
				maxLength = BannerList.size() * 80*500;
				return maxLength==0? 1:maxLength;
			}

			@Override
			public Fragment getItem(int position) {
				// Each virtual position maps to a banner by modulo. With 5 banners, position
				// 100002 shows banner 2. An empty list builds a placeholder page with null data.
				return BannerList.size()==0? new ViewPagerFragment(position, null, null, null, null):
							 new ViewPagerFragment(
											position % BannerList.size(),
											BannerList.get(position % BannerList.size()).getImage(),
														BannerList.get(position % BannerList.size())
																  	.getId(),
																BannerList.get(position % BannerList.size())
																		 .getCatid(),
													BannerList.get(position % BannerList.size())
																		 .getTitle());
			}
		};
		pager.setAdapter(pagerAdapter);
		// Keeps up to 8 pages on each side of the current one alive instead of destroying them.
		pager.setOffscreenPageLimit(8);
		//viewpager滚动监听
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The raw pager position and scroll offset go to the indicator, and only when
				// banners exist.
				if(BannerList.size() != 0){
					myIndicatorView.move(position, positionOffset);
				}			
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 0, 1 and 2 are ViewPager's idle, dragging and settling states. isDrag is true
				// only while a finger drags, which holds the auto-scroll back.
				switch (state) {
				case 0:
					isDrag = false;
					break;
				case 1:
					isDrag = true;
					break;
				case 2:
					isDrag = false;
					break;
					
				default:
					break;
				}
			}
			
		});

		// 实例化adapterRemen
		adapterRemen = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row layout is inflated only when no recycled row is passed in.
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.lv_tophot_item_layout, null);
				}

				// 标题
				TextView tv_title = OrgUtils.getAdapterView(convertView, R.id.tv_title_toplv);
				// position counts data rows only, because the list accounts for the header itself.
				tv_title.setText(mRemenData.get(position).getTitle());

				// 分类
				TextView tv_type = OrgUtils.getAdapterView(convertView, R.id.tv_type_toplv);
				tv_type.setText(mRemenData.get(position).getCatname());

				// 数时间
				TextView tv_time = OrgUtils.getAdapterView(convertView, R.id.tv_time_toplv);
				tv_time.setText(mRemenData.get(position).getDate());

				// 浏览次数
				TextView tv_numb = OrgUtils.getAdapterView(convertView, R.id.tv_scnumber_toplv);
				tv_numb.setText(mRemenData.get(position).getView());

				// 图片
				CenterTopImageView img = OrgUtils.getAdapterView(convertView, R.id.iv_toplv);
				String imageUrl = mRemenData.get(position).getImage();
				UILUtils.displayImage(imageUrl, img);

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
				return mRemenData.size();
			}
		};
		
		// The header is added before setAdapter, an order that older ListView versions require.
		listViewRemen.addHeaderView(headview);
		listViewRemen.setAdapter(adapterRemen);
		listViewRemen.setOnLoadListener(this);
		listViewRemen.setOnRefreshListener(new PTRListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always reloads page 1 with the same parameters as initData.
				String url = "http://api.almanac.example/api.php?op=top&action=getHotTop";
				Map<String, String> params = new HashMap<String, String>();
				//page回到第一页
				page =1;
				params.put("page", "" + page);
				params.put("num", num);
				params.put("code", "0");
				// The hash is computed over the map while "code" holds "0", then "code" is
				// overwritten with that hash.
				String md5code = OrgUtils.getMD5Code(params);
				params.put("code", md5code);
				HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
					@Override
					public void onResponse(String json) {
						try{
							Lvitem result = GsonUtils.parseJSON(json, Lvitem.class);
							//返回1表示无数据
							if (result.getResult().equals("1")) {
								resultClone.clear();
								//延迟100毫秒执行
								listViewRemen.postDelayed(new Runnable() {
									@Override
									public void run() {
										//结束刷新
										listViewRemen.onRefreshComplete();
										//刷新listview
										adapterRemen.notifyDataSetChanged();
										//无数据
										listViewRemen.setResultSize(resultClone.size());
								}}, 100);
										
							} else {
								//清空数据
								mRemenData.clear();
								//添加数据
								mRemenData.addAll(result.getList());
								// clear plus addAll changes the list the adapter reads in place,
								// so one notify redraws it.
								adapterRemen.notifyDataSetChanged();
								//延迟100毫秒执行
								listViewRemen.postDelayed(new Runnable() {
									@Override
									public void run() {
										//结束刷新
										listViewRemen.onRefreshComplete();
										//刷新listview
										adapterRemen.notifyDataSetChanged();
								}}, 100);
								//末尾文字判断
								listViewRemen.setResultSize(mRemenData.size());
								
								// After page 1, page is 2, so the next onLoad asks for page 2.
								page ++;
								//隐藏联网进度条
								mProgressBar.setVisibility(View.INVISIBLE);
								//listviewにあらわす
								listViewRemen.setVisibility(View.VISIBLE);
								imgReloading.setVisibility(View.INVISIBLE);
							}		
						}catch(Exception e){
							// A response that cannot be parsed closes the refresh header and
							// switches to the reload screen.
							listViewRemen.onRefreshComplete();
							//显示重新加载图片
							imgReloading.setVisibility(View.VISIBLE);
							//listview不显示
							listViewRemen.setVisibility(View.INVISIBLE);
							//加载圈消失
							mProgressBar.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						//显示重新加载图片
						imgReloading.setVisibility(View.VISIBLE);
						//listview不显示
						listViewRemen.setVisibility(View.INVISIBLE);
						//加载圈消失
						mProgressBar.setVisibility(View.INVISIBLE);
						//结束刷新
						listViewRemen.onRefreshComplete();
					}
				});
			}
		});

		listViewRemen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//获取头部项目数量
				int headerNum = listViewRemen.getHeaderViewsCount();
				// Taps on the banner header and rapid repeat taps are ignored. Subtracting the
				// header count gives the data index. With one header, position 3 maps to
				// mRemenData index 2.
				if (OrgUtils.isFastDoubleClick() || position < headerNum) {
					return;
				}
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				// The detail screen gets the tapped item's catid and id under these two keys.
				intent.putExtra("INTENTKEY_TO_DETAIL_CATID", mRemenData.get(position - headerNum).getCatid());
				intent.putExtra("INTENTKEY_TO_DETAIL_ID", mRemenData.get(position - headerNum).getId());
				getActivity().startActivity(intent);
			}
		});
	}
	
	// the banner's self-posting loop, removed when the fragment is destroyed
	private Runnable autoScroll;

	//banner自动滚动
	private void autoBanner() {
		// The runnable is stored so onDestroy can cancel it. The first tick is posted on view and
		// later ticks on pager, which is why both are cleared.
		view.postDelayed(autoScroll = new Runnable() {
			
			@Override
			public void run() {
				// once the fragment is gone, a tick still queued anywhere ends the loop
				if (getActivity() == null) {
					return;
				}
				// While the user drags or the fragment is paused, the tick skips the advance but
				// still reschedules, so scrolling resumes on its own.
				if(!isDrag && !isStop){
					int currentItem = pager.getCurrentItem();
					//ViewPager当前位置+1
					currentItem++;
					//获取总页数
					int count = pagerAdapter.getCount();
					//判断是否超出最大值
					if(currentItem < count){
						pager.setCurrentItem(currentItem);
					}
				}
				//循环调用
				pager.postDelayed(this, 4000);
			}
		}, 4000);
	}

	private void initHotBanner() {
		String url = "http://api.almanac.example/api.php?op=top&action=getFlashTop";
		Map<String, String> params = new HashMap<String, String>();
		// Unlike the list requests, this one sends no page or num and hashes an empty map.
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				Log.e("头条热门banner",json);
				try{
					Bannerlist result = GsonUtils.parseJSON(json, Bannerlist.class);
					// 获取数据成功; "1" is no banners, and the list still shows
					if (!result.getResult().equals("1")) {
						List<com.dorrolin.jsonpojo.bannerlist.List> lvBanner = result.getList();
						// getCount and getItem read BannerList on every call, so swapping the
						// reference is enough for the adapter to see the new banners.
						BannerList = lvBanner;
						myIndicatorView.setNumber(BannerList.size());
						pagerAdapter.notifyDataSetChanged();
						// getCount has just refreshed maxLength during the data-change and adapter
						// calls. The jump to the middle is not animated. With 5 banners: maxLength
						// is 200000 and the start is 100000, and 100000 % 5 = 0, so banner 0 shows
						// with room to swipe either way.
						pager.setAdapter(pagerAdapter);
						//跳转到中间位置
						pager.setCurrentItem(maxLength/2, false);
					}
					// The banner and list requests run in parallel. Whichever answers second
					// hides the spinner and shows the list. The flags are then reset so a
					// later reload waits for both again.
					readyBanner = true;
					if(readyBanner && readyData){
						//加载圈消失
						mProgressBar.setVisibility(View.INVISIBLE);
						//listviewにあらわす
						listViewRemen.setVisibility(View.VISIBLE);
						readyBanner = false;
						readyData = false;
					}
				}catch(Exception e){
					//显示重新加载图片
					imgReloading.setVisibility(View.VISIBLE);
					//listview不显示
					listViewRemen.setVisibility(View.INVISIBLE);
					//加载圈消失
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				//显示重新加载图片
				imgReloading.setVisibility(View.VISIBLE);
				//listview不显示
				listViewRemen.setVisibility(View.INVISIBLE);
				//加载圈消失
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onDestroy() {
		// the banner's loop goes with the screen
		if (autoScroll != null) {
			// Removes the loop from both views it may be queued on.
			view.removeCallbacks(autoScroll);
			pager.removeCallbacks(autoScroll);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pausing only stops the banner from advancing. The loop keeps ticking until onDestroy.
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
		// 加载下一页数据
		loadData(1);

	}

	private void loadData(int what) {
		// Fetches whatever page `page` currently holds. It is not reset here.
		getRemenData();
	}
	
	/**
	 * First load, run at creation and on reload. It resets page to 1 and joins the banner request
	 * through readyData.
	 */
	private void initData() {
		String url = "http://api.almanac.example/api.php?op=top&action=getHotTop";
		Map<String, String> params = new HashMap<String, String>();
		//page回到第一页
		page =1;
		params.put("page", "" + page);
		params.put("num", num);
		//获取MD5值
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				Log.e("HOME--HTTPUtils.post", json);
				try{

					Lvitem result = GsonUtils.parseJSON(json, Lvitem.class);
					//返回1表示无数据
					if (result.getResult().equals("1")) {
						// No data on the first load shows the reload image and hides the spinner.
						// The list stays hidden, and readyData is not set.
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
						resultClone.clear();
						//延迟100毫秒执行
						listViewRemen.postDelayed(new Runnable() {
							@Override
							public void run() {
								//结束加载
								listViewRemen.onLoadComplete();
								//刷新listview
								adapterRemen.notifyDataSetChanged();
								//无数据
								listViewRemen.setResultSize(resultClone.size());
						}}, 100);
								
					} else {
						// The adapter reads the mRemenData field on each call, so replacing the
						// reference is picked up by the notify that follows.
						mRemenData = result.getList();
						adapterRemen.notifyDataSetChanged();
						listViewRemen.setResultSize(mRemenData.size());
						listViewRemen.onRefreshComplete();
						// page becomes 2 after the first page, matching the refresh path.
						page ++;
					readyData = true;	
					if(readyBanner && readyData){
						//加载圈消失
						mProgressBar.setVisibility(View.INVISIBLE);
						//listviewにあらわす
						listViewRemen.setVisibility(View.VISIBLE);
						readyBanner = false;
						readyData = false;
					}
			
					}		
				}catch(Exception e){
					//显示重新加载图片
					imgReloading.setVisibility(View.VISIBLE);
					//listview不显示
					listViewRemen.setVisibility(View.INVISIBLE);
					//加载圈消失
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				//显示重新加载图片
				imgReloading.setVisibility(View.VISIBLE);
				//listview不显示
				listViewRemen.setVisibility(View.INVISIBLE);
				//加载圈消失
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Load-more request. page goes up only after the rows are appended, so a failed or empty
	 * answer leaves it unchanged and the next load asks for the same page again.
	 */
	public void getRemenData() {

		String url = "http://api.almanac.example/api.php?op=top&action=getHotTop";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("num", num);
		params.put("code", "0");
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				try{
	
					Lvitem result = GsonUtils.parseJSON(json, Lvitem.class);
					// 返回1时提示服务器信息
					if (result.getResult().equals("1")) {
						// On result "1" the server's message is shown, the loading footer closes
						// and page stays the same.
						ToastUtils.showToast(getActivity(), result.getMsg());
						listViewRemen.onLoadComplete();
					} else {
						// The rows are staged in resultClone and appended after 100 ms, together
						// with closing the footer.
						resultClone.clear();
						resultClone.addAll(result.getList());
						listViewRemen.postDelayed(new Runnable() {
								@Override
								public void run() {
									listViewRemen.onLoadComplete();
									mRemenData.addAll(resultClone);
								
									// An empty page passes 1 to setResultSize instead of 0, unlike
									// the no-data branches that pass resultClone's size of 0.
									if(resultClone.size() == 0){
										listViewRemen.setResultSize(1);
									}else{
										listViewRemen.setResultSize(resultClone.size());
									}
									adapterRemen.notifyDataSetChanged();
									// page advances only after the new rows are in mRemenData. For
									// example, after page 2 is appended, the next load asks for
									// page 3.
									page ++;
								}
							}, 100);
					}
				} catch(Exception e){
					// The response can arrive after the fragment has been detached, when
					// getActivity returns null.
					if (getActivity() != null) {
						OrgUtils.showDataError(getActivity());
					}
					listViewRemen.onLoadComplete();
			}}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed page load keeps the rows already shown and only ends the loading
				// footer. A failed first load shows the reload screen instead.
				// a screen already left has no activity to show it
				if (getActivity() != null) {
					ToastUtils.showToast(getActivity(), getActivity().getString(R.string.NoWeb));
				}
				listViewRemen.onLoadComplete();
			}
		});
	}
	
}
