/*
 * Describes the special dungeons that come after the normal ones: which ones a team is offered,
 * their name, floor count and stamina cost, the boss and floor monsters they spawn, and how clears
 * are counted. Monsters are built by formatting a comma-separated line, often scaled from the
 * team's own totals, and handing it to MonsterLogic.createMonster. Clear counts live in a per-save
 * list indexed by getSpecialId(id) - 1 and padded on demand. Several offers and bosses read those
 * counts, so isSeihaBonus, which increments them and resets bashoId, changes what getBashoList,
 * getBoss and isBoss return afterwards.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * An instance only holds the four values filled in by getObject; all behaviour is in static
 * methods.
 */
public class SpecialDungeon {
	/**
	 * The ids run consecutively after the last normal dungeon id, so getSpecialId maps each to its
	 * position 1 to 21, and that position indexes the clear-count list.
	 */
	public static final int ID_KEKON   = DungeonLogic.maxNormalBashoId + 1;
	public static final int ID_RIKON   = DungeonLogic.maxNormalBashoId + 2;
	public static final int ID_SIROI   = DungeonLogic.maxNormalBashoId + 3;
	public static final int ID_KUROI   = DungeonLogic.maxNormalBashoId + 4;
	public static final int ID_AFIRI   = DungeonLogic.maxNormalBashoId + 5;
	/**
	 * ID_IKARI has no entry in getObject. Its clear-count slot acts as a flag: isSeihaBonus sets
	 * it to 1 once KEKON has ten or more clears, and while it is nonzero getBoss gives KEKON and
	 * RIKON their scaled angry bosses.
	 */
	public static final int ID_IKARI   = DungeonLogic.maxNormalBashoId + 6;
	public static final int ID_MAC     = DungeonLogic.maxNormalBashoId + 7;
	public static final int ID_DOKO    = DungeonLogic.maxNormalBashoId + 8;
	public static final int ID_YAMI    = DungeonLogic.maxNormalBashoId + 9;
	public static final int ID_JIRO    = DungeonLogic.maxNormalBashoId + 10;
	public static final int ID_ONLINE  = DungeonLogic.maxNormalBashoId + 11;
	public static final int ID_YUKAN   = DungeonLogic.maxNormalBashoId + 12;
	public static final int ID_FRIEND  = DungeonLogic.maxNormalBashoId + 13;
	public static final int ID_FRIEND_R= DungeonLogic.maxNormalBashoId + 14;
	public static final int ID_GEKI    = DungeonLogic.maxNormalBashoId + 15;
	public static final int ID_ISLAND  = DungeonLogic.maxNormalBashoId + 16;
	public static final int ID_ONSEN   = DungeonLogic.maxNormalBashoId + 17;
	public static final int ID_ADREMOVE= DungeonLogic.maxNormalBashoId + 18;
	public static final int ID_ADTAMAGO= DungeonLogic.maxNormalBashoId + 19;
	public static final int ID_ADLINK  = DungeonLogic.maxNormalBashoId + 20;
	public static final int ID_ADLINK2 = DungeonLogic.maxNormalBashoId + 21;
	
	public int id;
	public String name;
	public int maxFloor;
	/**
	 * Stamina cost; getBashoList offers ONLINE only when the user has at least this value plus 5.
	 */
	public int stamina;
	
	/**
	 * Appends zeros until the list has at least id entries, so index id - 1 is valid. For example,
	 * a size of 6 and an id of 11 add five zeros, and index 10 becomes readable as 0.
	 */
	private static void addSeihaList(SaveData user, int id) {
		if (user.seihaSpecialBashoIdList.size() < id) {
			while (user.seihaSpecialBashoIdList.size() < id) {
				user.seihaSpecialBashoIdList.add(0);
			}
		}
	}

