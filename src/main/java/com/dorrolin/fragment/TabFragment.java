/*
 * Builds a tab strip over a ViewPager whose pages come from a category list fetched by POST.
 * onCreateView inflates the layout once; initUI wires the reload and network-settings buttons and
 * creates the pager adapter; initCategoty then fetches categories, puts a local first tab before
 * them, attaches the adapter, can preselect a tab from an intent extra, and styles the strip.
 * MyPagerAdapter falls back to the TITLES resource array while no categories are loaded, and picks
 * a page fragment class for each catid. changeColor sets the indicator colour and builds layered
 * background drawables, keeping the last one.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.dorrolin.jsonpojo.category.Categorypojo;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragment extends Fragment {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	/**
	 * Tab titles from resources, used only while mCategorylist is empty.
	 */
	private String[] TITLES;
	/**
	 * Runs the drawable animation callbacks scheduled through drawableCallback.
	 */
	private final Handler handler = new Handler();
	private int currentColor = 0xFF666666;
	private View view;
	private RelativeLayout mLayout;
	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;
	
	/**
	 * Shared with MyPagerAdapter, which reads it for count, titles and pages.
	 */
	List<com.dorrolin.jsonpojo.category.List>  mCategorylist = new ArrayList<com.dorrolin.jsonpojo.category.List>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(view == null){
		view = inflater.inflate(R.layout.fragment_tab, container, false);
		initUI();
		initCategoty();
		}
		return view;
	}
	
	private void initUI() {
		mLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout_tab);
		mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout)view.findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload = (RelativeLayout)view.findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mLayout.setVisibility(View.INVISIBLE);
				initCategoty();
			}
		});
		RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});
		TITLES = getResources().getStringArray(R.array.tabsitem);
		pager = (ViewPager)view.findViewById(R.id.pager);
		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new MyPagerAdapter(getChildFragmentManager());
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
	}
	
	private void initCategoty() {
		String url = "http://api.example/api.php?op=public&action=getCategoryList";
		Map<String, String> params = new HashMap<String, String>();
		// Here the hash covers only catid, because no placeholder "code" is put before hashing.
		params.put("catid", 7+"");
		String md5code = OrgUtils.getMD5Code(params);
		Log.e(md5code, md5code);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				try {
					Categorypojo mCategorypojo = GsonUtils.parseJSON(response,Categorypojo.class);
					// A result of "1" logs the server message and shows the reload view.
					if (mCategorypojo.getResult().equals("1")) {
						Log.e("HTTPUtils.post==error", mCategorypojo.getMsg());
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					} else {
						List<com.dorrolin.jsonpojo.category.List> data = mCategorypojo.getList();
						// Prepends a tab with an empty catid. getItem maps an empty catid to
						// Holidaytab1Fragment, and every server category follows from index 1.
						// A reload starts the list again.
						mCategorylist.clear();
						mCategorylist.add(new com.dorrolin.jsonpojo.category.List("", "热门", ""));
						mCategorylist.addAll(data);
						adapter.notifyDataSetChanged();
						// The adapter is attached only after the category list is filled, so the
						// pager starts with the loaded count.
						pager.setAdapter(adapter);
						String str = getActivity().getIntent().getStringExtra("INTENTKEY_TO_HOLIDAY_CAT");
						if (str != null) {
							// The loop does not stop at a match, so if several catids equal the
							// extra, the last one is selected.
							for (int i = 0; i < mCategorylist.size(); i++) {
								if (str.equals(mCategorylist.get(i).getCatid())) {
									pager.setCurrentItem(i);
								}
							}
						} 
					    // The strip is bound after the pager has its adapter and current item, so
					    // it draws the loaded titles and selection.
					    tabs.setViewPager(pager);
						tabs.setTextColor(Color.parseColor("#343434"));
						final float scale = getActivity().getResources().getDisplayMetrics().scaledDensity;
						// Converts 16 sp to pixels, rounding by adding 0.5 before truncating: with
						// scaledDensity 2, 16*2+0.5 = 32.5 gives 32.
						int infoTextSizePixel = (int) (16 * scale + 0.5f);
						tabs.setTextSize(infoTextSizePixel);
						int newColor = Color.parseColor("#da0000");
						changeColor(newColor);
						mProgressBar.setVisibility(View.INVISIBLE);
						mLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					imgReloading.setVisibility(View.VISIBLE);
					mLayout.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				imgReloading.setVisibility(View.VISIBLE);
				mLayout.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}
	 public class MyPagerAdapter extends FragmentPagerAdapter {

	        public MyPagerAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public CharSequence getPageTitle(int position) {
	        	if (mCategorylist.size() == 0) {
	        	return TITLES[position];
	        	}
	        	return mCategorylist.get(position).getCatname();
	        }

	        @Override
	        public int getCount() {
	        	if (mCategorylist.size() == 0) {
	        	return TITLES.length;
	        	}
	            return mCategorylist.size();
	        }

	        /**
	         * FragmentPagerAdapter calls this only for positions that its manager does not already
	         * hold. Catids "44" and "45" get Holidaytab3Fragment, an empty catid gets
	         * Holidaytab1Fragment, and any other catid gets Holidaytab2Fragment.
	         */
	        @Override
	        public Fragment getItem(int position) {
	          if (mCategorylist.size() == 0) {
	        	  return new Holidaytab1Fragment();
	          }
	          if (mCategorylist.get(position).getCatid().equals("")) {
	        	  return new Holidaytab1Fragment();
	          }
	          if (mCategorylist.get(position).getCatid().equals("45")) {
	        	  return new Holidaytab3Fragment(mCategorylist.get(position).getCatid());
	          }
	          if (mCategorylist.get(position).getCatid().equals("44")) {
	        	  return new Holidaytab3Fragment(mCategorylist.get(position).getCatid());
	          }
	          	return new Holidaytab2Fragment(mCategorylist.get(position).getCatid());
	        }
	    }
	 
	    /**
	     * Null until the first changeColor on API 11 or later; after that it holds the last
	     * layered drawable.
	     */
	    private Drawable oldBackground = null;

	    private void changeColor(int newColor) {
	        tabs.setIndicatorColor(newColor);

	        if (Build.VERSION.SDK_INT >= 11) {
	                Drawable colorDrawable = new ColorDrawable(newColor);
	                Drawable bottomDrawable = getActivity().getResources().getDrawable(R.drawable.actionbar_bottom);
	                LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

	                if (oldBackground == null) {

	                    // Below API 17 the drawables get drawableCallback, so their animation
	                    // steps run through the handler.
	                    if (Build.VERSION.SDK_INT < 17) {
	                        ld.setCallback(drawableCallback);
	                    }

	                } else {

	                    TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld });
	                    if (Build.VERSION.SDK_INT < 17) {
	                        td.setCallback(drawableCallback);
	                    }
	                    // Cross-fades from the old drawable to the new one over 200 ms.
	                    td.startTransition(200);

	                }

	                oldBackground = ld;

	        }

	        currentColor = newColor;

	    }

	    /**
	     * Invalidation does nothing; scheduling and unscheduling are forwarded to the handler,
	     * which uses the same uptime clock as the when argument.
	     */
	    private Drawable.Callback drawableCallback = new Drawable.Callback() {
	        @Override
	        public void invalidateDrawable(Drawable who) {
	        }

	        @Override
	        public void scheduleDrawable(Drawable who, Runnable what, long when) {
	            handler.postAtTime(what, when);
	        }

	        @Override
	        public void unscheduleDrawable(Drawable who, Runnable what) {
	            handler.removeCallbacks(what);
	        }
	    };

}
