/*
 * One ListView serves as every screen of the game. show swaps in a new adapter, header image and
 * status line, and records the screen id that select and back dispatch on. onCreate reads the
 * monster catalog from a raw resource and loads the serialized save if one exists. Every change is
 * saved before the screen is redrawn. A departure goes through canShuppatu, then either posts the
 * team to the ranking server (ad_ret continues) or calls bouken directly. Box rows can be
 * reordered by long-press drag through DragListAdapter and the list's touch listener.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import jp.co.galvetia.appc.sdk.android.backBtnAdArea;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * メイン画面。すべての画面を1つのリスト(menuList)に表示する
 */
public class MenuActivity extends Activity {

	/** モンスター一覧(res/raw/monster の1行が1匹、IDは行番号) */
	public static List<Monster> monsters;

	// 画面
	private static final int MENU = 0;
	/**
	 * Screen ids double as the values of main-menu rows, so select can turn a tapped menu row into
	 * the next screen.
	 */
	private static final int BASHO = 1;
	private static final int FLOOR = 2;
	private static final int LOG = 3;
	private static final int LOG_DETAIL = 4;
	private static final int BOX = 5;
	private static final int BOX_ACTION = 6;
	private static final int ZUKAN = 7;
	private static final int KIROKU = 8;
	private static final int DOKO = 9;

	// ボックスの行動
	private static final int ACT_LEADER = 0;
	/**
	 * Action values carried by the rows of the BOX_ACTION screen.
	 */
	private static final int ACT_SUB = 1;
	private static final int ACT_TABERU = 2;

	/**
	 * Serialized SaveData in app-private storage; whether it exists decides if onCreate loads.
	 */
	private static final String SAVE_FILE = "save.dat";

	/**
	 * Package-private; the tests reach the game state through this field.
	 */
	UserData user;
	/**
	 * Current screen id; select and back switch on it.
	 */
	private int screen;
	/**
	 * Place picked on the BASHO screen, used later by showFloor and shuppatu.
	 */
	private int basho;
	/**
	 * Set just before showLogDetail, which lists its details.
	 */
	private BoukenLog.LogItem logItem;
	/**
	 * Monster whose actions the BOX_ACTION screen offers.
	 */
	private Monster target;
	/**
	 * Replaced by every show, so drag calls always reach the adapter currently on screen.
	 */
	private DragListAdapter adapter;
	/**
	 * Header row for eating all common eggs; the next show removes it so headers never pile up.
	 */
	private View allSiroRow = null;
	/**
	 * True from a Box long press until the finger lifts or the gesture is cancelled; while set,
	 * the touch listener consumes events.
	 */
	private boolean dragFlg = false;

	/**
	 * リストの1行
	 */
	public static class Item {
		public boolean selected = false;
		/**
		 * Marks the leader's row in showBox, while selected copies Monster.selected.
		 */
		public boolean selected2 = false;

		private String title;
		private String description;
		private int drawableId;
		/** 選んだ時に使うもの(画面、場所、階、ﾛｸﾞ、ﾓﾝｽﾀｰ、行動) */
		private Object value;