	/**
	 * Builds the dungeons offered to this team from its two monsters, stamina, clear counts and
	 * dokoFlg. Two-monster offers need both monsters present, and solo checks need the leader.
	 * ONLINE and ISLAND are mutually exclusive, because one requires dokoFlg to be false and the
	 * other requires it to be true.
	 */
	public static List<Integer> getBashoList(UserData user) {
		List<Integer> list = new LinkedList<Integer>();
		
		if (user.subMonster != null && user.leaderMonster != null) {
			// KEKON and RIKON alternate: while isKekon is false, KEKON is offered from leader
			// level 20; once its clear count differs from RIKON's, only RIKON is offered.
			if (isKekon(user) == false) {
				if (user.leaderMonster.level >= 20) {
					list.add(ID_KEKON);
				}
			} else {
				list.add(ID_RIKON);			
			}
			
			if (user.leaderMonster.skill.equals("b") && user.subMonster.skill.equals("b")) {
				list.add(ID_SIROI);
			}
			
			if (user.leaderMonster.type.equals("z3") && user.subMonster.type.equals("z3")) {
				list.add(ID_KUROI);
			}
			
			if (user.leaderMonster.rare <= 2
					&& user.subMonster.rare <= 2
					&& user.leaderMonster.level == 1
					&& user.subMonster.level == 1) {
				list.add(ID_MAC);
			}

			// YAMI is offered only until its first clear. YUKAN below takes over after that, and
			// it also needs both monsters to share a type.
			if (user.leaderMonster.level == user.leaderMonster.maxLevel
				&& user.subMonster.level == user.subMonster.maxLevel
				&& getSeihaCnt(user, ID_YAMI) == 0) {
				list.add(ID_YAMI);
			}
			
			if (getSeihaCnt(user, ID_YAMI) >= 1
					&& user.leaderMonster.level == user.leaderMonster.maxLevel
					&& user.subMonster.level == user.subMonster.maxLevel
					&& user.leaderMonster.type.equals(user.subMonster.type)) {
				list.add(ID_YUKAN);
			}
			
			// Only one of the two monsters has to be at max level, and only one has to reach level
			// 2000, not necessarily the same one.
			if ((user.leaderMonster.level == user.leaderMonster.maxLevel
					|| user.subMonster.level == user.subMonster.maxLevel)
				&& (user.leaderMonster.level >= 2000
					|| user.subMonster.level >= 2000)) {
				list.add(ID_GEKI);
			}
			
			if (user.leaderMonster.skill.equals("a") == false
					&& user.leaderMonster.skill.equals(user.subMonster.skill)) {
				list.add(ID_ONSEN);
			}
		}

		if (user.leaderMonster != null) {
			if (user.leaderMonster.type.equals("neet")
				&& user.leaderMonster.level >= user.leaderMonster.maxLevel - 100) {
				list.add(ID_AFIRI);
			}
			
			// 一匹だけで挑む場所
			if (user.subMonster == null
				&& user.stamina <= 50
				&& user.getStaminaMax() >= 170) {
				list.add(ID_JIRO);
			}
		}
		
		// With ONLINE's cost of 50, this needs a stamina of 55 or more.
		if (user.stamina >= getObject(ID_ONLINE).stamina + 5
			&& user.dokoFlg == false) {
			list.add(ID_ONLINE);
		}
		if (user.dokoFlg == true) {
			list.add(ID_ISLAND);
		}
		return list;
	}

