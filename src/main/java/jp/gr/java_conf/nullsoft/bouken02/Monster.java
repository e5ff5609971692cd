/*
 * A mutable monster record holding identity, stats, level and timed flags. clone relies on
 * Object.clone, a shallow copy, so the copy shares the Calendar objects with the original.
 * DungeonLogic clones table entries before leveling them so that the shared entries stay
 * unchanged.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Random;

public class Monster implements Cloneable, Serializable {
	private static Random rnd;
	private static final long serialVersionUID = 327377012767871388L;

	public String name;
	/** ﾓﾝｽﾀｰID */
	public int id;
	public boolean selected = false;	// ﾁｰﾑに選択されたか

	public int boxId;		// ﾌﾟﾚｰﾔｰﾓﾝの固有ID(ボックス)

	public String type;
	public int rare;
	public int level;		// ﾚﾍﾞﾙ

	public int hp;
	public int str;
	public int def;
	public int agi;

	public int exp;
	public int maxLevel;

	public boolean juusyouFlg = false;
	public Calendar juusyouTime = null;

	public boolean tamagoFlg = false;
	public Calendar tamagoTime = null;

	// スキル
	public String skill;
	public int inte;
	public boolean debugFlg = false;


	@Override
	public Monster clone() {
		try {
			return (Monster)super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen while the class implements Cloneable.
			throw new RuntimeException();
		}
	}
}
