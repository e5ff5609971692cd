/*
 * Holds one player's whole game state and runs one dungeon run at a time, writing it as a
 * BoukenLog of titled items with detail lines. createLog is the entry point: it charges stamina
 * and walks floors 1 to floor; on each floor it calls runBouken repeatedly, which picks an event
 * with rndBouken and sends it to runBattle, runTakara or runOther. Battles pass experience to
 * levelUp, and a failed run can end in hukou. The team numbers (maxHp, sumStr, sumDef, teamAgi,
 * sumInte, aveLv) are shared fields that only calcTeamPower rebuilds, so it must run after the
 * leader or sub changes and before setSumHp refills HP. Eggs found during a run wait in
 * tmpTamagoList and reach monsterBox only through tamagoKaisyuu at the end.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class UserData {

	/**
	 * Set by init and read by getPastDay to show the time elapsed since the profile was created.
	 */
	private Calendar startTime;
	/**
	 * Holds the highest single experience amount ever passed to setMaxExp; getMaxExp formats it
	 * and it is saved and loaded as-is.
	 */
	private int renzokuPlayDate;
	/**
	 * Time of the next stamina recovery tick: setStaminaKaihukuTime moves it one minute ahead, and
	 * getStaminaKaihuku turns the gap to now into recovered stamina.
	 */
	private Calendar prevCal;
	/**
	 * Shared generator that several methods replace with a new Random; runOther and skill use it
	 * without replacing it, which works because rndBouken and runBattle have already set it in the
	 * same call chain.
	 */
	private Random rnd;

	/**
	 * Result of the most recent createLog, including the one-item log left when online data cannot
	 * be parsed.
	 */
	public BoukenLog boukenLog=null;

	public int getRecentBashoId() { return resentBashoId; }
	public int getRecentFloor() { return resentFloor; }
	
	/**
	 * Counts battle events across all runs; it is persisted through SaveData.
	 */
	private int buttleCnt;
	/**
	 * Counts treasure events, and also seiha eggs and some clear rewards; persisted through
	 * SaveData.
	 */
	private int takaraCnt;
	/**
	 * Largest experience share passed to setMaxExp during the current createLog; createLog resets
	 * it to 0 at the start of each run.
	 */
	private int currentMaxExp;


	/**
	 * Runs one adventure for the stored bashoId and floor and leaves the result in boukenLog; it
	 * returns with no log when either is 0. The team item created near the start gets the
	 * before-run team lines at once, but it is appended to the log only at the very end, after the
	 * eggs, bonuses and the after-run lines, so it reads before then after.
	 */
	public void createLog(){

		if( bashoId==0 || floor==0 ){
			return;
		}

		// The local floor shadows the field, so within this method both hold the floor requested
		// for this run.
		int basho=bashoId, floor=this.floor;
		// Cleared so that only a candidate found in this run's battles can join; runBattle clears
		// it again after every won battle, so only the last win counts.
		tomoMon=null;

		// Both flags feed getSaikouExpString and setTeamLog, which report this run's best
		// experience against the record.
		this.updateMaxExpFlg=false;

		currentMaxExp=0;

		BoukenLog log = new BoukenLog(basho,floor);
		log.logList = new LinkedList<BoukenLog.LogItem>();

		// Online runs parse jsonStr before anything is spent; on a parse failure the log holds a
		// single miss item and no stamina is taken.
		if( basho==SpecialDungeon.ID_ONLINE ){
			if( setOnlineData()==false ){
				log.logList.add( getItem(BoukenLog.LogItem.LOG_MISS, log, basho, floor, "通信故障","") );
				boukenLog=log;
				return;
			}
		}

		int staminaShouhi=DungeonLogic.getShouhiStamina(this,bashoId);
		// staminaChange clamps the result to the range 0 to getStaminaMax().
		staminaChange( -(staminaShouhi) );
		// Eggs picked up by runTakara collect here; tamagoKaisyuu later moves them into the box or
		// reports them lost.
		this.tmpTamagoList= new LinkedList<Monster>();

		// Levels gained during this run, including one per evolution; the clear reward turns them
		// into stamina.
		upLevelSum=0;

		// Team stats must be rebuilt before setSumHp, which caps HP at maxHp.
		this.calcTeamPower();
		this.setSumHp(maxHp);

		// Holds this run's evolutions as filled by levelUp; hukou also clears it when the leader
		// dies.
		sinkaList.clear();

		// Gets the before-run team lines now; the title, id and after-run lines are set at the end
		// of the run.
		BoukenLog.LogItem teamlogItem=log.createLogItem(basho,floor);
		setTeamLog(teamlogItem, "");
		// Only hukou sets this, when a lost monster is brought back in place of the dead leader.
		hukkatu=null;


		// i is declared outside the loop so its final value tells the outcome: after a full clear
		// it is floor+1, otherwise it is the floor where the team fell, and the later code logs
		// i-1.
		int i=1;
		for(; i<=floor; i++){

			log.logList.add( getItem(BoukenLog.LogItem.LOG_TANSAKU, log, basho, floor, String.valueOf(i)+"阶探索", getTeamStatus()) );

			int j=0;
			// runBouken returns true while the floor still allows another event and false after
			// the stairs or a lost battle; j counts the events done on this floor.
			while( runBouken(basho,i, j,log) ){
				j++;
			}

			// A lost battle leaves sumHp at 0, and death of old age in levelUp clears
			// leaderMonster; either one ends the run.
			if( sumHp<=0 || leaderMonster==null ){
				break;
			}
		}

		// Reached only when every floor was finished.
		if( i>floor ){

			successCnt ++;

			boolean seihaFlg=false;
			String ti="";

			if( DungeonLogic.isSeihaBonus(this,i) ){
				seihaFlg=true;
				ti= DungeonLogic.getBashoName(basho) + "制霸！！";
			}else{
				ti = "clear！！";
			}

			log.successFlg=true;

			rnd=new Random();
			// The join chance is 1 in tomoTane: 3 plus the candidate's rare, level/20 and
			// maxLevel/200, plus 20 if its debugFlg is set, minus sumInte/4, with a floor of 2.
			// Example: rare 2, level 40, maxLevel 100 and sumInte 9 give 3+2+2+0 = 7, then
			// sumInte/4 is integer division, so 2 is taken off, which leaves 1 in 5.
			int tomoTane=3;
			if( tomoMon != null ){
				tomoTane+=tomoMon.rare;
				tomoTane+=tomoMon.level/20;
				tomoTane+=tomoMon.maxLevel/200;
				if( tomoMon.debugFlg==true ){
					tomoTane+=20;
				}

				// The division is done on ints before the value becomes a double, so bs is always
				// a whole number.
				double bs=this.sumInte/4;
				if( bs>=1 ){
					tomoTane-=bs;
				}

				if( tomoTane<2 ){
					tomoTane=2;
				}
			}

			// With no candidate, tomoTane stays 3 and the roll has no effect, because tomoMon must
			// also be non-null and the box must have room.
			int sai=rnd.nextInt(tomoTane);
			if(  sai==0 && tomoMon!=null && monsterBox.size()< getMonsterBoxMax() ){
				BoukenLog.LogItem li=null;
				li = getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, basho, floor, MonsterLogic.getObject(tomoMon).getKanzenName()+"成为伙伴了！！", MonsterLogic.getObject(tomoMon).getStatus());
				// The icon id is shifted by rarity from LOG_MONSTER1, the same scheme setTeamLog
				// uses.
				int id=tomoMon.rare+BoukenLog.LogItem.LogDetailItem.LOG_MONSTER1-1;
				li.logDetailList.add( li.createLogDetailItem(MonsterLogic.getObject(tomoMon).getKanzenName(true), MonsterLogic.getObject(tomoMon).getStatus(), id) );
				li.detailFlg=true;
				log.logList.add(li);
				addMonsterBox(tomoMon);

				// When a monster joins, this run's eggs are reported as lost and not added;
				// otherwise they go into the box.
				this.tamagoKaisyuu(log, basho, floor,false);

			}else{
				this.tamagoKaisyuu(log, basho, floor,true);
			}


			// Stamina reward of upLevelSum times bNum, where bNum is 5 by default, 10 for nin, 2
			// for nin2 and 20 for ninnin. Example: 3 levels under a nin leader restore 30 stamina.
			if( upLevelSum>0 ){
				int bNum=5;
				if( leaderMonster!=null ){
					if( leaderMonster.skill.equals("nin") ){
						bNum=10;
					}else if( leaderMonster.skill.equals("nin2") ){
						bNum=2;
					}else if( leaderMonster.skill.equals("ninnin") ){
						bNum=20;
					}
				}

				int upStamina= upLevelSum * bNum;
				staminaChange(upStamina);
				log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, basho, floor,
						"耐力"+this.stamina+"回复！", "伤害合计 "+upLevelSum+"up x " + bNum + " = 耐力 " + upStamina + " up"));
			}

			if( seihaFlg ){

				// Default seiha reward is the special id times 10. In doko mode JIRO and MAC get
				// their own cost minus 10, the others get cost plus a quarter of the default,
				// never below 1. Outside doko, ONSEN refills stamina to the maximum.
				int upStamina= SpecialDungeon.getSpecialId(basho)*10;

				if( dokoFlg ){
					if( basho==SpecialDungeon.ID_JIRO ){
						upStamina=DungeonLogic.getShouhiStamina(this,basho)-10;
					}else if(  basho==SpecialDungeon.ID_MAC ){
						upStamina=DungeonLogic.getShouhiStamina(this,basho)-10;
					}else {
						upStamina=DungeonLogic.getShouhiStamina(this,basho)+upStamina/4;
					}

					if(upStamina<1){
						upStamina=1;
					}

				}else if( basho==SpecialDungeon.ID_ONSEN ){
					upStamina= this.getStaminaMax() - this.stamina;
				}

				staminaChange( upStamina );

				log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, basho, floor,
						"制覇达成！！", "耐力"+this.stamina+"回复(回复数 "+upStamina+" )"));

				// Per-dungeon seiha extras; getSeihaTamago's number picks the n-th rare-5 template
				// counting from 0.
				if( basho==SpecialDungeon.ID_AFIRI ){
					getSeihaTamago(log,8);

				}else if( basho==SpecialDungeon.ID_KEKON ){
					getSeihaTamago(log,6);

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅作成解禁！！", "已经可以做成宅了。"));

					if( dokoFlg ){
						log.logList.add(getItem(BoukenLog.LogItem.LOG_OTHER, log, bashoId, floor,
								"现充的诅咒: 0 UP","消费耐力增加还剩 0 回\n(可以净化掉现充的诅咒)"));
						// Clearing KEKON in doko mode resets the JIRO seiha count, which matches
						// the count of 0 in the message above.
						SpecialDungeon.setSeihaCnt(this, SpecialDungeon.ID_JIRO, 0);

					}

				}else if( basho==SpecialDungeon.ID_RIKON ){
					log.logList.add(getItem(BoukenLog.LogItem.LOG_MISS, log, bashoId, floor,
							"宅作成封印！！", "现在还无法做成宅。"));

				}else if( DungeonLogic.isLast(basho) ){

					// getSeihaTamago appends with addMonsterBox, so on success the last box entry
					// is the new egg, which doko mode then overwrites with fixed stats.
					if( this.getSeihaTamago(log,5) ){
						if( dokoFlg ){
							Monster mon=monsterBox.get(monsterBox.size()-1);

							mon.name="师•真•现充";
							mon.skill="neetesa2";

							mon.exp=1000;
							mon.debugFlg=true;

							mon.maxLevel=1;
							mon.inte=200;
							mon.hp=1;
						}
					}

					if( dokoFlg ){
						log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
								"关于七彩的蛋。。。", "应该是个特别的蛋"));
					}else{
						log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
								"挑战模式解禁！！", "已经可以在菜单中选择了。"));
					}

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"中boss被打倒了", "恭喜恭喜。这样游戏就玩到一半了。"));
					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅盒扩张了！！", "宅盒最大值增加1"));


				}else if(  basho==SpecialDungeon.ID_KUROI ){
					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅盒扩张了！！", "宅盒最大值增加1"));

					getSeihaTamago(log,1);

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅合成解禁！！", "宅已经可以合成了。"));

				}else if(  basho==SpecialDungeon.ID_SIROI ){
					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅盒扩张了！！", "宅盒最大值增加1"));

					getSeihaTamago(log,3);

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅复生解禁！！", "可以使宅复生了。"));

				}else if(  basho==SpecialDungeon.ID_MAC ){
					// Needs a two-member team with both at rarity 1 and level 1; setMacLvUp raises
					// each to its maxLevel, nin and ninnin fall back to nin2, and the stats are
					// rebuilt.
					if( leaderMonster!=null && subMonster!=null && leaderMonster.rare==1 && subMonster.rare==1 && leaderMonster.level==1 && subMonster.level==1 ){
						log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
								"宅成长！！", "宅的等级上限提升了。"));

						setMacLvUp(leaderMonster);
						setMacLvUp(subMonster);

						if( leaderMonster.skill.equals("nin") || leaderMonster.skill.equals("ninnin") ){
							leaderMonster.skill="nin2";
						}
						if( subMonster.skill.equals("nin") || subMonster.skill.equals("ninnin") ) {
							subMonster.skill = "nin2";
						}

						calcTeamPower();
					}

				}else if(  basho==SpecialDungeon.ID_JIRO ){
					// Only a solo rare-1 leader is upgraded, one step per clear: a becomes nin,
					// then nin becomes ninnin.
					if( leaderMonster!=null && subMonster==null ){
						if(  leaderMonster.rare==1 && leaderMonster.skill.equals("a") ){
							log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
									"得到了现充的力量！！", "升级时的耐力恢复加倍"));

							leaderMonster.skill="nin";
						}else if(  leaderMonster.rare==1 && leaderMonster.skill.equals("nin") ){
							log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
									"得到了超现充之力！！", "升级时的耐力恢复加倍"));

							leaderMonster.skill="ninnin";
						}
					}

					if( dokoFlg ){
						int mCnt=SpecialDungeon.getSeihaCnt(this, basho);

						// Example: a seiha count of 7 gives zouka 7/3 = 2 and amari 3 - 7%3 = 2.
						int zouka = mCnt/3;
						int amari = 3 - mCnt%3;

						log.logList.add(getItem(BoukenLog.LogItem.LOG_OTHER, log, bashoId, floor,
								"现充的诅咒:" + zouka +" UP", "消费耐力增加 "+amari+" 回\n(净化现充的诅咒)"));
					}



				}else if(  basho==SpecialDungeon.ID_YAMI ){
					if( leaderMonster!=null && subMonster!=null ){
						log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
								"合成的秘术解禁！！", "可以靠合成宅来提升等级上限。"));

						log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
								"宅成长！！", "宅的等级上限提升了。"));

						// Only the leader's cap is raised here, even though a sub is required.
						setMacLvUp(leaderMonster);
					}


				}else if(  basho==5 ){
					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅盒扩张了！！", "宅盒最大值增加1"));
				}else if(  basho==8 ){
					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅盒扩张了！！", "宅盒最大值增加1"));

					// Clones a fixed template entry as an egg; it hatches after 12 hours, or 25
					// seconds with debugFlg.
					Monster mon = MenuActivity.monsters.get(23).clone();

					Calendar cal=Calendar.getInstance();
					if( this.debugFlg ){
						cal.add(Calendar.SECOND,25);
					}else{
						cal.add(Calendar.HOUR,12);
					}
					mon.tamagoFlg=true;
					mon.tamagoTime = cal;
					mon.selected=true;

					this.addMonsterBox(mon);

					String tamago= MonsterLogic.getObject(mon).getTamagoName();
					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							tamago+"的蛋入手了！！", "蛋上写着奇怪的东西。「不能吃掉。这是合成解禁用的。。。」后面写的啥看不清了。"));


				}else if(  basho==20 ){

					String msg="";
					msg+= "恭喜您！！通关了这个游戏。";
					msg+="能玩到这里真是谢谢您了！";

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"游戏通关！！",msg));

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅盒扩张了！！", "宅盒最大值增加1"));
					getSeihaTamago(log,15);

					// Counted on top of the increment that getSeihaTamago already made.
					this.takaraCnt++;

				}else if(  basho==25 ){

					String msg="";
					msg+= "能有人过关还真是意外。";
					msg+="能坚持这么长时间真是感谢您！";

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"游戏通关！！",msg));

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅盒扩张了！！", "宅盒最大值增加1"));
					getSeihaTamago(log,15);

					this.takaraCnt++;

				}else if(  basho==37 ){

					String msg="令人难以置信";

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"游戏通关！！",msg));

					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅盒扩张了！！", "宅盒最大值增加1"));
					getSeihaTamago(log,16);

					this.takaraCnt++;

				}else if(  basho==SpecialDungeon.ID_YUKAN ){
					if( leaderMonster!=null && subMonster!=null ){
						if( leaderMonster.maxLevel<2000 ){
							log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
									"限界突破！！", "等级上限提升了"));

							// The YUKAN cap raise is maxLevel/20, at least 5, plus -2x..+4x noise
							// and again at least 5. It is followed by up to 4 mishap rolls that
							// stop once the leader is injured or lost.
							int upMaxLv=leaderMonster.maxLevel/20;
							if( upMaxLv<5 ){
								upMaxLv=5;
							}
							upMaxLv = upMaxLv+rnd.nextInt(upMaxLv*4)-rnd.nextInt(upMaxLv*2);
							if( upMaxLv<5 ){
								upMaxLv=5;
							}
							leaderMonster.maxLevel+=upMaxLv;

							int ii=0;
							while( true ){
								if( leaderMonster==null || leaderMonster.juusyouFlg==true ){
									break;
								}

								// On this path i is floor+1, so i-1 logs the mishap at the last
								// floor.
								hukou(log, basho, i-1);
								ii++;


								if( ii>=4  ){
									break;
								}
							}
						}else{
							log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
									"已经不能突破界限了！", "等级已经无法提升了"));
						}
					}

				}else if(  basho==SpecialDungeon.ID_GEKI ){
					if( leaderMonster!=null && subMonster!=null ){

						Monster mon=null;
						// Both members go through changeGeki; clearing debugFlg first makes
						// changeGeki apply its random prefix and stat multiplier to each.
						for(int i2=0; i2<=1; i2++ ){

							if( i2==0 ){
								mon=leaderMonster;
							}else{
								mon=subMonster;
							}

							mon.debugFlg=false;
							changeGeki(mon);
						}

						log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
								"感动得热泪盈眶", "宅进化了"));
					}
				}else if(  basho==SpecialDungeon.ID_ISLAND ){
					log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
							"宅盒扩张了！！", "宅盒最大值增加1"));

					// As in the last-dungeon branch, a successful egg is the last box entry and
					// doko mode gives it fixed stats.
					if( getSeihaTamago(log,7) ){
						if( dokoFlg ){
							Monster mon=monsterBox.get(monsterBox.size()-1);
							mon.name = "贤•巫婆";
							mon.skill = "mon";

							mon.exp=1000;
							mon.debugFlg=true;

							mon.maxLevel*=2;
							mon.inte=180;
							mon.hp=314;
							mon.def=300;
						}
					}

				}else if(  basho==SpecialDungeon.ID_ONSEN ){
					if( leaderMonster!=null && subMonster!=null ){

						log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
								"恢复了精神！！", "恢复之后把技能忘了"));

						// Both skills are replaced by the plain a skill.
						leaderMonster.skill = "a";
						subMonster.skill = "a";
					}
				}
			}

			String descAdd = getSaikouExpString();

			// The second setTeamLog adds the separator line, the after-run team lines and the
			// experience record below the before-run lines.
			teamlogItem.title=ti;
			teamlogItem.id=BoukenLog.LogItem.LOG_SUCCESS;
			teamlogItem.desc=getTeamStatus()+descAdd;
			setTeamLog( teamlogItem,"↑冒险前　　↓冒险后" );
			log.logList.add(teamlogItem);

		}else{
			// Failure path: eggs from this run are always lost, and a mishap roll happens only in
			// basho 3 and above while a leader is still present.
			missCnt++;

			this.tamagoKaisyuu(log, basho, i-1,false);

			if( leaderMonster==null ){
				log.logList.add(getItem(BoukenLog.LogItem.LOG_MISS, log, basho, i-1, "队长耐力不支倒下了","失去了宅"));
			}else{
				if( basho>=3 ){
					hukou(log,basho, i-1);
				}
			}

			// Rebuilt because hukou may have removed the leader.
			calcTeamPower();

			String descAdd = getSaikouExpString();

			teamlogItem.title="冒险失败了";
			teamlogItem.id=BoukenLog.LogItem.LOG_MISS;
			if( basho==SpecialDungeon.ID_YUKAN ){
				teamlogItem.desc="连续失败的话冒险经验值会翻倍"+descAdd;
			}else{
				teamlogItem.desc="在连续冒险失败或是队长挂掉的情况下冒险经验值会翻倍"+descAdd;
			}

			setTeamLog( teamlogItem,"↑冒险前　　↓冒险后" );
			log.logList.add(teamlogItem);
		}

		// Hint shown only to early, non-doko players with no seiha yet.
		if( rank<=1 && this.dokoFlg==false && seihaBashoId<=0 ){
			log.logList.add( getItem(BoukenLog.LogItem.LOG_OTHER,log,bashoId,floor, "关于初次奖励","初次通过的话蛋的孵化时间也会缩短") );
		}

		// Ranking item, filled from the data that setOnlineData parsed at the start.
		if( basho==SpecialDungeon.ID_ONLINE && jsonStr!=null ){
			BoukenLog.LogItem onlinelogItem=log.createLogItem(basho,floor);
			onlinelogItem.title="排行榜";
			onlinelogItem.id=BoukenLog.LogItem.LOG_OTHER;
			setOnlineLog(onlinelogItem);
			log.logList.add(onlinelogItem);
		}

		// The next run reads resentSuccessFlg: runBattle doubles experience after a failure, and
		// hukou skips death after a success.
		resentBashoId=basho;
		resentFloor=floor;
		resentSuccessFlg=log.successFlg;
		boukenLog=log;

		// prevPlayTime is updated only after this check, so the gap measured runs from the end of
		// the previous createLog to now.
		if( this.renzokuHantei() ){
			renzokuCnt++;

			// maxRenzokuCnt only changes when the current streak passes it, so each milestone
			// message fires once.
			if( renzokuCnt>maxRenzokuCnt ){
				maxRenzokuCnt=renzokuCnt;

				if( maxRenzokuCnt==10 ){

					String msg="";
					msg+="连续游戏10回达成。";
					msg+=renMinute+"分以内连续冒险的话可以记录连续。\n";
					msg+="今后可以在记录中(C:"+maxRenzokuCnt+"/"+maxRenzokuCnt+")进行确认。";
					msg+="超过30回宅盒的最大值会增加。";

					log.logList.add(getItem(BoukenLog.LogItem.LOG_SUCCESS, log, basho, i-1,
							"连续10回达成！！",msg));
				}else if( maxRenzokuCnt==30 ){

					String msg="";
					msg+="魔物盒的最大数量增加了1\n";
					msg+="(这个奖励只有一次)\n";
					msg+="在联机超过\n";
					msg+="60回的情况下就可以使用人工孵化了。";

					log.logList.add(getItem(BoukenLog.LogItem.LOG_SUCCESS, log, basho, i-1,
							"连续30回达成！！",msg));
					// Resetting the streak to 1 while keeping the maximum means the next milestone
					// needs a fresh streak longer than the old maximum; 300 is the only milestone
					// that keeps the streak.
					renzokuCnt=1;

				}else if( maxRenzokuCnt==60 ){

					String msg="";
					msg+="人工孵化已经可以使用了。";
					msg+="连续数在超过\n";
					msg+="100回的情况下就可以使用治疗机械了。";

					log.logList.add(getItem(BoukenLog.LogItem.LOG_SUCCESS, log, basho, i-1,
							"连续60回达成！！",msg));
					renzokuCnt=1;

				}else if( maxRenzokuCnt==100 ){

					String msg="";
					msg+="治疗机械已经可以使用了。";
					msg+="连续数超过\n";
					msg+="200回宅盒的数量就会增加。";

					log.logList.add(getItem(BoukenLog.LogItem.LOG_SUCCESS, log, basho, i-1,
							"连续100回达成！！",msg));
					renzokuCnt=1;

				}else if( maxRenzokuCnt==200 ){

					String msg="";
					msg+="宅盒最大数增加1\n";
					msg+="(这个奖励只有一次)\n";
					msg+="连续数超过\n";
					msg+="300回的情况下宅盒还会增加。";

					log.logList.add(getItem(BoukenLog.LogItem.LOG_SUCCESS, log, basho, i-1,
							"连续200回达成！！",msg));
					renzokuCnt=1;


				}else if( maxRenzokuCnt==300 ){

					String msg="";
					msg+="宅盒最大数增加1\n";
					msg+="(这个奖励只有1次)";

					log.logList.add(getItem(BoukenLog.LogItem.LOG_SUCCESS, log, basho, i-1,
							"连续300回达成！！",msg));

				}else if( maxRenzokuCnt>=10 ){
					log.logList.add(getItem(BoukenLog.LogItem.LOG_SUCCESS, log, basho, i-1,
							"最大连续更新中！！","连续记录更新中 ("+maxRenzokuCnt+"回)"));
				}
			}

		}else{
			// A gap of renMinute minutes or more starts a new streak of 1.
			renzokuCnt=1;
		}

		// Marks the end of this run for the next renzokuHantei.
		prevPlayTime= Calendar.getInstance();
	}

	/**
	 * Rolls a leader mishap in 0 to tane-1: 10 to 15 mean death or a long injury, 1 to 8 a short
	 * injury, and the other faces nothing. Example: with tane 18, 14 of the 18 faces are bad. A
	 * kbi leader divides tane by 3 with a floor of 18, which makes a mishap more likely.
	 */
	private void hukou(BoukenLog log,int basho,int currentFloor){
		rnd=new Random();

		int tane = MonsterLogic.getObject(this.leaderMonster).getHukouTane();

		if( this.leaderMonster.skill.equals("kbi") ){
			tane = tane/3;
			if(tane<18){
				tane=18;
			}
		}

		int saikoroId=rnd.nextInt(tane);

		switch (saikoroId) {

			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				// Death is skipped for a neet leader, and after a successful last run except in
				// YUKAN; once SIROI has been cleared, it becomes a 2-day injury instead.
				if( leaderMonster.skill.equals("neet") || (resentSuccessFlg==true && basho!=SpecialDungeon.ID_YUKAN) ){ }
				else if( SpecialDungeon.getSeihaCnt(this, SpecialDungeon.ID_SIROI)==0 ){

					boolean hukatuFlg=false;

					boolean ninFlg=false;

					if( leaderMonster.skill.equals("ninnin") ){ ninFlg=true; }

					if( lostMonsters==null ){
						lostMonsters=new LinkedList<Monster>();
					}
					// Only a strong leader (exp over 3000 or rare 3 or more) is saved to
					// lostMonsters; when the list already holds 20, the save happens only if it
					// replaces the first entry with both lower exp and lower rare.
					Monster mon = leaderMonster.clone();
					if( mon.exp>3000 || mon.rare>=3 ){
						if( lostMonsters.size()>=20 ){

							boolean chFlg=false;
							for( Monster m : lostMonsters ){
								if( mon.exp>m.exp && mon.rare>m.rare ){
									removeLostList(m.boxId);
									chFlg=true;
									break;
								}
							}

							if(chFlg==true){
								// In lostMonsters, boxId is reused as the index in that list,
								// which removeLostList relies on.
								mon.boxId=lostMonsters.size();
								lostMonsters.add(mon);
								hukatuFlg=true;
							}
						}else{
							mon.boxId=lostMonsters.size();
							lostMonsters.add(mon);
							hukatuFlg=true;
						}
					}

					Monster mon2 = null;
					// In basho 9 with at least 3 saved monsters, a random one is taken out of
					// lostMonsters and comes back in place of the dead leader.
					if( basho==9 && lostMonsters.size()>=3 ){
						hukkatu=new SinkaReki();
						hukkatu.prevName = MonsterLogic.getObject(leaderMonster).getKanzenName();

						Random r = new Random();
						int sai=r.nextInt(lostMonsters.size());
						mon2=lostMonsters.get(sai).clone();
						removeLostList(mon2.boxId);
						hukkatu.nextName = MonsterLogic.getObject(mon2).getKanzenName();

					}

					int icon=BoukenLog.LogItem.LOG_MISS;
					String msg = MonsterLogic.getObject(leaderMonster).getKanzenName();

					// The leader leaves the box before the revived clone is added, so the clone
					// takes the freed end slot.
					removeMonsterBox(leaderMonster.boxId);

					if( mon2!=null ){
						icon=BoukenLog.LogItem.LOG_SUCCESS;

						mon2.selected=false;

						// A ninnin leader spares the revived monster from the injury; otherwise it
						// is injured for 2 days, or 10 minutes with debugFlg.
						if( ninFlg ){
						}else{
							mon2.juusyouFlg=true;
							mon2.juusyouTime= Calendar.getInstance();

							if( debugFlg==true ){
								mon2.juusyouTime.add(Calendar.MINUTE,10);
							}else{
								mon2.juusyouTime.add(Calendar.DATE, 2);
							}
						}

						addMonsterBox(mon2.clone());

						msg+="被献祭掉"+hukkatu.nextName+"复活了";
					}else if( hukatuFlg==true ){
						msg+="还可以再抢救一下。";
					}

					log.logList.add(getItem(icon, log, basho, currentFloor,
							"队长挂掉了", msg));

					if( sinkaList!=null ){
						sinkaList.clear();
					}

					// Clearing the leader ends the YUKAN mishap loop and shows createLog that the
					// leader is gone.
					leaderMonster=null;

				}else{
					String kaihuku="2日";

					leaderMonster.juusyouFlg=true;
					leaderMonster.juusyouTime= Calendar.getInstance();

					if( debugFlg==true ){
						leaderMonster.juusyouTime.add(Calendar.SECOND,8);
					}else if( dokoFlg==true ){
						leaderMonster.juusyouTime.add(Calendar.SECOND,30);
						kaihuku="30秒";
					}else{
						leaderMonster.juusyouTime.add(Calendar.DATE, 2);
					}

					log.logList.add(getItem(BoukenLog.LogItem.LOG_MISS, log, basho, currentFloor,
							"队长挂掉了", "还能复活。回复"+kaihuku+"所需"));
				}

				break;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:


				// Short injury: 7 seconds with debugFlg, 6 in doko mode, 40 seconds for early
				// players (rank and seihaBashoId both at most 4), otherwise 3 hours.
				String kaihuku="3小时";
				String jobanMsg="";

				leaderMonster.juusyouFlg=true;
				leaderMonster.juusyouTime=Calendar.getInstance();

				if( debugFlg==true ){
					leaderMonster.juusyouTime.add(Calendar.SECOND,7);
				}else if( dokoFlg==true ){
					leaderMonster.juusyouTime.add(Calendar.SECOND,6);
					kaihuku="5秒";
				}else if( rank<=4 && seihaBashoId<=4 ){ // 序盤
					leaderMonster.juusyouTime.add(Calendar.SECOND,40);
					kaihuku="1分";
					jobanMsg="\n初次通过会使回复时间变短";
				}else{
					leaderMonster.juusyouTime.add(Calendar.HOUR,3);

				}

				log.logList.add(getItem(BoukenLog.LogItem.LOG_MISS, log, basho, currentFloor,
						"队长身负重伤", "回复"+kaihuku+"所需"+jobanMsg));


				break;
		}

	}

	/**
	 * Splits a battle's experience between leader and sub, applies it through
	 * MonsterLogic.levelUp, and writes the detail lines. It returns false only when the leader
	 * dies of old age, which makes runBattle and runBouken return false so the floor loop in
	 * createLog stops.
	 */
	private boolean levelUp(BoukenLog.LogItem dlogItem,int exp){

		boolean continueFlg=true;

		if( leaderMonster==null ){
			continueFlg=true;
		}else{

			int beforHp= leaderMonster.hp;
			int exp_l=exp;


			if( subMonster==null ){
			}else{

				// With a sub, the leader keeps exp/3*2 (a kbi leader only exp/4), at least 1, and
				// the sub gets the rest. Example: 100 gives the leader 66 and the sub 34, or 25
				// and 75 under kbi.
				if( leaderMonster.skill.equals("kbi") ){
					exp_l=exp/4;
				}else{
					exp_l=exp/3*2;
				}

				if( exp_l<=0 ){
					exp_l=1;
				}

				exp=exp-exp_l;

				if( subMonster.skill.equals("neet") ){
					exp=0;
				}

				setMaxExp(exp);
			}

			if( leaderMonster.skill.equals("neet") ){
				exp_l=0;
			}

			setMaxExp(exp_l);

			int icon=BoukenLog.LogItem.LogDetailItem.LOG_WIN;

			dlogItem.logDetailList.add( dlogItem.createLogDetailItem("队长的经验值"+exp_l+"入手了", getTeamStatus(), icon) );

			Monster mon=leaderMonster;

			int beforeLevel=mon.level;
			// A -1 result starts the evolution path below, unless the monster is the last template
			// or is neet.
			int upLevel = MonsterLogic.levelUp(mon,exp_l,true);

			if( mon.id<MenuActivity.monsters.size()-1  && mon.skill.equals("neet")==false && upLevel==-1 ){

				int tmpId=-1;
				// The evolved form is the first template with a higher id and the same type; if
				// there is none, upLevel becomes -3 and no evolution is logged.
				for( Monster mon2 : MenuActivity.monsters ){
					if( mon2.id>mon.id && mon2.type.equals(mon.type) ){
						tmpId=mon2.id;
						break;
					}
				}

				if(tmpId==-1){
					upLevel=-3;
				}else{
					int tmpExp=mon.exp;
					Monster newMon= MenuActivity.monsters.get(tmpId).clone();
					// The box slot is replaced and re-selected as leader, so from here mon still
					// points at the old form and leaderMonster at the new one.
					this.changeNewMonster(mon.boxId, newMon);

					this.setLeader(monsterBox.get(mon.boxId));

					// If the old level exceeds the new form's cap, the stored experience is
					// replayed with the flag false and the cap is set to level plus 8 to 22, since
					// nextInt(15) gives 0 to 14.
					if( beforeLevel>newMon.maxLevel ){
						MonsterLogic.levelUp(leaderMonster,tmpExp,false);
						leaderMonster.maxLevel=leaderMonster.level+8+rnd.nextInt(15);
					}else{
						MonsterLogic.levelUp(leaderMonster,tmpExp,true);
					}

					// A monster with debugFlg keeps the first character of its old name as a
					// prefix, and each stat that was higher before is raised above the old value
					// by a random bonus.
					if(mon.debugFlg==true){
						char tmpName=mon.name.charAt(0);
						newMon.name=tmpName+"•"+newMon.name;

						newMon.debugFlg=true;

						if(mon.hp>newMon.hp){
							newMon.hp=mon.hp+rnd.nextInt(150);
						}
						if(mon.str>newMon.str){
							newMon.str=mon.str+rnd.nextInt(100);
						}
						if(mon.def>newMon.def){
							newMon.def=mon.def+rnd.nextInt(50);
						}
						if(mon.agi>newMon.agi){
							newMon.agi=mon.agi+rnd.nextInt(25);
						}
						if(mon.inte>newMon.inte){
							newMon.inte=mon.inte+rnd.nextInt(5);
						}
					}

					upLevel=-1;
				}
			}

			// An evolution counts as one level for upLevelSum and refills HP after the stats are
			// rebuilt; the history entry is marked new!! when the id is not in monsterZukan.
			if( upLevel==-1 && leaderMonster.skill.equals("neet")==false
					&& mon.id<MenuActivity.monsters.size()-1 ){


				dlogItem.logDetailList.add( dlogItem.createLogDetailItem( mon.name+"进化", "Lv. "+leaderMonster.level+"的"+leaderMonster.name+"离", icon) );

				upLevelSum++;

				this.calcTeamPower();
				setSumHp(maxHp);

				SinkaReki sr=new SinkaReki();
				sr.prevName=mon.name;
				sr.nextName=leaderMonster.name;

				if( checkNewMonster(leaderMonster.id) ){
					sr.nextName+=" new!!";
				}

				sinkaList.add(sr);

			}else if( upLevel==-2 ){

				icon=BoukenLog.LogItem.LogDetailItem.LOG_LOSE;

				dlogItem.logDetailList.add( dlogItem.createLogDetailItem(leaderMonster.name+"寿命已尽", "", icon) );
				this.removeMonsterBox(mon.boxId);

				leaderMonster=null;
				continueFlg=false;
			}

			// Evaluated after the -2 branch, which clears leaderMonster: a lost leader gains no
			// level and gets no next-level line.
			upLevel = leaderMonster==null ? 0 : leaderMonster.level-beforeLevel;

			// Gained levels heal the team by twice the leader's HP growth, capped at the leader's
			// HP. Example: HP 100 rising to 110 heals 20.
			if( upLevel>0 ){

				dlogItem.logDetailList.add( dlogItem.createLogDetailItem(leaderMonster.name+" 等级提升", "Level为 "+upLevel+"Level "+leaderMonster.level+"离", icon) );
				upLevelSum+=upLevel;

				int hpZoubun=leaderMonster.hp-beforHp;

				calcTeamPower();
				int addHp = hpZoubun*2;
				if( addHp>leaderMonster.hp ){
					addHp= leaderMonster.hp;
				}
				setSumHp(this.sumHp+addHp);

				// nin and ninnin fall back to nin2 once the leader passes level 10.
				if( (leaderMonster.skill.equals("nin")||leaderMonster.skill.equals("ninnin")) && leaderMonster.level>10 ){
					leaderMonster.skill="nin2";
				}
			}

			String msg="";
			if( leaderMonster!=null ){
				msg="离下一等级 "+MonsterLogic.getNextExp(leaderMonster);

				dlogItem.logDetailList.add( dlogItem.createLogDetailItem( MonsterLogic.getObject(leaderMonster).getKanzenName(), msg, icon) );
			}

			if( subMonster!=null ){


				setMaxExp(exp);

				dlogItem.logDetailList.add( dlogItem.createLogDetailItem("所需经验值"+exp+"入手了", getTeamStatus(), icon) );

				mon=subMonster;

				beforHp= mon.hp;
				beforeLevel=mon.level;

				MonsterLogic.levelUp(mon,exp,true);

				upLevel = subMonster.level-beforeLevel;

				if( upLevel>0 ){
					dlogItem.logDetailList.add( dlogItem.createLogDetailItem(mon.name+" 等级提升", "Level为 "+upLevel+"Level "+mon.level+"离", icon) );
					upLevelSum+=upLevel;

					int hpZoubun=mon.hp-beforHp;

					calcTeamPower();

					// A sub level-up heals only when the team is below maxHp, using the same
					// doubled-growth rule.
					if( this.sumHp>=maxHp ){
					}else{
						int addHp = hpZoubun*2;

						if( addHp>mon.hp ){
							addHp= mon.hp;
						}
						setSumHp(this.sumHp+addHp);
					}
				}

				msg="离下一等级 "+MonsterLogic.getNextExp(subMonster);

				dlogItem.logDetailList.add( dlogItem.createLogDetailItem( MonsterLogic.getObject(subMonster).getKanzenName(), msg, icon) );
			}

			// changeZukanMonster ignores null, so a dead leader or a missing sub is skipped.
			changeZukanMonster(leaderMonster);
			changeZukanMonster(subMonster);
		}

		return continueFlg;
	}

	/**
	 * Rolls 1 to 80 (1 to 40 in doko mode): 1 to 7 is another event, 8 to 12 treasure, the rest
	 * battle. Example: normally 68 of 80 rolls are battles, but in doko mode 28 of 40. A fresh
	 * profile always gets treasure.
	 */
	private int rndBouken(){
		
		rnd=new Random();
		int tane= 80;
		
		if( dokoFlg ){
			tane/=2;
		}
		
		int id = rnd.nextInt(tane)+1;
		
		switch (id) {
		
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				id=BoukenLog.LogItem.LOG_OTHER;
				break;
			
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				id=BoukenLog.LogItem.LOG_TAKARA;
				break;
				
			default:
				id=BoukenLog.LogItem.LOG_BATTLE;
				break;
		}
		
		if( getHajimenoTamago() ){
			id=BoukenLog.LogItem.LOG_TAKARA;
		}
		
		return id;
	}
	
	/**
	 * Runs one event and tells createLog whether to call again on the same floor. samayou is the
	 * number of extra events allowed after the first; it returns true while cnt is below it, logs
	 * the stairs and returns false once it is reached, and returns false at once after a lost
	 * battle.
	 */
	private boolean runBouken(int basho,int currentFloor,int cnt,BoukenLog log){

		int id=rndBouken();
		int samayou=0;

		if( basho==SpecialDungeon.ID_ONLINE ){
			rnd=new Random();
			// nextInt(3)/2 is 1 only for a roll of 2, so an online floor gets one extra event with
			// a 1 in 3 chance.
			samayou = rnd.nextInt(3)/2;

			if( cnt==0 ){  // 一番最初

				id=BoukenLog.LogItem.LOG_BATTLE;
			}else{

				// After the opening battle, online events are treasure 1 time in 3 and another
				// event otherwise.
				int sai = rnd.nextInt(3);
				switch (sai) {
					case 0:
						id=BoukenLog.LogItem.LOG_TAKARA;
						break;

					default:
						id=BoukenLog.LogItem.LOG_OTHER;
						break;
				}
			}
		}else if( basho==10 ){
			// The extra-event count depends on the leader's inte; it is capped at 3 in basho 10
			// and at 2 in basho 14 and 19 and up.
			samayou=DungeonLogic.getSamayouCnt(basho,currentFloor,leaderMonster.inte);
			if( samayou>3 ){
				samayou=3;
			}
		}else if( basho==14 || (basho>=19 && basho<=DungeonLogic.maxNormalBashoId) ){
			samayou=DungeonLogic.getSamayouCnt(basho,currentFloor,leaderMonster.inte);
			if( samayou>2 ){
				samayou=2;
			}
		}else if( basho== SpecialDungeon.ID_ISLAND ){
			id=BoukenLog.LogItem.LOG_BATTLE;
		}

		// A dungeon's top floor is always a single battle with no wandering.
		if( DungeonLogic.floorMax(basho)==currentFloor ){
			id=BoukenLog.LogItem.LOG_BATTLE;
			samayou=0;
		}

		BoukenLog.LogItem logItem=log.createLogItem(basho,currentFloor);
		logItem.desc=getTeamStatus();

		boolean ret=false;

		switch (id) {
			case BoukenLog.LogItem.LOG_BATTLE:

				ret=runBattle(basho,currentFloor, logItem);
				buttleCnt++;

				// The item is logged even when the battle is lost, so the log shows the defeat.
				logItem.id=id;
				log.logList.add(logItem);

				break;

			case BoukenLog.LogItem.LOG_TAKARA:
				runTakara(basho,currentFloor, logItem);
				takaraCnt++;

				ret=true;

				logItem.id=id;
				log.logList.add(logItem);

				break;

			case BoukenLog.LogItem.LOG_OTHER:
				ret=runOther(basho,currentFloor, logItem);

				logItem.id=id;
				log.logList.add(logItem);

				break;

		}

		if( ret==false ){
			return false;
		}else if( cnt<samayou ){
			return true;
		}else{

			log.logList.add( getItem(BoukenLog.LogItem.LOG_KAIDAN, log, basho, currentFloor, "发现台阶", getTeamStatus()) );

			return false;
		}

	}

	/**
	 * Adds damage when the team is hurt. tmpD2 is the percent of HP lost; under 30 there is no
	 * bonus. The tier is 1 to 7 by tens, capped at the monster's okoId; the bonus is tmpD2/10
	 * times the tier times sumStr/20, then it is cut by eDef/21 per step until it falls under
	 * base*i, with base = tier*10*tier as the floor.
	 */
	private int oko(BoukenLog.LogItem dlogItem,Monster mon,int eDef){

		int oko_id= MonsterLogic.getObject(mon).getOkoId();

		int addDmg=0;
		if( oko_id<1 ){ return addDmg; }

		// Example: maxHp 100 and sumHp 35 give tmpD2 65 and tier 4; with sumStr 200 the bonus is
		// 6*4*10 = 240, base is 160, an eDef of 210 cuts it once by 10 to 230, and 230 is then
		// under 320.
		double tmpD=(double)sumHp/maxHp*100d;
		int tmpD2=100-(int)tmpD;

		if( tmpD2>=30 ){
			addDmg=tmpD2/10;

			MonsterLogic.getObject(mon).getSkill();

			int oko_id2=1;
			if( tmpD2>=90 ){ oko_id2=7; }
			else if( tmpD2>=80 ){ oko_id2=6; }
			else if( tmpD2>=70 ){ oko_id2=5; }
			else if( tmpD2>=60 ){ oko_id2=4; }
			else if( tmpD2>=50 ){ oko_id2=3; }
			else if( tmpD2>=40 ){ oko_id2=2; }
			else if( tmpD2>=30 ){ oko_id2=1; }

			if( oko_id2>oko_id ){
				oko_id2=oko_id;
			}

			addDmg*=oko_id2;
			addDmg*=sumStr/20;

			int base=oko_id2*10*oko_id2;
			for( int i=1; i<=20; i++ ){
				if( addDmg<=base*i ){
					break;
				}else{
					addDmg-=eDef/(20+1);
				}
			}

			if( addDmg<=base ){
				addDmg=base;
			}

			String okoStr= MonsterLogic.getObject(mon).getOkoStr(oko_id2);

			int m_id=BoukenLog.LogItem.LogDetailItem.LOG_OTHER;
			dlogItem.logDetailList.add( dlogItem.createLogDetailItem("技能发动", okoStr+"!! 伤害up "+addDmg+"pt", m_id) );


		}

		return addDmg;
	}

	/**
	 * Fights one monster turn by turn until one side reaches 0 HP, then works out experience and
	 * passes it to levelUp. Team HP is the shared sumHp, so damage carries over between battles on
	 * a run. It returns false on a loss or when the leader dies in levelUp.
	 */
	private boolean runBattle(int basho,int currentFloor, BoukenLog.LogItem logItem){
		rnd=new Random();

		String naiyou;

		Monster monster = null;
		boolean bossFlg=false;
		if( DungeonLogic.isBoss(this, currentFloor) ){
			monster = DungeonLogic.getBoss(basho, currentFloor, this);
			logItem.title="boss:" + MonsterLogic.getObject(monster).getKanzenName()+"遭遇了";
			bossFlg=true;
		}else{
			monster = DungeonLogic.getMonster(this,basho, currentFloor);

			if( basho== SpecialDungeon.ID_ONLINE ){
				if( monster.name.equals("流氓") ){
					logItem.title = MonsterLogic.getObject(monster).getKanzenName()+"遭遇了";
				}else{
					logItem.title = monster.name+"遭遇了";
				}
			}else{
				logItem.title = MonsterLogic.getObject(monster).getKanzenName()+"遭遇了";
			}
		}

		boolean kougekiFlg=false;

		// Keeps the random bounds positive; kasan then falls in -3 to 2*sumInte-1, with 9 added in
		// basho 1 and 2.
		if( sumInte<=1 ){
			sumInte=1;
		}

		int kasan = rnd.nextInt(sumInte*2+3)-3;
		if( basho<=2 ){
			kasan+=9;
		}

		if( monster.inte<=1 ){
			monster.inte=1;
		}

		int eKasan=rnd.nextInt(monster.inte*2+3)-3;

		// The team strikes first when its speed plus luck, plus 4, beats the enemy's.
		if( teamAgi+kasan+4 > monster.agi+eKasan ){
			kougekiFlg=true;
		}

		int id = 0, m_id=0;

		logItem.detailFlg=true;

		m_id=BoukenLog.LogItem.LogDetailItem.LOG_OTHER;
		String tekiStatus="";

		// mieruFlg comes from calcTeamPower (skill d or debugFlg) and shows enemy HP, or full
		// stats with debugFlg.
		if( mieruFlg ){
			if( debugFlg ){
				tekiStatus= MonsterLogic.getObject(monster).getStatus();
			}else{
				tekiStatus="敌HP:" + monster.hp;
			}
		}

		logItem.logDetailList.add( logItem.createLogDetailItem(logItem.title, tekiStatus, m_id) );
		logItem.logDetailList.add( logItem.createLogDetailItem("现在的队伍状态",getTeamStatus(), m_id) );


		String kougeki="";
		int sumDmg=0;

		// The level gap is used only when a hit would otherwise do no damage.
		int lvSa=aveLv-monster.level;

		int tern=0;
		boolean hunbariFlg=true;

		int nanido= SpecialDungeon.getNanido(basho);

		while( true ){

			tern++;

			// In easy dungeons the luck values drift by -3 to tern+1 each turn; harder ones scale
			// the drift with the stats, with a range of at least 30, the enemy's using
			// tern/2+tern.
			if( nanido<=25 ){
				kasan+=rnd.nextInt(tern+5)-3;
				eKasan+=rnd.nextInt(tern+5)-3;
			}else{

				int k = (this.sumStr+this.sumDef)*tern/1000;
				if( k<30 ){ k=30; }
				kasan+=rnd.nextInt(k)-10;

				k = (monster.str+monster.def)*(tern/2+tern)/1000;
				if( k<30 ){ k=30; }
				eKasan+=rnd.nextInt(k)-10;
			}

			int damage=0;

			if( kougekiFlg ){  // 队伍攻击

				kougeki="队伍的攻击";

				// Example: sumStr 50, kasan 2, enemy def 40 and eKasan 1 give 50+2-41+26 = 37. A
				// non-positive result becomes 1 plus the level gap plus kasan, but at least 1, and
				// from turn 10 kasan is added again.
				damage=sumStr+kasan-(monster.def+eKasan);

				damage+=26;

				if( damage<=0 ){
					damage=1;

					damage+=lvSa+kasan;
				}
				if( damage<=0 ){ damage=1; }

				if( tern>=10  ){
					damage+=kasan;
				}

				damage+=oko(logItem,this.leaderMonster,monster.def);

				naiyou=damage+" pt的伤害";

				monster.hp-=damage;
				if( monster.hp<0 ){ monster.hp=0; }

				if( mieruFlg ){
					naiyou+="    敌HP:"+monster.hp;
				}

				id = BoukenLog.LogItem.LogDetailItem.LOG_KOUGEKI;


				// Heal skills are checked after each team attack.
				skill(logItem,leaderMonster);


			}else{ // 敌方攻击

				if( basho== SpecialDungeon.ID_ONLINE ){
					kougeki=monster.name+"的攻击";
				}else{
					kougeki= MonsterLogic.getObject(monster).getKanzenName()+"的攻击";
				}

				// Enemy damage mirrors the team's with 8 taken off; sumDmg totals it for the
				// experience formula and for the shu and mon skills.
				damage=monster.str+eKasan-(sumDef+kasan);

				damage-=8;

				if( damage<=0 ){
					damage=1;
					damage-=lvSa+eKasan;
				}
				if( damage<=0 ){ damage=1; }

				if( tern>=10 ){
					damage+=eKasan;
				}

				naiyou=damage+" pt的伤害";

				sumDmg+=damage;
				this.setSumHp(sumHp-damage);

				naiyou+="   队伍HP:"+sumHp;

				id = BoukenLog.LogItem.LogDetailItem.LOG_DAMAGE;
			}


			// Turns always alternate after the first strike.
			if( kougekiFlg ){
				kougekiFlg=false;
			}else{
				kougekiFlg=true;
			}

			logItem.logDetailList.add( logItem.createLogDetailItem(kougeki, naiyou, id) );


			// A shu leader survives one wipe per battle with random HP under half the damage taken
			// so far, at least 1, and its luck is multiplied by 15.
			if( sumHp<=0 && leaderMonster.skill.equals("shu") && hunbariFlg==true) {

				hunbariFlg=false;

				// nextInt needs a bound of at least 1, which sumDmg/2 is not after a total damage
				// of 1 or after negative late-turn hits.
				sumHp = rnd.nextInt(Math.max(sumDmg/2, 1));

				kasan*=15;

				if( sumHp<=0 ){ sumHp=1; }

				m_id=BoukenLog.LogItem.LogDetailItem.LOG_OTHER;
				logItem.logDetailList.add( logItem.createLogDetailItem("技能发动！！", "被袭击　队伍HP:"+sumHp, m_id) );
			}


			// A loss returns with sumHp at 0, which createLog checks to end the run.
			if( sumHp<=0 ){  // 负け
				id = BoukenLog.LogItem.LogDetailItem.LOG_LOSE;

				logItem.logDetailList.add( logItem.createLogDetailItem("队伍全灭", getTeamStatus(), id) );
				return false;
			}

			if( monster.hp<=0 ){
				break;
			}

		}


		id = BoukenLog.LogItem.LogDetailItem.LOG_WIN;

		logItem.logDetailList.add( logItem.createLogDetailItem( MonsterLogic.getObject(monster).getKanzenName()+"倒下了", getTeamStatus(), id) );


		tomoMon=null;

		// A mon leader can recruit the defeated enemy when the team ends low on HP and the fight
		// was costly or long. bs = sumInte/40 (integer division) eases the limits. Example:
		// sumInte 80 gives bs 2, so HP must be at most 0.5 + tern/100 of max (capped at 0.6), and
		// the damage share needs 0.2 or the turns need 4.
		if( leaderMonster.skill.equals("mon") ){

			// Share of the team's missing HP that this battle caused.
			double dmgWariai=(double)sumDmg/((double)maxHp-sumHp);
			
			double girigiriHantei=(double)sumHp/(double)maxHp; // 0.0-1.0
			double giriBase=0.4;
			double dmgBase=0.3;
			double ternBase=5;

			double bs = (double)sumInte/40;
			if( bs>=1 ){

				giriBase += bs/20;
				giriBase += (double)tern/100;
				if(giriBase>0.6){  giriBase=0.6; }

				dmgBase -= bs/20;
				if(dmgBase<0.2){  dmgBase=0.2; }

				ternBase-= bs/2;
				if(ternBase<3){  ternBase=3; }

			}
			
			if( girigiriHantei<=giriBase ){ // 大ダメ
				if( dmgWariai>=dmgBase || tern>=ternBase ){

					// An enemy with debugFlg itself becomes the candidate after changeGeki.
					if( monster.debugFlg ){
						tomoMon=monster;
						changeGeki(tomoMon); 

					}else{

						if(monster.id<MenuActivity.monsters.size()){

							// Otherwise a fresh template clone takes the larger of the enemy's
							// level and maxLevel as its cap.
							tomoMon = MenuActivity.monsters.get(monster.id).clone();

							if( monster.level>monster.maxLevel ){
								tomoMon.maxLevel=monster.level;
							}else{
								tomoMon.maxLevel=monster.maxLevel;

							}

							int sai=0;
							// Levels the candidate toward the enemy's level, stopping early with a
							// 1 in b_tane chance at each step. b_tane is the leader's inte*2+10,
							// or above level 80 the levels left to the cap, capped at inte*2+60.
							// When b_tane is below 1 the previous roll is reused, and on the first
							// step that roll is 0, which stops at once.
							while( tomoMon.level <monster.level ){

								int levelNextExp=(tomoMon.level/10+1)*50+30;
								levelNextExp +=(tomoMon.level/5+1)*10;

								MonsterLogic.levelUp(tomoMon,levelNextExp,true);

								int b_tane=leaderMonster.inte*2+10;
								if( tomoMon.level>80 ){ b_tane=tomoMon.maxLevel-tomoMon.level; }

								if( b_tane>=1 ){
									if( b_tane> leaderMonster.inte*2+60 ){
										b_tane= leaderMonster.inte*2+60;
									}
									sai = rnd.nextInt( b_tane );
								}

								if( sai==0 ){ break; }
							}

							// A rare-1, level-1 candidate with a cap over 500 is raised to a
							// random level from 1 to maxLevel/150. Example: cap 600 gives 1 to 4.
							if( tomoMon.rare==1 && tomoMon.level==1 && tomoMon.maxLevel>500 ){
								int i_level=rnd.nextInt( tomoMon.maxLevel/150 )+1;
								while( tomoMon.level < i_level ){

									int levelNextExp=(tomoMon.level/10+1)*50+60;
									levelNextExp +=(tomoMon.level/5+1)*10;

									MonsterLogic.levelUp(tomoMon,levelNextExp,true);

								}
							}

							if( tomoMon.level==1 ){
								int i_level=rnd.nextInt(5)+1;
								while( tomoMon.level < i_level ){

									int levelNextExp=(tomoMon.level/10+1)*50+60;
									levelNextExp +=(tomoMon.level/5+1)*10;

									MonsterLogic.levelUp(tomoMon,levelNextExp,true);

								}
							}

							// Keeps the cap above the level reached, with 8 to 17 spare levels.
							if( tomoMon.level>tomoMon.maxLevel ){
								tomoMon.maxLevel=tomoMon.level+8+rnd.nextInt(10);
							}
						}
					}


					if( tomoMon!=null ){

						id=BoukenLog.LogItem.LogDetailItem.LOG_OTHER;
						String n= MonsterLogic.getObject(tomoMon).getKanzenName(true);

						logItem.logDetailList.add( logItem.createLogDetailItem(leaderMonster.name+"在炙热的目光中发现了强敌",n,id) );
					}

				}
			}
		}

		// Raw experience is compressed in steps. Example: a raw 200 becomes 20+40 = 60, then 30+12
		// = 42, then 40+4 = 44, and stops there since 44 is not over 50. Results of 5 or less
		// become 6, and easy dungeons add 21 for leaders under level 25.
		long exp = monster.exp-leaderMonster.exp/2+sumDmg;

		if( exp>20 ){ exp=20+exp/5; }
		if( exp>30 ){ exp=30+exp/5; }
		if( exp>40 ){ exp=40+exp/10; }
		if( exp>50 ){ exp=50+exp/20; }
		if( exp>100 ){ exp=100+exp/50; }

		if( exp<=5 ){
			exp=6;
		}

		if( basho<=2 && leaderMonster.level<25 ){
			exp+=21;
		}


		long base_exp=exp;
		double exp_bonus=1.0;

		// Multiplier by remaining HP share: over 0.8 halves it, and under 0.05, 0.1, 0.3 and 0.5
		// give 50, 15, 5 and 2 (doko mode 15, 6, 3 and 2); otherwise 1.
		double girigiriHantei=(double)sumHp/(double)maxHp; // 0.0-1.0
		if( girigiriHantei>0.8 ){
			exp_bonus=0.5;
		}else if( girigiriHantei<0.05 ){
			if( dokoFlg==false ){
				exp_bonus=50;
			}else{
				exp_bonus=15;
			}
		}else if( girigiriHantei<0.1  ){
			if( dokoFlg==false ){
				exp_bonus=15;
			}else{
				exp_bonus=6;
			}
		}else if( girigiriHantei<0.3  ){
			if( dokoFlg==false ){
				exp_bonus=5;
			}else{
				exp_bonus=3;
			}
		}else if( girigiriHantei<0.5  ){
			exp_bonus=2;
		}

		String bonusMsg="";
		exp = (long)(exp*exp_bonus);

		// An unchanged amount (multiplier 1) is still reported as a bonus.
		if( exp>=base_exp ){
			bonusMsg="HP危险Bonus " + exp_bonus+"倍";
		}else if( exp<base_exp ){
			bonusMsg="HP惩罚 " + exp_bonus+"倍";
		}

		if( bossFlg==true ){

			// floor here is the field, the run's target floor, not the current one.
			int t_exp_bonus=nanido*40+floor*2;

			bonusMsg+="\nbossBonus +" + t_exp_bonus;
			exp+=t_exp_bonus;
		}


		// exp_bonus is reused as a flat skill bonus. kbi adds exp/4, /3 or /2 by summed team level
		// (doubled if either has debugFlg), or a flat 2 or 3 at 2500 and above; mkbi adds exp/10.
		exp_bonus=0;
		if( leaderMonster.skill.equals("kbi") ){

			int sumLv= leaderMonster.level;
			boolean gekiFlg= leaderMonster.debugFlg;

			if( subMonster!=null ){
				sumLv += subMonster.level;
				if( gekiFlg==false ){ gekiFlg=subMonster.debugFlg; }
			}

			if( gekiFlg ){ sumLv*=2; }

			if( sumLv<200 ){
				exp_bonus=exp/4;
			}else if( sumLv<1000 ){
				exp_bonus=exp/3;
			}else if( sumLv<2500 ){
				exp_bonus=exp/2;
			}else if( sumLv<4000 ){
				exp_bonus=2;
			}else{
				exp_bonus=3;
			}

			exp+=exp_bonus;

		}else	if( leaderMonster.skill.equals("mkbi") ){
			exp_bonus=exp/10;
			exp+=exp_bonus;
		}

		if( exp_bonus>0 ){
			bonusMsg+="\n技能Bonus " + exp_bonus;
		}

		// After a failed last run the experience is doubled.
		if( resentSuccessFlg==false ){
			exp_bonus=2.0;
			exp=(long)(exp*exp_bonus);
			bonusMsg+="\n相当危险Bonus " + exp_bonus+"倍";
		}

		// exp is a long so the multipliers cannot overflow; it is capped before the int cast in
		// the levelUp call.
		if(exp>Integer.MAX_VALUE){
			exp=Integer.MAX_VALUE;
			bonusMsg="的经验值达到上限";
		}


		bonusMsg="基础经验值:"+base_exp+"\n"+bonusMsg;

		id = BoukenLog.LogItem.LogDetailItem.LOG_WIN;

		logItem.logDetailList.add( logItem.createLogDetailItem("获得经验值: "+exp, bonusMsg, id) );


		if( levelUp(logItem,(int)exp)==false ){
			return false;
		}else{
			logItem.desc=this.getTeamStatus();
			return true;
		}

	}
	
	
	/**
	 * Draws two dice: sai1 picks sneeze, heal, idle remark, old text or prophecy book, and sai2 (0
	 * to 22) picks the text. Always returns true, so a floor never ends here.
	 */
	private boolean runOther(int basho,int currentFloor,BoukenLog.LogItem logItem){

		int m_id=BoukenLog.LogItem.LogDetailItem.LOG_OTHER;

		int sai1 = rnd.nextInt(3+2);
		int sai2 = rnd.nextInt(10+13);

		String s = "",d = "";
		switch (sai1) {
			case 0:
				logItem.title = "打喷嚏";

				switch (sai2) {
					case 1:
						s="我觉得认真工作就输了";
						break;
					case 2:
						s="我觉得认真工作就输了";
						break;
					case 3:
						s="我觉得认真工作就输了";
						break;
					default:
						s="花粉过敏";
						break;

				}

				logItem.logDetailList.add( logItem.createLogDetailItem(s, d, m_id) );
				logItem.detailFlg=true;
				// The sneeze adds its own detail line and returns early, so it skips the shared
				// line at the end.
				return true;

			case 2:
				logItem.title = "这种事怎么样都无所谓啦";
				s="已经在反省了";
				break;

			case 1:
				logItem.title = "觉得心烦意乱";
				s="已经在反省了";

				// Heals a tenth of maxHp, at least 1, capped at the maximum; the message shows the
				// amount actually gained. Example: maxHp 95 and sumHp 90 heal 5, not 9.
				int kaihuku=maxHp/10;
				if( kaihuku<=0 ){ kaihuku=1; }

				if( this.sumHp+kaihuku > maxHp ){
					kaihuku=maxHp-this.sumHp;
					this.sumHp=maxHp;
				}else{
					this.sumHp+=kaihuku;
				}

				d="HP为 "+kaihuku+" pt回复";

				break;

			case 4:
				logItem.title = "捡起了预言之书";
				s="预言之书上写着什么东西";

				// Before SIROI is cleared, the text depends on whether at least 3 monsters wait in
				// lostMonsters, the number the basho-9 revival in hukou needs.
				if( SpecialDungeon.getSeihaCnt(this, SpecialDungeon.ID_SIROI)==0 ){
					if( lostMonsters.size()>=3 ){
						d="「复活候补必须有３名以上才行在召唤之间进行献祭仪式、即可复活」";
					}else{
						d="「复活候补没有３名是无法复活的」";
					}
				}else{
					d="「"+successCnt+"回成功、"+missCnt+"回失败了」";
				}
				break;

			case 3:

				logItem.title = "捡起了一本古文书";
				s="古文书上写了什么东西";
				switch (sai2) {
					case 1:
						d="「如果有恢复能力的话就去白色巨塔吧」";
						break;
					case 2:
						d="「如果觉得聪慧过人就去黑色巨塔吧」";
						break;
					case 3:
						d="「如果频繁来往的话、会被人认为是对神的不敬」";
						break;
					case 4:
						d="「在迷宫里徘徊、吃一些蛋、维持耐力比较好吧」";
						break;
					case 5:
						d="「耐力消耗的很快、做成一些特殊的宅吧」";
						break;
					case 6:
						d="「称霸黑色巨塔的话应该就能合成宅了吧」";
						break;
					case 7:
						d="「称霸白色巨塔的话应该就能复活宅了吧」";
						break;
					case 8:
						d="「稀有度低的１级宅会在奈卡费之馆出现」";
						break;
					case 9:
						d="「把在奈卡费之馆抓到的特定宅等级提升至最大吧」";
						break;
					case 10:
						d="「在召唤之间进行献祭仪式、就可以复活宅」";
						break;
					case 11:
						d="「耐力的最大值超过170或者还不满50的话、一个人默默的玩吧」";
						break;
					case 12:
						d="「现充之力可以回复成倍的耐力、但是...」";
						break;
					case 13:
					case 14:
					case 15:
						d="「有工作？我不要！！」";
						break;
					case 16:
						d="古文书「」";
						break;
					case 17:
						d="「在合成进化的时候技能可以“保存”」";
						break;
					case 18:
						d="「但是并不是完全能保存技能」";
						break;
					case 19:
						d="「会因为某些原因遗忘技能」";
						break;
					case 20:
						d="「队长挂掉就只有献祭宅来救活他了」";
						break;
					case 21:
						d="「要仔细观察敌我双方的形式再战斗」";
						break;
					default:
						d="「上帝说过！宅是没有出路的！！」";
						break;
				}

				// Later dungeons and doko mode replace some texts; the checks run in order, so the
				// last matching one wins. Example: sai2 12 in doko mode at basho 19 shows the doko
				// text.
				if( basho>13 ){
					if( sai2==2 || sai2==6 ){
						d="「最高的智商和最低的身体素质。。。」";
					}
				}

				if( basho>13 ){
					if( sai2==5  ){
						d="「有时间就去尝试突破界限吧。但是别玩的太过。」";
					}
				}

				if( basho>17 ){
					if( sai2==10  ){
						d="「如果是贤者的话就应该把强力的敌人变成伙伴啊」";
					}
				}

				if( basho>18 ){
					if( sai2==12  ){
						d="「现充之力是非常好的东西、使用的效果超乎想像」";
					}
				}
				if( basho>19 ){
					if( sai2==1  ){
						d="「如果有宅在冒险中头脑发热就需要注意了」";
					}
				}
				if( basho>20 ){
					if( sai2==2  ){
						d="「如果派两只头脑容易发热的宅去冒险他们就有可能挂掉」";
					}
				}
				if( basho>24 ){
					if( sai2==4 ){
						d="「头脑发热应该是要进化了。但是等级会变为1」";
					}
				}
				if( dokoFlg==true && basho>=8 ){
					if( sai2==12  ){
						d="「试着用现充之力来解决问题吧」";
					}
				}
				if( dokoFlg==true ){
					if( sai2==13 || sai2==16 || sai2==20 ){
						d="「挑战模式可以获得在合成时让经验值倍增的经验值倍增之种」";
					}
				}
				if( dokoFlg==true ){
					if( sai2==14 || sai2==15 ){
						d="「挑战模式里可以得到生成宅时让经验值倍增的种子」";
					}
				}

				break;


		}

		logItem.logDetailList.add( logItem.createLogDetailItem(s, d, m_id) );
		logItem.detailFlg=true;
		return true;
	}

	/**
	 * Grants one egg into tmpTamagoList. tane comes from the leader; doko mode uses a third of it
	 * with a floor of 25, and ranks 1 to 4 use 38-(10-rank*2), so rank 1 gives 30. Rolls 1 to 10
	 * give silver, 11 to 14 gold, 20 rainbow, and the rest common. The level parameter is passed
	 * the current floor.
	 */
	private void runTakara(int basho,int level,BoukenLog.LogItem logItem){
		logItem.title = "发现宝箱";
		
		rnd=new Random();
		int tane = MonsterLogic.getObject(this.leaderMonster).getTakaraTane();
		
		if( this.dokoFlg ){

			tane=tane/3;
			if(tane<25){
				tane=25;
			}

		}else{
			if( rank<=4 ){
				tane = 38-(10-rank*2);
			}
		}

		int takaraId = rnd.nextInt(tane)+1;


		String str;
		Monster mon;

		Calendar cal= Calendar.getInstance();

		// A fresh profile's first egg is always common and hatches in 1 minute (4 seconds in doko
		// mode).
		if( getHajimenoTamago() ){
			takaraId=-1;
		}

		switch (takaraId) {
			default:
				str="普通的蛋入手了";
				mon = MonsterLogic.getMonsterRareBetu(1);
				cal.add(Calendar.MINUTE,30);

				break;

			case -1:
				str="普通的蛋入手了";
				mon = MonsterLogic.getMonsterRareBetu(1);

				if( dokoFlg==true ){
					cal.add(Calendar.SECOND,4);
				}else{
					cal.add(Calendar.MINUTE,1);
				}

				break;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				str="银的蛋入手了";
				mon = MonsterLogic.getMonsterRareBetu(2);

				cal.add(Calendar.HOUR, 2);

				break;
			case 11:
			case 12:
			case 13:
			case 14:
				str="金的蛋入手了";
				mon = MonsterLogic.getMonsterRareBetu(3);

				cal.add(Calendar.HOUR, 6);

				break;

			case 20:
				str="得到了七彩的蛋";
				mon = MonsterLogic.getMonsterRareBetu(4);

				cal.add(Calendar.DATE, 1);

				break;


		}


		// Doko mode replaces the hatch time with 23 seconds plus 5 per pending egg plus a rarity
		// step. Example: two eggs already held and a silver egg give 23+10+8 = 41 seconds.
		if( dokoFlg==true && takaraId!=-1){
			cal= Calendar.getInstance();

			int t=23;

			int cnt=0;
			for( Monster m : this.monsterBox ){
				if( m.tamagoFlg ){
					cnt++;
				}
			}

			for( Monster m : this.tmpTamagoList ){
				if( m.tamagoFlg ){
					cnt++;
				}
			}

			t+=(5*cnt);

			switch (mon.rare) {
				case 1:
					cal.add(Calendar.SECOND,t);

					break;
				case 2:
					cal.add(Calendar.SECOND,t+8);

					break;
				case 3:
					cal.add(Calendar.SECOND,t+13);

					break;
				case 4:

				default:
					cal.add(Calendar.SECOND,t+24);

					break;
			}

		}
		
		// Early players get 1 to rank+2 minutes instead; debugFlg always ends at 5 minutes, since
		// it is checked last.
		if(  rank<=3 && dokoFlg==false && !getHajimenoTamago() && seihaBashoId<=3 ){
			cal= Calendar.getInstance();
			
			int t = rnd.nextInt(rank+2)+1;
			cal.add(Calendar.MINUTE,t);
		}
		
		if( debugFlg==true ){
			cal= Calendar.getInstance();
			cal.add(Calendar.MINUTE,5);
		}
		
		// Eggs found in this run count against the box limit too; when full, or when the monster
		// is missing or neet, the egg is dropped and only the text says so.
		if( this.monsterBox.size()+this.tmpTamagoList.size() >= this.getMonsterBoxMax() ){
			str+="全部扔掉算了。";
			
		}else{
			if( mon==null || mon.skill.equals("neet")==true ){
				str+="都腐坏了还是扔掉吧";
			}else{
				mon.tamagoFlg=true;
				mon.tamagoTime=cal;
				mon.selected=true;
				tmpTamagoList.add(mon);

			}

		}

		logItem.desc=str;
		logItem.detailFlg=false;
		
		return;
	}
	

	
	/**
	 * True only for a fresh profile: no seiha yet, one monster in the box, rank 1 and no egg
	 * picked up in this run. It steers rndBouken and runTakara toward a quick first egg.
	 */
	private boolean getHajimenoTamago(){

		if( this.seihaBashoId==0 && this.monsterBox.size()==1 && this.rank==1 && tmpTamagoList.size()==0 ){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Feeds experience sized to the current level until the level equals maxLevel. Example: at
	 * level 1 each step gives (0+1)*50+50 + (0+1)*10 = 110.
	 */
	private void setMacLvUp(Monster mon){
		while( true ){

			int levelNextExp=(mon.level/10+1)*50+50;
			levelNextExp +=(mon.level/5+1)*10;

			MonsterLogic.levelUp(mon,levelNextExp,true);

			if( mon.level==mon.maxLevel ){ break; }
		}

		this.changeZukanMonster(mon);
	}

	/**
	 * Sums fixed points per milestone (KUROI 5, SIROI 10, IKARI 70, YAMI 30, seiha 20 or more 90,
	 * seiha 25 or more 150), at most 355; getTeamCost2 adds it to the cost.
	 */
	private int getSpecialDungeonScore(){

		int ret=0;

		if( SpecialDungeon.getSeihaCnt(this,SpecialDungeon.ID_KUROI)>=1 ){
			ret=5;
		}

		if( SpecialDungeon.getSeihaCnt(this, SpecialDungeon.ID_SIROI)>=1 ){
			ret+=10;
		}

		if( SpecialDungeon.getSeihaCnt(this,SpecialDungeon.ID_IKARI)>=1 ){
			ret+=70;
		}

		if( SpecialDungeon.getSeihaCnt(this, SpecialDungeon.ID_YAMI)>=1 ){
			ret+=30;
		}

		if( seihaBashoId>=20 ){
			ret+=90;
		}

		if( seihaBashoId>=25 ){
			ret+=150;
		}

		return ret;
	}

	/**
	 * Builds a decimal mask with one digit per milestone (1, 10, 100, 1000, 10000, 100000) and
	 * maps each known combination to an id from 1 to 30. Example: KUROI plus YAMI is 1001, giving
	 * 9; any combination not listed gives 30.
	 */
	private int getSpecialDungeonSeihaId(){

		int ret=0;

		if( SpecialDungeon.getSeihaCnt(this,SpecialDungeon.ID_KUROI)>=1 ){
			ret=1;
		}

		if( SpecialDungeon.getSeihaCnt(this,SpecialDungeon.ID_SIROI)>=1 ){
			ret+=10;
		}

		if( SpecialDungeon.getSeihaCnt(this,SpecialDungeon.ID_IKARI)>=1 ){
			ret+=100;
		}

		if( SpecialDungeon.getSeihaCnt(this,SpecialDungeon.ID_YAMI)>=1 ){
			ret+=1000;
		}

		if( seihaBashoId>=20 ){
			ret+=10000;
		}

		if( seihaBashoId>=25 ){
			ret+=100000;
		}


		int id;

		switch( ret ){
			case 0:
				id=1;
				break;

			case 1:
				id=2;
				break;

			case 10:
				id=3;
				break;

			case 11:
				id=7;
				break;

			case 100:
				id=4;
				break;

			case 101:
				id=8;
				break;

			case 110:
				id=11;
				break;

			case 111:
				id=12;
				break;

			case 1000:
				id=5;
				break;

			case 1001:
				id=9;
				break;

			case 1010:
				id=13;
				break;

			case 1011:
				id=14;
				break;

			case 1100:
				id=17;
				break;

			case 1101:
				id=18;
				break;

			case 1111:
				id=19;
				break;

			case 10000:
				id=6;
				break;

			case 10001:
				id=10;
				break;

			case 10010:
				id=15;
				break;

			case 10011:
				id=16;
				break;

			case 10100:
				id=20;
				break;

			case 10101:
				id=21;
				break;

			case 11000:
				id=22;
				break;

			case 11100:
				id=23;
				break;

			case 11110:
				id=24;
				break;

			case 11101:
				id=25;
				break;

			case 11111:
				id=26;
				break;

			case 110000:
				id=27;
				break;

			case 110100: case 110110: case 110111:
				id=28;
				break;

			case 111011: case 111111:case 111000:case 111001:case 111010:
				id=29;
				break;

			default:
				id=30;
				break;

		}



		return id;
	}

	/**
	 * Turns the milestone id into a single-character tag; id 1 gives an empty string, which makes
	 * getTeamStatus2 leave out the brackets.
	 */
	private String getSpecialDungeonSeihaString(){

		String ret="";

		switch( this.getSpecialDungeonSeihaId() ){

			case 1:
				ret="";
				break;
			case 2:
				ret="椿";
				break;
			case 3:
				ret="樱";
				break;
			case 4:
				ret="蓝";
				break;
			case 5:
				ret="柊";
				break;
			case 6:
				ret="枫";
				break;
			case 7:
				ret="栎";
				break;
			case 8:
				ret="杏";
				break;
			case 9:
				ret="莲";
				break;
			case 10:
				ret="柳";
				break;


			case 11:
				ret="樫";
				break;
			case 12:
				ret="榉";
				break;
			case 13:
				ret="樒";
				break;


			case 14:
				ret="栂";
				break;
			case 15:
				ret="桧";
				break;
			case 16:
				ret="枳";
				break;


			case 17:
				ret="榊";
				break;
			case 18:
				ret="荠";
				break;

			case 19:
				ret="芹";
				break;

			case 20:
				ret="薄";
				break;
			case 21:
				ret="枣";
				break;


			case 22:
				ret="蓬";
				break;
			case 23:
				ret="荻";
				break;
			case 24:
				ret="茑";
				break;
			case 25:
				ret="菅";
				break;
			case 26:
				ret="神";

				break;

			case 27:
				ret="废";
				break;

			case 28:
				ret="天";
				break;

			case 29:
				ret="完";
				break;


			case 30:
				ret="魔";
				break;

		}


		return ret;
	}

	/**
	 * Reads the cached team fields only, so callers rebuild them with calcTeamPower first when the
	 * team changed.
	 */
	public String getTeamStatus(){
		return "HP:"+sumHp+"/"+maxHp+"  攻:"+sumStr+" 防:"+sumDef+" 速:"+teamAgi+" 贤:"+sumInte;
	}

	/**
	 * Rebuilds the stats and refills sumHp as a side effect before formatting, so the HP shown is
	 * the full maximum.
	 */
	public String getTeamStatus2(){

		calcTeamPower();
		setSumHp(maxHp);

		String hana= this.getSpecialDungeonSeihaString();

		String status="";

		if( !hana.equals("") ){
			status+= "[" +getSpecialDungeonSeihaString()+ "]";
		}
		status+="HP:"+maxHp+"  攻:"+sumStr+" 防:"+sumDef+" 速:"+teamAgi+" 贤:"+sumInte;

		return status;
	}


	/**
	 * Clamps stamina to the range 0 to getStaminaMax() and then refreshes the recovery timer.
	 */
	public void staminaChange(int stamina){
		this.stamina += stamina;

		if( this.stamina<0 ){ this.stamina=0; }
		if( this.stamina>getStaminaMax() ){ this.stamina= getStaminaMax(); }

		setStaminaKaihukuTime();
	}	
	
	/**
	 * Keeps prevCal while it is still more than 600 ms ahead; otherwise it sets the next tick one
	 * minute from now.
	 */
	private void setStaminaKaihukuTime(){

		if( prevCal!=null ){
			Date now = new Date();
			Date d = prevCal.getTime();

			long sa=d.getTime() - now.getTime();

			if( sa>600 ){
				return;
			}
		}


		prevCal= Calendar.getInstance();
		prevCal.add(Calendar.MINUTE,1);
	}
	
	/**
	 * Stamina cap by rank, then plus 150 in doko mode or plus 10 from rank 11. Example: rank 10
	 * gives 10*5+85 = 135, rank 12 gives 145+10 = 155, rank 30 gives 90+150+10 = 250.
	 */
	public int getStaminaMax(){
		int sMax;
		
		switch (rank) {
			case 1:
				sMax =50;
				break;
			case 2:
				sMax =80;
				break;
			case 3:case 4:case 5:case 6:case 7:case 8:case 9:case 10:case 11:case 12:case 13:case 14:case 15:case 16:case 17:case 18:
				sMax =rank*5+85;
				break;
			case 19:
					sMax =180;
					break;
			case 20:
				sMax = 187;
				break;
				
			case 21:case 22:case 23:case 24:
				sMax = rank*2+150;
				break;
				
			case 25:case 26:case 27:case 28:case 29:case 30:case 31:case 32:
				sMax = rank*3+150;
				break;
				
				
			default:
				sMax = rank*4+150;
				break;
		}

		if( dokoFlg==true ){
			sMax+=150;

		}else if( rank>=11 ){
			sMax+=10;
		}

		return sMax;
	}

	/**
	 * Box size from 5 to 16 by rank (17 for ranks outside the table), plus one for each special
	 * clear, each seiha threshold and each streak record of 30, 200 and 300. Example: rank 10 with
	 * KUROI cleared and seiha 8 gives 11+1+1+1 = 14.
	 */
	public int getMonsterBoxMax(){

		int boxMax=17;
		
		switch( rank ){
			case 1: boxMax=5;
				break;
				
			case 2:case 3: boxMax=7;
				break;
				
			case 4: case 5: boxMax=8;
				break;
				
			case 6: case 7:
				boxMax=9;
				break;

			case 8: case 9:
				boxMax=10;
				break;
				
			case 10: case 11: boxMax=11;
				break;
			case 12: case 13: boxMax=11;
				break;
				
			case 14: case 15: boxMax=12;
				break;
			case 16: case 17: boxMax=12;
				break;
				
			case 18: case 19: case 20: boxMax=13;
				break;
			case 21: case 22: case 23: boxMax=13;
				break;
				
			case 24: case 25: case 26: boxMax=14;
				break;
			case 27: case 28: case 29: boxMax=14;
				break;
				
			case 30: case 31: case 32: boxMax=15;
				break;
			case 33: case 34: case 35: boxMax=15;
				break;
				
			case 36: case 37: case 38: case 39: case 40: boxMax=16;
				break;
				
			case 41: case 42: case 43: case 44: case 45: boxMax=16;
				break;
				
			case 46: case 47: case 48: case 49: case 50: boxMax=16;
				break;
		}
		
		if( SpecialDungeon.getSeihaCnt(this, SpecialDungeon.ID_DOKO)>=1 ){
			boxMax++;
		}
		
		if( SpecialDungeon.getSeihaCnt(this, SpecialDungeon.ID_KUROI)>=1 ){
			boxMax++;
		}
		
		if( SpecialDungeon.getSeihaCnt(this, SpecialDungeon.ID_SIROI)>=1 ){
			boxMax++;
		}

		if( SpecialDungeon.getSeihaCnt(this, SpecialDungeon.ID_ISLAND)>=1 ){
			boxMax++;
		}

		if( seihaBashoId>=5 ){
			boxMax++;
		}
		
		if( seihaBashoId>=8 ){
			boxMax++;
		}

		if( seihaBashoId>=13 ){
			boxMax++;
		}

		if( seihaBashoId>=20 ){
			boxMax++;
		}

		if( seihaBashoId>=25 ){
			boxMax++;
		}

		if( seihaBashoId>=37 ){
			boxMax++;
		}
		
		if( maxRenzokuCnt>=30 ){  // 1
			boxMax++;
		}
		if( maxRenzokuCnt>=200 ){  // 2
			boxMax++;
		}
		if( maxRenzokuCnt>=300 ){  // 3
			boxMax++;
		}
		
		
		return boxMax;
	}
	
	/**
	 * Outside doko mode and below the cap, returns the seconds left to the next tick and credits
	 * overdue ticks. Example: prevCal 2.5 minutes in the past gives sa -150000, which integer
	 * division truncates to -2, minus 1 is -3, so staminaChange(3) adds 3; that call also moves
	 * prevCal ahead because it is past.
	 */
	public String getStaminaKaihuku(){

		String st="";

		boolean exeFlg=false;
		if(dokoFlg==false && stamina < getStaminaMax() ){
			exeFlg=true;
		}

		if( exeFlg==true ){
			Date now = new Date();

			if( prevCal==null ){
				prevCal= Calendar.getInstance();
			}

			Date d = prevCal.getTime();

			long sa=d.getTime() - now.getTime();

			long one_sec=1000;
			int diffSec = (int)(sa / one_sec);

			if( dokoFlg==false ){
				st="\n耐力１回复还需 "+diffSec+"秒";
			}

			if( sa<=600 ){
				long one_minute=1000*60;
				int diffMinute = (int)(sa / one_minute)-1;
				staminaChange(-diffMinute);
			}
		}

		return st;
	}

	
	/**
	 * Keeps the selected flags in step: the previous leader is deselected and the new one
	 * selected.
	 */
	public void setLeader(Monster mon){

		if( leaderMonster != null ){
			leaderMonster.selected=false;
		}
		
		if( mon!=null ){
			mon.selected=true;
		}
		
		leaderMonster=mon;
	}
	
	public void setSub(Monster mon){
	
		if( subMonster != null ){
			subMonster.selected=false;
		}
		
		if( mon!=null ){
			mon.selected=true;
		}
		
		subMonster=mon;
	}



	/**
	 * Copies fields into SaveData by assignment, so the lists, monsters and Calendars are shared
	 * with it, not copied.
	 */
	public SaveData getSaveData(){
		SaveData sData = new SaveData();

		sData.stamina=stamina;
		sData.prevCal=this.prevCal;

		sData.rank=rank;
		sData.exp=exp;

		sData.seihaBashoId=this.seihaBashoId;
		sData.seihaSpecialBashoIdList=this.seihaSpecialBashoIdList;

		sData.resentBashoId=this.resentBashoId;
		sData.resentFloor=this.resentFloor;
		sData.resentSuccessFlg=this.resentSuccessFlg;

		sData.leaderMonster=leaderMonster;
		sData.subMonster=subMonster;

		sData.monsterBox=monsterBox;
		sData.monsterZukan=monsterZukan;

		sData.successCnt=this.successCnt;
		sData.missCnt=this.missCnt;
		sData.renzokuCnt=this.renzokuCnt;
		sData.maxRenzokuCnt=this.maxRenzokuCnt;

		sData.prevPlayTime=this.prevPlayTime;
		sData.startTime=this.startTime;
		sData.renzokuPlayDate=this.renzokuPlayDate;

		sData.buttleCnt=this.buttleCnt;
		sData.takaraCnt =this.takaraCnt ;

		sData.tabetaList = tabetaList;
		sData.lostMonsters = lostMonsters;
		sData.komonjoList = komonjoList;

		sData.debugFlg =this.debugFlg;

		return sData;
	}

	/**
	 * bashoId and floor are restored from the last run only when it was a normal dungeon, so a
	 * special dungeon is not preselected after loading.
	 */
	public void setLoadData(SaveData sData){
		stamina= sData.stamina;
		prevCal= sData.prevCal;

		this.rank=sData.rank;
		exp=sData.exp;

		this.seihaBashoId=sData.seihaBashoId;
		this.seihaSpecialBashoIdList= sData.seihaSpecialBashoIdList;

		this.resentBashoId=sData.resentBashoId;
		this.resentFloor=sData.resentFloor;
		this.resentSuccessFlg=sData.resentSuccessFlg;

		this.leaderMonster= sData.leaderMonster;
		this.subMonster= sData.subMonster;

		this.monsterBox= sData.monsterBox;
		this.monsterZukan= sData.monsterZukan;

		successCnt= sData.successCnt;
		missCnt= sData.missCnt;
		renzokuCnt= sData.renzokuCnt;
		maxRenzokuCnt=sData.maxRenzokuCnt;

		prevPlayTime= sData.prevPlayTime;
		startTime= sData.startTime;
		renzokuPlayDate= sData.renzokuPlayDate;

		buttleCnt= sData.buttleCnt;
		takaraCnt = sData.takaraCnt;

		tabetaList= sData.tabetaList;
		lostMonsters= sData.lostMonsters;
		komonjoList= sData.komonjoList;

		debugFlg = sData.debugFlg;

		if( sData.resentBashoId<=DungeonLogic.maxNormalBashoId ){
			bashoId = sData.resentBashoId;
			floor = sData.resentFloor;
		}

		return;
	}
	
	
	public String getScoreString(){
		DecimalFormat fm = new DecimalFormat("#,###");
		return fm.format( getScore() );
	}
	
	/**
	 * Starts at -17 and adds 100 per seihaBashoId, 10 per rank, 2 per box entry, the best streak,
	 * rare*level per monster and 150 times each special entry, with a floor of 0. Example: a new
	 * profile with one rare-1, level-1 monster and all special entries 0 gets -17+10+2+1 = -4, so
	 * 0.
	 */
	public int getScore(){

		int score=-17;

		score+=this.seihaBashoId*100;
		score+=this.rank*10;
		score+=this.monsterBox.size()*2;

		score+=this.maxRenzokuCnt;

		for( Monster mon : monsterBox ){
			score+=mon.rare*mon.level;

		}

		for(int i : seihaSpecialBashoIdList){
			score+=i*150;
		}


		if(score<0){score=0;}

		return score;
	}
	
	
	public String getStatusString(boolean logFlg){
		String str = "等级"+rank;
	
		// stamina is read before getStaminaKaihuku, which runs later in the same expression and
		// may credit recovered stamina.
		str+="  耐力:"+stamina+"/"+getStaminaMax()+getStaminaKaihuku();

		str+="\n宅盒:"+monsterBox.size()+"/"+getMonsterBoxMax();
		
		if( maxRenzokuCnt>=10 ){
			str+=" C:"+renzokuCnt+"/"+maxRenzokuCnt;
		}

		if( logFlg==false ){
			
			if( resentBashoId>0 && resentFloor>0 ){
				str+="\n上回结果 "+DungeonLogic.getBashoName(getRecentBashoId())+" "+getRecentFloor()+"阶";
				
				if( resentSuccessFlg ){
					str+=" 成功";
				}else{
					str+=" 失败";
				}					
				
			}else{
				
				str+="\n上回结果 无";
			}
		}
		
		return str;
	}

	/**
	 * Removes by index and renumbers boxId from that point on; an index past the end removes
	 * nothing and renumbers the whole list.
	 */
	public void removeLostList(int boxId){

		if( boxId<lostMonsters.size() ){
			lostMonsters.remove(boxId);
		}else{
			boxId=0;
		}

		for(int i=boxId; i<lostMonsters.size(); i++){
			Monster m=lostMonsters.get(i);
			m.boxId=i;
		}

	}	

	/**
	 * Also drops any tabetaList entry with that index and clears both synthesis picks, since the
	 * following box indexes shift down by one.
	 */
	public void removeMonsterBox(int boxId){

		if( boxId<monsterBox.size() ){
			monsterBox.remove(boxId);
		}else{
			boxId=0;
		}

		removeOki(boxId);

		for(int i=boxId; i<monsterBox.size(); i++){
			Monster m=monsterBox.get(i);
			m.boxId=i;
		}

		synthe1=null;
		synthe2=null;
	}	
	

	/**
	 * Synthesis picks, cleared by removeMonsterBox whenever box positions change.
	 */
	public Monster synthe1 =null,synthe2 =null;
	private Monster tomoMon;


	/**
	 * The record that setMaxExp replaced; getPrevMaxExp shows it when updateMaxExpFlg is set.
	 */
	private int prevMaxExp=0;
	private boolean updateMaxExpFlg;

	public int renzokuCnt;
	public int maxRenzokuCnt;
	public int successCnt;
	public int missCnt;

	public String getPrevMaxExp() {
		String str="";
		if( prevMaxExp==0 ){
			str+="无";

		}else{
			final DecimalFormat fm = new DecimalFormat("#,###");
			str= fm.format( prevMaxExp );
		}

		return str;
	}

	public String getCurrentMaxExp() {
		String str="";
		if( currentMaxExp==0 ){
			str+="无";
		}else{
			final DecimalFormat fm = new DecimalFormat("#,###");
			str= fm.format( currentMaxExp );
		}

		return str;
	}

	public String getMaxExp() {
		String str="";
		if( renzokuPlayDate==0 ){
			str+="无";
		}else{
			final DecimalFormat fm = new DecimalFormat("#,###");
			str= fm.format( renzokuPlayDate );
		}

		return str;

	}


	/**
	 * Updates the all-time record (keeping the old one in prevMaxExp and setting updateMaxExpFlg)
	 * and this run's best independently.
	 */
	public void setMaxExp(int exp){

		if( exp>renzokuPlayDate ){
			prevMaxExp=renzokuPlayDate;
			renzokuPlayDate=exp;

			updateMaxExpFlg=true;
		}

		if( exp>currentMaxExp ){
			currentMaxExp=exp;
		}
	}

	public String getPastDay() {

		Date now = new Date();
		Date d = startTime.getTime();
		
		long sa=now.getTime() - d.getTime();
		
		return MonsterLogic.getJikanString(sa);
	}




	private Calendar prevPlayTime;
	/**
	 * Window in whole minutes: renzokuHantei truncates the gap, so with 2 a gap of 1 minute 59
	 * seconds still counts.
	 */
	public int renMinute=2; // 分以内
	
	private boolean renzokuHantei(){
		boolean renzokuFlg = false;
		
		Date now = new Date();
		Date d = prevPlayTime.getTime();
		
		long sa=now.getTime() - d.getTime();

		long one_minute=1000*60;
		
		int diffMinute = (int)(sa / one_minute);
		
		if( diffMinute<renMinute ){
			renzokuFlg = true;
		}
		
		return renzokuFlg;
	}



	public boolean dokoFlg=false;
	public boolean debugFlg=false;

	public int bashoId =0;
	public int floor =0;
	public int seihaBashoId =0;
	public List<Integer> seihaSpecialBashoIdList = null;

	private int resentBashoId =0;
	private int resentFloor =0;
	public boolean resentSuccessFlg=false;
	
	public Monster leaderMonster;
	public Monster subMonster;

	public int aveLv;

	/**
	 * Team totals rebuilt by calcTeamPower; sumHp is the current HP and setSumHp keeps it in 0 to
	 * maxHp.
	 */
	public int maxHp,sumStr,sumDef,teamAgi,sumInte;
	public int sumHp;


	private boolean mieruFlg =false;

	public List<Monster> monsterBox =new LinkedList<Monster> ();
	public List<Monster> monsterZukan =new LinkedList<Monster> ();

	public int rank=1;
	public int exp=1;

	public int stamina;
	
	
	/**
	 * Sums the leader and sub stats; speed is weighted 2:1 toward the leader, the sub adds half
	 * its inte, and aveLv is the mean level. Example: leader speed 30 and sub speed 12 give
	 * (60+12)/3 = 24. With no leader, the sub's values are used alone.
	 */
	private void calcTeamPower(){
		maxHp=0; sumStr=0; sumDef=0; teamAgi=0;
		sumInte=0;
		
		if( leaderMonster != null ){
			maxHp = leaderMonster.hp;
			sumStr = leaderMonster.str;
			sumDef = leaderMonster.def;
			teamAgi = leaderMonster.agi;
			sumInte = leaderMonster.inte;
			aveLv= leaderMonster.level;
		}
		
		if( subMonster != null ){
			maxHp+=subMonster.hp;
			sumStr+=subMonster.str;
			sumDef+=subMonster.def;
			if( teamAgi==0 ){
				teamAgi = subMonster.agi;
			}else{
				teamAgi=(teamAgi*2+subMonster.agi)/3;
			}
						
			sumInte+=subMonster.inte/2;
			if( aveLv==0 ){
				aveLv=subMonster.level;
			}else{
				aveLv=(aveLv+subMonster.level)/2;
			}
		}
		
		
		if( leaderMonster != null ){
			
			// mieruFlg follows the current leader, so battle logs show enemy HP only while a d
			// leader leads or debugFlg is set.
			if( leaderMonster.skill.equals("d") || debugFlg ){
				mieruFlg=true;
			}else{
				mieruFlg=false;
			}
			
			if( leaderMonster.skill.equals("bai") || leaderMonster.skill.equals("c") ){
				int bai=leaderMonster.str;
				
				if( leaderMonster.type.equals("z2") ){
					if( bai>=1600 ){ bai=3; }
					if( bai>=800 ){ bai=4; }
					if( bai>=300 ){bai=8;}
					if( bai>=150 ){ bai=15; }
					if( bai>=50 ){ bai=20; }
					if( bai>=40 ){ bai=25; }
					if( bai>=30 ){ bai=30; }
				}else{
					if( bai>=1600 ){ bai=2; }
					if( bai>=800 ){ bai=3; }
					if( bai>=500 ){ bai=5; }
					if( bai>=200 ){ bai=7; }
					if( bai>=10 ){ bai=10; }
				}
				
				sumStr*=bai;
			}
		}
	}


	/**
	 * Linear cost from the rebuilt stats, the target floor, experience and rarity, plus the
	 * special milestone points.
	 */
	public int getTeamCost2(){

		int cost=0;
		int tmp;

		calcTeamPower();

		cost+= maxHp/10;
		cost+= sumStr/20;
		cost+= sumDef/5;
		cost+= teamAgi;

		cost+= floor*5;

		if( leaderMonster!= null ){

			tmp= leaderMonster.exp/5000;

			cost+=tmp;

			if(  leaderMonster.skill.equals("neet")==true ){
			}else{
				cost -=(leaderMonster.rare-1)*3;
			}

		}

		if( subMonster!= null ){
			
			tmp= subMonster.exp/6000;

			cost+=tmp;

			if( subMonster.skill.equals("neet")==true ){
			}else{
				cost -=(subMonster.rare-1);
			}
		}

		cost+=this.getSpecialDungeonScore();

		return cost;
	}

	/**
	 * Bracket points per stat (with a doko base capped at 6), rarity, +50%+1 for a mon leader and
	 * neet reductions in doko mode, then stepwise deductions from 27 upward. Example: 40 becomes
	 * 39 at the 27 step, 38 at 31, and 36 at 36.
	 */
	public int getTeamCost(){

		double cost=0;
		
		calcTeamPower();

		if( dokoFlg==true ){
			cost-=1;

			cost+= maxHp/20;
			cost+= sumStr/15;
			cost+= sumDef/5;
			cost+= teamAgi/3;

			cost/=3;

			if( cost>6 ){
				cost=6;
			}

		}

		if( maxHp>=15000 ){
			cost+= maxHp/500;
		}else if( maxHp>=3000 ){
			cost+= maxHp/450;
		}else if( maxHp>1000 ){
			cost+=4;
		}else if( maxHp>500 ){	
			cost+=3;
		}else if( maxHp>250 ){
			cost+=2;
		}else if( maxHp>140 ){
			cost+=1;
		}
		
		if( sumStr>=15000 ){
			cost+= sumStr/800;
		}else if( sumStr>=5000 ){
			cost+= sumStr/1000;
		}else if( sumStr>700 ){
			cost+=4;
		}else if( sumStr>300 ){
			cost+=3;
		}else if( sumStr>150 ){
			cost+=2;
		}else if( sumStr>40 ){
			cost+=1;
		}
		
		if( sumDef>=2000 ){
			cost+= sumDef/200;
		}else if( sumDef>=800 ){
			cost+= sumDef/180;
		}else if( sumDef>200 ){
			cost+=3;
		}else if( sumDef>100 ){
			cost+=2;
		}else if( sumDef>25 ){
			cost+=1;
		}
		
		if( teamAgi>500 ){
			cost+=4;
		}else if( teamAgi>100 ){
			cost+=3;
		}else if( teamAgi>30 ){
			cost+=2;
		}else if( teamAgi>10 ){
			cost+=1;
		}

		if( leaderMonster!= null ){

			if(  leaderMonster.skill.equals("neet")==true ){
				if( this.dokoFlg==true ){
					cost*=0.7;
				}
			}else{
				cost+=(leaderMonster.rare-1)*2;
			}

			if(  leaderMonster.skill.equals("mon")==true ){
				cost+=cost/2+1;
			}

		}

		if( subMonster!= null ){
			if( subMonster.skill.equals("neet")==true ){
				if( this.dokoFlg==true ){
					cost*=0.8;
				}

			}else{
				cost+=(subMonster.rare-1);
			}
		}

		if( cost>=27 ){
			cost--;
		}
		if( cost>=31 ){
			cost--;
		}
		
		if( cost>=36 ){
			cost-=2;
		}
		if( cost>=45 ){
			cost-=2;
		}
		if( cost>=57 ){
			cost-=2;
		}

		if( cost>=70 ){
			cost-=2;
		}
		
		if( cost>=90 ){
			cost-=2;
		}
		
		if( cost>=110 ){
			cost-=3;
		}

		return (int)cost;
	}

	/**
	 * boxId is the list index; when the box is full the monster is not added and nothing reports
	 * it.
	 */
	public void addMonsterBox(Monster mon){
		
		if( monsterBox.size()<getMonsterBoxMax() ){
			mon.boxId=monsterBox.size();
			monsterBox.add(mon);
		}
	}
	
	/**
	 * If a tabetaList entry pointed at this slot, it is removed and the new monster is recorded in
	 * tabetaList instead.
	 */
	public void changeNewMonster(int boxId,Monster mon){
		
		mon.boxId=boxId;
		monsterBox.set(boxId,mon);

		boolean removeFlg = this.removeOki(boxId);
		if( removeFlg==true ){
			tabetaList.add(mon);
		}
		
	}
	
	/**
	 * Replaces the entry with the same id only when the new one has a higher level or more exp; an
	 * id not yet listed is not added here. Breaking right after remove keeps the loop's iterator
	 * from being used again.
	 */
	public void changeZukanMonster(Monster mon){

		if(mon==null){ return; }

		int i=0;
		boolean addFlg=false;
		for( Monster z_mon : monsterZukan ){

			if( z_mon.id==mon.id && ( mon.level > z_mon.level || mon.exp > z_mon.exp ) ){
				monsterZukan.remove(i);

				addFlg=true;
				break;
			}


			i++;
		}

		if( addFlg ){
			monsterZukan.add(mon);
		}
	}
	
	/**
	 * True when no entry with this id is listed, which levelUp marks as new!!.
	 */
	public boolean checkNewMonster(int id){
		boolean flg=true;
		
		for( Monster z_mon : monsterZukan ){
			if( id == z_mon.id ){
				flg=false;
				break;
			}
		}	
		
		return flg;
	}
	
	public Monster confirmMonsterZukan(int id){
		Monster ret=null;
		
		if( monsterZukan==null ){
			return ret;
		}
		
		for( Monster z_mon : monsterZukan ){
			if( z_mon.id==id ){
				ret=z_mon;
			}
		}

		return ret;
	}
	
	/**
	 * Adds each hatched box monster whose id is not yet listed; eggs are skipped.
	 */
	public void addMonsterZukan(){

		if( monsterZukan==null ){
			monsterZukan = new LinkedList<Monster>();
		}

		if(monsterBox==null){ return; }
		
		for( Monster mon : monsterBox ){
			
			if( mon.tamagoFlg==false ){
				
				boolean addFlg=true;
				for( Monster z_mon : monsterZukan ){
					if( z_mon.id==mon.id ){
						addFlg=false;
						break;
					}
				}

				if( addFlg==true ){
					monsterZukan.add(mon);
				}
			}
		}		
	}
	
	
	/**
	 * Adds experience with an int cap, then raises rank by exp divided by rank*(rank/2)*10+10,
	 * using the rank before the change. Example: at rank 1 the divisor is 10, so a total of 25
	 * gives 2 ranks.
	 */
	public int addExp(int exp){

		long e = this.exp;

		e += exp;

		if( e>Integer.MAX_VALUE ){
			this.exp=Integer.MAX_VALUE;
		}else{
			this.exp += exp;
		}
		
		int upLevel = this.exp / ( rank * (rank/2) * 10 + 10 );
		
		rank = rank + upLevel;
		
		return upLevel;
	}

	
	/**
	 * Value of a monster: exp/5*rare + rare*10*id, times 20, 5 or 25 for nin, st or ninnin, times
	 * 6 with debugFlg, clamped to 1 up to Integer.MAX_VALUE. Example: exp 100, rare 2, id 3 give
	 * 40+60 = 100.
	 */
	public int getExp(Monster mon){
		long exp = (long)(mon.exp/5*mon.rare)+(mon.rare*10*mon.id);
		
		if( mon.skill.equals("nin") ){
			exp=exp*20;
		}else if( mon.skill.equals("st") ){
			exp=exp*5;
		}else if( mon.skill.equals("ninnin") ){
			exp=exp*25;
		}

		if( mon.debugFlg==true ){
			exp=exp*6;
		}

		if( exp<1 ){ exp=1; }
		if( exp>Integer.MAX_VALUE ){ exp=Integer.MAX_VALUE; }

		return (int)exp;
	}
	
	/**
	 * Grants the monId-th rare-5 template, counting from 0, as an egg. When the box is full it
	 * first drops the last common egg it finds, but never index 0. It returns true only when an
	 * egg was added.
	 */
	private boolean getSeihaTamago(BoukenLog log,int monId){
		boolean flg=false;

		String msg="";

		takaraCnt++;

		if( monsterBox.size() >= this.getMonsterBoxMax() ){

			for( int i=monsterBox.size()-1; i>0; i-- ){
				Monster m = monsterBox.get(i);

				if( m.tamagoFlg==true && m.rare<=1 ){
					removeMonsterBox(i);

					msg="普通的蛋还是扔掉吧";
					break;
				}
			}
		}

		if( monsterBox.size() < this.getMonsterBoxMax() ){


			Monster mon=null;

			int i=0;
			for( Monster m: MenuActivity.monsters ){
				if( m.rare==5 ){
					if( monId==i ){
						mon = m.clone();
					}
					i++;
				}
			}

			Calendar cal=Calendar.getInstance();
			// Hatch time is 1 hour with debugFlg, 50 seconds in doko mode, and 12 hours otherwise.
			if( this.debugFlg ){
				cal.add(Calendar.HOUR,1);
			}else if( this.dokoFlg ){
				cal.add(Calendar.SECOND,50);
			}else{
				cal.add(Calendar.HOUR,12);
			}

			if( mon!=null ){
				mon.tamagoFlg=true;
				mon.tamagoTime = cal;
				mon.selected=true;

				this.addMonsterBox(mon);
				flg=true;

				log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
						"得到了七彩的蛋！！", msg));

			}else{
				log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
						"得到了七彩的蛋！！", "蛋都腐坏了不扔不行了。。。"));

			}



		}else{
			log.logList.add(getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, bashoId, floor,
					"发现了七彩的蛋！！", "没地方放了还是扔掉吧"));
		}

		return flg;

	}

	/**
	 * With getFlg, each egg found in this run goes into the box; otherwise they are only listed as
	 * lost. In both cases the log sums them by rarity.
	 */
	private void tamagoKaisyuu(BoukenLog log,int basho,int currentFloor,boolean getFlg){
		if( tmpTamagoList.size()>=1 ){

			int t0=0,t1=0,t2=0,t3=0;
			for(Monster tamago: tmpTamagoList){

				if(getFlg){

					// Clears any tabetaList entry for the slot the egg is about to take.
					removeOki(monsterBox.size());
					this.addMonsterBox(tamago);
				}

				switch(tamago.rare){
					case 1:
						t0++;
						break;
					case 2:
						t1++;
						break;
					case 3:
						t2++;
						break;
					default:
						t3++;
						break;
				}
			}

			String str="";

			if( t0>0 ){ str="普通 "+t0; }
			if( t1>0 ){
				if( str!="" ){ str+=","; }
				str+="银 "+t1; }
			if( t2>0 ){
				if( str!="" ){ str+=","; }
				str+="金 "+t2; }
			if( t3>0 ){
				if( str!="" ){ str+=","; }
				str+="虹 "+t3; }

			if( getFlg==true ){
				log.logList.add( getItem(BoukenLog.LogItem.LOG_STAMINA_UP, log, basho, currentFloor,
						"蛋入手了！！", str) );
			}else{
				log.logList.add( getItem(BoukenLog.LogItem.LOG_MISS, log, basho, currentFloor,
						"失去了捡到的蛋", str) );
			}
		}
	}


	/**
	 * True when the box is nearly full (2 or fewer free, or at least 80%) or stamina is at most
	 * 30%, and a common egg sits at index 1 or above. Example: a box of 10 holding 8 counts as
	 * nearly full.
	 */
	public boolean isAllSiroTaberu(){
		
		boolean flg=false;
		if( this.getMonsterBoxMax()-this.monsterBox.size() <=2 ){
			flg=true;
		}
		
		if( this.monsterBox.size()/(double)this.getMonsterBoxMax()*100 >= 80 ){
			flg=true;
		}

		if(flg==false){
			if( (double)stamina/(double)this.getStaminaMax()*100 <= 30 ){
				flg=true;
			}
		}
		
		if( flg ){

			for(int i=this.monsterBox.size()-1; i>0; i--){
				Monster mon = this.monsterBox.get(i);

				if( mon.tamagoFlg && mon.rare==1 ){
					return true;
				}
			}

			flg=false;
		}
		
		return flg;
	}



	/**
	 * Resets level and experience, sets rare 5, cuts the stats with floors, and sets a cap of 2000
	 * (2200 for neet). Without debugFlg it also adds a random prefix and multipliers. Example: HP
	 * 1200 becomes 200, then 500 by the floor, then 2500 with the ×5 prefix. Setting debugFlg at
	 * the end makes a later call skip the random boost.
	 */
	private void changeGeki(Monster mon){
		
		mon.exp=0;
		mon.level=1;
		
		mon.rare=5;
		
		mon.hp/=6;
		if( mon.hp<=500 ){
			mon.hp=500;
		}
		
		mon.str/=6;
		if( mon.str<=350 ){ mon.str=350;}
		
		mon.def/=4;
		if( mon.def<=220 ){ mon.def=220;}
		
		mon.agi/=3;
		if( mon.agi<=160 ){ mon.agi=160;}

		if( mon.debugFlg==false ){
			rnd=new Random();
			int sai = rnd.nextInt(4);

			switch (sai) {
				case 0:
					mon.name="激•"+mon.name;
					mon.str*=5;
					mon.agi*=2;
					break;
				case 1:
					mon.name="刚•"+mon.name;
					mon.hp*=5;
					mon.def*=2;
					break;

				case 2:
					mon.name="坚•"+mon.name;
					mon.hp*=2;
					mon.def*=5;
					break;
				case 3:
					mon.name="俊•"+mon.name;
					mon.hp*=2;
					mon.str*=3;
					mon.agi*=4;
					break;
			}
		}

		if( mon.skill.equals("neet") ){
			mon.maxLevel=2200;
		}else{
			mon.maxLevel=2000;
		}

		mon.debugFlg=true;

	}

	private BoukenLog.LogItem getItem(int id, BoukenLog log, int basho, int currentFloor, String title, String desc){
		BoukenLog.LogItem item = log.createLogItem(basho,currentFloor);
		item.title=title;
		item.desc=desc;
		item.id=id;
		return item;
	}

	/**
	 * Text for the team item: a record notice when this run set a new best, otherwise this run's
	 * best.
	 */
	private String getSaikouExpString(){

		String descAdd="\n";

		if( updateMaxExpFlg==true ){
			descAdd+="获得的最高经验值更新了!\n最高获得经验值 ";
		}else{
			descAdd+="这回获得的最高经验值 ";
		}

		return descAdd + getCurrentMaxExp();
	}

	/**
	 * With an empty str it adds only the monster lines; with a separator it adds the separator,
	 * the monster lines, the team status (only when there is a sub) and the experience record.
	 */
	private void setTeamLog( BoukenLog.LogItem logItem, String str ){
		Monster mon=leaderMonster;

		int id=BoukenLog.LogItem.LogDetailItem.LOG_MONSTER1;

		if( !str.equals("") ){
			logItem.logDetailList.add( logItem.createLogDetailItem("", str, -1) );
		}

		if( mon!=null ){ logItem.logDetailList.add( logItem.createLogDetailItem("boss："+MonsterLogic.getObject(mon).getKanzenName(),MonsterLogic.getObject(mon).getStatus(), id+(mon.rare-1) ) ); }

		if( subMonster!=null ){
			mon=subMonster;
			logItem.logDetailList.add( logItem.createLogDetailItem("辅助："+MonsterLogic.getObject(mon).getKanzenName(),MonsterLogic.getObject(mon).getStatus(), id+(mon.rare-1)) );

			id=BoukenLog.LogItem.LogDetailItem.LOG_OTHER;
			logItem.logDetailList.add( logItem.createLogDetailItem("队伍状态",getTeamStatus(), id) );
		}

		if( !str.equals("") ){

			id=BoukenLog.LogItem.LogDetailItem.LOG_OTHER;
			String s="";

			if( updateMaxExpFlg==true ){

				s+="之前最高:"+getPrevMaxExp()+"\n";
				s+="更新后过去最高:"+this.getMaxExp();

			}else{
				s+="今回:"+this.getCurrentMaxExp()+" / 过去最高:"+this.getMaxExp();
			}

			logItem.logDetailList.add( logItem.createLogDetailItem("最大获得经验值",s, id) );

		}

		logItem.detailFlg=true;
	}
	
	private void setSumHp(int hp){
		sumHp = hp;
		if( sumHp<0 ){ sumHp=0; }
		if( sumHp>maxHp ){
			sumHp=maxHp;
		}
	}

	/**
	 * A b leader heals when team HP is under half: a random amount under hp/10*inte, redrawn under
	 * 1000 when larger, raised to at least rare*5, then inte to 2*inte-1 is added.
	 */
	private void skill(BoukenLog.LogItem logItem,Monster mon){

		String skill= mon.skill;

		if( skill.equals("b") && sumHp< maxHp/2 && sumHp<maxHp ){

			int t = mon.hp/10;
			int kaihuku = rnd.nextInt(t*mon.inte);
			if( kaihuku>1000 ){
				kaihuku = rnd.nextInt(1000);
			}

			if( kaihuku<mon.rare*5 ){
				kaihuku=mon.rare*5+rnd.nextInt(mon.rare*10);
			}

			kaihuku+= rnd.nextInt(mon.inte)+mon.inte;

			int oldSumHp=this.sumHp;
			this.setSumHp(sumHp+kaihuku);

			int m_id=BoukenLog.LogItem.LogDetailItem.LOG_OTHER;
			logItem.logDetailList.add( logItem.createLogDetailItem("技能发动","HP为"+(sumHp-oldSumHp)+"pt回复"+ "  我方HP: "+sumHp, m_id) );

		}
	}



	/**
	 * jsonStr is an array whose first element is the top rank and whose later elements are [key,
	 * name, cost, team] rows; the row at index i gets rank i+topRank-1. A JSONException sets the
	 * list to null, which makes this return false.
	 */
	private boolean setOnlineData(){
		boolean ret=false;

		jibuntosouguuFlg=false;

		try{
			JSONArray jary = new JSONArray( jsonStr );

			int topRank = jary.getInt(0);

			if( onlineDataList==null ){
				onlineDataList = new LinkedList<OnlineData>();
			}
			onlineDataList.clear();

			OnlineData o;
			JSONArray j;
			for( int i=1; i<jary.length(); i++ ){

				j = jary.getJSONArray(i);

				o = new OnlineData();
				o.a_key = j.getString(0);
				o.name = j.getString(1);
				o.cost = j.getInt(2);
				o.team = j.getString(3);

				o.rank=i+topRank-1;

				onlineDataList.add( o );
			}
		}catch(JSONException e){
			onlineDataList=null;
		}


		if( onlineDataList!=null ){
			ret=true;
		}

		return ret;
	}



	/**
	 * Adds a notice line and one line per ranking row, and records the player's rank when a row's
	 * key equals uniId.
	 */
	private void setOnlineLog( BoukenLog.LogItem logItem ){

		if( onlineDataList!=null ){

			final DecimalFormat fm = new DecimalFormat("#,###");
			String a_key = this.uniId;

			int id=BoukenLog.LogItem.LogDetailItem.LOG_OTHER;

			String msg="服务器负荷为低、现在显示的是之前冒险的信息";

			logItem.logDetailList.add( logItem.createLogDetailItem("注意:", msg, id) );

			for( OnlineData o : onlineDataList ){

				id=BoukenLog.LogItem.LogDetailItem.LOG_MONSTER1;

				String num = fm.format( o.cost ) + "点";

				logItem.logDetailList.add( logItem.createLogDetailItem( String.valueOf(o.rank)+"位:"+num, o.name+"\n"+o.team, id ) );

				if( o.a_key.equals(a_key) ){
					logItem.desc=String.valueOf(o.rank) + "位";
					this.onRank=o.rank;
				}
			}

			logItem.detailFlg=true;
		}

	}



	public int onRank;
	class OnlineData{
		int cost;
		int rank;
		String team,name,a_key;
	}

	public List<OnlineData> onlineDataList;
	public boolean jibuntosouguuFlg;


	class SinkaReki {
		String prevName, nextName;
	}

	public List<SinkaReki> sinkaList;


	public List<Monster> tabetaList;
	public List<Monster> kyuushuuList;
	public List<Monster> lostMonsters;

	public SinkaReki hukkatu;

	private int upLevelSum;

	public List<String> komonjoList;


	private List<Monster> tmpTamagoList;

	public String uniId;

	public String jsonStr;



	/**
	 * Removes the first tabetaList entry with this boxId, creating the list if it is null, and
	 * reports whether one was removed.
	 */
	private boolean removeOki(int boxId){

		boolean removeFlg=false;

		int i=0;
		if( tabetaList==null){
			tabetaList = new LinkedList<Monster>();
		}
		for(Monster oki: tabetaList){
			if( oki.boxId == boxId ){
				this.tabetaList.remove(i);
				removeFlg=true;
				break;
			}
			i++;
		}

		return removeFlg;
	}

	/**
	 * The lists are created before init so that init can clear and fill them;
	 * setStaminaKaihukuTime sets the first tick one minute ahead.
	 */
	public UserData(List<Monster> monsters){

		sinkaList = new LinkedList<SinkaReki>();

		setStaminaKaihukuTime();

		tabetaList = new LinkedList<Monster>();
		kyuushuuList = new LinkedList<Monster>();

		prevPlayTime = Calendar.getInstance();

		seihaSpecialBashoIdList = new LinkedList<Integer>();

		lostMonsters = new LinkedList<Monster>();
		komonjoList = new LinkedList<String>();

		init(monsters);
	}

	/**
	 * Resets the profile to rank 1 with a clone of the first template as leader; debugFlg is false
	 * at construction, so the debug branch runs only when init is called again after it is set.
	 */
	public void init(List<Monster> monsters){

		rank=1;

		stamina=50;


		monsterBox.clear();

		monsterZukan.clear();

		addMonsterBox( monsters.get(0).clone() );
		setLeader( monsterBox.get(0) );


		SpecialDungeon.initSeihaList(this.seihaSpecialBashoIdList);

		successCnt=0;
		missCnt=0;

		renzokuCnt=0;
		maxRenzokuCnt=0;

		startTime= Calendar.getInstance();
		renzokuPlayDate=0;

		buttleCnt=0;
		takaraCnt=0;

		lostMonsters.clear();

		if( this.debugFlg==true ){

			seihaBashoId =6;

			renzokuCnt=98;
			maxRenzokuCnt=98;

			debugAdd(monsters);
		}

	}

	/**
	 * Builds a preset profile for debug mode: 1550 calls of addExp(100) raise rank, the box is
	 * refilled with leveled clones of fixed template indexes, and four special dungeons are marked
	 * cleared. addMonsterBox still enforces getMonsterBoxMax, so clones beyond it are not added.
	 */
	public void debugAdd(List<Monster> monsters){


		for( int j=0; j<1550; j++ ){
			this.addExp(100);
		}

		stamina=249;

		this.monsterBox.clear();

		Monster mon;

		mon=monsters.get(45).clone();
		MonsterLogic.levelUp(mon,2136383647,true);
		this.addMonsterBox(mon.clone());

		mon=monsters.get(3).clone();
		MonsterLogic.levelUp(mon,91430,true);
		this.addMonsterBox(mon.clone());

		mon=monsters.get(4).clone();
		MonsterLogic.levelUp(mon,91430,true);
		this.addMonsterBox(mon.clone());

		mon=monsters.get(5).clone();
		MonsterLogic.levelUp(mon,91430,true);
		this.addMonsterBox(mon.clone());

		mon=monsters.get(6).clone();
		MonsterLogic.levelUp(mon,91430,true);
		this.addMonsterBox(mon.clone());



		mon=monsters.get(29).clone();
		MonsterLogic.levelUp(mon,111919814,true);
		this.addMonsterBox(mon.clone());

		mon=monsters.get(30).clone();
		mon.maxLevel=300;
		this.addMonsterBox(mon.clone());

		MonsterLogic.levelUp(mon,29119913,true);
		this.addMonsterBox(mon.clone());


		mon=monsters.get(24).clone();
		MonsterLogic.levelUp(mon,91360,true);
		this.addMonsterBox(mon.clone());

		this.addMonsterBox( monsters.get(24).clone() );


		mon=monsters.get(58).clone();
		mon.maxLevel=2000;
		mon.skill="oko7";
		MonsterLogic.levelUp(mon,429496729,true);
		this.addMonsterBox(mon.clone());

		MonsterLogic.levelUp(mon,Integer.MAX_VALUE,true);
		this.addMonsterBox(mon.clone());

		this.addMonsterBox(mon.clone());

		mon=monsters.get(32).clone();
		MonsterLogic.levelUp(mon,3460,true);
		this.addMonsterBox(mon.clone());


		mon=monsters.get(36).clone();
		mon.skill="mon";
		mon.maxLevel=1210;
		MonsterLogic.levelUp(mon,9999934,true);
		this.addMonsterBox(mon.clone());


		BoukenLog log = new BoukenLog(1,1);
		log.logList = new LinkedList<BoukenLog.LogItem>();


		SpecialDungeon.setSeihaCnt(this,SpecialDungeon.ID_KUROI,1);
		SpecialDungeon.setSeihaCnt(this,SpecialDungeon.ID_SIROI,1);
		SpecialDungeon.setSeihaCnt(this,SpecialDungeon.ID_AFIRI,1);
		SpecialDungeon.setSeihaCnt(this,SpecialDungeon.ID_YAMI,1);

	}

}
