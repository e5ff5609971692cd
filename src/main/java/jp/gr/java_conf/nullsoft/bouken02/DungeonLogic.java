/*
 * Turns a dungeon id (basho) and floor into game rules: floor count, name, stamina cost, boss and
 * bonus checks, and which monster appears. Ids below maxNormalBashoId use the switch tables here,
 * and larger ids are passed to SpecialDungeon. Monsters come from text definitions or clones of
 * the shared MenuActivity.monsters list, and levelChousei then raises their level. getNotZukan
 * keeps its candidate list in the static idList and r6 between calls, and getMonster clears that
 * list on floor 1 of dungeon 24.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class DungeonLogic {
	/** 正常なダンジョンIDの最大値（＝1万未満は正常） */
	static public int maxNormalBashoId = 10000;


	/**
	 * ﾀﾞﾝｼﾞｮﾝの階数MAXを得る
	 * @param bashoId
	 * @return
	 */
	static public int floorMax(int bashoId) {
		// Unlisted normal ids, 0 included, fall to the default of twice the id. Special ids take
		// maxFloor from their SpecialDungeon object.
		int fMax;
		if (isNormal(bashoId)) {
			// 通常ダンジョン
			switch(bashoId) {
			case 1: fMax = 5; break;
			// For example, id 4 gives 4*3+4 = 16 floors, and id 8 in the next case gives 8*2+6 =
			// 22.
			case 2: case 3: case 4: case 5: case 6:
				fMax = bashoId * 3 + 4; break;
			case 7: case 8:
				fMax = bashoId * 2 + 6; break;
			case 9: fMax = 4; break;
			case 10: fMax = 18; break;
			case 14: fMax = 15; break;
			case 15: fMax = 25; break;
			case 25: fMax = 2; break;
			default: fMax = bashoId * 2; break;
			}
			// This runs after the table, so listed ids are halved too: id 25 becomes 2/2 = 1, and
			// id 30 becomes 60/2 = 30 and then 30 - 23 = 7 below.
			if (bashoId >= 19) {
				fMax = fMax/2;
			}
			if (bashoId >= 27) {
				fMax -= 23;
			}
		} else {
			// ｽﾍﾟｼｬﾙﾀﾞﾝｼﾞｮﾝ
			fMax = SpecialDungeon.getObject(bashoId).maxFloor;
		}
		return fMax;
	}


	/**
	 * ﾀﾞﾝｼﾞｮﾝの名前を得る
	 * @param bashoId
	 * @return
	 */
	static public String getBashoName(int bashoId) {
		// Ids 1 to 20 have fixed names, each ending in a space, and 0 gives an empty string. Any
		// other normal id gets a generated name containing its number.
		String name;
		if (isNormal(bashoId)) {
			switch(bashoId) {
			case 0: name = ""; break;
			case 1: name = "帕嘉科之塔 "; break;
			case 2: name = "科毕尼之间 "; break;
			case 3: name = "格萨洞窟 "; break;
			case 4: name = "奈卡费之馆 "; break;
			case 5: name = "费米苏洞窟 "; break;
			case 6: name = "帕绰索塔 "; break;
			case 7: name = "唐吉可德墓 "; break;
			case 8: name = "废墟的图书馆 "; break;
			case 9: name = "召唤之间 "; break;
			case 10: name = "哈肯洞窟 "; break;
			case 11: name = "科托巨塔 "; break;
			case 12: name = "莫霍堡 "; break;
			case 13: name = "奈霍卓巨塔 "; break;
			case 14: name = "拉斯深渊 "; break;
			case 15: name = "卡库泽洞窟 "; break;
			case 16: name = "多坂塔 "; break;
			case 17: name = "尤卡斯墓 "; break;
			case 18: name = "阿巴布巨塔 "; break;
			case 19: name = "塔克瑟之馆 "; break;
			case 20: name = "尤丁之间 "; break;
			default: name =  "第 " + bashoId + " 的迷宫 "; break;
			}
		} else {
			// ｽﾍﾟｼｬﾙﾀﾞﾝｼﾞｮﾝ
			name = SpecialDungeon.getObject(bashoId).name;
		}
		return name;
	}


	/**
	 * ﾎﾞｽｷｬﾗｸﾀｰを1匹得る
	 * @param basho
	 * @param floor
	 * @param user
	 * @return
	 */
	static public Monster getBoss(int basho, int floor, UserData user) {
		Monster mon;

		List<Monster> monsters = MenuActivity.monsters;

		if (! isNormal(basho)) {
			// ｽﾍﾟｼｬﾙﾀﾞﾝｼﾞｮﾝ
			mon = SpecialDungeon.getBoss(basho, user);
			// Online and ID_YUKAN bosses keep the level SpecialDungeon gave them, and other
			// special bosses are scaled with the plain floor.
			if (basho != SpecialDungeon.ID_ONLINE && basho != SpecialDungeon.ID_YUKAN)
				levelChousei(mon, basho, floor);
			return mon;
		}

		// id stays 0 for any dungeon missing from the switch, which sends it to the random pick.
		int id = 0;
		switch (basho) {
		case 1: id = 4; break;
		case 2: id = 7; break;
		case 3: id = 8; break;
		case 4: id = 9; break;
		case 5: id = 10; break;
		case 6: id = 11; break;
		case 7: id = 13; break;
		case 8: id = 15; break;
		case 10: id = 25; break;
		}


		if (id == 0) {
			//ﾗﾝﾀﾞﾑにする
			rnd = new Random();
			if (basho <= 25) {
				// nextInt(size - 23) + 1 yields 1 to size - 23. With 100 monsters that is 1 to 77,
				// so index 0 and the last 22 entries are never picked.
				id = rnd.nextInt((MenuActivity.monsters.size() - 23)) + 1;
			} else {
				id = rnd.nextInt(MenuActivity.monsters.size() - 1) + 1;
			}
			// ID45は出さない
			if (id == 45) {
				id = 10;
			}
		}

		// These dungeons build their boss from a text definition, so the id chosen above is
		// ignored for them, including basho 5 whose switch entry is 10.
		if (basho == 5) {
			mon = MonsterLogic.createMonster("多科,220,550,95,3,23,d1,80,a,3");
		} else if (basho == 9) {
			mon = MonsterLogic.createMonster("西欧•王宫,1920,1260,1,3,23,d1,80,a,3");
		} else if (basho == 11) {
			mon = MonsterLogic.createMonster("弥绛,720,660,100,130,23,d1,80,a,3");
		} else if (basho == 12) {
			mon = MonsterLogic.createMonster("霍根,780,562,330,130,25,d2,120,a,3");
		} else if (basho == 13) {
			mon = MonsterLogic.createMonster("尤•扎瓦,1020,1060,280,130,55,d3,480,a,4");
		} else if (basho == 14) {
			mon = MonsterLogic.createMonster("大王泾川,620,960,28,13,55,d3,480,a,4");
		} else if (basho == 15) {
			mon = MonsterLogic.createMonster("B•式岱,1120,116,280,130,55,d3,480,a,4");
		} else if (basho == 16) {
			mon = MonsterLogic.createMonster("赛博,1120,1160,280,30,55,d3,480,a,4");
		} else if (basho == 17) {
			mon = MonsterLogic.createMonster("亚伯拉罕,320,2160,280,130,55,d3,480,a,4");
		} else if (basho == 18) {
			mon = MonsterLogic.createMonster("苏丽吉,1120,2160,680,130,55,d3,480,a,4");
		} else if (basho == 19) {
			mon = MonsterLogic.createMonster("奥林匹斯,3120,1160,280,130,55,d3,480,a,4");
		} else if (basho == 20) {
			mon = MonsterLogic.createMonster("AC•霍根,6890,4562,730,240,175,d4,600,a,7");
		} else if (basho == 25) {
			mon = MonsterLogic.createMonster("若瑟杜,19890,24562,530,40,175,d5,700,st,7");
		} else if (basho == 37) {
			mon = MonsterLogic.createMonster("尼诺,890,34562,15530,40,175,d6,700,st,7");
		} else {
			// The entry is cloned so that level changes go to a copy and not to the shared table
			// entry.
			mon = monsters.get(id).clone();
		}

		//レベルなどをﾗﾝﾀﾞﾑに
		if (basho <= 25) {
			// Bosses up to id 25 are scaled as if deeper: basho 10 on floor 18 is leveled with
			// floor 18 + 10 + 3 = 31.
			levelChousei(mon, basho, floor + basho + 3);
		} else {
			levelChousei(mon, basho, floor + 3);
		}

		return mon;
	}



	/**
	 * getBunpu, getSamayouCnt, levelChousei and the random boss pick each replace this generator
	 * with a new Random before using it.
	 */
	static private Random rnd;

	/**
	 * 値の分布を得る（centerに近い値が多い）
	 * @param min
	 * @param max
	 * @param center
	 * @return
	 */
	public static int getBunpu(final double min, final double max, final double center) {
		rnd = new Random();
		double dmax = max + 1.0;
		// nextGaussian has mean 0, so adding 4 centers draws at 4, and a draw below -4 is clamped
		// to min further down.
		double ret = (rnd.nextGaussian() + 4.0);
		// This moves the mean to 8*center/7: with center 7 the factor is 2 and the mean is 8.
		ret = ret * (2 * center / 7);

		// Draws past max + 1 wrap by modulo instead of being clamped, so a high draw can land low,
		// and after the cast the result is at most max unless ret equals max + 1 exactly.
		if (ret > dmax) {
			ret = ret % dmax;
		}
		if (ret < min) ret = min;
		return (int) ret;
	}


	/**
	 * Holds the table indexes missing from the user's zukan. null forces getNotZukan to rebuild
	 * it, and r6 is recounted in that same rebuild.
	 */
	static private List<Integer> idList = null;
	// ﾚｱ6の登録数 (idList と一緒に数える)
	static private int r6 = 0;

	/**
	 * Monsterランダム
	 * @param user
	 * @param basho
	 * @param floor
	 * @return
	 */
	static public Monster getMonster(UserData user, int basho, int floor) {
		List<Monster> monsters = MenuActivity.monsters;

		Monster ne = null;

		// ｽﾍﾟｼｬﾙﾀﾞﾝｼﾞｮﾝ固有のﾓﾝｽﾀｰ
		if (! isNormal(basho)) {
			// A special dungeon may supply its own monster, and a null result falls through to the
			// normal selection.
			ne = SpecialDungeon.getMonster(user, basho, floor);
		}
		if (ne == null) {
			// 最深階を超えると2/3の確率で尼诺を出す
			int sai = 3;
			// sai stays 3 on floors within the dungeon, so the random branch always runs there.
			// Past floorMax, nextInt(3) yields 0 to 2, and only 2 keeps the random branch.
			if (floor > floorMax(basho)) {
				sai = (new Random()).nextInt(3);
			}

			if (sai >= 2) {
				//ﾗﾝﾀﾞﾑにする
				int id = 0;
				double maxId = MenuActivity.monsters.size() - 23;

				// 図鑑未登録のﾓﾝｽﾀｰを出す
				if (basho == 24) {
					// The cache is cleared on floor 1 so the candidate list is rebuilt from the
					// current zukan.
					if (floor == 1)
						idList = null;
					id = getNotZukan(user);
				}

				// 完全ﾗﾝﾀﾞﾑ
				if (basho == 38) {
					Random r = new Random();
					// Any index can come out here, including the tail left out elsewhere. A 0,
					// like the remapped 45, falls through to the distribution pick.
					id = r.nextInt(MenuActivity.monsters.size());
					// ID45は除外
					if (id == 45)
						id = 0;
				}

				if (id == 0) {
					// The center grows with the floor: with 100 monsters maxId is 77, and floor 10
					// gives 77/35*10 + 1 = 23.
					double center = ((maxId / 35.0) * floor) + 1;
					id = getBunpu(1, maxId, center);
					if (id > maxId) {
						Log.d("test", "error getMonster id:" + id);
						id = (int) maxId;
					}
				}

				ne = monsters.get(id).clone();

			} else {
				ne = MonsterLogic.createMonster("尼诺,999999,9999,999,99,9,rn,480,a,4");
			}
		}

		//レベルなどをﾗﾝﾀﾞﾑに
		if (basho != SpecialDungeon.ID_ONLINE && basho != SpecialDungeon.ID_YUKAN)
			levelChousei(ne, basho, floor);

		return ne;
	}

	/**
	 * 図鑑に未登録のモンスターIDを得る
	 * @param user
	 * @return
	 */
	static private int getNotZukan(UserData user) {
		// Returns 0 whenever no candidate is allowed, and getMonster then uses its distribution
		// pick.
		int id = 0;

		// 3つのｽﾍﾟｼｬﾙﾀﾞﾝｼﾞｮﾝを制覇していないと出ない
		if (SpecialDungeon.getSeihaCnt(user, SpecialDungeon.ID_SIROI) == 0 ||
				SpecialDungeon.getSeihaCnt(user, SpecialDungeon.ID_KUROI) == 0 ||
				SpecialDungeon.getSeihaCnt(user, SpecialDungeon.ID_AFIRI) == 0) {
			return 0;
		}

		// 図鑑未登録者数
		int idSa = MenuActivity.monsters.size() - user.monsterZukan.size();

		if (idSa == 0) {
			// 全員登録済なら0
			return 0;
		}

		if (idList == null) {
			// 図鑑に未登録のIDを取得
			idList = new LinkedList<Integer>();
			r6 = 0;
			// Index i counts as registered when some zukan entry has mon.id equal to i, and each
			// matched rare-6 entry adds one to r6.
			for (int i = 0; i < MenuActivity.monsters.size(); i ++) {
				boolean addFlg = true;
				for (Monster mon: user.monsterZukan) {
					if (i != mon.id) continue;
					addFlg = false;
					if (mon.rare == 6) {
						r6 ++;
					}
					break;
				}
				if (addFlg) {
					idList.add(i);
				}
			}
		}


		Random rnd = new Random();

		// 未登録が5体以下
		if (idList.size() <= 5) {
			// かつ未登録が0
			if (idList.size() == 0) {
				return 0;
			}
			// 2/3の確率で0を返す
			if (rnd.nextInt(3) != 0) {
				return 0;
			}
		}

		// With more than five candidates a draw always happens; with five or fewer, only one call
		// in three reaches this line.
		int r = rnd.nextInt(idList.size());

		id = idList.get(r);
		if (id >= MenuActivity.monsters.size()) {
			id = 0;
		} else {
			// 出現規制
			if (id == 56 || id == 54) {
				if (r6 < 5) {	// ﾚｱ6の登録が5体以上のみ
					id = 0;
				}
			}
			if (id == 58) {
				// Index 58 needs seihaBashoId of at least 25, and 45 is never returned.
				if (user.seihaBashoId < 25) {
					id = 0;
				}
			}
			if (id == 45) {
				id = 0;
			}
		}

		return id;
	}




	/**
	 * 足止め回数を得る
	 * @param basho
	 * @param floor
	 * @param inte
	 * @return
	 */
	static public int getSamayouCnt(int basho, int floor, int inte) {
		// Example: basho 5, floor 4 and inte 2 give (10 + 4 - 2)/2 = 6, so the result is 0 to 5.
		// The clamp keeps the bound between 3 and 10, so results range from 0 to 9.
		int tane = (basho*2 + floor - inte) / 2;
		if (tane < 3) tane = 3;
		if (tane > 10) tane = 10;
		rnd = new Random();
		return rnd.nextInt(tane);
	}


	/**
	 * 減少スタミナ計算
	 * @param user
	 * @param bashoId
	 * @return
	 */
	static public int getShouhiStamina(UserData user, int bashoId) {
		int minus;
		if (! isNormal(bashoId)) {
			// Under dokoFlg the special cost is halved before the later increases are applied.
			minus = SpecialDungeon.getObject(bashoId).stamina;
			// dokoFlg時は消費半分
			if (user.dokoFlg)
				minus = minus / 2;
		} else {
			switch(bashoId){
			case 1: minus = 5; break;
			case 2: minus = 8; break;
			case 3: minus = 9; break;
			case 4: minus = 11; break;
			case 5: minus = 13; break;
			case 7: minus = 17; break;
			case 9: minus = 8; break;
			case 14: minus = 30; break;
			default: minus = (bashoId*3) - 2; break;
			}
		}

		// ﾁｰﾑｺｽﾄが多い時
		minus += (user.getTeamCost() - 2);

		// 消費上限値
		if (bashoId == 2 && !user.dokoFlg && minus > 9)
			minus = 9;
		// The caps for ids 2, 7, 10 and 15 apply only without dokoFlg and after the team cost is
		// added, while the ID_GEKI cap applies in both modes.
		if (bashoId == 7 && !user.dokoFlg && minus > 30)
			minus = 30;
		if (bashoId == 10 && !user.dokoFlg && minus > 45)
			minus = 45;
		if (bashoId == 15 && !user.dokoFlg && minus > 75)
			minus = 75;
		if (bashoId == SpecialDungeon.ID_GEKI && minus > 600)
			minus = 600;

		// dokoFlg時のｽﾀﾐﾅ減少UP
		if (user.dokoFlg) {
			// The multipliers truncate: 9 * 1.2 gives 10. Special ids are also 2 or more, so they
			// get the 1.3 factor after halving.
			if (bashoId == 1) {
				minus = (int) (minus * 1.2);
			}
			else if (bashoId >= 2) {
				minus = (int) (minus * 1.3);
			}
			// ﾘｰﾀﾞｰのｽｷﾙで短縮
			if (bashoId == 10 && user.leaderMonster != null) {
				// For basho 10 the cost is divided by the leader skill but never drops below 8.
				if (user.leaderMonster.skill.equals("nin")) {
					minus = minus / 3;
				} else if (user.leaderMonster.skill.equals("ninnin")) {
					minus = minus / 6;
				}
				if (minus < 8) {
					minus = 8;
				}
			}

			// ID_JIROの制覇数で増加
			minus += (SpecialDungeon.getSeihaCnt(user, SpecialDungeon.ID_JIRO) / 3);
		}

		// An isKekon user pays 1.5 times the cost, applied after the dokoFlg changes and
		// truncated.
		if (SpecialDungeon.isKekon(user)) {
			minus = (int)(minus * 1.5);
		}

		if (user.leaderMonster != null && user.leaderMonster.skill.equals("st")) {
			int tmp;

			if (user.dokoFlg) {	// dokoFlg時
				// Example: 6000 hp in normal mode gives 100, which the steps below compress to
				// (100-20)/2+20 = 60 and then (60-40)/2+40 = 50.
				tmp = user.leaderMonster.hp / 130;
			} else {	// 通常モード
				tmp = user.leaderMonster.hp / 60;
			}

			// ｽﾄｯﾌﾟ補正
			if (tmp < 3) {
				tmp = 3;
			}
			if (tmp > 20) {
				tmp = (tmp - 20) / 2 + 20;
			}
			if (tmp > 40) {
				tmp = (tmp - 40) / 2 + 40;
			}
			if (tmp > 60) {
				tmp = (tmp - 60) / 3 + 60;
			}
			if (tmp > 80) {
				tmp = (tmp - 80) / 3 + 80;
			}
			minus -= tmp;

			int b = SpecialDungeon.getSpecialId(bashoId);
			if (minus < (b + 3))
				minus = b + 3;
		}

		// ﾆｰﾄｽｷﾙなら1
		if (bashoId == SpecialDungeon.ID_ISLAND && user.leaderMonster != null && user.leaderMonster.skill.equals("neet")) {
			minus = 1;
		}

		if (minus < 1) minus = 1;
		return minus;
	}


	/**
	 * ﾎﾞｽ判定
	 * @param user
	 * @param currentFloor
	 * @return
	 */
	static public boolean isBoss(UserData user, int currentFloor) {
		boolean bossFlg = false;

		// Normal dungeons have a boss only on their last floor and only while seihaBashoId is
		// below bashoId.
		if (isNormal(user.bashoId)) {
			// 通常ﾀﾞﾝｼﾞｮﾝ
			if (currentFloor == floorMax(user.bashoId)) {
				if (user.seihaBashoId < user.bashoId) {
					bossFlg = true;
				}
			}

		} else {
			// ｽﾍﾟｼｬﾙﾀﾞﾝｼﾞｮﾝ
			bossFlg = SpecialDungeon.isBoss(user, currentFloor);
		}
		return bossFlg;
	}


	/**
	 * 最終ﾀﾞﾝｼﾞｮﾝ判定
	 * @return
	 */
	static public boolean isLast(int bashoId) {
		if (bashoId == 13) {
			return true;
		}
		return false;
	}


	/**
	 * 正常なダンジョンか
	 * @return
	 */
	static public boolean isNormal(int basho) {
		boolean flg = false;
		if (basho < maxNormalBashoId) {
			flg = true;
		}
		return flg;
	}


	/**
	 * 成果ﾎﾞｰﾅｽの記録
	 * @return 成果ﾎﾞｰﾅｽか
	 */
	static public boolean isSeihaBonus(UserData user, int currentFloor) {
		boolean bFlg = false;

		// The bonus is paid on the first floor past floorMax while the dungeon is uncleared. Each
		// paying call raises seihaBashoId by one, so repeat calls stop once it reaches bashoId.
		if (isNormal(user.bashoId)) {
			// 通常ﾀﾞﾝｼﾞｮﾝ
			if (currentFloor > floorMax(user.bashoId)) {
				if (user.seihaBashoId < user.bashoId) {
					bFlg = true;
					//記録
					user.seihaBashoId ++;
				}
			}
		} else {
			// ｽﾍﾟｼｬﾙﾀﾞﾝｼﾞｮﾝ
			bFlg = SpecialDungeon.isSeihaBonus(user, currentFloor);
		}
		return bFlg;
	}


	/**
	 * モンスターのレベルを調整
	 * @param mon
	 */
	static private void levelChousei(Monster mon, int basho, int floor) {
		// b is the difficulty used by the formulas: the dungeon id itself, or getNanido for
		// special dungeons.
		long chousei = 0;
		int b = basho;

		// ｽﾍﾟｼｬﾙﾀﾞﾝｼﾞｮﾝは難易度を使う
		if (! isNormal(basho)) {
			b = SpecialDungeon.getNanido(basho);
		}

		rnd = new Random();
		// Each later condition overrides the earlier ones, so the highest threshold reached picks
		// the formula, and below 5 chousei stays 0. Example: b 12 and floor 10 give 12*10*300 =
		// 36000.
		if (b >= 5)
			chousei = b * floor * 2;
		if (b >= 7)
			chousei = b * floor * 40;
		if (b >= 11)
			chousei = b * floor * 250;
		if (b >= 12)
			chousei = b * floor * 300;
		if (b >= 13)
			chousei = b * floor * 405;
		if (b >= 17)
			chousei = b * floor * 1150;
		if (b >= 19)
			chousei = b * floor * 5150;
		if (b >= 22)
			chousei = b * floor * 58550;
		if (b >= 24)
			chousei = b * floor * 128550;
		if (b >= 26)
			chousei = b * floor * floor * 30550L;
		if (b >= 27)
			chousei = b * floor * floor * 1898550L;
		if (b >= 38)
			chousei = b * floor * floor * floor * 398550L;
		if (b >= 40)
			chousei = b * b * floor * floor * floor * 158550L;

		// ﾗﾝﾀﾞﾑ幅を加える
		if ((chousei/10) < Integer.MAX_VALUE) {
			if (chousei > 5000) {
				// Above 5000 the value is spread from 8/9 of itself upward by less than a tenth:
				// 36000 becomes 32000 plus 0 to 3599.
				chousei = chousei - (chousei/9) + rnd.nextInt((int)(chousei/10));
			}
		} else {
			// 万が一多すぎる際のｴﾗｰ回避
			chousei = chousei - (chousei/9) + rnd.nextInt(Integer.MAX_VALUE);
		}

		// This adds a jitter starting at -(b*floor)/2, and nextInt needs b + floor to be above 0.
		// The next line adds a fixed b*b*20*floor: b 12 and floor 10 give 28800.
		chousei += rnd.nextInt(b + floor) - ((b * floor) / 2);

		chousei += b * b * 2 * (floor * 10);


		// Integer.MAX_VALUE以上は、超過分をﾚﾍﾞﾙと能力値に加算
		if (chousei < Integer.MAX_VALUE) {
			MonsterLogic.levelUp(mon, (int) chousei);
		} else {
			MonsterLogic.levelUp(mon, Integer.MAX_VALUE);
			// kk counts whole steps of Integer.MAX_VALUE / 10 rounded down, and the compound +=
			// narrows the long back to int.
			long kk = (chousei - Integer.MAX_VALUE) / 214748364;
			mon.level += kk;

			// Example: b 40 and floor 3 give 43 % 4 = 3, which selects the last prefix and stat
			// mix.
			int kind = (b + floor) % 4;
			if (kind == 0) {
				mon.name = "激•" + mon.name;
				mon.hp += 30 * kk;
				mon.str += 1652 * kk;
				mon.def += 21 * kk;
				mon.agi += 15 * kk;
			}
			if (kind == 1) {
				mon.name = "刚•" + mon.name;
				mon.hp += 2653 * kk;
				mon.str += 92 * kk;
				mon.def += 291 * kk;
				mon.agi += 1 * kk;
			}
			if (kind == 2) {
				mon.name = "坚•" + mon.name;
				mon.hp += 389 * kk;
				mon.str += 62 * kk;
				mon.def += 1271 * kk;
				mon.agi += 5 * kk;
			}
			if (kind == 3) {
				mon.name = "俊•" + mon.name;
				mon.hp += 230 * kk;
				mon.str += 652 * kk;
				mon.def += 121 * kk;
				mon.agi += 215 * kk;
			}
			mon.debugFlg = true;
		}
	}
}