	/**
	 * Returns the boss for a special dungeon as a parsed monster line. Fixed lines are used for
	 * most dungeons; KEKON, RIKON, JIRO, ONLINE and YUKAN scale with clear counts or with the
	 * team's own stats.
	 */
	public static Monster getBoss(int basho, UserData user) {
		Monster mon = null;
		// This default line is used when no branch below matches, for example for MAC or KEKON
		// ids, or for SIROI and YAMI without two monsters.
		String line = "波克,320,260,130,160,25,rn,480,a,1";
		// The clear count is read for user.bashoId, not for the basho argument.
		int sCnt = getSeihaCnt(user, user.bashoId);
		
		if (basho == ID_KEKON) {
			// The scaled form needs a leader type outside this list and fewer than 10 clears.
			// Otherwise the angry form is used: fixed while the IKARI flag is 0, then scaled.
			if ((user.leaderMonster.type.equals("neet")== false
				&& user.leaderMonster.type.equals("a") == false
				&& user.leaderMonster.type.equals("a1") == false
				&& user.leaderMonster.type.equals("a2") == false
				&& user.leaderMonster.type.equals("a3") == false
				&& user.leaderMonster.type.equals("mu") == false
				&& user.leaderMonster.type.equals("mu2") == false
				&& user.leaderMonster.type.equals("ar1") == false
				&& user.leaderMonster.type.equals("ar2") == false)
				&& sCnt < 10
			) {
				if ((user.leaderMonster.type.equals("z1") == false
						&& (user.leaderMonster.type.equals("b") == false || user.leaderMonster.level <= 70)
						&& user.leaderMonster.type.equals("b2") == false
						&& user.leaderMonster.type.equals("d") == false
						&& user.leaderMonster.type.equals("dd") == false
						&& user.leaderMonster.type.equals("d1") == false
						&& user.leaderMonster.type.equals("d2") == false
						&& user.leaderMonster.type.equals("d3") == false
						&& (user.leaderMonster.type.equals("kuro") == false || user.leaderMonster.level > 100))
					|| sCnt >= 3) {
					// NORMAL
					int hp = (sCnt + 1) * 320;
					// With 2 prior clears, hp is 3 * 320 = 960 and str is 3 * 200 = 600.
					int str = (sCnt + 1) * 200;
					line = "若瑟(普)," + hp + "," + str + ",230,60,55,rn,480,a,4";
				} else {
					line = "若瑟(优),20,10,130,1,25,rn,480,a,4";
				}
			} else if (getSeihaCnt(user, ID_IKARI) == 0) { // 真怒
				line = "若瑟(怒),6320,5000,130,100,65,rn,480,a,4";
			} else {
				int hp = (sCnt + 1) * 1200;
				int str = (sCnt + 1) * 800;
				line = "若瑟(激怒)," + hp + "," + str + ",630,860,55,rn,480,a,4";
			}
		} else if (basho == ID_RIKON) {
			// With 3 clears, str is 120. With dokoFlg set, there is a 1 in 5 chance it is halved
			// to 60.
			int str = sCnt * 20 + 60;
			if (getSeihaCnt(user, ID_IKARI) == 0) {
				int yowaiChousei = new Random().nextInt(5);
				if (user.dokoFlg == true && yowaiChousei == 0) str = str / 2;
				line = "卡坦,120," + str + ",180,400,50,rn,480,a,4";
			} else {
				str = (sCnt + 1) * 500;
				int hp = 9000;
				if (user.dokoFlg == true) {
					// With sCnt 1, str 1000 and hp 9000 become 666 and 6000 after taking two
					// thirds. A 1 in 4 roll then halves them to 333 and 3000.
					str = (int) (str / 3.0 * 2.0);
					hp = (int) (hp / 3.0 * 2.0);
					int yowaiChousei = new Random().nextInt(4);
					if (yowaiChousei == 0) {
						hp = hp / 2;
						str = str / 2;
					}
				}
				line = "卡坦(怒)," + hp + "," + str + ",680,1400,50,rn,480,a,4";
			}
		} else if (basho == ID_SIROI) {
			if (user.leaderMonster != null && user.subMonster != null) {
				if (user.leaderMonster.skill.equals("b") && user.subMonster.skill.equals("b")) {
					line = "里克,2900,960,330,150,25,rn,480,a,4";
				} else {
					line = "伊沙,400,560,230,150,25,rn,480,a,4";
				}
			}
		} else if (basho == ID_KUROI) {
			line = "卡尤,10,120,130,50,25,rn,480,a,4";
		} else if (basho == ID_AFIRI) {
			line = "诺卡斯卡,2180,1200,755,70,328,rn,480,a,4";
		} else if (basho == ID_YAMI) {
			if (user.leaderMonster != null && user.subMonster != null) {
				if (user.leaderMonster.type.equals("d2") && user.subMonster.skill.equals("d")
					&& user.leaderMonster.level <= 10 && user.subMonster.level == user.subMonster.maxLevel) {
					if (user.dokoFlg == false) {
						line = "漆黑的术士,730,980,278,70,128,rn,480,a,4";
					} else { // 洞穴
						line = "漆黑的术士,330,680,198,57,78,rn,480,a,4";
					}
				} else if ((user.leaderMonster.skill.equals("d") && user.subMonster.skill.equals("d")
							&& user.leaderMonster.level == user.leaderMonster.maxLevel
							&& user.subMonster.level == user.subMonster.maxLevel)) {
					line = "漆黑的术士,12180,800,755,70,328,rn,480,a,4";
				} else {
					line = "漆黑的术士,12180,81200,6755,70,328,rn,480,a,4";
				}
			}
		} else if (basho == ID_JIRO) {
			// Mirrors the team's own totals, minus fixed offsets, and adds 0 to 2 to agility at
			// random.
			int hp = user.maxHp - 100;
			int str = user.sumStr - 18;
			int def = user.sumDef - 10;
			int agi = user.teamAgi - 18;
			int inte = user.sumInte;
			agi += new Random().nextInt(3);
			line = "香菜野菜大蒜油," +  hp + "," + str + "," + def + "," + agi + "," + inte + ",rn,480,a,4";
		} else if (basho == ID_ONLINE) {
			// The ONLINE boss is built as the top-floor opponent by passing maxFloor as the floor.
			line = getOnlineMonsterString(user, basho, getObject(basho).maxFloor);
		} else if (basho == ID_YUKAN) {
			int hp = user.sumHp + 125;
			int str = user.sumStr - 19;
			int def = user.sumDef - 15;
			int agi = user.teamAgi - 18;
			int inte = user.sumInte / 2;
			// There is a 1 in 3 chance of a stronger boss: hp and str times 1.5, def plus a third,
			// and inte tripled.
			int yowaiChousei = new Random().nextInt(3);
			if (yowaiChousei == 0) {
				hp = hp + hp / 2;
				str = str + str / 2;
				def = def + def / 3;
				inte = inte * 3;
			}
			line = "暇仙人," +  hp + "," + str + "," + def + "," + agi + "," + inte + ",rn,480,a,4";
		} else if (basho == ID_GEKI) {
			line = "修慎,82,61,37,3,158,rn,600,a,4";
		} else if (basho == ID_ISLAND) {
			line = "激•束赫,182,1461,87,500,20,shu,600,a,4";
		} else if (basho == ID_ONSEN) {
			line = "斯皮里,1,1,1,1,1,rn,600,a,4";
		}
		
		mon = MonsterLogic.createMonster(line);
		
		return mon;
	}

