/*
 * Robolectric tests of the monster box screen and the UserData rules behind it. They cover row
 * order and icons, drag reordering, picking leader and sub, eating single eggs or all common ones,
 * and the catalog screen. They also check DragListAdapter's mapping from reversed rows to box
 * indexes, and the box limit, exp, rank and catalog replacement rules.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoxTest {

	/**
	 * A clone of a catalog entry turned into a selected egg that hatches in an hour.
	 */
	private static Monster egg(int id) {
		Monster m = MenuActivity.monsters.get(id).clone();
		m.tamagoFlg = true;
		m.selected = true;
		m.tamagoTime = Calendar.getInstance();
		m.tamagoTime.add(Calendar.HOUR, 1);
		return m;
	}

	/**
	 * Also asserts that each boxId equals its index, so every call checks the renumbering.
	 */
	private static List<String> names(List<Monster> box) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < box.size(); i++) {
			assertEquals(i, box.get(i).boxId);
			names.add(box.get(i).name);
		}
		return names;
	}

	private static MenuActivity.Item row(ListView list, int row) {
		// Reads the Item through the adapter rather than from the visible views.
		return (MenuActivity.Item) list.getAdapter().getItem(row);
	}

	@Test
	public void boxListsDragsChoosesTheTeamEatsAndFillsTheCatalog() throws Exception {
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);
		UserData user = act.user;
		ListView list = act.findViewById(R.id.menuList);
		user.addMonsterBox(MenuActivity.monsters.get(1).clone());
		user.addMonsterBox(MenuActivity.monsters.get(2).clone());

		// Menu row 1 opens the box; rows are newest first, so the starting monster is in the last
		// row and is the leader.
		Launcher.tap(list, 1);
		assertEquals(Arrays.asList("蝙蝠Lv 1/最大15 | HP:18 攻:8 防:3 速:12 贤:2\n技能: HP回复 | icon_teki",
				"史莱姆Lv 1/最大15 | HP:22 攻:7 防:4 速:5 贤:2\n技能: 无 | icon_teki",
				"小宅Lv 1/最大20 | HP:30 攻:10 防:6 速:8 贤:3\n技能: 无 | icon_teki"), Launcher.rows(act));
		assertTrue(row(list, 2).selected2);
		assertFalse(row(list, 0).selected);

		// Row 0 is box index 2 and row 1 is index 1, so dragging one onto the other swaps those
		// two entries.
		Launcher.drag(list, 0, 1);
		assertEquals(Arrays.asList("小宅", "蝙蝠", "史莱姆"), names(user.monsterBox));
		assertTrue(Launcher.rows(act).get(0).startsWith("史莱姆"));

		// Opens 史莱姆's actions; the next taps make it leader, then open 蝙蝠 and pick Sub.
		Launcher.tap(list, 0);
		assertEquals(Arrays.asList("队长", "辅助", "吃掉"), Arrays.asList(row(list, 0).getTitle(), row(list, 1).getTitle(), row(list, 2).getTitle()));
		Launcher.tap(list, 0);
		Launcher.tap(list, 1);
		Launcher.tap(list, 1);
		assertEquals("史莱姆", user.leaderMonster.name);
		assertEquals("蝙蝠", user.subMonster.name);
		assertTrue(row(list, 0).selected2);
		assertTrue(row(list, 1).selected);
		assertFalse(row(list, 2).selected);

		// Stamina 10 with a common egg makes the eat-all header appear as row 0, pushing the new
		// egg to row 1.
		user.addMonsterBox(egg(3));
		user.stamina = 10;
		act.findViewById(R.id.button1).performClick();
		Launcher.tap(list, 1);
		assertEquals("普通的蛋全部吃掉 | 把普通的蛋都吃掉来回复耐力 | icon_tamago", Launcher.rows(act).get(0));
		assertTrue(Launcher.rows(act).get(1).endsWith("| icon_tamago"));
		// Computed while the egg is still at box index 3, before it is eaten.
		int gain = MonsterLogic.getObject(user.monsterBox.get(3)).getTamagoStamina(false);
		Launcher.tap(list, 1);
		// An egg offers only the eat action.
		assertEquals(Arrays.asList("吃掉"), Arrays.asList(row(list, 0).getTitle()));
		Launcher.tap(list, 0);
		assertEquals(10 + gain, user.stamina);
		assertEquals(3, user.monsterBox.size());

		act.findViewById(R.id.button1).performClick();
		// Menu row 2 opens the catalog, one row per entry, showing a met monster and an unmet one.
		Launcher.tap(list, 2);
		List<String> zukan = Launcher.rows(act);
		assertEquals(MenuActivity.monsters.size(), zukan.size());
		assertTrue(zukan.get(1).startsWith("No.1 史莱姆Lv 1/最大15 | HP:22"));
		assertEquals("No.5 ？？？ |  | icon_null", zukan.get(5));
	}

	@Test
	public void eatingAllCommonEggsLeavesOtherEggsAndIndex0() {
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);
		UserData user = act.user;
		ListView list = act.findViewById(R.id.menuList);
		user.addMonsterBox(egg(1));
		user.addMonsterBox(egg(7));
		user.addMonsterBox(egg(3));
		user.stamina = 10;
		// The expected box keeps the egg at index 2, so only the eggs at indexes 1 and 3 count as
		// common and add stamina.
		int gain = MonsterLogic.getObject(user.monsterBox.get(1)).getTamagoStamina(false)
				+ MonsterLogic.getObject(user.monsterBox.get(3)).getTamagoStamina(false);

		// Opens the box, then taps the eat-all header in row 0.
		Launcher.tap(list, 1);
		Launcher.tap(list, 0);

		assertEquals(Arrays.asList("小宅", "巨蛙"), names(user.monsterBox));
		assertEquals(10 + gain, user.stamina);
	}

	@Test
	public void dragListAdapterDoDragMovesDownMovesUpAndHoldsIndex0() {
		Robolectric.setupActivity(MenuActivity.class);
		List<Monster> box = new LinkedList<Monster>();
		List<MenuActivity.Item> items = new ArrayList<MenuActivity.Item>();
		for (int i = 0; i < 5; i++) {
			Monster m = MenuActivity.monsters.get(i).clone();
			m.boxId = i;
			box.add(m);
			items.add(0, new MenuActivity.Item(m.name, "", 0, m));
		}
		List<String> start = names(box);
		DragListAdapter adapter = new DragListAdapter(null, items, box);

		// Row r is box index 4 - r, so these two drags try to move index 0 and to move onto it;
		// the box stays unchanged both times.
		adapter.startDrag(4);
		adapter.doDrag(1);
		assertEquals(start, names(box));
		adapter.startDrag(1);
		adapter.doDrag(4);
		assertEquals(start, names(box));

		// Row 0 to row 2 moves index 4 down to index 2: [s0,s1,s4,s2,s3].
		adapter.startDrag(0);
		adapter.doDrag(2);
		assertEquals(Arrays.asList(start.get(0), start.get(1), start.get(4), start.get(2), start.get(3)), names(box));
		assertEquals(start.get(4), items.get(2).getTitle());

		adapter.startDrag(3);
		// Row 3 to row 1 moves index 1 up to index 3, and the items list mirrors the box after
		// each drag.
		adapter.doDrag(1);
		assertEquals(Arrays.asList(start.get(0), start.get(4), start.get(2), start.get(1), start.get(3)), names(box));
		for (int r = 0; r < 5; r++) {
			assertEquals(box.get(4 - r).name, items.get(r).getTitle());
		}
	}

	@Test
	public void userDataBoxRules() {
		Robolectric.setupActivity(MenuActivity.class);
		UserData user = new UserData(MenuActivity.monsters);
		for (int i = 1; i <= 5; i++) {
			user.addMonsterBox(MenuActivity.monsters.get(i).clone());
		}
		// The box holds at most 5, so the fifth add is not kept and entry 5 never appears.
		assertEquals(5, user.getMonsterBoxMax());
		assertEquals(Arrays.asList("小宅", "史莱姆", "蝙蝠", "大老鼠", "哥布林"), names(user.monsterBox));

		// Removing index 1 renumbers the rest, and an index past the end is ignored.
		user.removeMonsterBox(1);
		assertEquals(Arrays.asList("小宅", "蝙蝠", "大老鼠", "哥布林"), names(user.monsterBox));
		user.removeMonsterBox(99);
		assertEquals(4, user.monsterBox.size());

		Monster m = MonsterLogic.createMonster("银,10,1,1,1,1,z1,10,a,2");
		m.exp = 500;
		m.id = 3;
		// For this monster the exp is 260; the nin skill multiplies it by 20 and debugFlg by 6
		// more.
		assertEquals(260, user.getExp(m));
		m.skill = "nin";
		assertEquals(260 * 20, user.getExp(m));
		m.debugFlg = true;
		assertEquals(260 * 20 * 6, user.getExp(m));

		// addExp returns the number of rank-ups: 24 gives 2 (rank 3), 0 gives 0, and 15 one more
		// (rank 4).
		assertEquals(2, user.addExp(24));
		assertEquals(3, user.rank);
		assertEquals(0, user.addExp(0));
		assertEquals(1, user.addExp(15));
		assertEquals(4, user.rank);
	}

	@Test
	public void userDataAllSiroTaberuAndZukanRules() {
		Robolectric.setupActivity(MenuActivity.class);
		UserData user = new UserData(MenuActivity.monsters);
		user.addMonsterBox(egg(1));
		// Whether the eat-all row is offered depends on stamina and on the common eggs in the box,
		// as these cases pin down.
		assertFalse(user.isAllSiroTaberu());
		user.stamina = 15;
		assertTrue(user.isAllSiroTaberu());
		user.monsterBox.get(1).rare = 2;
		assertFalse(user.isAllSiroTaberu());
		user.stamina = 50;
		user.addMonsterBox(MenuActivity.monsters.get(2).clone());
		user.addMonsterBox(egg(3));
		assertTrue(user.isAllSiroTaberu());

		Monster z = MenuActivity.monsters.get(5).clone();
		z.level = 3;
		user.monsterZukan.add(z);
		Monster weaker = MenuActivity.monsters.get(5).clone();
		weaker.level = 2;
		// A catalog entry is replaced only by a higher-level copy, and an ID with no entry stays
		// empty.
		user.changeZukanMonster(weaker);
		assertSame(z, user.confirmMonsterZukan(5));
		Monster stronger = MenuActivity.monsters.get(5).clone();
		stronger.level = 4;
		user.changeZukanMonster(stronger);
		assertSame(stronger, user.confirmMonsterZukan(5));
		user.changeZukanMonster(MenuActivity.monsters.get(6).clone());
		assertEquals(null, user.confirmMonsterZukan(6));
	}
}
