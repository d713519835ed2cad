/*
 * Shows one page of a paged category grid. Each fragment gets a page index and a shared category
 * list, and shows the slice of that list starting at index times eight. Tapping a cell opens
 * SubsActivity with that category's catid. The view is inflated once and kept in a field, so later
 * onCreateView calls return the same view, adapter and listener.
 */
package com.dorrolin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolin.toh.R;
import com.dorrolin.toh.SubsActivity;
import com.dorrolin.utils.OrgUtils;
import com.dorrolin.widget.RoundImgView;
import com.xinbo.utils.UILUtils;
import com.xinbo.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CNHVPFragment extends Fragment {

	/**
	 * Page number within the shared list; the first item on a page sits at index * 8, so page 1
	 * starts at item 8 and page 2 at item 16.
	 */
	private int index = 0;
	private View view;
	/**
	 * Categories for all pages; the three-argument constructor replaces this empty list with the
	 * caller's list object, so each page reads the same list rather than its own slice.
	 */
	private List<com.dorrolin.jsonpojo.category.List> mCaregorylist = new ArrayList<com.dorrolin.jsonpojo.category.List>();
	private BaseAdapter adapter;

	public CNHVPFragment() {
		super();
	}

	public CNHVPFragment(int index) {
		super();
		this.index = index;
	}

	public CNHVPFragment(int index,
			List<com.dorrolin.jsonpojo.category.List> caregorylist) {
		super();
		this.index = index;
		this.mCaregorylist = caregorylist;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and wire up only on the first call; afterwards the cached view is returned as
		// is, with no re-binding.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_cnhv, container, false);
			GridView4ScrollView mGridView = (GridView4ScrollView) view
					.findViewById(R.id.gridView_cnh);
			adapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					if (convertView == null) {
						convertView = inflater.inflate(
								R.layout.gv_cnh_item_layout, null);
					}
					TextView mTextView = (TextView) OrgUtils.getAdapterView(
							convertView, R.id.tv_cnh_gv);
					// Maps a grid position to the shared list: on page 1, position 3 reads item 1
					// * 8 + 3 = 11.
					mTextView.setText(mCaregorylist.get(
							index * 8 + position).getCatname());

					RoundImgView img = (RoundImgView) OrgUtils.getAdapterView(
							convertView, R.id.iv_cnh_gv);
					UILUtils.displayImage(mCaregorylist.get(
							index * 8 + position).getImage(), img);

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

				// Pages other than page 2 hold eight categories; page 2 holds two.
				@Override
				public int getCount() {
					// An empty list yields zero cells before the page check runs, which is the
					// case left by the no-argument and one-argument constructors.
					int count = 2;
					if (mCaregorylist.size() == 0) {
						count = mCaregorylist.size();
					} else if (index != 2) {
						if (index != 2) {
							count = 8;
						} else
							count = mCaregorylist.size();
					}
					return count;
				}
			};
			mGridView.setAdapter(adapter);
			mGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Taps that OrgUtils.isFastDoubleClick flags are dropped without
							// starting SubsActivity.
							if (!OrgUtils.isFastDoubleClick()) {
								Intent intent = new Intent(getActivity(),
										SubsActivity.class);
								intent.putExtra("INTENTKEY_TO_SUBS_CATID",
										mCaregorylist.get(
												index * 8 + position)
												.getCatid());
								startActivity(intent);
							}
						}
					});

		}

		return view;
	}

}