	/**
	 * Returns a regular floor monster. This is null for dungeons without a branch here, such as
	 * KEKON, SIROI or AFIRI.
	 */
	public static Monster getMonster(UserData user, int basho, int floor) {
		Monster mon = null;
		String line = "";
		
		if (basho == ID_RIKON) {
			mon = MonsterLogic.createMonster("阿达克,10,20,70,25,25,rn,480,a,1");
		} else if (basho == ID_KUROI) {
			switch(new Random().nextInt(3)) {
				case 0:
					line = "影瑟,8,10,20,20,10,z3,40,a,3";
					break;
				case 1:
					line = "帕斯多科,15,10,20,20,11,z3,100,a,3";
					break;
				case 2:
					line = "加莱,20,3,25,6,25,z3,250,d,4";
					break;
			}
			mon = MonsterLogic.createMonster(line);
		} else if (basho == ID_YAMI) {
			mon = MonsterLogic.createMonster("合成的禁书,850,590,537,415,85,rn,480,a,1");
		} else if (basho == ID_ONLINE) {
			mon = MonsterLogic.createMonster(getOnlineMonsterString(user, basho, floor));
		} else if (basho == ID_YUKAN) {
			Random rnd = new Random();
			// For example, with sumHp 1000 on floor 4: 1000 - 200 + 52 - (980 / 10) = 754.
			int hp  = user.sumHp - 200 + (floor * 13)
					- (user.sumHp - (floor * 5)) / 10;
			int str = user.sumStr - 110 + (floor * 7)
					- (user.sumStr - (floor * 5)) / 10
					+ rnd.nextInt(user.sumStr / 10 + 1);
			int def = user.sumDef;
			int agi = (user.teamAgi / 5 * 4) + rnd.nextInt(user.teamAgi / 6 + 1);
			int inte = user.sumInte * 3;
			if (hp < 10) {
				hp = 10;
			}
			if (str < 10) {
				str = 10;
			}
			// Tripled inte above 200 is replaced by a gentler value. For example, sumInte 70 gives
			// 210, which becomes 70 + 70 / 7 = 80.
			if (inte > 200) {
				inte = user.sumInte + user.sumInte / 7;
			}
			int yowaiChousei = rnd.nextInt(3);
			if (yowaiChousei == 0) {
				hp = hp - hp / 4;
				str = str - str / 4;
				def = def - def / 4;
				inte = inte - inte / 3;
			}
			mon = MonsterLogic.createMonster("暇仙人," +  hp + "," + str + "," + def + "," + agi + "," + inte + ",rn,480,a,4");
		} else if (basho == ID_ISLAND) {
			// Each of the five floors, matching maxFloor 5, has its own fixed monster.
			switch(floor) {
				case 1:
					line = "贝根,20,28,14,12,5,shu,250,a,4";
					break;
				case 2:
					line = "刚•束赫,800,30,200,20,10,shu,40,a,4";
					break;
				case 3:
					line = "俊•束赫,15,210,20,900,11,shu,100,a,4";
					break;
				case 4:
					line = "坚•束赫,1024,143,1125,60,25,shu,250,a,4";
					break;
				case 5:
					line = "激•束赫,128,964,25,356,25,shu,250,a,4";
					break;
			}
			mon = MonsterLogic.createMonster(line);
		}
		
		return mon;
	}

