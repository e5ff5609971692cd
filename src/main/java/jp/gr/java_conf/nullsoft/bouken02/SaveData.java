/*
 * Serializable snapshot of a player's progress: leader and sub monster, the box and several
 * monster lists, battle and treasure counters, rank, exp, stamina, the most recent location and
 * play calendars. debugFlg starts false. The fixed serialVersionUID keeps previously saved streams
 * readable by this class.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class SaveData implements Serializable {
	private static final long serialVersionUID = 3950007478673705497L;

	public int buttleCnt;
	public Monster leaderMonster;
	public List<Monster> monsterBox;
	public List<Monster> monsterZukan;
	public List<Monster> tabetaList;
	public List<Monster> kyuushuuList;
	public Monster subMonster;
	public List<String> komonjoList;
	public int missCnt;
	public int successCnt;
	public int renzokuCnt;
	public int takaraCnt;
	public int renzokuPlayDate;
	public int maxRenzokuCnt;
	public int rank;
	public int exp;
	public int stamina;
	public boolean resentSuccessFlg;
	public int resentBashoId;
	public int resentFloor;
	public boolean debugFlg;
	public int seihaBashoId;
	public List<Integer> seihaSpecialBashoIdList;
	public Calendar prevPlayTime;
	public Calendar startTime;
	public Calendar prevCal;
	public List<Monster> lostMonsters;

	public SaveData() {
		debugFlg = false;
	}

}
