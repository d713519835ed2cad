/*
 * Shows a guide screen that fetches all subscription categories, shows nine of them picked at
 * random as checkboxes, and lets the user subscribe by ticking them. initData posts the request
 * and, on success, stores the full list and calls getData to draw a fresh random nine. Tapping
 * relativeLayout1 spins iv_guide and draws another nine after a delay. Each checkbox reads and
 * toggles its category's state through SubsDBManager. The guide button and the skip image both
 * start MainActivity and finish the host activity.
 */
package com.dorrolin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.allsubs.Allsubs;
import com.dorrolin.jsonpojo.allsubs.Datum;
import com.dorrolin.jsonpojo.allsubs.SubsDBManager;
import com.dorrolin.jsonpojo.allsubs.SubsDBpojo;
import com.dorrolin.jsonpojo.allsubs.SubsPojoUtils;
import com.dorrolin.toh.MainActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GuideFiveFragment extends Fragment {
	private View view;
	private GridView mGridView;
	private BaseAdapter adapter;

	private ImageView iv_guide;

	private RotateAnimation rotateAnimation;
	/**
	 * Delay in milliseconds before new picks are shown. It is shorter than the 1000 ms rotation,
	 * so the grid changes while iv_guide is still turning.
	 */
	private static final long CHANGETIME = 600;

	/**
	 * Full category list from the last successful response; getData copies from it on every draw.
	 */
	private List<com.dorrolin.jsonpojo.allsubs.List> mDatalist = new ArrayList<com.dorrolin.jsonpojo.allsubs.List>();
	/**
	 * Working copy that getData drains; after a draw it holds the categories not picked, so 20
	 * categories leave 11 here.
	 */
	private List<com.dorrolin.jsonpojo.allsubs.List> mDatagv = new ArrayList<com.dorrolin.jsonpojo.allsubs.List>();
	/**
	 * The nine categories the grid shows; the adapter reads only this list.
	 */
	private List<com.dorrolin.jsonpojo.allsubs.List> mDatagv9 = new ArrayList<com.dorrolin.jsonpojo.allsubs.List>();

	private LinearLayout imgReloading;
	private LinearLayout mProgressBar;

	/**
	 * Set per row in getView from SubsDBManager.hasFavor and used only to tick that row's
	 * checkbox.
	 */
	private boolean hasFavor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_guidefive, container,
					false);
			initUI();
			initData();
		}
		return view;
	}

	private void getData() {
		// Starting from the full list each time means a redraw can pick categories that were shown
		// before. The list needs at least nine entries: with eight, the ninth nextInt call gets a
		// bound of 0 and throws IllegalArgumentException.
		mDatagv.clear();
		mDatagv.addAll(mDatalist);
		mDatagv9.clear();
		for (int i = 0; i < 9; i++) {
			Random mRandom = new Random();
			int randomIndex = mRandom.nextInt(mDatagv.size());
			mDatagv9.add(mDatagv.get(randomIndex));
			// Removing the picked entry keeps the nine picks distinct.
			mDatagv.remove(randomIndex);
		}
	}

	private void changeData() {
		if (!OrgUtils.isFastDoubleClick()) {
			iv_guide.startAnimation(rotateAnimation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Only redraw if the last draw left unpicked categories. With exactly nine
					// categories nothing is left over, so a tap just spins the image.
					if (mDatagv.size() != 0) {
						getData();
						adapter.notifyDataSetChanged();
					}
				}
			}, CHANGETIME);
		}
	}

	private void initUI() {
		mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) view
				.findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload = (RelativeLayout) view
				.findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same loading state as before the first request: retry hidden, progress shown,
				// grid hidden until a callback decides.
				if (!OrgUtils.isFastDoubleClick()) {
					imgReloading.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.INVISIBLE);
					initData();
				}
			}
		});
		RelativeLayout rlWebset = (RelativeLayout) view
				.findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});

		ImageView btn_guide = (ImageView) view.findViewById(R.id.btn_guide);
		btn_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}
		});
		ImageView iv_skip = (ImageView) view.findViewById(R.id.iv_skip);
		iv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(getActivity(),
							MainActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}
		});

		// One full turn about the image's centre, played once per tap.
		rotateAnimation = new RotateAnimation(0f, 360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(0);
		iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
		RelativeLayout rl = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeData();
			}
		});
		mGridView = (GridView) view.findViewById(R.id.gridView_guide);
		adapter = new BaseAdapter() {

			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.gv_guideitem_layout, null);
				}
				CheckBox mCheckBox = (CheckBox) OrgUtils.getAdapterView(
						convertView, R.id.tv_guide_item);
				String catname = mDatagv9.get(position).getCatname();
				// Two specific category names are replaced with shorter display labels; all other
				// names are shown unchanged.
				if (catname.equals("每日历史回顾")) {
					catname = "每日历史";
				}
				if (catname.equals("五代十国历史")) {
					catname = "五代十国";
				}
				mCheckBox.setText(catname);

				final com.dorrolin.jsonpojo.allsubs.List mlist = mDatagv9.get(position);
				final List<Datum> data = mDatagv9.get(position).getData();
				// The row's category and its data are converted to the form SubsDBManager works
				// with, used both to read the checked state and to toggle it.
				final SubsDBpojo subsDBpojo = SubsPojoUtils.convertToSusb(
						mlist, data);
				hasFavor = SubsDBManager.hasFavor(subsDBpojo);
				mCheckBox.setChecked(hasFavor);
				// A click listener rather than a checked-change listener, so the setChecked call
				// above does not fire toggleFavor when a row is rebound.
				mCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SubsDBManager
								.toggleFavor(subsDBpojo, getActivity(), false);
					}
				});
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
				return mDatagv9.size();
			}
		};
		mGridView.setAdapter(adapter);
	}

	private void initData() {
		final String url = "http://www.almanac.example/api.php?op=public&action=getSubscriptionCategory";
		final Map<String, String> params = new HashMap<String, String>();
		// The code is computed over the map while it is still empty, then added as the only
		// parameter.
		final String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
			
			@Override
			public void onResponse(String json) {
				try {
					Allsubs mAllsubs = GsonUtils.parseJSON(json, Allsubs.class);
					// Only a result other than "1" is treated as data; on "1" no view visibility
					// changes here.
					if (!mAllsubs.getResult().equals("1")) {
						List<com.dorrolin.jsonpojo.allsubs.List> mDatalist2 = mAllsubs.getList();
						mDatalist = mDatalist2;
						// getData runs inside the try, so an exception from drawing the nine, such
						// as from a list shorter than nine, is handled by the catch below.
						getData();
						adapter.notifyDataSetChanged();
						mProgressBar.setVisibility(View.INVISIBLE);
						mGridView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					OrgUtils.showDataError(getActivity());
					imgReloading.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error shows the retry panel and hides both the grid and the progress
				// indicator.
				imgReloading.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}
}