	/**
	 * Difficulty is the dungeon's position from getSpecialId, except that MAC is pinned to 1 and
	 * GEKI to 26.
	 */
	public static int getNanido(int basho) {
		int nanido = 0;
		if (basho == ID_MAC) {
			nanido = 1;
		} else if (basho == ID_GEKI) {
			nanido = 26;
		} else {
			nanido = getSpecialId(basho);
		}
		
		return nanido;
	}
	
	/**
	 * Returns a fresh object on each call. Any id without a branch gets id 0, an empty name and
	 * zero floors and cost, which isBoss then matches against none of the named ids.
	 */
	public static SpecialDungeon getObject(int basho) {
		SpecialDungeon sd = new SpecialDungeon();
		if (basho == ID_KEKON) {
			sd.id = basho;
			sd.name = "前行之间";
			sd.maxFloor = 1;
			sd.stamina = 40;
		} else if (basho == ID_RIKON) {
			sd.id = basho;
			sd.name = "彷惶之间";
			sd.maxFloor = 50;
			sd.stamina = 60;
		} else if (basho == ID_SIROI) {
			sd.id = basho;
			sd.name = "白色巨塔";
			sd.maxFloor = 30;
			sd.stamina = 180;
		} else if (basho == ID_KUROI) {
			sd.id = basho;
			sd.name = "黑色巨塔";
			sd.maxFloor = 20;
			sd.stamina = 130;
		} else if (basho == ID_AFIRI) {
			sd.id = basho;
			sd.name = "巴库之间";
			sd.maxFloor = 40;
			sd.stamina = 90;
		} else if (basho == ID_MAC) {
			sd.id = basho;
			sd.name = "马库纳之馆";
			sd.maxFloor = 3;
			sd.stamina = 95;
		} else if (basho == ID_YAMI) {
			sd.id = basho;
			sd.name = "暗之图书馆";
			sd.maxFloor = 5;
			sd.stamina = 30;
		} else if (basho == ID_JIRO) {
			sd.id = basho;
			sd.name = "玛沙米塔";
			sd.maxFloor = 1;
			sd.stamina = 32;
		} else if (basho == ID_ONLINE) {
			sd.id = basho;
			sd.name = "网罗塔";
			sd.maxFloor = 20;
			sd.stamina = 50;
		} else if (basho == ID_YUKAN) {
			sd.id = basho;
			sd.name = "有闲的洞窟";
			sd.maxFloor = 10;
			sd.stamina = 200;
		} else if (basho == ID_GEKI) {
			sd.id = basho;
			sd.name = "热心冲动的巨塔";
			sd.maxFloor = 55;
			sd.stamina = 220;
		} else if (basho == ID_ISLAND) {
			sd.id = basho;
			sd.name = "海岛村庄堡";
			sd.maxFloor = 5;
			sd.stamina = 1;
		} else if (basho == ID_ONSEN) {
			sd.id = basho;
			sd.name = "温泉洞窟";
			sd.maxFloor = 5;
			sd.stamina = 1;
		} else {
			sd.id = 0;
			sd.name = "";
			sd.maxFloor = 0;
			sd.stamina = 0;
		}
		
		return sd;
	}

