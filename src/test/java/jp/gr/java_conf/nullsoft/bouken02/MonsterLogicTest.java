/*
 * Checks MonsterLogic and BoukenLog helpers, using monsters built from ten-field comma lines that
 * hold a name, five stat values, type, max level, skill and rare, in the order the createMonster
 * assertions read them. The tests cover parsing, levelling against a cap, rounding of time
 * strings, timed state changes in statusConfirm and icon lookups by id.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonsterLogicTest {

	@Test
	public void createMonsterReadsTenFieldsOrGivesNull() {
		// A new monster gets id 10000 and level 1; only the sum of the five stats is checked here.
		Monster m = MonsterLogic.createMonster("史莱姆,22,7,4,5,2,z1,15,b,2");
		assertEquals("史莱姆", m.name);
		assertEquals(10000, m.id);
		assertEquals(1, m.level);
		assertEquals(22 + 7 + 4 + 5 + 2, m.hp + m.str + m.def + m.agi + m.inte);
		assertEquals("z1", m.type);
		assertEquals(15, m.maxLevel);
		assertEquals("b", m.skill);
		assertEquals(2, m.rare);

		// A stat that is not a number, or a line with fewer than ten fields, gives null instead of
		// an exception.
		assertNull(MonsterLogic.createMonster("史莱姆,22,x,4,5,2,z1,15,b,2"));
		assertNull(MonsterLogic.createMonster("史莱姆,22,7,4"));
	}

	@Test
	public void levelUpRaisesLevelAndStatsAndStopsAtTheCapForTheTeam() {
		Monster m = MonsterLogic.createMonster("史莱姆,22,7,4,5,2,z1,15,b,2");
		// Zero experience gives zero levels.
		assertEquals(0, MonsterLogic.levelUp(m, 0, false));

		// Experience for level 5 lifts level 1 to 5, that is 4 levels. For this monster, hp grows
		// by 6 and str by 2 per level.
		int up = MonsterLogic.levelUp(m, (int) MonsterLogic.getExp(5), false);
		assertEquals(5, m.level);
		assertEquals(4, up);
		assertEquals(22 + 6 * up, m.hp);
		assertEquals(7 + 2 * up, m.str);

		// With the last argument true, going past max level 15 returns -1, and the level stays at
		// the cap of 15.
		assertEquals(-1, MonsterLogic.levelUp(m, 1000000, true));
		assertEquals(15, m.level);
	}

	@Test
	public void jikanStringRoundsUpToTheLargestUnit() {
		// Times round up: 59999 ms gives 1分, just over 59 minutes gives 60分, exactly one hour
		// already reads 2时, and three days give 4日.
		assertEquals("1分", MonsterLogic.getJikanString(59999));
		assertEquals("60分", MonsterLogic.getJikanString(59 * 60000 + 1));
		assertEquals("2时", MonsterLogic.getJikanString(60 * 60000));
		assertEquals("4日", MonsterLogic.getJikanString(3L * 24 * 60 * 60000));
	}

	@Test
	public void statusConfirmHatchesAndHealsOnlyOnceTheTimeHasPassed() {
		Monster egg = MonsterLogic.createMonster("史莱姆,22,7,4,5,2,z1,15,b,2");
		egg.tamagoFlg = true;
		egg.selected = true;
		egg.tamagoTime = Calendar.getInstance();
		egg.tamagoTime.add(Calendar.MINUTE, 1);
		// The egg time lies one minute ahead, so statusConfirm returns 0 and nothing changes.
		// Moving it two minutes back hatches the egg: the call returns 2 and clears tamagoFlg and
		// selected.
		assertEquals(0, MonsterLogic.getObject(egg).statusConfirm());
		assertTrue(egg.tamagoFlg);

		egg.tamagoTime.add(Calendar.MINUTE, -2);
		assertEquals(2, MonsterLogic.getObject(egg).statusConfirm());
		assertFalse(egg.tamagoFlg);
		assertFalse(egg.selected);

		// A juusyouTime one second in the past makes statusConfirm return 1 and clear juusyouFlg.
		egg.juusyouFlg = true;
		egg.juusyouTime = Calendar.getInstance();
		egg.juusyouTime.add(Calendar.SECOND, -1);
		assertEquals(1, MonsterLogic.getObject(egg).statusConfirm());
		assertFalse(egg.juusyouFlg);
	}

	@Test
	public void boukenLogIconsByEntryAndDetailId() {
		assertEquals(R.drawable.icon1, BoukenLog.getLogItemDrawable(BoukenLog.LogItem.LOG_TANSAKU));
		assertEquals(R.drawable.icon_sentou, BoukenLog.getLogItemDrawable(BoukenLog.LogItem.LOG_BATTLE));
		assertEquals(R.drawable.icon_tamago_color, BoukenLog.getLogItemDrawable(BoukenLog.LogItem.LOG_STAMINA_UP));
		// An id with no icon gives 0 instead of an error, in both the entry lookup and the detail
		// lookup.
		assertEquals(0, BoukenLog.getLogItemDrawable(99));

		assertEquals(R.drawable.icon_tamago_silver, BoukenLog.getLogDetailDrawable(BoukenLog.LogItem.LogDetailItem.LOG_TAKARA));
		assertEquals(R.drawable.icon_teki, BoukenLog.getLogDetailDrawable(BoukenLog.LogItem.LogDetailItem.LOG_MONSTER1));
		assertEquals(R.drawable.icon_teki5, BoukenLog.getLogDetailDrawable(BoukenLog.LogItem.LogDetailItem.LOG_MONSTER7));
		assertEquals(0, BoukenLog.getLogDetailDrawable(-1));
	}
}
