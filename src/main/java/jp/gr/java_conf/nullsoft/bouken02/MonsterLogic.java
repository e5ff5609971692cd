/*
 * Applies game rules to a Monster record: it parses definition lines, runs an exponential
 * experience curve with level-up stat growth, tracks egg-hatch and injury-recovery timers, and
 * builds Chinese display text for names, stats and skills. Static helpers work on any Monster
 * passed in, while instance methods read and change the wrapped data field. getKanzenName and
 * getKanzenStatus call statusConfirm first, so timers that have run out are cleared, and hatch
 * bonuses rolled, before any text is built. Random picks by rarity draw from
 * MenuActivity.monsters.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MonsterLogic {
	/**
	 * Replaced with a new Random on every getMonsterRareBetu call.
	 */
	private static Random rnd;
	public Monster data = null;

	/**
	 * Divisor applied to gained experience when the monster's debugFlg is set.
	 */
	public final static int GEKI_WARU = 6;
	
	public MonsterLogic(Monster mon) {
		data = mon;
	}

	/**
	 * Expects at least ten comma-separated fields in the order name, hp, str, def, agi, inte,
	 * type, maxLevel, skill, rare. A missing field or a bad number is caught and gives null
	 * instead of an exception.
	 */
	public static Monster createMonster(String line) {
	    String s[] = line.split(",");
	    Monster monster = new Monster();
		
	    try {
	        monster.id = 10000;
	        monster.name = s[0];
	        monster.hp = Integer.valueOf(s[1]);
	        monster.str = Integer.valueOf(s[2]);
	        monster.def = Integer.valueOf(s[3]);
	        monster.agi = Integer.valueOf(s[4]);
	        monster.inte = Integer.valueOf(s[5]);
	        monster.type = s[6];
	        monster.maxLevel = Integer.valueOf(s[7]);
	        monster.skill = s[8];
	
	        monster.rare = Integer.valueOf(s[9]);
	        monster.level = 1;
	        monster.exp = 1;
      } catch(Exception e) {
      	monster = null;
      }
	    
		return monster;
	}

	/**
	 * Total experience needed to reach a level, 3000 * (1.005^(level+440) - 9). levelUp inverts
	 * this, so about 60 reaches level 1 and about 200 reaches level 2.
	 */
	public static long getExp(int level) {
		double e = 3000.0 * (Math.exp((level + 440) * Math.log(1.005)) - 9.0);
		return (long) e;
	}

	/**
	 * Milliseconds until the egg hatches or, if it is not an egg, until the injury heals. The egg
	 * timer wins when both flags are set, the result is 0 with no timer, and it goes negative once
	 * the time has passed.
	 */
	private long getJikan() {
		Date now = new Date();
		Date d = now;
		
		if(data.tamagoFlg) {
			d = data.tamagoTime.getTime();
		} else if(data.juusyouFlg) {
			d = data.juusyouTime.getTime();
		}
		
		long sa = d.getTime() - now.getTime();
		
		return sa;
	}
	
	/**
	 * Truncates to the largest fitting unit and adds 1, so any partial unit rounds up. For
	 * example, 5,400,000 ms is 90 minutes, not under 60, so diffHour 1 gives "2时".
	 */
	public static String getJikanString(long sa) {
		String st = "";
		long one_minute = 1000 * 60;
		int diffMinute = (int) (sa / one_minute);
		long one_hour = one_minute * 60;
		int diffHour = (int) (sa / one_hour);
		long one_day = one_hour * 24;
		int diffDay = (int) (sa / one_day);

		if(diffMinute < 60) {
			st += (diffMinute + 1) + "分";
		} else if(diffHour < 24) {
			st += (diffHour + 1) + "时";
		} else {
			st += (diffDay + 1) + "日";
		}
		
		return st;
	}
	
	
	/**
	 * Empty unless injured with time still left.
	 */
	private String getKaihukuchuu() {
		String st = "";
		
		if(data.juusyouFlg) {
			long sa = getJikan();
			
			if(sa > 0) {
				st = "\n回复还需 " + getJikanString(sa);
			}
		}
		
		return st;
	}

	/**
	 * Picks a uniformly random clone from the catalog entries with exactly this rarity, or returns
	 * null if none match.
	 */
	public static Monster getMonsterRareBetu(int rare) {
		rnd = new Random();
		Monster mon;
		Monster ret_mon;
		List<Monster> mon_s = new LinkedList<Monster>();

		for(Monster m : MenuActivity.monsters) {
			if(m.rare == rare) {
				mon_s.add(m);
			}
		}

		if(mon_s.size() > 0) {
			int id = rnd.nextInt(mon_s.size());
		
			mon = mon_s.get(id);
			ret_mon = mon.clone();
		} else {
			ret_mon = null;
		}
		
		return ret_mon;
	}

	/**
	 * Experience still missing for the next level, floored at 0 when exp already exceeds it.
	 */
	public static long getNextExp(Monster mon) {
		long e;
		
		e = getExp(mon.level + 1);
		e -= mon.exp;
		if (e < 0) {
			e = 0;
		}
		return e;
	}

	public static MonsterLogic getObject(Monster mon) {
		return new MonsterLogic(mon);
	}

	/**
	 * Egg label built from the rarity name plus the remaining time, empty once the time is up.
	 */
	private String getTamagochuu() {
		String st = "";
		
		if(data.tamagoFlg) {
			long sa = getJikan();
			
			if(sa > 0) {
				st = getTamagoName() + "的蛋";
				st += ": 孵化所需 ";
				st += getJikanString(sa);
			}
		}
		
		return st;
	}

	/*
	 * レベルアップ
	 */
	public static int levelUp(Monster mon, int addExp, boolean yuushaFlg) {
		// Returns the levels gained: 0 for non-positive addExp, and -1 when yuushaFlg forced the
		// level onto maxLevel.
		int upLevel;
		if (addExp <= 0) {
			return 0;
		}

		// In debug mode only addExp/6 counts, with at least 1 (addExp 5 gives 1). Both branches
		// clamp exp at Integer.MAX_VALUE.
		if(mon.debugFlg) {
			if((mon.exp + (long) (addExp / GEKI_WARU)) > Integer.MAX_VALUE) {
				mon.exp = Integer.MAX_VALUE;
			} else {
				int tmpExp = addExp / GEKI_WARU;
				if(tmpExp <= 0) tmpExp = 1;
				mon.exp += tmpExp;
			}
		} else {
			if((mon.exp + (long) addExp) > Integer.MAX_VALUE) {
				mon.exp = Integer.MAX_VALUE;
			} else {
				mon.exp += addExp;
			}
		}

		// Inverse of getExp. For example, exp 200 gives ln(9.0667)/ln(1.005) - 440 ≈ 2.03, so
		// level 2 after truncation.
		double lv = Math.log(mon.exp/3000.0 + 9.0) / Math.log(1.005) - 440;
		
		// A level can't drop, for example when exp lies below the curve for the current level.
		upLevel = (int)lv - mon.level;
		if (upLevel < 0) {
			upLevel = 0;
		}
		
		boolean superMaxFlg = false;
		
		if (upLevel >= 1) {
			// 勇者の場合は最大レベルまで
			if(yuushaFlg && (mon.level + upLevel) > mon.maxLevel) {
				// Lands exactly on maxLevel, and superMaxFlg turns the return value into -1 after
				// the stats grow.
				upLevel = mon.maxLevel - mon.level;
				superMaxFlg = true;
			}
			
			mon.level += upLevel;
			
			// In debug mode the growth per level is a base of 5 plus a bonus that scales with
			// level above 1000, smaller for the "neet" skill. Names starting with 爆 get double the
			// base in str. For example, a non-neet monster at level 1500 has base 5+12=17, so each
			// level adds str 17, def 16, hp 19 and agi 15.
			if(mon.debugFlg) {
				char tmpName = mon.name.charAt(0);
				int base = 5;
				
				if(!mon.skill.equals("neet")) {
					if(mon.level > 1950) {
						base += mon.level / 30;
					} else if(mon.level > 1800) {
						base += mon.level / 50;
					} else if(mon.level > 1700) {
						base += mon.level / 100;
					} else if(mon.level > 1300) {
						base += mon.level / 120;
					} else if(mon.level > 1000) {
						base += mon.level / 150;
					}
				} else {
					if(mon.level > 1900) {
						base += mon.level / 100;
					} else if(mon.level > 1800) {
						base += mon.level / 120;
					} else if(mon.level > 1600) {
						base += mon.level / 130;
					} else if(mon.level > 1300) {
						base += mon.level / 150;
					} else if(mon.level > 1000) {
						base += mon.level / 180;
					}
				}
				
				if('爆' == tmpName) {
					mon.str += (base * 2) * upLevel;
					mon.def += (base + 2) * upLevel;
				} else {
					mon.str += base * upLevel;
					mon.def += (base - 1) * upLevel;
				}
				mon.hp += (base + 2) * upLevel;
				mon.agi += (base - 2) * upLevel;
			} else {
				// Normal growth per level gained.
				mon.hp += upLevel * 6;
				mon.str += upLevel * 2;
				mon.def += upLevel * 1;
				mon.agi += upLevel * 1;
			}
			
			if(superMaxFlg) {
				// 限界到達
				upLevel = -1;
			}
		}

		return upLevel;
	}

	public static void levelUp(Monster mon, int addExp) {
		levelUp(mon, addExp, false);
	}

	/**
	 * inte*3 + def/10, raised to at least 20. Above 60 it is recomputed with a weaker formula and
	 * clamped to 61..80. For example, inte 20 and def 100 give 70, then 20+1=21, which is raised
	 * to 61.
	 */
	public int getHukouTane() {
		int tane = data.inte * 3 + data.def / 10;
		if (tane < 20) {
			tane = 20;
		}
		if (tane > 60) {
			tane = data.inte + data.def / 70;
			if (tane < 61) {
				tane = 61;
			}
			if (tane > 80) {
				tane = 80;
			}
		}
		return tane;
	}
	
	/**
	 * Remaining timer in minutes, rounded up like getJikanString. With no timer running it gives
	 * 1.
	 */
	public int getJikanMinute()  {
	    long sa = getJikan();
		long one_minute = 1000 * 60;
		int diffMinute = (int) (sa / one_minute);
		
		return diffMinute + 1;
	}

	public String getKanzenName() {
		return getKanzenName(false);
	}

	/**
	 * Eggs show only their hatch countdown. Other monsters show name, level, the optional max
	 * level and any recovery time.
	 */
	public String getKanzenName(boolean maxLvFlg) {
		String st = "";

		if(data != null) {
			statusConfirm();
			if (!data.tamagoFlg) {
				String maxLvSt = "";
				if(maxLvFlg) {
					maxLvSt = "/最大" + data.maxLevel;
				}

				st = data.name + "Lv "
						+ data.level
						+ maxLvSt
						+ getKaihukuchuu();
			} else {
				st = getTamagochuu();
			}
		}
		return st;
	}

	/**
	 * Eggs report the stamina they restore when eaten. dokoFlg picks the formula in
	 * getTamagoStamina.
	 */
	public String getKanzenStatus(boolean dokoFlg) {
		statusConfirm();
		String st;
		if (!data.tamagoFlg) {
			st = getStatus();
			st += "\n技能: " + getSkill();
		} else {
			int p = getTamagoStamina(dokoFlg);
			st = "吃了之后耐力 " + p + " 回复";
		}
		return st;
	}

	public int getOkoId() {
		return getOkoId(data.skill);
	}

	/**
	 * Maps oko1..oko7 to 1..7, and any other skill to 0.
	 */
	public int getOkoId(String skill) {
		int oko_id;

		oko_id = 0;
		
		if(skill.equals("oko1")) {
			oko_id = 1;
		} else if(skill.equals("oko2")) {
			oko_id = 2;
		} else if(skill.equals("oko3")) {
			oko_id = 3;
		} else if(skill.equals("oko4")) {
			oko_id = 4;
		} else if(skill.equals("oko5")) {
			oko_id = 5;
		} else if(skill.equals("oko6")) {
			oko_id = 6;
		} else if(skill.equals("oko7")) {
			oko_id = 7;
		}
		
		return oko_id;
	}

	public String getOkoStr(int oko_id) {
		String str;
		
		str = "";
		
		if(oko_id == 1) {
			str = "愤怒";
		} else if(oko_id == 2) {
			str = "生气";
		} else if(oko_id == 3) {
			str = "暴怒";
		} else if(oko_id == 4) {
			str = "怒不可遏";
		} else if(oko_id == 5) {
			str = "火冒三丈";
		} else if(oko_id == 6) {
			str = "法律已经阻止不了了";
		} else if(oko_id == 7) {
			str = "就算是神也要杀给你看啊";
		}
		
		return str;
	}

	public String getSkill() {
		String st;
		if(data == null) {
			st = "";
		} else {
			st = getSkill(data.skill);
		}
		return st;
	}

	/**
	 * Unmatched codes fall through to the oko mapping, so an unknown code ends as "" via
	 * getOkoStr(0).
	 */
	public String getSkill(String skill) {
		String st;
		if(skill.equals("neet")) {
			st = "不死 ＆ 宅吸收";
		} else if(skill.equals("a")) {
			st = "无";
		} else if(skill.equals("b")) {
			st = "HP回复";
		} else if(skill.equals("bai") || skill.equals("c")) {
			st = "攻击力翻倍";
		} else if(skill.equals("d")) {
			st = "敌人的HP查明";
		} else if(skill.equals("st")) {
			st = "消耗耐力减少";
		} else if(skill.equals("nin")) {
			st = "现充之力";
		} else if(skill.equals("ninnin")) {
			st = "超现充之力";
		} else if(skill.equals("nin2")) {
			st = "悲剧了";
		} else if(skill.equals("shu")) {
			st = "HP归零";
		} else if(skill.equals("neetesa")) {
			st = "尼特的进化史";
		} else if(skill.equals("neetesa2")) {
			st = "高兴的尼特要进化了";
		} else if(skill.equals("mon")) {
			st = "写着如何与强敌成为朋友";
		} else if(skill.equals("mkbi")) {
			st = "经验值倍增的种子";
		} else if(skill.equals("okotane")) {
			st = "记忆之种";
		} else if(skill.equals("kbi")) {
			st = "经验值翻倍";
		} else {
			st = getOkoStr(getOkoId(skill));
		}
		return st;
	}

	public String getStatus() {
		String st = "";
		if(data != null) {
			st = "HP:" + data.hp + " 攻:" + data.str + " 防:" + data.def + " 速:"
					+ data.agi + " 贤:" + data.inte;
		}
		return st;
	}

	/**
	 * 190 - 2*inte, floored at 70, so inte 60 or more always gives 70.
	 */
	public int getTakaraTane() {
		int tane = 190 - data.inte * 2;
		if (tane < 70) {
			tane = 70;
		}
		return tane;
	}

	/**
	 * Only rarities 1-3 have their own name. Any other value, including 0, gets 七彩.
	 */
	public String getTamagoName() {

		String st;

		switch (data.rare) {
			case 1:
				st = "普通";
				break;
			case 2:
				st = "银";
				break;
			case 3:
				st = "金";
				break;
			default:
				st = "七彩";
				break;
		}
		
		return st;
	}

	/**
	 * With dokoFlg false the result is rare²*4 + 2 + hp/10. With dokoFlg true it is a third of the
	 * linear version, capped at 12, 16 or 20 by rarity. For example, rare 3 and hp 50 give 43 or
	 * 6. Rarity 6 always gives 1 and non-eggs give 0.
	 */
	public int getTamagoStamina(boolean dokoFlg) {
		int i;
		if (data.tamagoFlg) {
			if (dokoFlg == false) {
				i = data.rare * data.rare * 4 + 2 + data.hp / 10;
			} else {
				i = ((data.rare * 4 + 2 + data.hp / 10) / 3);

				if (data.rare <= 2 && i > 12) {
					i = 12;
				}

				if (data.rare == 3 && i > 16) {
					i = 16;
				}

				if (data.rare >= 4 && i > 20) {
					i = 20;
				}

			}
			if(data.rare == 6) {
				i = 1;
			}
		} else {
			i = 0;
		}
		return i;
	}

	/**
	 * Returns 0 if nothing changed, 1 if the injury ended and 2 if the egg hatched (2 when both
	 * happen). A hatch deselects the monster and may roll one bonus.
	 */
	public int statusConfirm() {
		int ret = 0;
		
		if (data.juusyouFlg) {
			Date now = new Date();
			Date d = data.juusyouTime.getTime();
			if (d.getTime() - now.getTime() <= 0) {
				data.juusyouFlg = false;
				ret = 1;
			}
		}
		if (data.tamagoFlg) {
			Date now = new Date();
			Date d = data.tamagoTime.getTime();
			if (d.getTime() - now.getTime() <= 0) {
				data.tamagoFlg = false;
				data.selected = false;
				ret = 2;
				
				Random r = new Random();
				// up is 0..6 and sai is 0..89, so each single sai value has a 1-in-90 chance.
				int up = r.nextInt(7);
				
				int sai = r.nextInt(90);

				if(sai == 1 && data.rare <= 2 && data.skill.equals("a")) {
					// st持ち
					data.skill = "st";
				}

				if(sai == 2 && data.rare <= 2) {
					// 防御アップ
					data.def *= up + 17;
					if(data.def > 1000) {
						data.def = 1000;
					}
				}

				if(sai == 3 && data.rare <= 2) {
					// 素早さアップ
					data.agi *= up + 15;
					if(data.agi > 800) {
						data.agi = 800;
					}
				}

				if(sai == 4 && data.rare <= 2) {
					// 賢さアップ
					data.inte *= up + 10;
					if(data.inte > 100) {
						data.inte = 100;
					}
				}

				if((sai == 10 || sai == 11) && data.rare <= 2 && data.skill.equals("a")) {
					// mon持ち
					data.skill = "mon";
				}

			}
		}
		
		return ret;
	}
}