	/**
	 * Builds the ONLINE opponent for a floor. The lower floors get a rogue with fractions of the
	 * team's stats. The last list-size floors take team names from onlineDataList, and the top
	 * floor, or any slot past the list, becomes a champion.
	 */
	private static String getOnlineMonsterString(UserData user, int basho, int floor) {
		String teamName = "流氓";
		int maxFloor = SpecialDungeon.getObject(basho).maxFloor;
		int hp = user.maxHp / 10;
		int str = user.sumStr / 3;
		int def = user.sumDef / 5;
		int agi = user.teamAgi / 10;
		int inte = 5;
		if (user.onlineDataList != null && user.onlineDataList.size() >0) {
			// 上の階ほどリストの上位チームが出る
			int tmpI = maxFloor-user.onlineDataList.size();
			if (floor > tmpI) {
				// With maxFloor 20 and 5 entries, tmpI is 15. Floor 16 uses index 4 and floor 20
				// uses index 0, so higher floors reach earlier list entries.
				int i = user.onlineDataList.size()-(floor-tmpI);
				// Once the player's own entry has been met, jibuntosouguuFlg stays set on the
				// user, and every later floor shifts one entry up to skip it.
				if (user.jibuntosouguuFlg == true) i--;
				if (i < 0) {
					teamName = "世界第一即战力";
				} else {
					UserData.OnlineData o = user.onlineDataList.get(i);
					teamName = o.name;
					// When the chosen entry is the player's own team, the entry above is fought at
					// full team strength and the flag is set. At index 0, the champion is used
					// instead.
					if (o.a_key.equals(user.uniId) == true) {
						if (i <= 0) {
							teamName = "世界第一即战力";
						} else {
							UserData.OnlineData o1 = user.onlineDataList.get(i-1);
							user.jibuntosouguuFlg = true;
							teamName = o1.name;
							hp = user.maxHp;
							str = user.sumStr * 2;
							def = user.sumDef;
							agi = user.teamAgi;
						}
					} else {
						if (user.jibuntosouguuFlg == true) {
							hp = user.maxHp;
							str = user.sumStr * 2;
							def = user.sumDef;
							agi = user.teamAgi;
						}
						// Stats grow with the floor. For example, maxHp 900 on floor 16 gives 90 +
						// 30 * 16 = 570 for the rogue baseline.
						hp += (user.maxHp / 30) * floor;
						str += (user.sumStr / 35) * floor;
						def += (user.sumDef / 100) * floor;
						agi += (user.teamAgi / 20) * floor;
					}
				}
			}
		}
		String line;
		// With a non-empty list, the top floor always lies past tmpI and gets a team name, so the
		// top floor falls back to the champion here when the list is empty or null.
		if ((floor == maxFloor && teamName.equals("流氓"))
			|| teamName.equals("世界第一即战力")) {
			teamName = "世界第一即战力";
			hp = user.maxHp + 100;
			str = user.sumStr * 2;
			def = user.sumDef * 2;
			agi = user.teamAgi + 10;
			line = teamName + "," + hp + "," + str + "," + def + "," + agi + "," + inte + ",rn,480,a,4";
		} else {
			line = teamName + "," +  hp + "," + str + "," + def + "," + agi + "," + inte + ",rn,480,a,4";
		}
		return line;
	}
	
