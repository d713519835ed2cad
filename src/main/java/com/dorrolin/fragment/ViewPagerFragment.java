/*
 * Shows one banner page: its image and title, and when it holds both id and catid, a tap opens
 * DetailActivity for that item. The values are passed to the constructor, copied into the
 * arguments, and read back in onCreateView, so a page the system rebuilds through the empty
 * constructor still shows the same banner.
 */
package com.dorrolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolin.toh.DetailActivity;
import com.dorrolin.toh.R;
import com.dorrolin.utils.OrgUtils;
import com.xinbo.utils.UILUtils;

public class ViewPagerFragment extends Fragment {
	private View view;
	private int position;
	private String img;
	private String id;
	private String catid;
	private String title;
	private static int getUrl = 0;

	public ViewPagerFragment() {

	}

	/**
	 * Leaves id, catid and title null, so the page shows only the image and is not clickable.
	 */
	public ViewPagerFragment(int position, String img) {
		this(position, img, null, null, null);
	}

	public ViewPagerFragment(int position, String img, String id,
			String catid,String title) {
		this.position = position;
		this.img = img;
		this.id = id;
		this.catid = catid;
		
		this.title = title;
		// kept in the arguments too, for the fragment that the system recreates without them
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("img", img);
		args.putString("id", id);
		args.putString("catid", catid);
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments replace the fields, covering a page rebuilt through the empty constructor.
		Bundle args = getArguments();
		if (args != null) {
			position = args.getInt("position");
			img = args.getString("img");
			id = args.getString("id");
			catid = args.getString("catid");
			title = args.getString("title");
		}
		// Built once; later calls return the same view without adding another click handler.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_viewpager, container,
					false);
			final ImageView iv = (ImageView) view.findViewById(R.id.iv_vpf);
			TextView tv = (TextView) view.findViewById(R.id.tvBanner);
			tv.setText(this.title);
			// A null or empty address, or the one fixed error-image address, shows the ic_error
			// background instead of loading.
			if (img==null||img.equals("")||img.equals("http://www.dayarchive.example/style/images/app/error.png")) 
				iv.setBackgroundResource(R.drawable.ic_error);
			else
				UILUtils.displayImage(img, iv, true);
			
				
			
			// Both id and catid are needed, so the page made for an empty banner list gets no
			// click handler.
			if (id != null && catid != null)
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A fast repeat tap is ignored so only one detail screen opens.
						if (!OrgUtils.isFastDoubleClick()) {
							Intent intent = new Intent(getActivity(),
									DetailActivity.class);
							intent.putExtra("INTENTKEY_TO_DETAIL_CATID",
									ViewPagerFragment.this.catid);
							intent.putExtra("INTENTKEY_TO_DETAIL_ID",
									ViewPagerFragment.this.id);
							getActivity().startActivity(intent);
						}
					}
				});
		}

		return view;
	}
}
