/*
 * Loads a list of war periods for category 115 from a remote API and shows each period as a list
 * row holding a title and a nested grid of its wars. initGudaiwarData posts the signed request; on
 * success it swaps in the new list and refreshes GudaiAdapter, and on failure it shows the retry
 * panel. initUI must run before the first request, because the response callbacks use the views
 * and adapter it sets up. Tapping a row's header opens WarlistActivity for that period, and
 * tapping a grid cell opens DetailActivity for that war.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class GudaiWarFragment extends Fragment {

	/**
	 * Category id sent as catid; the row click below passes the same value as a literal "115".
	 */
	private String id_gudaiwar = "115";
	private View view;
	public ListView mListView;
	private BaseAdapter GudaiAdapter;
	/**
	 * Rows shown by GudaiAdapter; each successful response replaces the whole list, and nothing is
	 * ever appended to it.
	 */
	private List<com.dorrolin.jsonpojo.chinawar.List> GudaiData = new ArrayList<com.dorrolin.jsonpojo.chinawar.List>();

	private LinearLayout imgReloading;
	private LinearLayout mProgressBar;

	private void initGudaiwarData() {
		final String url = "http://www.almanac.example/api.php?op=war&action=getWarList";
		final Map<String, String> params = new HashMap<String, String>();
		params.put("catid", id_gudaiwar);
		// The code is computed while params holds only catid and is added afterwards, so it covers
		// catid but not itself.
		final String md5code = OrgUtils.getMD5Code(params);
		Log.e(md5code, md5code);
		params.put("code", md5code);
		HTTPUtils.post(getActivity(), url, params, new VolleyListener() {
			@Override
			public void onResponse(String json) {
				try {
					Chinawar mChinawar = GsonUtils.parseJSON(json,
							Chinawar.class);
					// Any result other than "1" is taken as data. On "1" the retry view is shown.
					if (!mChinawar.getResult().equals("1")) {
						List<com.dorrolin.jsonpojo.chinawar.List> mDatalist = mChinawar.getList();
						// Assigning a new list is enough because every adapter method reads
						// GudaiData on each call, so notifyDataSetChanged redraws from the new
						// rows.
						GudaiData = mDatalist;
						GudaiAdapter.notifyDataSetChanged();
						mProgressBar.setVisibility(View.INVISIBLE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						imgReloading.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					OrgUtils.showDataError(getActivity());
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
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and the first request are created once per fragment instance; a later
		// onCreateView reuses the cached view without fetching again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_gudai_war, container,
					false);
			initUI();
			initGudaiwarData();
		}
		return view;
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
				// Switch to the loading state before refetching, so progress shows until one of
				// the callbacks hides it again.
				imgReloading.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				initGudaiwarData();
			}
		});
		RelativeLayout rlWebset = (RelativeLayout) view.findViewById(R.id.rl_webset);
		rlWebset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivity(intent);
			}
		});
		mListView = (ListView) view.findViewById(R.id.listView_war_gudai);
		GudaiAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Row views are recycled, but the header listener and the inner grid adapter are
				// set anew on each call, so they always refer to the current position.
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.lv_waritem_item_layout, null);
				}
				RelativeLayout rl_wartime = (RelativeLayout) OrgUtils
						.getAdapterView(convertView, R.id.rl_wartime);
				// position is final, so this listener and the nested adapter capture the row they
				// were bound for.
				rl_wartime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!OrgUtils.isFastDoubleClick()) {
							Intent intent = new Intent(getActivity(),
									WarlistActivity.class);
							intent.putExtra("INTENTKEY_TO_WARLIST_TITLE",
									GudaiData.get(position).getName());
							intent.putExtra("INTENTKEY_TO_WARLIST_CATID", "115"
									);
							intent.putExtra(
									"INTENTKEY_TO_WARLIST_STARTTIME",
									GudaiData.get(position).getStartTime());
							intent.putExtra("INTENTKEY_TO_WARLIST_ENDTIME",
									GudaiData.get(position).getEndTime());
							startActivity(intent);
						}
					}
				});

				TextView tv_title = (TextView) OrgUtils.getAdapterView(
						convertView, R.id.tv_timebegin);
				tv_title.setText(GudaiData.get(position).getName());
				GridView4ScrollView mGridView = (GridView4ScrollView) OrgUtils
						.getAdapterView(convertView, R.id.gridView_war_item);
				// A separate adapter per row: position picks the row and subPosition picks the war
				// within it. For example, row 2, cell 0 reads
				// GudaiData.get(2).getWarList().get(0).
				BaseAdapter gvadapter_gudai = new BaseAdapter() {

					@Override
					public View getView(final int subPosition,
							View subConvertView, ViewGroup parent) {
						if (subConvertView == null) {
							subConvertView = getActivity()
									.getLayoutInflater()
									.inflate(R.layout.webmapgv_item_layout,
											null);
						}

						TextView tvName = (TextView) OrgUtils.getAdapterView(
								subConvertView, R.id.tv_warname);
						tvName.setText(GudaiData.get(position).getWarList()
								.get(subPosition).getSubtitle());

						return subConvertView;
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
						// One cell per war in this row's period.
						return GudaiData.get(position).getWarList()
								.size();
					}
				};
				mGridView.setAdapter(gvadapter_gudai);
				mGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int subposition, long id) {
								if (!OrgUtils.isFastDoubleClick()) {
									Intent intent = new Intent(getActivity(),
											DetailActivity.class);
									// DetailActivity gets both the war's catid and its id, read
									// from the row captured by position and the tapped cell.
									intent.putExtra("INTENTKEY_TO_DETAIL_CATID",
											GudaiData.get(position)
													.getWarList()
													.get(subposition).getCatid());
									intent.putExtra("INTENTKEY_TO_DETAIL_ID",
											GudaiData.get(position)
													.getWarList()
													.get(subposition).getId());
									startActivity(intent);
								}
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
				// Zero rows until the first successful response replaces GudaiData.
				return GudaiData.size();
			}
		};
		mListView.setAdapter(GudaiAdapter);
	}
}
