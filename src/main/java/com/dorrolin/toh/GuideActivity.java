/*
 * Shows nine subscription categories, drawn at random from a list fetched from the server, as
 * checkboxes that subscribe or unsubscribe through SubsDBManager. Tapping a spinning icon
 * reshuffles them. initData posts the request, and its response fills mDatalist. getData then
 * draws the nine into mDatagv9, which is the only list the grid adapter reads. Loading,
 * error-with-reload and grid views are switched by visibility. The back key is swallowed, so the
 * user leaves only through the skip or guide buttons, both of which open MainActivity and finish
 * this screen.
 */
package com.dorrolin.toh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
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
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.ToastUtils;
import com.xinbo.utils.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GuideActivity extends AppCompatActivity {

	private ImageView iv_guide;
	private BaseAdapter adapter;
	private GridView mGridView;
	/**
	 * Holds the full category list from the last successful response.
	 */
	private List<com.dorrolin.jsonpojo.allsubs.List> mDatalist = new ArrayList<>();
	/**
	 * Holds the working pool that getData draws from; it keeps whatever was not picked.
	 */
	private List<com.dorrolin.jsonpojo.allsubs.List> mDatagv = new ArrayList<>();
	/**
	 * Holds the nine categories the grid currently shows.
	 */
	private List<com.dorrolin.jsonpojo.allsubs.List> mDatagv9 = new ArrayList<>();
	private RotateAnimation rotateAnimation;
	/**
	 * The delay in milliseconds before the data swap; it is shorter than the 1000 ms rotation, so
	 * the grid changes mid-spin.
	 */
	private static final long CHANGETIME = 600;
	/**
	 * Overwritten on every row bind; it only holds the last bound row's state.
	 */
	private boolean hasFavor;
	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		initUI();
		initData();

	}

	private void getData() {
		// Refills the pool from the full list, then draws nine without replacement. Removing each
		// pick keeps a batch free of repeats: with 15 categories, nine are shown and six stay in
		// mDatagv. Because the pool is refilled on every call, the next batch may repeat
		// categories from the previous one.
		mDatagv.clear();
		mDatagv.addAll(mDatalist);
		mDatagv9.clear();
		for (int i = 0; i < 9; i++) {
			Random mRandom = new Random();
			int randomIndex = mRandom.nextInt(mDatagv.size());
			mDatagv9.add(mDatagv.get(randomIndex));
			mDatagv.remove(randomIndex);
		}

	}

	private void changeData() {
		// The double-tap guard is checked first; the spin starts at once and the swap is posted to
		// run after CHANGETIME.
		if (!OrgUtils.isFastDoubleClick()) {
			iv_guide.startAnimation(rotateAnimation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// mDatagv is non-empty only after a load left more than nine categories.
					// Before the first response, or with exactly nine, a tap only spins the icon.
					if (mDatagv.size() != 0) {
						getData();
						adapter.notifyDataSetChanged();
					}
				}
			}, CHANGETIME);
		}
	}

	private void initUI() {
		mProgressBar = (LinearLayout) this.findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) this.findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload = (RelativeLayout) this.findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()) {
					// Swaps the error view for the progress view before the request is sent again;
					// the response handlers then show the grid or the error view.
					imgReloading.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.INVISIBLE);

					initData();
				}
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
		ImageView btn_guide = (ImageView) findViewById(R.id.btn_guide);
		btn_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(GuideActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		ImageView iv_skip = (ImageView) findViewById(R.id.iv_skip);
		iv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!OrgUtils.isFastDoubleClick()) {
					Intent intent = new Intent(GuideActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		// One full turn about the icon's own centre, played once over one second.
		rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(0);
		iv_guide = (ImageView) findViewById(R.id.iv_guide);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeData();
			}
		});

		mGridView = (GridView) findViewById(R.id.gridView_guide);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mDatagv9.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@SuppressLint("InflateParams")
			@Override

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.gv_guideitem_layout, null);
				}
				CheckBox mCheckBox = OrgUtils.getAdapterView(convertView, R.id.tv_guide_item);
				String catname = mDatagv9.get(position).getCatname();
				// These two long category names are replaced by shorter labels for the grid cell;
				// all others show unchanged.
				if (catname.equals("每日历史回顾")) {
					catname = "每日历史";
				}
				if (catname.equals("五代十国历史")) {
					catname = "五代十国";
				}
				mCheckBox.setText(catname);
				final com.dorrolin.jsonpojo.allsubs.List list = mDatagv9.get(position);
				final List<Datum> data = mDatagv9.get(position).getData();
				// The category and its data are converted into a SubsDBpojo. The checkbox then
				// takes its state from the database on each bind, so a recycled cell shows the
				// right state.
				final SubsDBpojo subsDBpojo = SubsPojoUtils.convertToSusb(list, data);
				hasFavor = SubsDBManager.hasFavor(subsDBpojo);
				mCheckBox.setChecked(hasFavor);
				mCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checkbox has already flipped itself on click; this only updates the
						// stored subscription to match.
						SubsDBManager.toggleFavor(subsDBpojo, GuideActivity.this, false);
					}
				});

				return convertView;
			}

		};


		mGridView.setAdapter(adapter);

	}

	private void initData() {
		String url = "http://api.sample.example/api.php?op=public&action=getSubscriptionCategory";
		Map<String, String> params = new HashMap<>();
		// The MD5 code is computed while the map is still empty and is added under "code"
		// afterwards; adding it first would put it into its own input.
		String md5code = OrgUtils.getMD5Code(params);
		params.put("code", md5code);
		HTTPUtils.post(GuideActivity.this, url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				try {
					Allsubs parseJSON = GsonUtils.parseJSON(json, Allsubs.class);
					// A result of "1" is treated as a failure: the server message is shown as a
					// toast and the views are left as they are.
					if (parseJSON.getResult().equals("1")) {
						ToastUtils.showToast(GuideActivity.this, parseJSON.getMsg());
					} else {
						List<com.dorrolin.jsonpojo.allsubs.List> list = parseJSON.getList();
						// The full list must be replaced before getData, which copies it into the
						// pool.
						mDatalist = list;
						getData();
						adapter.notifyDataSetChanged();
						mProgressBar.setVisibility(View.INVISIBLE);
						mGridView.setVisibility(View.VISIBLE);

					}
				} catch (Exception e) {
					OrgUtils.showDataError(GuideActivity.this);
					imgReloading.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {

				// A network failure shows the same reload view, but without a toast.
				imgReloading.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so this screen cannot be dismissed with it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
