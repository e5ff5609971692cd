/*
 * Serializable store of a player's nickname, ranks, a local best-score list and a global list of
 * DokoScoreData. The constructor normalizes a possibly null saved instance and shares its lists
 * rather than copying them. setLocal adds a new best for a key, makes room while the list holds
 * five or more entries, and re-sorts by value descending through DokoScoreData.compareTo. Because
 * of that sort, getLocalBest's first match for a key is its highest score.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DokoScore implements Serializable {
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 3951207421673705489L;

	public String nickName;

	public int globalTopRank;
	public int bestRank;

	public List<DokoScoreData> sLocalList;
	public List<DokoScoreData> sGlobalList;

	DokoScore (DokoScore d) {

		if (d == null) {
			this.sLocalList = new LinkedList<DokoScoreData>();
			this.sGlobalList = new LinkedList<DokoScoreData>();

			this.globalTopRank = 1;
			this.bestRank = 99999;
			this.nickName = "";

		} else{

			this.sLocalList = d.sLocalList;
			this.sGlobalList = d.sGlobalList;

			this.globalTopRank = d.globalTopRank;
			// A stored bestRank of 0 is treated as unset and replaced with 99999.
			this.bestRank = (d.bestRank == 0) ? 99999 : d.bestRank;

			if(d.nickName == null){
				this.nickName = "";
			} else {
				this.nickName = d.nickName;
			}
		}

	}

	// 全国が修正できるかのチェック(3日以内の記録のみ)
	public boolean chalengeWorld (String a_key, DokoScoreData ls) {

		// True only if ls has a positive value and is at most 3 whole days old. The division
		// truncates, so 3 days 23 hours counts as 3 and passes.
		boolean flg = false;
		if (ls != null) {

			if (ls.value > 0) {
				Date d = new Date();
				long sa = (d.getTime() - ls.datetime.getTime());
				int day = (int)(sa / (1000 * 60 * 60 * 24));
				if (day <= 3) {
					flg = true;
				}
			}
		}

		return flg;
	}

	// ローカルのベストデータを取得
	public DokoScoreData getLocalBest(String ver){
		// ver must be non-null. Returns null when no entry has that key.
		DokoScoreData s = null;
		for (DokoScoreData ss : sLocalList){
			if (ver.equals(ss.a_key)) {
				s = ss;
				break;
			}
		}
		return s;
	}

	// 指定の世界観のグローバルデータを追加
	public void setGlobal(String a_key, String name, int value){
		DokoScoreData sData = new DokoScoreData(a_key, name, value, new Date());
		// Appends with no size limit and no duplicate check.
		this.sGlobalList.add(sData);
	}

	// 指定の世界観での自身のベストデータをアップデート
	public boolean setLocal(String ver, String name, int value) {

		DokoScoreData sData = new DokoScoreData(ver, name, value, new Date());

		List<DokoScoreData> sl = this.sLocalList;

		// The first entry is stored whatever its value.
		if (sl.size() == 0) {
			// 空の場合は投げ込んで終了
			sl.add(sData);
			return true;
		}

		boolean newFlg = true;

		// スコアが指定のばしょよりも低い場合は更新しない
		for (DokoScoreData d : sl) {
			// Any existing entry for ver with an equal or higher value blocks the update. The old
			// lower entry is not removed when the new one is added.
			if(ver.equals(d.a_key) && value <= d.value) {
				newFlg = false;
			}
		}

		if (newFlg) {

			// 指定の世界観以外のデータを末尾から一件削除して枠をあける
			if(sl.size() >= 5){
				// Scans from the end for an entry with another key. The loop stops before index 0,
				// so the top entry is never removed here.
				for(int i=sl.size()-1; i>0; i--){
					DokoScoreData d = sl.get(i);
					if(! ver.equals(d.a_key) ) {
						sl.remove(i);
						break;
					}
				}
			}

			// それでも枠がなかったときは最下位を削除する
			if(sl.size() >= 5) {
				// After the sort the last entry is the lowest score, so that is what gets dropped.
				sl.remove(sl.size()-1);
			}
			sl.add(sData);
			// ソート
			Collections.sort(sl);

		}
		return newFlg;
	}
}
