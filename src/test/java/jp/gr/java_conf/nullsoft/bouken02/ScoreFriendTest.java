/*
 * JUnit checks on the score and friend records, reading their public fields directly. DokoScore is
 * tested for its defaults, its five-entry local list, its time window for world challenges and its
 * appended global list. DokoScoreData is tested for its sort order and number formatting, and
 * FriendList for duplicates and pending marks. The two helpers turn lists and times into values
 * that one assertion can compare.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ScoreFriendTest {

	/**
	 * Flattens sLocalList into key+value strings, e.g. key "a" with score 10 becomes "a10", so a
	 * single assertEquals checks both the order and the contents.
	 */
	private static List<String> local(DokoScore s) {
		List<String> l = new ArrayList<String>();
		for (DokoScoreData d : s.sLocalList) {
			l.add(d.a_key + d.value);
		}
		return l;
	}

	/**
	 * Gives the Date that many hours before now, computed in long milliseconds; the
	 * world-challenge test uses it to sit on either side of the cutoff.
	 */
	private static Date hoursAgo(int hours) {
		return new Date(System.currentTimeMillis() - hours * 3600000L);
	}

	@Test
	public void dokoScoreCopyConstructorFillsDefaults() {
		// A null source gives empty lists, globalTopRank 1, bestRank 99999 and nickName "".
		DokoScore empty = new DokoScore(null);
		assertTrue(empty.sLocalList.isEmpty());
		assertTrue(empty.sGlobalList.isEmpty());
		assertEquals(1, empty.globalTopRank);
		assertEquals(99999, empty.bestRank);
		assertEquals("", empty.nickName);

		// The copy constructor resets bestRank 0 and a null nickName to the defaults but keeps 7,
		// and it shares the list object rather than copying it.
		empty.bestRank = 0;
		empty.nickName = null;
		DokoScore copy = new DokoScore(empty);
		assertEquals(99999, copy.bestRank);
		assertEquals("", copy.nickName);
		assertSame(empty.sLocalList, copy.sLocalList);
		empty.bestRank = 7;
		assertEquals(7, new DokoScore(empty).bestRank);
	}

	@Test
	public void dokoScoreSetLocalKeepsFiveBestFirstAndFreesAnotherKeysSlot() {
		DokoScore s = new DokoScore(null);
		assertTrue(s.setLocal("a", "n", 10));
		for (String key : new String[] { "b", "c", "d", "e" }) {
			// Scores 10 to 50 for keys a to e, which fill the five slots with the best first.
			assertTrue(s.setLocal(key, "n", 10 * (key.charAt(0) - 'a' + 1)));
		}
		assertEquals(Arrays.asList("e50", "d40", "c30", "b20", "a10"), local(s));

		// Re-posting c30 is refused. The a60 that follows still enters and pushes out b20, so one
		// key can hold two entries (a60 and a10). a11 is refused even though it beats a10.
		assertFalse(s.setLocal("c", "n", 30));
		assertTrue(s.setLocal("a", "n", 60));
		assertEquals(Arrays.asList("a60", "e50", "d40", "c30", "a10"), local(s));
		assertFalse(s.setLocal("a", "n", 11));

		// The best entry for a key is its highest one (60, not 10); an unknown key gives null.
		assertEquals(60, s.getLocalBest("a").value);
		assertNull(s.getLocalBest("z"));
	}

	@Test
	public void dokoScoreChalengeWorldOnlyForRecentPositiveScores() {
		DokoScore s = new DokoScore(null);
		// The window covers 0 and 95 hours but not 96; a score of 0 and null data are also
		// refused.
		assertTrue(s.chalengeWorld("a", new DokoScoreData("a", "n", 5, hoursAgo(0))));
		assertTrue(s.chalengeWorld("a", new DokoScoreData("a", "n", 5, hoursAgo(3 * 24 + 23))));
		assertFalse(s.chalengeWorld("a", new DokoScoreData("a", "n", 5, hoursAgo(4 * 24))));
		assertFalse(s.chalengeWorld("a", new DokoScoreData("a", "n", 0, hoursAgo(0))));
		assertFalse(s.chalengeWorld("a", null));
	}

	@Test
	public void dokoScoreSetGlobalAppends() {
		DokoScore s = new DokoScore(null);
		// A second post for the same key with a lower score still appends, and the local list
		// stays untouched.
		s.setGlobal("k", "名", 42);
		s.setGlobal("k", "名", 41);
		assertEquals(2, s.sGlobalList.size());
		assertEquals("k", s.sGlobalList.get(1).a_key);
		assertEquals(41, s.sGlobalList.get(1).value);
		assertTrue(s.sLocalList.isEmpty());
	}

	@Test
	public void dokoScoreDataSortsBestFirstAndGroupsThousands() {
		List<DokoScoreData> l = new ArrayList<DokoScoreData>(Arrays.asList(new DokoScoreData("a", "n", 3, new Date()),
				new DokoScoreData("b", "n", 1234567, new Date()), new DokoScoreData("c", "n", 40, new Date())));
		// The natural order puts the highest value first (1234567, 40, 3); getScoreString groups
		// the thousands with commas.
		Collections.sort(l);
		assertEquals(Arrays.asList("b", "c", "a"), Arrays.asList(l.get(0).a_key, l.get(1).a_key, l.get(2).a_key));
		assertEquals("1,234,567", l.get(0).getScoreString());
		assertEquals("40", l.get(1).getScoreString());
	}

	@Test
	public void friendListRefusesDuplicatesAndMarksTheFirstPendingOne() {
		FriendList f = new FriendList();
		assertTrue(f.add("x"));
		assertTrue(f.add("y"));
		// Adding "x" again is refused. Each setSumi call marks the first entry that is not yet
		// marked.
		assertFalse(f.add("x"));
		assertEquals(2, f.getList().size());

		f.setSumi();
		assertTrue(f.getList().get(0).sumiFlg);
		assertFalse(f.getList().get(1).sumiFlg);
		f.setSumi();
		assertTrue(f.getList().get(1).sumiFlg);
	}
}