		/**
		 * Package-private so tests in the same package can build rows directly.
		 */
		Item(String title, String description, int drawableId, Object value) {
			this.title = title;
			this.description = description;
			this.drawableId = drawableId;
			this.value = value;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public int getDrawableId() {
			return drawableId;
		}

		/**
		 * 場所の名前と階
		 */
		public static String getKanzenBashoName(int basho, int floor) {
			// Place name, a space, the floor number and 阶; for floor 3 the result ends in " 3阶".
			return DungeonLogic.getBashoName(basho) + " " + floor + "阶";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		// Re-read on every onCreate; static so other code can look monsters up by catalog ID.
		monsters = readMonsters();

		user = new UserData(monsters);
		if (getFileStreamPath(SAVE_FILE).exists()) {
			user.setLoadData(load());
		}
		// Assigned after loading, so the key kept in preferences is what the user ends up with.
		user.uniId = getUniId();

		final ListView list = (ListView) findViewById(R.id.menuList);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select((Item) parent.getItemAtPosition(position));
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts header rows such as the eat-all row, so they are subtracted;
				// a negative row is the header itself.
				int row = position - list.getHeaderViewsCount();
				// Only Box rows can be dragged; false leaves the long press unhandled.
				if (screen != BOX || row < 0) {
					return false;
				}
				dragFlg = true;
				adapter.startDrag(row);
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		list.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (!dragFlg) {
					return false;
				}
				// pointToPosition returns -1 outside any row, so with headers subtracted the row
				// is negative and MOVE ignores it.
				int row = list.pointToPosition((int) event.getX(), (int) event.getY()) - list.getHeaderViewsCount();
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (row >= 0) {
						adapter.doDrag(row);
						adapter.notifyDataSetChanged();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// The adapter was given user.monsterBox, which is reordered during the drag,
					// so saving and rebuilding the box persists and redraws the new order.
					dragFlg = false;
					adapter.stopDrag();
					save();
					showBox();
				}
				return true;
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		showMenu();
	}

	@Override
	public void onBackPressed() {
		if (screen == MENU) {
			// On the main menu Back does not finish by itself; the ad SDK's back-button area is
			// shown with "finish", and one of its buttons closes the activity.
			backBtnAdArea.getInstance(this).getAdArea((ViewGroup) findViewById(android.R.id.content), "finish");
		} else {
			back();
		}
	}

	/**
	 * ランキングサーバーの応答(失敗時はその内容)を受けて、網罗塔に出発する
	 */
	public void ad_ret(String result) {
		// The reply body or the error text is kept either way, and the adventure runs in both
		// cases.
		user.jsonStr = result;
		bouken();
	}

	private List<Monster> readMonsters() {
		List<Monster> list = new ArrayList<Monster>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.monster), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				Monster m = MonsterLogic.createMonster(line);
				// The ID is the 0-based line index, so monsters.get(i).id == i, which the catalog
				// screen relies on.
				m.id = list.size();
				list.add(m);
			}
			in.close();
		} catch (IOException e) {
			// A missing or unreadable catalog stops start-up with an unchecked exception.
			throw new IllegalStateException("res/raw/monster", e);
		}
		return list;
	}

	/**
	 * 端末ごとに1つのキー(初回に作って保存する)
	 */
	private String getUniId() {
		SharedPreferences pref = getSharedPreferences("bouken", MODE_PRIVATE);
		String id = pref.getString("uniId", null);
		// Generated once as a random UUID and committed synchronously; later calls return the
		// stored value.
		if (id == null) {
			id = UUID.randomUUID().toString();
			pref.edit().putString("uniId", id).commit();
		}
		return id;
	}

	private void save() {
		try {
			// MODE_PRIVATE overwrites the whole file on each save rather than appending.
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(SAVE_FILE, MODE_PRIVATE));
			out.writeObject(user.getSaveData());
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException("save", e);
		}
	}

	private SaveData load() {
		try {
			ObjectInputStream in = new ObjectInputStream(openFileInput(SAVE_FILE));
			SaveData sData = (SaveData) in.readObject();
			in.close();
			return sData;
		} catch (IOException e) {
			throw new IllegalStateException("load", e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("load", e);
		}
	}

	/**
	 * The adapter always receives user.monsterBox, and the status line is refreshed on every
	 * screen change.
	 */
	private void show(int screen, int headerId, List<Item> items) {
		this.screen = screen;
		ListView list = (ListView) findViewById(R.id.menuList);
		if (allSiroRow != null) {
			// Drops an eat-all header left from a previous Box screen before the new adapter goes
			// in.
			list.removeHeaderView(allSiroRow);
			allSiroRow = null;
		}
		adapter = new DragListAdapter(this, items, user.monsterBox);
		list.setAdapter(adapter);
		((ImageView) findViewById(R.id.headerImg)).setImageResource(headerId);
		((TextView) findViewById(R.id.status)).setText(user.getStatusString(false));
	}

	/**
	 * Each screen goes to its parent; Basho, Box, Zukan, Kiroku and the menu itself all fall back
	 * to the menu.
	 */
	private void back() {
		switch (screen) {
		case LOG_DETAIL:
			showLog();
			break;
		case LOG:
			showFloor();
			break;
		case FLOOR:
			showBasho();
			break;
		case BOX_ACTION:
			showBox();
			break;
		default:
			showMenu();
			break;
		}
	}

	private void select(Item item) {
		switch (screen) {
		case MENU:
			// Menu rows carry a screen id; DOKO toggles challenge mode and redraws the menu
			// instead of moving on.
			int next = (Integer) item.value;
			if (next == BASHO) {
				showBasho();
			} else if (next == BOX) {
				showBox();
			} else if (next == ZUKAN) {
				showZukan();
			} else if (next == KIROKU) {
				showKiroku();
			} else if (next == DOKO) {
				user.dokoFlg = !user.dokoFlg;
				showMenu();
			}
			break;
		case BASHO:
			basho = (Integer) item.value;
			showFloor();
			break;
		case FLOOR:
			shuppatu((Integer) item.value);
			break;
		case LOG:
			BoukenLog.LogItem li = (BoukenLog.LogItem) item.value;
			// Only log items flagged with details open a detail screen; other taps do nothing.
			if (li.detailFlg) {
				logItem = li;
				showLogDetail();
			}
			break;
		case BOX:
			// A null value marks the eat-all header row.
			if (item.value == null) {
				// 普通の蛋を全部吃掉
				for (int i = user.monsterBox.size() - 1; i > 0; i--) {
					Monster m = user.monsterBox.get(i);
					if (m.tamagoFlg && m.rare == 1) {
						taberu(m);
					}
				}
				// Saved once after all the eggs are eaten.
				save();
				showBox();
			} else {
				showAction((Monster) item.value);
			}
			break;
		case BOX_ACTION:
			int act = (Integer) item.value;
			if (act == ACT_LEADER) {
				user.setLeader(target);
			} else if (act == ACT_SUB) {
				// Choosing Sub on the current sub clears the slot instead.
				user.setSub(target == user.subMonster ? null : target);
			} else {
				taberu(target);
			}
			save();
			showBox();
			break;
		}
	}

	private void showMenu() {
		List<Item> items = new ArrayList<Item>();
		items.add(new Item("出发", "选择冒险的场所", R.drawable.icon_shutugeki, BASHO));
		items.add(new Item("宅盒", "队长・辅助的选择、吃掉", R.drawable.icon_tamago_color, BOX));
		items.add(new Item("图鉴", "遇到过的宅", R.drawable.icon_help, ZUKAN));
		items.add(new Item("记录", "到现在为止的记录", R.drawable.icon_log, KIROKU));
		// The challenge-mode row appears only once seihaBashoId reaches 13.
		if (user.seihaBashoId >= 13) {
			items.add(new Item("挑战模式", user.dokoFlg ? "现在: 挑战模式" : "现在: 普通模式", R.drawable.icon_champion, DOKO));
		}
		show(MENU, R.drawable.header, items);
	}

	private void showBasho() {
		List<Item> items = new ArrayList<Item>();
		// Places 1 to seihaBashoId + 1, the cleared places plus the next one: with seihaBashoId 0
		// only place 1 shows. Special dungeons follow with another icon.
		for (int b = 1; b <= user.seihaBashoId + 1; b++) {
			items.add(bashoItem(b, R.drawable.icon_doukutu));
		}
		for (int b : SpecialDungeon.getBashoList(user)) {
			items.add(bashoItem(b, R.drawable.icon_doukutu2));
		}
		show(BASHO, R.drawable.header2, items);
	}

	private Item bashoItem(int b, int drawableId) {
		return new Item(DungeonLogic.getBashoName(b),
				DungeonLogic.floorMax(b) + "阶  消耗耐力 " + DungeonLogic.getShouhiStamina(user, b), drawableId, b);
	}

	private void showFloor() {
		List<Item> items = new ArrayList<Item>();
		// One row per floor from 1 to floorMax(basho); each row's value is its floor number.
		for (int f = 1; f <= DungeonLogic.floorMax(basho); f++) {
			items.add(new Item(Item.getKanzenBashoName(basho, f), "", R.drawable.icon_kaidan, f));
		}
		show(FLOOR, R.drawable.header2, items);
	}

	private void shuppatu(int floor) {
		if (!canShuppatu()) {
			return;
		}
		// Set only after the checks pass, so a refused departure leaves bashoId and floor
		// unchanged.
		user.bashoId = basho;
		user.floor = floor;

		// The online place waits for the ranking reply; ad_ret then runs bouken.
		if (basho == SpecialDungeon.ID_ONLINE) {
			// 先にﾁｰﾑを送ってﾗﾝｷﾝｸﾞを得る(結果は ad_ret へ)
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("a_key", user.uniId));
			params.add(new BasicNameValuePair("name", user.leaderMonster.name));
			params.add(new BasicNameValuePair("cost", String.valueOf(user.getTeamCost2())));
			params.add(new BasicNameValuePair("team", user.getTeamStatus2()));
			// The server address comes from a system property, with a local fallback.
			new RankingPostHandler(this).post(System.getProperty("bouken.ranking.url", "http://127.0.0.1:8765/ranking"), params);
			return;
		}
		bouken();
	}

	/**
	 * 出発できない時はその理由を出す(宅盒が空ならはじめから)
	 */
	private boolean canShuppatu() {
		// Checks run in order: empty box, no leader, injured leader, stamina. The leader's status
		// and the stamina are refreshed before they are read, so an injury whose time has passed
		// no longer blocks, as AdventureTest relies on.
		String msg = null;
		if (user.monsterBox.isEmpty()) {
			// An empty box restarts the game from the catalog and saves it, yet this departure
			// still counts as refused.
			user.init(monsters);
			save();
			showMenu();
			msg = "宅盒里一只宅也没有了 游戏重新开始";
		} else if (user.leaderMonster == null) {
			msg = "没有队长 请在宅盒里选择队长";
		} else {
			MonsterLogic ml = MonsterLogic.getObject(user.leaderMonster);
			ml.statusConfirm();
			user.getStaminaKaihuku();
			int shouhi = DungeonLogic.getShouhiStamina(user, basho);
			if (user.leaderMonster.juusyouFlg) {
				msg = "队长身负重伤 回复还需 " + ml.getJikanMinute() + "分";
			} else if (user.stamina < shouhi) {
				msg = "耐力不足 消耗耐力 " + shouhi;
			}
		}
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		return msg == null;
	}

	/**
	 * createLog plays out the adventure; monsters it yields are entered in the catalog before
	 * saving and showing the log.
	 */
	private void bouken() {
		user.createLog();
		user.addMonsterZukan();
		save();
		showLog();
	}

	private void showLog() {
		List<Item> items = new ArrayList<Item>();
		for (BoukenLog.LogItem li : user.boukenLog.logList) {
			items.add(new Item(li.title, li.desc, BoukenLog.getLogItemDrawable(li.id), li));
		}
		show(LOG, R.drawable.header3, items);
	}

	private void showLogDetail() {
		List<Item> items = new ArrayList<Item>();
		for (BoukenLog.LogItem.LogDetailItem d : logItem.logDetailList) {
			items.add(new Item(d.title, d.desc, BoukenLog.getLogDetailDrawable(d.id), d));
		}
		show(LOG_DETAIL, R.drawable.header3, items);
	}

	private int getIcon(Monster m) {
		if (!m.tamagoFlg) {
			// A hatched monster uses the detail icon at LOG_MONSTER1 + rare - 1, so rare 3 gives
			// LOG_MONSTER1 + 2; eggs pick by rarity, and anything above 3 gets the rainbow icon.
			return BoukenLog.getLogDetailDrawable(BoukenLog.LogItem.LogDetailItem.LOG_MONSTER1 + m.rare - 1);
		}
		switch (m.rare) {
		case 1:
			return R.drawable.icon_tamago;
		case 2:
			return R.drawable.icon_tamago_silver;
		case 3:
			return R.drawable.icon_tamago_gold;
		default:
			return R.drawable.icon_tamago_niji;
		}
	}

	/**
	 * ボックス(最後のﾓﾝｽﾀｰが先頭)
	 */
	private void showBox() {
		List<Item> items = new ArrayList<Item>();
		// Newest first: row r shows box index size-1-r, so with 3 monsters row 0 is index 2.
		for (int i = user.monsterBox.size() - 1; i >= 0; i--) {
			Monster m = user.monsterBox.get(i);
			MonsterLogic ml = MonsterLogic.getObject(m);
			Item item = new Item(ml.getKanzenName(true), ml.getKanzenStatus(user.dokoFlg), getIcon(m), m);
			item.selected = m.selected;
			item.selected2 = (m == user.leaderMonster);
			items.add(item);
		}
		// 孵化したﾓﾝｽﾀｰを図鑑に登録
		user.addMonsterZukan();
		show(BOX, R.drawable.header4, items);

		// The header is built by a throwaway DragListAdapter with no box, only to reuse the row
		// layout; its null value is how select recognizes it.
		if (user.isAllSiroTaberu()) {
			ListView list = (ListView) findViewById(R.id.menuList);
			Item all = new Item("普通的蛋全部吃掉", "把普通的蛋都吃掉来回复耐力", R.drawable.icon_tamago, null);
			allSiroRow = new DragListAdapter(this, Collections.singletonList(all), null).getView(0, null, list);
			list.addHeaderView(allSiroRow, all, true);
		}
	}

	private void showAction(Monster m) {
		target = m;
		String name = MonsterLogic.getObject(m).getKanzenName(true);
		List<Item> items = new ArrayList<Item>();
		if (!m.tamagoFlg) {
			// Leader is offered only for a hatched monster outside the team; Sub toggles, offering
			// removal for the current sub and addition for anyone but the leader.
			if (m != user.leaderMonster && m != user.subMonster) {
				items.add(new Item("队长", name, R.drawable.icon_success01, ACT_LEADER));
			}
			if (m == user.subMonster) {
				items.add(new Item("辅助", "取下 " + name, R.drawable.icon_hazusu, ACT_SUB));
			} else if (m != user.leaderMonster) {
				items.add(new Item("辅助", name, R.drawable.icon_shoutai, ACT_SUB));
			}
		}
		// Eating needs a box slot other than 0 and a monster outside the team; an egg shows its
		// status, a monster the exp it would give.
		if (m.boxId != 0 && m != user.leaderMonster && m != user.subMonster) {
			items.add(new Item("吃掉", m.tamagoFlg ? MonsterLogic.getObject(m).getKanzenStatus(user.dokoFlg)
					: "等级经验值 " + user.getExp(m), R.drawable.icon_gousei, ACT_TABERU));
		}
		show(BOX_ACTION, R.drawable.header4, items);
	}

	/**
	 * 蛋は耐力、ﾓﾝｽﾀｰは等级经验值になる
	 */
	private void taberu(Monster m) {
		if (m.tamagoFlg) {
			// An egg turns into stamina; a hatched monster turns into user exp through addExp.
			user.staminaChange(MonsterLogic.getObject(m).getTamagoStamina(user.dokoFlg));
		} else {
			user.addExp(user.getExp(m));
		}
		user.removeMonsterBox(m.boxId);
	}

	private void showZukan() {
		List<Item> items = new ArrayList<Item>();
		// One row per catalog ID, with ??? for monsters not yet met; the rows carry null values
		// and select has no case for this screen.
		for (int id = 0; id < monsters.size(); id++) {
			Monster z = user.confirmMonsterZukan(id);
			if (z == null) {
				items.add(new Item("No." + id + " ？？？", "", R.drawable.icon_null, null));
			} else {
				MonsterLogic ml = MonsterLogic.getObject(z);
				items.add(new Item("No." + id + " " + ml.getKanzenName(true), ml.getKanzenStatus(user.dokoFlg), getIcon(z), null));
			}
		}
		show(ZUKAN, R.drawable.header5, items);
	}

	/**
	 * Read-only rows; select has no case for KIROKU, so tapping them does nothing.
	 */
	private void showKiroku() {
		List<Item> items = new ArrayList<Item>();
		items.add(new Item("等级・耐力", user.getStatusString(true), R.drawable.icon_log, null));
		items.add(new Item("得分", user.getScoreString(), R.drawable.icon_champion, null));
		items.add(new Item("队伍", user.getTeamStatus2(), R.drawable.icon_shoutai, null));
		items.add(new Item("冒险成功", user.successCnt + "回", R.drawable.icon_success02, null));
		items.add(new Item("冒险失败", user.missCnt + "回", R.drawable.icon_miss, null));
		items.add(new Item("过去最高获得经验值", user.getMaxExp(), R.drawable.icon_success01, null));
		items.add(new Item("这回获得的最高经验值", user.getCurrentMaxExp(), R.drawable.icon_success01, null));
		items.add(new Item("连续冒险", user.renzokuCnt + "/" + user.maxRenzokuCnt, R.drawable.icon_retry, null));
		items.add(new Item("游戏开始以来", user.getPastDay(), R.drawable.icon_setting, null));
		show(KIROKU, R.drawable.header5, items);
	}
}
