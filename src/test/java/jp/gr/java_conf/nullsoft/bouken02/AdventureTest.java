/*
 * Robolectric tests of a departure and of the adventure rules behind it. The first walks
 * MenuActivity from the menu through place, floor, log and detail and checks the stamina spent.
 * Others build a UserData directly to check stamina clamping, the place-8 reward, a skill that
 * revives the leader, and the reasons a departure is refused.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdventureTest {

	@Test
	public void departureToPlace1Floor1ShowsTheLogItsDetailsAndSpendsStamina() {
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);
		UserData user = act.user;
		ListView list = act.findViewById(R.id.menuList);
		// Read before leaving, since the stamina afterwards should be 50 - cost plus whatever the
		// log says was restored.
		int cost = DungeonLogic.getShouhiStamina(user, 1);

		// Row 0 of the menu opens the places, row 0 there opens place 1's five floors, and row 0
		// of those departs to floor 1.
		Launcher.tap(list, 0);
		assertEquals("帕嘉科之塔  | 5阶  消耗耐力 " + cost + " | icon_doukutu", Launcher.rows(act).get(0));
		Launcher.tap(list, 0);
		assertEquals(5, Launcher.rows(act).size());
		assertEquals("帕嘉科之塔  1阶 |  | icon_kaidan", Launcher.rows(act).get(0));
		Launcher.tap(list, 0);

		List<BoukenLog.LogItem> log = user.boukenLog.logList;
		List<String> rows = Launcher.rows(act);
		assertEquals(log.size(), rows.size());
		assertTrue(rows.get(0).startsWith("1阶探索 | "));
		assertTrue(((TextView) act.findViewById(R.id.status)).getText().toString().contains("上回结果 帕嘉科之塔  1阶"));
		int restored = 0;
		int detailRow = -1;
		for (int i = 0; i < log.size(); i++) {
			BoukenLog.LogItem li = log.get(i);
			if (li.title.endsWith("回复！")) {
				// Pulls N out of a description ending in "= 耐力 N up".
				restored = Integer.parseInt(li.desc.replaceAll(".*= 耐力 (\\d+) up", "$1"));
			}
			if (li.detailFlg && detailRow < 0) {
				detailRow = i;
			}
		}
		// A new user starts at 50 stamina, and the result is capped at the maximum.
		assertEquals(Math.min(user.getStaminaMax(), 50 - cost + restored), user.stamina);

		Launcher.tap(list, detailRow);
		assertEquals(log.get(detailRow).logDetailList.size(), Launcher.rows(act).size());
		// Back from the details returns to the same log rows, and Back again to the five floors.
		act.findViewById(R.id.button1).performClick();
		assertEquals(rows, Launcher.rows(act));
		act.findViewById(R.id.button1).performClick();
		assertEquals(5, Launcher.rows(act).size());
	}

	@Test
	public void staminaChangeAddsSignedAmountsWithinZeroAndTheMaximum() {
		Robolectric.setupActivity(MenuActivity.class);
		UserData user = new UserData(MenuActivity.monsters);

		// Negative amounts stop at 0 and large ones at getStaminaMax.
		user.staminaChange(-5);
		assertEquals(45, user.stamina);
		user.staminaChange(-100);
		assertEquals(0, user.stamina);
		user.staminaChange(500);
		assertEquals(user.getStaminaMax(), user.stamina);
	}

	@Test
	public void clearingPlace8GivesACopyOfCatalogEntry23AsTheEgg() {
		Robolectric.setupActivity(MenuActivity.class);
		UserData user = new UserData(MenuActivity.monsters);
		// A hand-built leader, with place 7 cleared and the last floor of place 8 as the target,
		// so the run must succeed.
		Monster hero = MonsterLogic.createMonster("勇者,100000,100000,100000,5000,50,a,9999,a,1");
		user.monsterBox.clear();
		user.addMonsterBox(hero);
		user.setLeader(hero);
		user.seihaBashoId = 7;
		user.stamina = 200;
		user.bashoId = 8;
		user.floor = DungeonLogic.floorMax(8);

		user.createLog();

		assertTrue(user.boukenLog.successFlg);
		assertEquals(8, user.seihaBashoId);
		// The reward must be a copy: catalog entry 23 keeps its flags and no box entry is the same
		// object.
		Monster catalog23 = MenuActivity.monsters.get(23);
		assertFalse(catalog23.tamagoFlg);
		assertFalse(catalog23.selected);
		for (Monster m : user.monsterBox) {
			assertTrue(m != catalog23);
		}
	}

	@Test
	public void aShuLeaderKnockedOutByATotalDamageOf1IsRevived() {
		Robolectric.setupActivity(MenuActivity.class);
		UserData user = new UserData(MenuActivity.monsters);
		// HP 1, unbreakable defence, always struck first: every enemy hit is 1
		Monster shu = MonsterLogic.createMonster("不屈,1,0,1000000,-1000000,50,a,1000,shu,1");
		shu.level = 1000;
		user.monsterBox.clear();
		user.addMonsterBox(shu);
		user.setLeader(shu);
		user.bashoId = 1;
		user.floor = DungeonLogic.floorMax(1);

		user.createLog();

		boolean revived = false;
		for (BoukenLog.LogItem li : user.boukenLog.logList) {
			for (BoukenLog.LogItem.LogDetailItem d : li.logDetailList) {
				// The revival shows up as a detail row with the skill-activation title and team HP
				// 1.
				revived |= d.title.equals("技能发动！！") && d.desc.equals("被袭击　队伍HP:1");
			}
		}
		assertTrue(revived);
	}

	@Test
	public void aDepartureTheTeamCannotMakeIsRefusedWithItsReasonAndAnEmptyBoxStartsOver() {
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);
		UserData user = act.user;
		ListView list = act.findViewById(R.id.menuList);
		// Two taps reach place 1's floor list; each later tap on row 0 tries floor 1 again.
		Launcher.tap(list, 0);
		Launcher.tap(list, 0);
		List<String> floors = Launcher.rows(act);
		Monster other = MenuActivity.monsters.get(1).clone();
		user.addMonsterBox(other);
		int cost = DungeonLogic.getShouhiStamina(user, 1);

		// the leader lost as hukou loses it
		user.removeMonsterBox(user.leaderMonster.boxId);
		user.leaderMonster = null;
		Launcher.tap(list, 0);
		// With no leader the toast points to the box, and neither the screen nor the log changes.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("宅盒"));
		assertEquals(floors, Launcher.rows(act));
		assertEquals(null, user.boukenLog);

		user.setLeader(other);
		other.juusyouFlg = true;
		other.juusyouTime = Calendar.getInstance();
		other.juusyouTime.add(Calendar.MINUTE, 10);
		Launcher.tap(list, 0);
		// Ten minutes ahead may read as 10 or 11 remaining minutes, so both are accepted.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("队长身负重伤 回复还需 1[01]分"));

		// The injury time is moved into the past and stamina set one short, so only the stamina
		// check refuses.
		other.juusyouTime.add(Calendar.MINUTE, -11);
		user.stamina = cost - 1;
		Launcher.tap(list, 0);
		assertEquals("耐力不足 消耗耐力 " + cost, ShadowToast.getTextOfLatestToast());
		assertEquals(cost - 1, user.stamina);
		assertEquals(floors, Launcher.rows(act));
		assertEquals(null, user.boukenLog);

		user.stamina = cost;
		Launcher.tap(list, 0);
		assertTrue(user.boukenLog.logList.size() > 0);

		user.monsterBox.clear();
		user.leaderMonster = null;
		// Back from the log returns to the floor list, and tapping floor 1 with an empty box
		// restarts the game with catalog entry 0 as leader.
		act.findViewById(R.id.button1).performClick();
		Launcher.tap(list, 0);
		assertEquals(MenuActivity.monsters.get(0).name, user.leaderMonster.name);
		assertEquals(1, user.monsterBox.size());
		// The restart was saved, so a fresh activity loads the initial 50 stamina.
		assertEquals(50, Robolectric.setupActivity(MenuActivity.class).user.stamina);
	}
}