	/**
	 * Reads the clear count for a dungeon, padding the list first so that an unseen id reads as 0.
	 */
	public static int getSeihaCnt(SaveData user, int basho) {
		int id = getSpecialId(basho);
		addSeihaList(user, id);
		
		return user.seihaSpecialBashoIdList.get(id-1);
	}

	public static int getSeihaCnt(UserData user, int basho) {
		return getSeihaCnt(user.getSaveData(), basho);
	}

	/**
	 * Ids above maxNormalBashoId become their offset, so ID_SIROI gives 3; smaller values are
	 * returned unchanged.
	 */
	public static int getSpecialId(int basho) {
		return basho > DungeonLogic.maxNormalBashoId ? basho - DungeonLogic.maxNormalBashoId : basho;
	}
	/**
	 * Resets to six zero counts; later ids are padded in by addSeihaList when first read or
	 * written.
	 */
	public static void initSeihaList(List<Integer> list) {
		list.clear();
		list.add(0);
		list.add(0);
		list.add(0);
		list.add(0);
		list.add(0);
		list.add(0);
	}

	/**
	 * Decides whether the current floor holds the boss. MAC never has one. KEKON, RIKON, AFIRI,
	 * JIRO and YUKAN have one on the last floor every run. GEKI and ONSEN add team conditions.
	 */
	public static boolean isBoss(UserData user, int currentFloor) {
		boolean bossFlg = false;
		SpecialDungeon sd = getObject(user.bashoId);
		if (sd.id == ID_MAC) {
			bossFlg = false;
		} else if (sd.id == ID_KEKON
				|| sd.id == ID_RIKON
				|| sd.id == ID_AFIRI
				|| sd.id == ID_JIRO
				|| sd.id == ID_YUKAN) {
			if (currentFloor == sd.maxFloor) {
				bossFlg = true;
			}
		} else if (sd.id == ID_GEKI
				&& currentFloor == sd.maxFloor
				&& user.leaderMonster != null
				&& user.subMonster != null) {
			if (user.leaderMonster.level == user.leaderMonster.maxLevel
					&& user.subMonster.level == user.subMonster.maxLevel
					&& user.leaderMonster.level >= 2000
					&& user.subMonster.level >= 2000) {
				bossFlg = true;
			} else {
				bossFlg = false;
			}
		} else if (sd.id == ID_ONSEN
				&& currentFloor == sd.maxFloor
				&& user.leaderMonster != null
				&& user.subMonster != null) {
			if (user.leaderMonster.skill.equals("a") == false
					&& user.leaderMonster.skill.equals(user.subMonster.skill)
					&& user.leaderMonster.level == user.leaderMonster.maxLevel
					&& user.subMonster.level == user.subMonster.maxLevel) {
				bossFlg = true;
			}
		} else if (currentFloor == sd.maxFloor
				&& getSeihaCnt(user, user.bashoId) == 0) {
			bossFlg = true;
			if (sd.id == ID_SIROI) {
				if (user.leaderMonster.skill.equals("b") == false
						|| user.subMonster.skill.equals("b") == false) {
					bossFlg = false;
				}
			}
		}
		
		return bossFlg;
	}

