/*
 * Serializable record of one adventure at a place and floor. The constructor stamps the start time
 * and place name, and the run holds a success flag and a list of LogItem entries, each with its
 * own LogDetailItem sub-entries. LogItem and LogDetailItem are non-static inner classes, so they
 * are built through createLogItem and createLogDetailItem on an existing instance. Each one also
 * keeps a reference to its enclosing object, which is serialized along with it. Static methods map
 * the LOG_ type codes to drawable resource ids for display.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class BoukenLog implements Serializable{

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 692485405496885227L;

	public int basho;
	public int floor;
	public String bashoName;
	public String day;
	
	public boolean successFlg;
	
	/**
	 * The constructor does not create this list, so it stays null until someone assigns it.
	 */
	public List<LogItem> logList;

    public class LogItem implements Serializable {
    	/**
		 * SerialVersionUID
		 */
		private static final long serialVersionUID = -3833345264211450196L;

		/**
		 * Codes 0–7 for a LogItem id, resolved to icons by getLogItemDrawable.
		 */
		public static final int LOG_TANSAKU = 0;
    	public static final int LOG_BATTLE = 1;
    	public static final int LOG_TAKARA = 2;
    	public static final int LOG_OTHER = 3;
    	public static final int LOG_MISS = 4;
    	public static final int LOG_KAIDAN = 5;
    	public static final int LOG_SUCCESS = 6;
    	public static final int LOG_STAMINA_UP = 7;
    	
		public String title = "";
    	public String desc = "";
    	public int basho;
    	public int level;
    	public int id;
    	public boolean detailFlg = false;
    	public List<LogDetailItem> logDetailList;
    	
    	/**
    	 * Detail codes 1–13. LOG_TAKARA and LOG_OTHER here have different values from LogItem's
    	 * constants of the same name (3 vs 2, 6 vs 3), so resolve them only with
    	 * getLogDetailDrawable.
    	 */
    	public class LogDetailItem implements Serializable {
        	
    		/**
			 * SerialVersionUID
			 */
			private static final long serialVersionUID = 4454019154946249824L;
			
    		public static final int LOG_KOUGEKI = 1;
        	public static final int LOG_DAMAGE = 2;
        	public static final int LOG_TAKARA = 3;
        	public static final int LOG_LOSE = 4;
        	public static final int LOG_WIN = 5;
        	public static final int LOG_OTHER = 6;
        	public static final int LOG_MONSTER1 = 7;
        	public static final int LOG_MONSTER2 = 8;
        	public static final int LOG_MONSTER3 = 9;
        	public static final int LOG_MONSTER4 = 10;
        	public static final int LOG_MONSTER5 = 11;
        	public static final int LOG_MONSTER6 = 12;
        	public static final int LOG_MONSTER7 = 13;
        	
        	public String title;
        	public String desc;
        	public int id;
    		
    		public LogDetailItem (String title, String desc, int id){
    			
    			this.title = title;
    			this.desc = desc;
    			this.id = id;
    		}
    	}
    	
    	/**
    	 * Starts with an empty detail list. title and desc stay "", and id stays 0 (LOG_TANSAKU)
    	 * until the caller sets them.
    	 */
    	public LogItem (int basho, int level) {
    		this.basho = basho;
    		this.level = level;
    		logDetailList = new LinkedList<LogItem.LogDetailItem>();
    	}
    	
    	/**
    	 * Needed because a LogDetailItem can only be created from an existing LogItem.
    	 */
    	public LogDetailItem createLogDetailItem(String title, String desc, int id){
    		return new LogDetailItem (title, desc, id);
    	}
    }
    
    public BoukenLog (int basho, int floor) {
    	
    	successFlg = false;
    	
    	Calendar c = Calendar.getInstance();
    	// Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so a minute below
    	// 10 prints as a single digit.
    	int month = (c.get(Calendar.MONTH)+1);
    	String date = c.get(Calendar.YEAR) + "/" + (month) + "/" + c.get(Calendar.DAY_OF_MONTH) + " " + 
    	c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    	
    	this.day = date;
    	this.bashoName = MenuActivity.Item.getKanzenBashoName(basho, floor);
    	
    	this.basho = basho;
    	this.floor = floor;
		
    }
    
    /**
     * Factory required because LogItem is an inner class bound to this BoukenLog.
     */
    public LogItem createLogItem (int basho, int level) {
    	
    	return new LogItem (basho, level);
    }
    
    /**
     * Any id outside LOG_TANSAKU..LOG_STAMINA_UP returns 0.
     */
    public static int getLogItemDrawable(int id){
    	int res_id = 0;
    	switch(id){
    	case LogItem.LOG_TANSAKU:
    		res_id = R.drawable.icon1;
    		break;
    	case LogItem.LOG_BATTLE:
    		res_id = R.drawable.icon_sentou;
    		break;
    	case LogItem.LOG_TAKARA:
    		res_id = R.drawable.icon_takarabako;
    		break;
    	case LogItem.LOG_OTHER:
    		res_id = R.drawable.icon_happening;
    		break;
    	case LogItem.LOG_MISS:
    		res_id = R.drawable.icon_miss;
    		break;
    	case LogItem.LOG_KAIDAN:
    		res_id = R.drawable.icon_kaidan;
    		break;
    	case LogItem.LOG_SUCCESS:
    		res_id = R.drawable.icon_success02;
    		break;
    	case LogItem.LOG_STAMINA_UP:
    		res_id = R.drawable.icon_tamago_color;
    		break;
    	}
    	return res_id;
    }
    
    /**
     * Codes 11–13 (LOG_MONSTER5..7) all map to icon_teki5. Any unmatched id returns 0.
     */
    public static int getLogDetailDrawable(int id){
    	int res_id = 0;
    	switch(id){
    	case LogItem.LogDetailItem.LOG_KOUGEKI:
    		res_id = R.drawable.icon_yuusha_kougeki;
    		break;
    	case LogItem.LogDetailItem.LOG_DAMAGE:
    		res_id = R.drawable.icon_teki_kougeki;
    		break;
    	case LogItem.LogDetailItem.LOG_TAKARA:
    		res_id = R.drawable.icon_tamago_silver;
    		break;
    	case LogItem.LogDetailItem.LOG_LOSE:
    		res_id = R.drawable.icon_miss;
    		break;
    	case LogItem.LogDetailItem.LOG_WIN:
    		res_id = R.drawable.icon_success01;
    		break;
    	case LogItem.LogDetailItem.LOG_OTHER:
    		res_id = R.drawable.icon_happening;
    		break;
    	case LogItem.LogDetailItem.LOG_MONSTER1:
    		res_id = R.drawable.icon_teki;
    		break;
    	case LogItem.LogDetailItem.LOG_MONSTER2:
    		res_id = R.drawable.icon_teki2;
    		break;
    	case LogItem.LogDetailItem.LOG_MONSTER3:
    		res_id = R.drawable.icon_teki3;
    		break;
    	case LogItem.LogDetailItem.LOG_MONSTER4:
    		res_id = R.drawable.icon_teki4;
    		break;
    	case LogItem.LogDetailItem.LOG_MONSTER5:
    		res_id = R.drawable.icon_teki5;
    		break;
    	case LogItem.LogDetailItem.LOG_MONSTER6:
    		res_id = R.drawable.icon_teki5;
    		break;
    	case LogItem.LogDetailItem.LOG_MONSTER7:
    		res_id = R.drawable.icon_teki5;
    		break;
    	}
    	return res_id;
    }
}
