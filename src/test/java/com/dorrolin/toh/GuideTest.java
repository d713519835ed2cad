/*
 * Walks the first-run guide: paging through its pages, picking a channel in the picker that
 * follows, and entering the main screen, or skipping straight there. shown() collects the labels
 * of every channel cell into a set, so its size counts distinct names rather than cells.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.dorrolin.jsonpojo.allsubs.SubsDBManager;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class GuideTest extends AppTest {

	private static Set<String> shown(GridView channels) {
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < channels.getAdapter().getCount(); i++) {
			View cell = channels.getAdapter().getView(i, null, channels);
			names.add(((CheckBox) cell.findViewById(R.id.tv_guide_item)).getText().toString());
		}
		return names;
	}

	@Test
	public void theGuideLeadsToTheChannelPickerAndIntoTheApp() {
		GuideFtActivity guide = start(GuideFtActivity.class, new Intent());
		ViewPager pages = view(guide, R.id.viewpage);
		// Each page gets 4 s of clock; after the last page the skip image is gone and the channel
		// grid loads.
		for (int page = 1; page <= 3; page++) {
			pages.setCurrentItem(page);
			elapse(4000);
		}
		assertEquals(View.GONE, view(guide, R.id.imgFinishGuide).getVisibility());

		GridView channels = view(guide, R.id.gridView_guide);
		waitFor(() -> channels.getVisibility() == View.VISIBLE);
		assertEquals(9, shown(channels).size());
		CheckBox first = channels.getChildAt(0).findViewById(R.id.tv_guide_item);
		tap(first);
		assertTrue(first.isChecked());
		// Checking one channel stores exactly one subscription. Where the cell shows 每日历史, the
		// subscription is saved under the full name 每日历史回顾.
		assertEquals(1, SubsDBManager.queryFavor().size());
		assertEquals(first.getText().toString().replace("每日历史", "每日历史回顾"),
				SubsDBManager.queryFavor().get(0).getCatname());

		// Tapping this layout and letting 600 ms pass leaves the grid still offering nine
		// channels.
		tap(view(guide, R.id.relativeLayout1));
		elapse(600);
		assertEquals(9, shown(channels).size());

		tap(view(guide, R.id.btn_guide));
		assertEquals(MainActivity.class.getName(), startedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theGuideCanBeSkipped() {
		GuideFtActivity guide = start(GuideFtActivity.class, new Intent());
		tap(view(guide, R.id.imgFinishGuide));
		assertEquals(MainActivity.class.getName(), startedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