	/**
	 * Each KEKON clear and each RIKON clear raises its own count, so the two counts differ exactly
	 * while a KEKON clear has no matching RIKON clear.
	 */
	public static boolean isKekon(UserData user) {
		int kCnt = getSeihaCnt(user, ID_KEKON);
		int rCnt = getSeihaCnt(user, ID_RIKON);
		return kCnt != rCnt;
	}
	
	/**
	 * Called once a run has passed its last floor. It counts a clear only once the floor passes
	 * maxFloor, and only then resets bashoId to 0, provided the team conditions hold. Returns
	 * whether a clear bonus is given.
	 */
	public static boolean isSeihaBonus(UserData user, int currentFloor) {
		boolean bFlg = false;
		SpecialDungeon sd = getObject(user.bashoId);
		int sCnt = getSeihaCnt(user, user.bashoId);
		// Each clause passes for other dungeons or when a monster is missing, so only SIROI, MAC,
		// YUKAN, GEKI and ONSEN runs are checked against their entry conditions.
		if ((user.bashoId != ID_SIROI || user.leaderMonster == null || user.subMonster == null || (user.leaderMonster.skill.equals("b") && user.subMonster.skill.equals("b") ))
				&& (user.bashoId != ID_MAC || user.leaderMonster == null || user.subMonster == null || (user.leaderMonster.rare == 1 && user.subMonster.rare == 1 && user.leaderMonster.level == 1 && user.subMonster.level == 1))
				&& (user.bashoId != ID_YUKAN || user.leaderMonster == null || user.subMonster == null || (user.leaderMonster.level == user.leaderMonster.maxLevel
						&& user.subMonster.level == user.subMonster.maxLevel
						&& user.leaderMonster.type.equals(user.subMonster.type)))
				&& (user.bashoId != ID_GEKI || user.leaderMonster == null || user.subMonster == null || (user.leaderMonster.level == user.leaderMonster.maxLevel
						&& user.subMonster.level == user.subMonster.maxLevel
						&& user.leaderMonster.level >= 2000 && user.subMonster.level >= 2000))
				&& (user.bashoId != ID_ONSEN || user.leaderMonster == null || user.subMonster == null || (user.leaderMonster.skill.equals("neet") == false
						&& user.leaderMonster.skill.equals("a") == false
						&& user.leaderMonster.skill.equals(user.subMonster.skill)
						&& user.leaderMonster.level == user.leaderMonster.maxLevel
						&& user.subMonster.level == user.subMonster.maxLevel))
					) {
			// This runs on every call that passes the checks, even before the last floor is
			// passed.
			if (user.bashoId == ID_KEKON
					&& sCnt >= 10) {
				setSeihaCnt(user, ID_IKARI, 1);
			}
			if (currentFloor > sd.maxFloor) {
				setSeihaCnt(user, user.bashoId, sCnt + 1);
				// これらの場所はボーナスが初回制覇のみ
				if (user.bashoId == ID_YAMI
					|| user.bashoId == ID_KUROI
					|| user.bashoId == ID_SIROI
					|| user.bashoId == ID_ISLAND) {
					// sCnt was read before the increment, so only the run that takes the count
					// from 0 to 1 earns the bonus.
					if (sCnt >= 1) {
						bFlg = false;
					} else {
						bFlg = true;
					}
				} else {
					bFlg = true;
				}
				// Clearing bashoId means that later calls read the counts and object for id 0.
				user.bashoId = 0;
			}
		}
		return bFlg;
	}

	/**
	 * Writes a clear count, padding the list first so the set at id - 1 never falls outside it.
	 */
	public static void setSeihaCnt(SaveData user, int basho, int cnt) {
		int id = getSpecialId(basho);
		addSeihaList(user, id);
		
		user.seihaSpecialBashoIdList.set(id-1, cnt);
	}

	public static void setSeihaCnt(UserData user, int basho, int cnt) {
		setSeihaCnt(user.getSaveData(), basho, cnt);
	}
}
