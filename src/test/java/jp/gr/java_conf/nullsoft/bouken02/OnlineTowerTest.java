/*
 * Tests the online tower against the ranking HTTP server. A rival team is posted first, then a
 * very strong leader climbs to floor 20, and the ranking entry in the log is checked. Further
 * tests cover the path with nothing listening and the JSON handling in createLog. departToTower
 * drives the menus through Launcher. The last test builds OnlineData entries by hand and asks
 * SpecialDungeon for the tower monsters of floors 18 to 20.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineTowerTest {

	private static List<String> titles(List<BoukenLog.LogItem> log) {
		List<String> titles = new ArrayList<String>();
		for (BoukenLog.LogItem li : log) {
			titles.add(li.title);
		}
		return titles;
	}

	/**
	 * Returns the first log entry titled 排行榜 and fails the test when there is none.
	 */
	private static BoukenLog.LogItem ranking(UserData user) {
		for (BoukenLog.LogItem li : user.boukenLog.logList) {
			if (li.title.equals("排行榜")) {
				return li;
			}
		}
		throw new AssertionError("no 排行榜 entry");
	}

	/** Chooses the online tower (row after place 1) and its floor. */
	private static void departToTower(MenuActivity act, int floor) throws Exception {
		// Rank and stamina are set before the menu opens; the assertion then checks that row 1 is
		// the 20-floor online tower.
		act.user.rank = 3;
		act.user.stamina = 100000;
		ListView list = act.findViewById(R.id.menuList);
		Launcher.tap(list, 0);
		assertTrue(Launcher.rows(act).get(1).startsWith("网罗塔 | 20阶"));
		Launcher.tap(list, 1);
		// Floor rows start at 0, so floor N is row N - 1. settle then waits for the tower's HTTP
		// round trip.
		Launcher.tap(list, floor - 1);
		Launcher.settle();
	}

	@Test
	public void towerPostsTheTeamAndClimbsAgainstTheRanking() throws Exception {
		HttpServer ads = Launcher.startServers();
		// The rival's cost of 999999 places it at rank 1, ahead of the hero.
		List<NameValuePair> rival = Arrays.<NameValuePair>asList(new BasicNameValuePair("a_key", "rival"),
				new BasicNameValuePair("name", "对手"), new BasicNameValuePair("cost", "999999"), new BasicNameValuePair("team", "HP:1"));
		// Posts the rival straight to the ranking URL set by startServers; a failed post fails the
		// test.
		new HttpPostHandler() {
			public void onPostCompleted(String result) {
			}

			public void onPostFailed(String result) {
				throw new AssertionError(result);
			}
		}.post(System.getProperty("bouken.ranking.url"), rival);
		Launcher.settle();

		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);
		// Huge stats let the leader survive every floor up to 20.
		Monster hero = MonsterLogic.createMonster("勇者,100000,100000,100000,5000,50,a,9999,a,1");
		act.user.addMonsterBox(hero);
		act.user.setLeader(hero);
		departToTower(act, 20);
		ads.stop(0);

		assertTrue(titles(act.user.boukenLog.logList).contains("对手遭遇了"));
		BoukenLog.LogItem ranking = ranking(act.user);
		// The player lands at 2位. Detail 1 holds rank 1, with its cost grouped as 999,999 and the
		// rival's name and team joined by a newline.
		assertEquals("2位", ranking.desc);
		assertEquals("1位:999,999点", ranking.logDetailList.get(1).title);
		assertEquals("对手\nHP:1", ranking.logDetailList.get(1).desc);
		assertTrue(ranking.logDetailList.get(2).title.startsWith("2位:"));
		assertTrue(Launcher.rows(act).contains("排行榜 | 2位 | icon_happening"));
	}

	@Test
	public void towerWithoutTheServerLogsCommunicationFailureAndSpendsNoStamina() throws Exception {
		// Binds a free port and closes it, so the URL points at a port where nothing is listening.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("bouken.ranking.url", "http://127.0.0.1:" + closed.getLocalPort() + "/ranking");
		closed.close();
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);

		departToTower(act, 1);

		// On failure the menu shows only the 通信故障 row, and stamina stays at 100000.
		assertEquals(Arrays.asList("通信故障 |  | icon_miss"), Launcher.rows(act));
		assertEquals(100000, act.user.stamina);
	}

	@Test
	public void setOnlineDataRanksFromTopRankAndRefusesBadJson() {
		Robolectric.setupActivity(MenuActivity.class);
		UserData user = new UserData(MenuActivity.monsters);
		user.uniId = "me";
		user.bashoId = SpecialDungeon.ID_ONLINE;
		user.floor = 1;
		// The JSON array starts with the top rank, followed by entries of key, name, score and
		// team. The first entry, keyed me, ranks as 5位, and the next one as 6位 with 5点.
		user.jsonStr = "[5, [\"me\", \"小宅\", 10, \"HP:30\"], [\"b\", \"别人\", 5, \"HP:9\"]]";
		user.createLog();
		BoukenLog.LogItem ranking = ranking(user);
		assertEquals("5位", ranking.desc);
		assertEquals("6位:5点", ranking.logDetailList.get(2).title);

		user.bashoId = SpecialDungeon.ID_ONLINE;
		// An entry with only two fields is refused: onlineDataList becomes null and the log holds
		// only 通信故障.
		user.jsonStr = "[5, [\"me\", \"小宅\"]]";
		user.createLog();
		assertNull(user.onlineDataList);
		assertEquals(Arrays.asList("通信故障"), titles(user.boukenLog.logList));
	}

	@Test
	public void towerMonstersSkipThePlayersOwnTeam() {
		Robolectric.setupActivity(MenuActivity.class);
		UserData user = new UserData(MenuActivity.monsters);
		user.uniId = "me";
		// Computes the team values, such as maxHp, that the assertions below compare against.
		user.getTeamStatus2();
		user.onlineDataList = new LinkedList<UserData.OnlineData>();
		for (String key : new String[] { "rival", "me" }) {
			UserData.OnlineData o = user.new OnlineData();
			o.a_key = key;
			o.name = key.equals("me") ? "自己" : "对手";
			user.onlineDataList.add(o);
		}

		// Floor 18 gives a fixed monster, 流氓. Floor 19 gives the rival, with hp equal to the
		// team's maxHp, and sets jibuntosouguuFlg. Floor 20 gives 世界第一即战力 with maxHp + 100.
		assertEquals("流氓", SpecialDungeon.getMonster(user, SpecialDungeon.ID_ONLINE, 18).name);
		Monster m = SpecialDungeon.getMonster(user, SpecialDungeon.ID_ONLINE, 19);
		assertEquals("对手", m.name);
		assertEquals(user.maxHp, m.hp);
		assertTrue(user.jibuntosouguuFlg);
		m = SpecialDungeon.getMonster(user, SpecialDungeon.ID_ONLINE, 20);
		assertEquals("世界第一即战力", m.name);
		assertEquals(user.maxHp + 100, m.hp);
	}
}
