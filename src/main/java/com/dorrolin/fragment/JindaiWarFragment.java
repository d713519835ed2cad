/*
 * Loads one category of wars from a remote API with a signed POST and shows it as a list of time
 * ranges, where each row embeds a grid of war subtitles. onCreateView inflates the layout once,
 * initUI wires the widgets and the adapters, and initJindaiwarData sends the request. Its callback
 * replaces JindaiData and switches between the progress, list and reload views. The adapters read
 * JindaiData on every call, so assigning the field and calling notifyDataSetChanged is enough to
 * refresh. Tapping a row's time header opens WarlistActivity for that range; tapping a grid cell
 * opens DetailActivity for that war.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrolin.jsonpojo.chinawar.Chinawar;
import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.toh.WarlistActivity;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.GsonUtils;
import com.xinbo.utils.HTTPUtils;
import com.xinbo.utils.VolleyListener;
import com.xinbo.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JindaiWarFragment extends Fragment{

	private View view;
	/**
	 * Category id, sent as the "catid" request parameter and passed to WarlistActivity as an
	 * extra.
	 */
	private String id_jindaiwar = "116";
	/**
	 * Starts empty, so getCount returns 0 until the first successful response; a success replaces
	 * it with the parsed list rather than adding to it.
	 */
	private List<com.dorrolin.jsonpojo.chinawar.List> JindaiData =new ArrayList<com.dorrolin.jsonpojo.chinawar.List>();
	private BaseAdapter JindaiAdapter;
	public ListView mListView;
	private LinearLayout mProgressBar;
	private LinearLayout imgReloading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so later onCreateView calls return the same tree
		// and the request runs only on first creation.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_jindai_war, container,
					false);
			// initUI must run first, because the response callback uses the adapter and views it
			// assigns.
			initUI();
			initJindaiwarData();
		}
		return view;
	}

	private void initUI() {

		mProgressBar = (LinearLayout) view.findViewById(R.id.pbLoading);
		imgReloading = (LinearLayout) view
				.findViewById(R.id.imgErrorToReloading);
		RelativeLayout rlReload = (RelativeLayout) view
				.findViewById(R.id.rlReload);
		rlReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the error and list views, shows progress, then sends the same
				// request again.
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				initJindaiwarData();
			}
		});
		RelativeLayout rlWebset = (RelativeLayout) view
				.findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system airplane-mode settings screen.
				Intent intent = new Intent(
						Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});

		
		mListView = (ListView) view.findViewById(R.id.listView_war_jindai);
		// getItem returns null and getItemId returns 0 for every row, so rows are identified only
		// by position.
		JindaiAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (convertView == null) {
					view = getActivity().getLayoutInflater().inflate(
							R.layout.lv_war_item_layout, null);
				}

				RelativeLayout rl_wartime = OrgUtils.getAdapterView(view,
						R.id.rl_wartime);
				// A new listener is attached on each getView call and captures this call's
				// position, so a recycled row opens the range it currently shows.
				rl_wartime.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!OrgUtils.isFastDoubleClick()) {
							Intent intent = new Intent(getActivity(),
									WarlistActivity.class);
							// The title joins start and end with a hyphen: start "A" and end "B"
							// give "A-B".
							intent.putExtra("INTENTKEY_TO_WARLIST_TITLE", JindaiData.get(
									position).getStartTime()
									+ "-"
									+ JindaiData.get(position).getEndTime());
							intent.putExtra("INTENTKEY_TO_WARLIST_CATID",
									String.valueOf(id_jindaiwar));
							intent.putExtra("INTENTKEY_TO_WARLIST_STARTTIME",JindaiData.get(position).getStartTime());
							intent.putExtra("INTENTKEY_TO_WARLIST_ENDTIME",JindaiData.get(position).getEndTime());
							startActivity(intent);
						}
					}

				});
				TextView tv_start = OrgUtils.getAdapterView(view,
						R.id.tv_timebegin);
				tv_start.setText(JindaiData.get(position).getStartTime());
				TextView tv_end = OrgUtils.getAdapterView(view, R.id.tv_timeend);
				tv_end.setText(JindaiData.get(position).getEndTime());

				GridView4ScrollView mGridView = OrgUtils.getAdapterView(view,
						R.id.gridView_war_item);

				// A fresh grid adapter is built for each row; its getCount and getView read the
				// outer row position captured from the enclosing getView.
				BaseAdapter gvadapter_gudai = new BaseAdapter() {

					@Override
					public View getView(int warPosition, View convertView, ViewGroup parent) {
						View view = convertView;
						if (convertView == null) {
							view = getActivity().getLayoutInflater().inflate(
									R.layout.webmapgv_item_layout, null);
						}

						TextView tvName = OrgUtils.getAdapterView(view,
								R.id.tv_warname);
						tvName.setText(JindaiData.get(position).getWarList()
								.get(warPosition).getSubtitle());
						return view;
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
						// One grid cell for each entry in this row's war list.
						return JindaiData.get(position).getWarList().size();
					}
				};
				mGridView.setAdapter(gvadapter_gudai);
				mGridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int warPosition, long id) {
						// The launch is skipped whenever OrgUtils.isFastDoubleClick returns true.
						if (!OrgUtils.isFastDoubleClick()) {
							Intent intent = new Intent(getActivity(),
									DetailActivity.class);
							intent.putExtra(
									"INTENTKEY_TO_DETAIL_CATID",
									JindaiData.get(position).getWarList()
											.get(warPosition).getCatid());
							intent.putExtra(
									"INTENTKEY_TO_DETAIL_ID",
									JindaiData.get(position).getWarList()
											.get(warPosition).getId());
							
							startActivity(intent);
						}
					}
				});
				return view;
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
				return JindaiData.size();
			}
		};
		mListView.setAdapter(JindaiAdapter);

	}

	private void initJindaiwarData() {

		String url = "http://www.pastevents.example/api.php?op=war&action=getWarList";
		Map<String, String> params = new HashMap<String, String>();
		// The digest is computed over the map before "code" is added, so the signature covers only
		// catid.
		params.put("catid", id_jindaiwar);

		// sign the request parameters
		String md5code = OrgUtils.getMD5Code(params);
		// Logs the digest at error level, using it as both tag and message.
		Log.e(md5code, md5code);
		params.put("code", md5code);

		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {

			@Override
			public void onResponse(String response) {
				try {
					Chinawar jindaiWardata = GsonUtils.parseJSON(response,
							Chinawar.class);
					
					// Only a result other than "1" replaces the data and reveals the list; "1" shows
					// the retry view.
					if (!jindaiWardata.getResult().equals("1")) {
						
						List<com.dorrolin.jsonpojo.chinawar.List> list =jindaiWardata.getList();
						JindaiData = list;
						// Called after the assignment, so getCount and getView see the new list.
						JindaiAdapter.notifyDataSetChanged();	
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					}
				}catch (Exception e) {
					// Reached on any exception in parsing or in the branch above, for example a
					// NullPointerException when getResult returns null.
					OrgUtils.showDataError(getActivity());
					imgReloading.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				// A network error shows the same retry state as a parse failure, but without the
				// data-error message.
				imgReloading.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});

	}

}
