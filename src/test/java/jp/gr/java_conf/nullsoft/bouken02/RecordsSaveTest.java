/*
 * Checks that a departure's result survives an activity restart, that the records and the
 * challenge-mode row follow the player's progress, and how UserData computes score, box size,
 * stamina maximum, stamina recovery and the restored place. Menus are driven through Launcher.tap
 * and onBackPressed and read through Launcher.rows and the status view. Countdown seconds are
 * stripped from the status, so readings taken at different moments still compare equal.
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecordsSaveTest {

	private static String status(MenuActivity act) {
		// Removes every run of digits followed by 秒, the part of the status that changes with
		// time.
		return ((TextView) act.findViewById(R.id.status)).getText().toString().replaceAll("\\d+秒", "");
	}

	/** Departs to place 1, floor 1, and goes back to the main menu. */
	private static void departAndReturn(MenuActivity act) {
		// Each tap takes row 0 of the current menu and each back press goes up one level, so the
		// three of each must match the menu depth.
		ListView list = act.findViewById(R.id.menuList);
		Launcher.tap(list, 0);
		Launcher.tap(list, 0);
		Launcher.tap(list, 0);
		act.onBackPressed();
		act.onBackPressed();
		act.onBackPressed();
	}

	@Test
	public void aDepartureIsKeptAcrossARestart() {
		ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity act = c.get();
		departAndReturn(act);
		// Row 1 opens the list that is saved as box, then compared after the restart.
		Launcher.tap((ListView) act.findViewById(R.id.menuList), 1);
		String status = status(act);
		List<String> box = Launcher.rows(act);
		// Destroying the controller ends the first activity, so the second one must rebuild the
		// same status and rows from saved data.
		c.pause().stop().destroy();

		MenuActivity again = Robolectric.setupActivity(MenuActivity.class);
		Launcher.tap((ListView) again.findViewById(R.id.menuList), 1);
		assertTrue(status.contains("上回结果 帕嘉科之塔  1阶 成功"));
		assertEquals(status, status(again));
		assertEquals(box, Launcher.rows(again));
	}

	@Test
	public void recordsShowTheSuccessOfADeparture() {
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);
		departAndReturn(act);
		// Row 3 of the main menu opens the records list.
		Launcher.tap((ListView) act.findViewById(R.id.menuList), 3);

		List<String> rows = Launcher.rows(act);
		assertTrue(rows.get(0).startsWith("等级・耐力 | 等级1  耐力:" + act.user.stamina + "/50"));
		assertTrue(rows.contains("冒险成功 | 1回 | icon_success02"));
		assertTrue(rows.contains("冒险失败 | 0回 | icon_miss"));
	}

	@Test
	public void challengeModeRowAppearsOncePlace13IsClearedAndRaisesTheStaminaMaximum() {
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);
		ListView list = act.findViewById(R.id.menuList);
		// With seihaBashoId 12, button1 shows 4 rows; 13 adds the 挑战模式 row at index 4.
		act.user.seihaBashoId = 12;
		act.findViewById(R.id.button1).performClick();
		assertEquals(4, Launcher.rows(act).size());

		act.user.seihaBashoId = 13;
		act.findViewById(R.id.button1).performClick();
		assertEquals("挑战模式 | 现在: 普通模式 | icon_champion", Launcher.rows(act).get(4));
		// Each tap on that row toggles dokoFlg, and with it the stamina maximum between 50 and 200
		// at rank 1.
		Launcher.tap(list, 4);
		assertTrue(act.user.dokoFlg);
		assertEquals("挑战模式 | 现在: 挑战模式 | icon_champion", Launcher.rows(act).get(4));
		assertTrue(status(act).startsWith("等级1  耐力:50/200"));
		Launcher.tap(list, 4);
		assertFalse(act.user.dokoFlg);
		assertTrue(status(act).startsWith("等级1  耐力:50/50"));
	}

	@Test
	public void userDataStaminaMaxBoxMaxAndScore() {
		Robolectric.setupActivity(MenuActivity.class);
		UserData user = new UserData(MenuActivity.monsters);
		// Score and box size grow with seihaBashoId and special clears: place 5 gives 500 + 10 + 2
		// + 1 - 17 = 496 and a box of 6, and one ID_KUROI clear adds 150 to the score and one box
		// slot.
		assertEquals(0, user.getScore());
		assertEquals(5, user.getMonsterBoxMax());
		user.seihaBashoId = 5;
		assertEquals(-17 + 500 + 10 + 2 + 1, user.getScore());
		assertEquals(6, user.getMonsterBoxMax());
		SpecialDungeon.setSeihaCnt(user, SpecialDungeon.ID_KUROI, 1);
		assertEquals(-17 + 500 + 10 + 2 + 1 + 150, user.getScore());
		assertEquals(7, user.getMonsterBoxMax());

		// Stamina maximum is 50 at the start, 110 at rank 5 and 150 at rank 11, and 290 with
		// dokoFlg set at rank 11.
		assertEquals(50, user.getStaminaMax());
		user.rank = 5;
		assertEquals(110, user.getStaminaMax());
		user.rank = 11;
		assertEquals(150, user.getStaminaMax());
		user.dokoFlg = true;
		assertEquals(290, user.getStaminaMax());
	}

	@Test
	public void userDataStaminaTicksOnceTheMinuteHasPassed() {
		Robolectric.setupActivity(MenuActivity.class);
		UserData user = new UserData(MenuActivity.monsters);
		user.stamina = 40;
		// Below the maximum the text shows the wait for the next point, and this first call leaves
		// stamina at 40.
		assertTrue(user.getStaminaKaihuku().startsWith("\n耐力１回复还需 "));
		assertEquals(40, user.stamina);

		SaveData sData = user.getSaveData();
		// Save data with prevCal 90 seconds ago makes the next call add 2 (40 to 42); a call right
		// after adds nothing more.
		sData.prevCal = Calendar.getInstance();
		sData.prevCal.add(Calendar.SECOND, -90);
		user.setLoadData(sData);
		user.getStaminaKaihuku();
		assertEquals(42, user.stamina);
		user.getStaminaKaihuku();
		assertEquals(42, user.stamina);

		// At the maximum of 50 the text is empty.
		user.stamina = 50;
		assertEquals("", user.getStaminaKaihuku());
	}

	@Test
	public void userDataLoadRestoresTheLastNormalPlaceButNotASpecialOne() {
		Robolectric.setupActivity(MenuActivity.class);
		SaveData sData = new UserData(MenuActivity.monsters).getSaveData();
		// A normal place and floor in the save data are restored as they are, while ID_ONLINE as
		// the recent place loads as place 0, floor 0.
		sData.resentBashoId = 3;
		sData.resentFloor = 2;
		UserData user = new UserData(MenuActivity.monsters);
		user.setLoadData(sData);
		assertEquals(3, user.bashoId);
		assertEquals(2, user.floor);

		sData.resentBashoId = SpecialDungeon.ID_ONLINE;
		user = new UserData(MenuActivity.monsters);
		user.setLoadData(sData);
		assertEquals(0, user.bashoId);
		assertEquals(0, user.floor);
	}
}
