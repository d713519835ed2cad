/*
 * Checks that each link on the WebmapActivity screen starts the right activity with the right
 * intent extra. One test starts the screen once and keeps it in map, then calls opens for every
 * link in turn. For each link, opens taps the view, takes the intent that startedActivity returns,
 * and compares the intent's target class name. When a key is given, it also compares the extra
 * stored under that key. The last step taps a link that must start nothing.
 */
package com.dorrolin.toh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;

public class WebmapTest extends AppTest {

	/**
	 * Set once in everyLinkOpensItsScreen before opens is first called, so every link is tapped on
	 * the same activity instance.
	 */
	private WebmapActivity map;

	/** a tap on the link opens that screen, with that extra (a String, or an int for the turn and type keys) */
	private void opens(int link, Class<?> screen, String key, Object value) {
		tap(view(map, link));
		Intent intent = startedActivity();
		// Compares class names, so the target must be exactly screen and not a subclass. The
		// intent must be explicit, because getComponent() is null for an implicit one.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// A null key checks only the target, as for the emperor, year, dynasty and other list
		// screens below.
		if (key != null) {
			// An absent extra compares as null, so a null value accepts only a missing or null
			// extra. assertEquals also compares types: an int extra of 1 matches value 1, but a
			// String "1" extra would not.
			assertEquals(value, intent.hasExtra(key) ? intent.getExtras().get(key) : null);
		}
	}

	@Test
	public void everyLinkOpensItsScreen() {
		map = start(WebmapActivity.class, new Intent());
		String person = "INTENTKEY_TO_PERSON_TYPE", war = "INTENTKEY_TO_WAR_TYPE", holiday = "INTENTKEY_TO_HOLIDAY_CAT";
		String subs = "INTENTKEY_TO_SUBS_CATID", turn = "INTENTKEY_TO_MAINACTIVITY_TURN", top = "INTENTKEY_TO_TOP_CATID";
		String field = "INTENTKEY_TO_INDUSTRY_CAYID";
		opens(R.id.tv_renwu, PersonActivity.class, person, 1);
		opens(R.id.tv_tuijianrenwu, PersonActivity.class, person, 2);
		opens(R.id.tv_renwugushi, PersonActivity.class, person, 3);
		opens(R.id.tv_lishizhanzheng, WarActivity.class, war, 1);
		opens(R.id.tv_zhanshiziliao, WarActivity.class, war, 1);
		opens(R.id.tv_gudaizhanzheng, WarActivity.class, war, 2);
		opens(R.id.tv_jindaizhanzhegn, WarActivity.class, war, 3);
		opens(R.id.tv_waiguozhanzheng, WarActivity.class, war, 4);
		opens(R.id.tv_jieridaquan, HolidayActivity.class, holiday, null);
		opens(R.id.tv_zhongguochuantongjieri, HolidayActivity.class, holiday, "39");
		opens(R.id.tv_shaoshuminzujieri, HolidayActivity.class, holiday, "40");
		opens(R.id.tv_guoji, HolidayActivity.class, holiday, "41");
		opens(R.id.tv_guowai, HolidayActivity.class, holiday, "42");
		opens(R.id.tv_zongjiao, HolidayActivity.class, holiday, "43");
		opens(R.id.tv_jierizhufu, HolidayActivity.class, holiday, "44");
		opens(R.id.tv_jierizixun, HolidayActivity.class, holiday, "45");
		opens(R.id.tv_lishishijian, MainActivity.class, turn, 0);
		opens(R.id.tv_jinritoutou, MainActivity.class, top, "hot");
		opens(R.id.tv_yule, MainActivity.class, top, "82");
		opens(R.id.tv_shehui, MainActivity.class, turn, 3);
		opens(R.id.tv_tiyu, MainActivity.class, top, "84");
		opens(R.id.tv_kanlishi, SubsActivity.class, subs, "15");
		opens(R.id.tv_meirilishihuigu, SubsActivity.class, subs, "15");
		opens(R.id.tv_qiwenyishi, SubsActivity.class, subs, "118");
		opens(R.id.tv_weijiezhimi, SubsActivity.class, subs, "119");
		opens(R.id.tv_zhonghua, SubsActivity.class, subs, "33");
		opens(R.id.tv_shijie, SubsActivity.class, subs, "36");
		opens(R.id.tv_huangdiliebiao, EmperorActivity.class, null, null);
		opens(R.id.tv_nianfenshijianliebiao, YearActivity.class, null, null);
		opens(R.id.tv_chaodaishijianliebiao, DynastyActivity.class, null, null);
		opens(R.id.tv_shijielishi, SJLSActivity.class, null, null);
		opens(R.id.tv_zhongguolishi, CNHistoryActivity.class, null, null);
		opens(R.id.tv_shierxingzuo, SEXZActivity.class, null, null);
		opens(R.id.tv_zhougongjiemeng, ZGJMActivity.class, null, null);
		opens(R.id.tv_ershisixiao, XiaoActivity.class, null, null);
		opens(R.id.tv_baijiaxing, SurnameActivity.class, null, null);
		int[] periods = { R.id.tv_china1, R.id.tv_china2, R.id.tv_china3, R.id.tv_china4, R.id.tv_china5,
				R.id.tv_china6, R.id.tv_china7, R.id.tv_china8, R.id.tv_china9, R.id.tv_china10, R.id.tv_china11,
				R.id.tv_china12, R.id.tv_china13, R.id.tv_china14, R.id.tv_china15, R.id.tv_china16,
				R.id.tv_china17, R.id.tv_china18 };
		for (int i = 0; i < periods.length; i++) {
			// The period links are numbered in order: tv_china1 (i = 0) expects catid "97" and
			// tv_china18 (i = 17) expects "114".
			opens(periods[i], SubsActivity.class, subs, String.valueOf(97 + i));
		}
		opens(R.id.tv_dangshi, IndustryActivity.class, field, "11");
		opens(R.id.tv_kejishi, IndustryActivity.class, field, "10");
		opens(R.id.tv_jiaoyushi, IndustryActivity.class, field, "9");
		// This link is checked by a title extra, not by the catid key used for the three links
		// above.
		opens(R.id.tv_tiyushi, IndustryActivity.class, "INTENTKEY_TO_INDUSTRY_TITLE", "体育史上的今天");

		tap(view(map, R.id.tv_hangyelishi));
		// The tv_hangyelishi link must start no activity at all.
		assertNull(startedActivity());
	}
}
