/*
 * Checks the rules of DungeonLogic and SpecialDungeon against a fresh UserData. MenuActivity is
 * set up before each test so that its static monsters field can be passed to the new UserData.
 * teamMember builds a monster and puts it in the box, so that setLeader and setSub can then use
 * it. Each test changes plain fields such as stamina, bashoId or dokoFlg on that user and reads
 * the results back.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DungeonRulesTest {
	/**
	 * Rebuilt before each test, so changes to bashoId, seihaBashoId or stamina do not carry over
	 * between tests.
	 */
	private UserData user;

	@Before
	public void newGame() {
		// Must run before the UserData constructor reads MenuActivity.monsters; the activity
		// instance itself is not kept.
		Robolectric.setupActivity(MenuActivity.class);
		user = new UserData(MenuActivity.monsters);
	}

	/**
	 * Parses a ten-field comma line with MonsterLogic.createMonster, adds the monster to the box
	 * and returns it for setLeader or setSub.
	 */
	private Monster teamMember(String line) {
		Monster m = MonsterLogic.createMonster(line);
		user.addMonsterBox(m);
		return m;
	}

	@Test
	public void dungeonLogicFloorMaxFollowsThePlaceTable() {
		// floorMax is looked up per place id, and the values do not grow with the id: place 7 has
		// 20 floors while place 9 has 4.
		assertEquals(5, DungeonLogic.floorMax(1));
		assertEquals(10, DungeonLogic.floorMax(2));
		assertEquals(20, DungeonLogic.floorMax(7));
		assertEquals(4, DungeonLogic.floorMax(9));
		assertEquals(22, DungeonLogic.floorMax(11));
		assertEquals(20, DungeonLogic.floorMax(20));
		assertEquals(1, DungeonLogic.floorMax(25));
		assertEquals(4, DungeonLogic.floorMax(27));
		assertEquals(7, DungeonLogic.floorMax(30));
		assertEquals(20, DungeonLogic.floorMax(SpecialDungeon.ID_ONLINE));
	}

	@Test
	public void dungeonLogicShouhiStaminaAddsTheTeamCostAndKeepsItsCaps() {
		// With the starting team the cost is 3 for place 1 and 48 for the online tower.
		assertEquals(3, DungeonLogic.getShouhiStamina(user, 1));
		assertEquals(48, DungeonLogic.getShouhiStamina(user, SpecialDungeon.ID_ONLINE));

		// A leader whose cost field is 10 raises the results: place 2 goes to 9, and place 16
		// gives 16 * 3 - 2 + 11 = 57.
		user.setLeader(teamMember("强者,600,800,300,200,10,a,99,a,1"));
		assertEquals(9, DungeonLogic.getShouhiStamina(user, 2));
		assertEquals(16 * 3 - 2 + 11, DungeonLogic.getShouhiStamina(user, 16));
	}

	@Test
	public void dungeonLogicBossAndSeihaBonusOnlyUntilThePlaceIsCleared() {
		// Place 1 has 5 floors, so its boss stands on floor 5; reaching that floor alone gives no
		// bonus.
		user.bashoId = 1;
		assertFalse(DungeonLogic.isBoss(user, 4));
		assertTrue(DungeonLogic.isBoss(user, 5));
		assertFalse(DungeonLogic.isSeihaBonus(user, 5));

		// Floor 6 passes floorMax, so the bonus is given once and place 1 is stored in
		// seihaBashoId. A second call returns false, and with the place cleared, floor 5 is no
		// longer a boss.
		assertTrue(DungeonLogic.isSeihaBonus(user, 6));
		assertEquals(1, user.seihaBashoId);
		assertFalse(DungeonLogic.isSeihaBonus(user, 6));
		assertEquals(1, user.seihaBashoId);
		assertFalse(DungeonLogic.isBoss(user, 5));
	}

	@Test
	public void dungeonLogicBashoNames() {
		// Names of normal places end with a space, while the online tower name does not.
		assertEquals("帕嘉科之塔 ", DungeonLogic.getBashoName(1));
		assertEquals("第 30 的迷宫 ", DungeonLogic.getBashoName(30));
		assertEquals("网罗塔", DungeonLogic.getBashoName(SpecialDungeon.ID_ONLINE));
	}

	@Test
	public void specialDungeonBashoListFollowsTeamStaminaAndMode() {
		// With the starting stamina no special place is listed. Stamina 55 lists only the online
		// tower, and dokoFlg replaces that with ID_ISLAND alone.
		assertEquals(Collections.emptyList(), SpecialDungeon.getBashoList(user));
		user.stamina = 55;
		assertEquals(Arrays.asList(SpecialDungeon.ID_ONLINE), SpecialDungeon.getBashoList(user));
		user.dokoFlg = true;
		assertEquals(Arrays.asList(SpecialDungeon.ID_ISLAND), SpecialDungeon.getBashoList(user));
		user.dokoFlg = false;

		// Leader level 20, skill b and a sub of type z1 add three places, which are listed in this
		// order before the online tower.
		user.leaderMonster.level = 20;
		user.leaderMonster.skill = "b";
		user.setSub(teamMember("白,40,10,10,10,5,z1,30,b,2"));
		assertEquals(Arrays.asList(SpecialDungeon.ID_KEKON, SpecialDungeon.ID_SIROI, SpecialDungeon.ID_ONSEN, SpecialDungeon.ID_ONLINE),
				SpecialDungeon.getBashoList(user));
	}

	@Test
	public void specialDungeonSeihaCountsGrowTheListAndDecideMarriage() {
		// Reading a count grows seihaSpecialBashoIdList to 17 entries, even when the count read is
		// 0.
		assertEquals(0, SpecialDungeon.getSeihaCnt(user, SpecialDungeon.ID_ONSEN));
		assertEquals(17, user.seihaSpecialBashoIdList.size());

		assertFalse(SpecialDungeon.isKekon(user));
		// isKekon becomes true after one ID_KEKON clear, and turns false again once ID_RIKON also
		// has a clear.
		SpecialDungeon.setSeihaCnt(user, SpecialDungeon.ID_KEKON, 1);
		assertEquals(1, SpecialDungeon.getSeihaCnt(user, SpecialDungeon.ID_KEKON));
		assertTrue(SpecialDungeon.isKekon(user));
		SpecialDungeon.setSeihaCnt(user, SpecialDungeon.ID_RIKON, 1);
		assertFalse(SpecialDungeon.isKekon(user));
	}

	@Test
	public void specialDungeonSeihaBonusOnFirstClearOnlyForYami() {
		// For ID_YAMI, floor 5 gives nothing and leaves bashoId as it is; floor 6 gives the bonus
		// and resets bashoId to 0.
		user.bashoId = SpecialDungeon.ID_YAMI;
		assertFalse(SpecialDungeon.isSeihaBonus(user, 5));
		assertEquals(SpecialDungeon.ID_YAMI, user.bashoId);

		assertTrue(SpecialDungeon.isSeihaBonus(user, 6));
		assertEquals(0, user.bashoId);
		user.bashoId = SpecialDungeon.ID_YAMI;
		// A second clear of ID_YAMI still raises the count to 2 but gives no bonus. ID_RIKON at
		// floor 51 gives the bonus on each clear.
		assertFalse(SpecialDungeon.isSeihaBonus(user, 6));
		assertEquals(2, SpecialDungeon.getSeihaCnt(user, SpecialDungeon.ID_YAMI));

		user.bashoId = SpecialDungeon.ID_RIKON;
		assertTrue(SpecialDungeon.isSeihaBonus(user, 51));
		user.bashoId = SpecialDungeon.ID_RIKON;
		assertTrue(SpecialDungeon.isSeihaBonus(user, 51));
	}
}
