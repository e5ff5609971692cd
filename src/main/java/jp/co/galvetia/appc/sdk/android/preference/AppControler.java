/*
 * Runs the ad SDK's control logic for one host app. configure() reads the app's own preferences
 * file and sets several flags: whether the SDK is disabled, whether it is initialized, whether it
 * may send logs, and whether this package is the first log-permitted one among installed packages
 * that answer the SDK broadcast. Request methods build name/value lists and pass them to
 * doControleHttp. That method adds app and device fields, posts to the list or control endpoint,
 * parses the reply into mResult and mCtrlMap, and forces an opt-out on a 403 command. procGID asks
 * other packages for a stored group ID by ordered broadcast and falls back to a network request in
 * an AsyncTask. Instances come from getIncetance, which sets the context and intent before the
 * first configure().
 */
package jp.co.galvetia.appc.sdk.android.preference;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.galvetia.appc.sdk.android.HotAppDataManager;
import jp.co.galvetia.appc.sdk.android.MySQLiteOpenHelper;
import jp.co.galvetia.appc.sdk.android.ResultParser;
import jp.co.galvetia.appc.sdk.android.background.BgAppChange;
import jp.co.galvetia.appc.sdk.android.background.IDService;
import jp.co.galvetia.appc.sdk.android.utils.DateUtil;
import jp.co.galvetia.appc.sdk.android.utils.HttpMultipartRequest;
import jp.co.galvetia.appc.sdk.android.utils.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Flags, context, intent and the last result map belong to each instance, so every getIncetance
 * call starts with fresh state.
 */
public class AppControler {

	/**
	 * Every server action except get_cpi_list is posted here.
	 */
	public static final String CTLRL_API_URL = "https://api.appsdk.example/ctrl/";
	/**
	 * Only get_cpi_list requests go to this endpoint, and only when no usable cached list is
	 * found.
	 */
	public static final String LIST_API_URL = "https://api.appsdk.example/v1.0/ja/list.xml";
	private static final Logger LOGGER = new Logger("appC");
	/**
	 * Sent as the "sdkv" parameter on requests that carry device fields.
	 */
	public static String VERSION = "appc2.2.3";

	private Context mContext;
	public ResultParser mResult;
	/**
	 * Prefix of every preferences file the SDK reads, both this app's and other packages'.
	 * Changing it detaches the stored permission and ID from existing installs.
	 */
	public static String INF_VERSION = "APPC_CPISDK_INF_X1";
	/**
	 * Filled in by configure(). getIncetance runs configure() before returning, so the preference
	 * accessors open the package-specific file.
	 */
	private String FILE_INF = "";
	/**
	 * Replaced with a new map at the start of every doControleHttp call. Callers holding the old
	 * reference keep the old contents.
	 */
	private Map<String, String> mCtrlMap = new HashMap<String, String>();
	
	
	/**
	 * Set to true only when this package is the first installed SDK package, in receiver-query
	 * order, whose group permission value is "1".
	 */
	private boolean masterFlag = false;
	/**
	 * True when the stored permission is null, empty, "0" or "1", and false for any other stored
	 * value.
	 */
	private boolean initialFlag = false;
	private boolean logPermissionFlag = false;
	private boolean configSuccess = false;
	/**
	 * configure() only ever sets this to true; a later call on the same instance does not clear
	 * it.
	 */
	private boolean disableFlag = false;

	/**
	 * Intent passed to getIncetance. configure() calls getAction() on it when the stored
	 * permission is "1", so it must be non-null in that case.
	 */
	private Intent mIntent;

	/**
	 * Ignores both arguments and sends "get_appcsid" with no extra parameters. The parsed reply is
	 * available from getResultData().
	 */
	public boolean getAppcSidByNetwork(Context context, HashMap<String, String> params) {
		configure();
		List<NameValuePair> optParams = new ArrayList<NameValuePair>();
		return doControleHttp("get_appcsid", optParams);
	}

	/**
	 * Missing keys become empty strings before URL-encoding. For example, params {m:"a"} sends
	 * m=a, cache="", linktag="". An empty cache value makes doControleHttp check the 15-minute
	 * cache first.
	 */
	public boolean getCPIList(Context context, HashMap<String, String> params) {
		configure();
		String listMode = params.get("m");
		String cacheMode = params.get("cache");
		String linktag = params.get("linktag");
		
		List<NameValuePair> optParams = new ArrayList<NameValuePair>();
		if (listMode == null) { listMode = ""; }
		optParams.add(new BasicNameValuePair("m", URLEncoder.encode(listMode)));
		if (cacheMode == null) { cacheMode = ""; }
		optParams.add(new BasicNameValuePair("cache", URLEncoder.encode(cacheMode)));
		if (linktag == null) { linktag = ""; }
		optParams.add(new BasicNameValuePair("linktag", URLEncoder.encode(linktag)));
		return doControleHttp("get_cpi_list", optParams);
	}
	
	
	
	/**
	 * Sends no "cache" pair, so cacheMode in doControleHttp stays empty and the 15-minute cache is
	 * always consulted for this mode.
	 */
	public boolean getCPIListForViewPager(Context context, HashMap<String, String> params) {
		configure();
		String listMode = params.get("m");
		String size = params.get("size");
		String linktag = params.get("linktag");
		
		List<NameValuePair> optParams = new ArrayList<NameValuePair>();
		if (listMode == null) { listMode = ""; }
		optParams.add(new BasicNameValuePair("m", URLEncoder.encode(listMode)));

		if (size == null) { size = ""; }
		optParams.add(new BasicNameValuePair("size", URLEncoder.encode(size)));
		if (linktag == null) { linktag = ""; }
		optParams.add(new BasicNameValuePair("linktag", URLEncoder.encode(linktag)));

		return doControleHttp("get_cpi_list", optParams);
	}

	/**
	 * mResult is created only on the enabled branch of configure(), so this returns the data
	 * parsed by the latest list request on an enabled instance.
	 */
	public HotAppDataManager getCpiListData() {
		return mResult.getData();
	}
	
	/**
	 * Each entry is a ResolveInfo for one installed receiver of the SDK_PACKAGE_ID action. Callers
	 * cast the entries and read activityInfo.packageName.
	 */
	public List<?> getCpiSdkListInDevice(){

		// パッケージマネージャーを取得
		Intent mainIntent = new Intent(AppPreference.SDK_PACKAGE_ID); 
		// The order of this list decides which package configure() treats as master, because its
		// loop stops at the first permitted entry.
		return mContext.getPackageManager().queryBroadcastReceivers(mainIntent, 0);
	}
	
	/**
	 * Unlike the other request methods, this does not call configure(). doControleHttp still adds
	 * device fields for get_gid even without log permission.
	 */
	public boolean getGIDByNetwork(Context context, HashMap<String, String> params) {
		List<NameValuePair> optParams = new ArrayList<NameValuePair>();
		return doControleHttp("get_gid", optParams);
	}



	/**
	 * Opens the other package's file, named prefix + "_" + that package's name, and reads
	 * "sdk_log_permission". It returns null when the key is missing or when any exception occurs.
	 */
	public synchronized String getGroupPrefLogPermission(Context contextInGroup) {

		SharedPreferences pref = null;
		String retValue = null;
		try {
			pref = contextInGroup.getSharedPreferences(INF_VERSION+"_"+contextInGroup.getPackageName(),
					Context.MODE_PRIVATE);
			retValue = pref.getString("sdk_log_permission", null);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return retValue;
	}
	
	
	/**
	 * アプリ固有IDの取得
	 * @return アプリ固有ID　(取得できない場合NULL)
	 */
	public synchronized String getMyGID() {
		String retValue = null;
		try {
			// Reads the "gid" key of this app's own file. Both a null and an empty result are
			// treated as "no ID" by configure, procGID and startIDService.
			retValue = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE).getString("gid", null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Returns the stored string without trimming, and configure() compares it exactly against "",
	 * "0" and "1".
	 */
	public synchronized String getMyPrefLogPermission() {
		String retValue = null;
		try {
			retValue = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE).getString("log_permission", null);
			if (retValue != null) { retValue.subSequence(0, 0); }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retValue;
	}

	/**
	 * A value of "1" makes sendLonlyInstallLog fire its install change once; that method then
	 * overwrites the key.
	 */
	public String getMyPrefLonlyInstallLog() {
		String retValue = null;
		try {
			retValue = mContext.getSharedPreferences(FILE_INF, Context.MODE_PRIVATE).getString("sdk_lonlyinstall", null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retValue;
	}
	
	public Map<String, String> getResultData() {
		return mCtrlMap;
	}

	/**
	 * Flags passed to createPackageContext: 0 from API 9 onward, and CONTEXT_IGNORE_SECURITY on
	 * older releases.
	 */
	public int groupContextReadblePermission() {
		int perm;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			perm = 0;
		} else {
			perm = Context.CONTEXT_IGNORE_SECURITY;
		}
		return perm;
	}


	/**
	 * Returns true as soon as any SDK package has any non-null permission value. Packages whose
	 * context cannot be created are logged and skipped.
	 */
	public boolean hasInitializedPackageInGroup() {
		
		List<?> pacageList = this.getCpiSdkListInDevice();
		for (int i=0; i<pacageList.size(); i++) {
			ResolveInfo info = (ResolveInfo)pacageList.get(i);
			ActivityInfo activityinfo = info.activityInfo;

			Context contextGroup;
			try {
				contextGroup = mContext.createPackageContext(activityinfo.packageName, groupContextReadblePermission());
				String tmpLogPermissionValue = getGroupPrefLogPermission(contextGroup);
				if (tmpLogPermissionValue != null) {
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;	
	}

	/**
	 * Here the value is trimmed before the comparison, so " 1" counts as permitted. The master
	 * loop in configure() compares the value untrimmed.
	 */
	public boolean hasLogPermissionInGroup() {
		
		List<?> pacageList = this.getCpiSdkListInDevice();
		for (int i=0; i<pacageList.size(); i++) {
			ResolveInfo info = (ResolveInfo)pacageList.get(i);
			ActivityInfo activityinfo = info.activityInfo;
			
			Context contextGroup;
			try {
				contextGroup = mContext.createPackageContext(activityinfo.packageName, groupContextReadblePermission());
				String tmpLogPermissionValue = getGroupPrefLogPermission(contextGroup);
				
				if (tmpLogPermissionValue != null && tmpLogPermissionValue.trim().equals("1")) {
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}



	public boolean isConfigureSuccess() {
		return configSuccess;
	}

	public boolean isDisable() {
		return disableFlag;
	}
	
	public boolean isInitialized() {
		return initialFlag;
	}
	public boolean isMaster() {
		return masterFlag;
	}
	public boolean isPemmitedLogSend() {
		return logPermissionFlag;
	}

	/**
	 * Asks for up to Integer.MAX_VALUE running services and matches on the fully qualified class
	 * name.
	 */
	public boolean isServiceRunning(Context c, Class<?> cls) {

		ActivityManager am = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo i : runningService) {
			if (cls.getName().equals(i.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * アプリ内初期化
	 * 
	 */
	public synchronized void configure() {

		// Example: a package named com.example.app gives "APPC_CPISDK_INF_X1_com.example.app".
		FILE_INF = INF_VERSION+"_"+mContext.getPackageName();
		
		//SDKの動作バージョンを確認
        int appc_enable_max_version = AppPreference.loadAppCParameterInt(mContext,"appc_enable_max_version",0);

       	// A stored maximum of 0 means no limit. With a maximum of 19 on API 21, the SDK is
       	// disabled: the remaining flags are left as they were, and mResult and configSuccess are
       	// not touched.
       	if (appc_enable_max_version != 0 && Build.VERSION.SDK_INT > appc_enable_max_version) {
			disableFlag = true;
       	} else {
       	
			String logPermission = getMyPrefLogPermission();
			if (logPermission != null) {logPermission.trim().replace("\n", "");}
			
			// No decision has been stored yet. startIDService itself does nothing if the service
			// is already running or a GID exists.
			if (logPermission == null || logPermission.equals("")) {
				initialFlag = true;
				logPermissionFlag = false;
				this.startIDService();
			} else if (logPermission.equals("0")) {
				initialFlag = true;
				logPermissionFlag = false;
			} else if (logPermission.equals("1")) {
				initialFlag = true;
				logPermissionFlag = true;
				
				// アプリ固有IDが無く、GIDコマンドの受信でもなければ取得サービスを起動
				String gid = getMyGID();
				// Both conditions together start the service only when the GID is missing and the
				// intent is not the GID command. For example, an empty GID with a null action
				// starts it, while a stored GID with the GID-command action does not.
				if ((gid == null || gid.equals("")) || (mIntent.getAction() != null && mIntent.getAction().contains("jp.co.galvetia.appc.sdk.android.remote.command.gid"))) {
					if (!(mIntent.getAction() != null && mIntent.getAction().contains("jp.co.galvetia.appc.sdk.android.remote.command.gid"))) {
						startIDService();
					}
				}
			} else {
				initialFlag = false;
				logPermissionFlag = false;
			}
			
			// The master election only runs when this app is initialized and allowed to log.
			// Otherwise masterFlag keeps its previous value.
			if (initialFlag && logPermissionFlag) {
				List<?> pacageList = this.getCpiSdkListInDevice();
				for (int i=0; i<pacageList.size(); i++) {
					ResolveInfo info = (ResolveInfo)pacageList.get(i);
	
					ActivityInfo activityinfo = info.activityInfo;
					
					Context contextGroup;
					try {
						contextGroup = mContext.createPackageContext(activityinfo.packageName, groupContextReadblePermission());
						String tmpLogPermissionValue = getGroupPrefLogPermission(contextGroup);
						
						if (tmpLogPermissionValue != null && tmpLogPermissionValue.equals("1")) {
	
							// The loop stops at the first permitted package either way, so only
							// that package can become master.
							if (activityinfo.packageName.equals(mContext.getPackageName())) {
								masterFlag = true;
								break;
							} else {
								masterFlag = false;
								break;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
			// A new parser is created on every successful configure(), which drops any data parsed
			// before.
			mResult = new ResultParser(mContext);
	        configSuccess = true;
		}
	}

	/**
	 * Sends the given action with a fixed parameter m=pr.
	 */
	public boolean doControleHttpPublic(String serverAction) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("m", "pr"));
		
		return doControleHttp(serverAction, params);
 	}

	
	/**
	 * setMyPrefLogPermission already reconfigures, so configure() runs twice here. The remove
	 * broadcast uses an empty final receiver, initial code -1, data "r3" and an empty Bundle.
	 */
	public void force_optout() {
    	setMyPrefLogPermission("0");
		configure();
        Intent remove_intent = new Intent("jp.co.galvetia.appc.sdk.android.remote.command.gid.remove");
        mContext.sendOrderedBroadcast(remove_intent, null, new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
			}
        	
        }, null, -1, "r3", new Bundle());
	}



	/**
	 * Order matters: context and intent must be set before configure(), because configure reads
	 * both.
	 */
	public static AppControler getIncetance(Context context, Intent intent) {
		AppControler mySdk = new AppControler();
		mySdk.mContext = context;
		mySdk.mIntent = intent;
		mySdk.configure();
		return mySdk;
	}

	/**
	 * sendOrderedBroadcast returns immediately, so the lock only covers the GID check and the
	 * send. The result receiver runs later, after this block has exited.
	 */
	public void procGID() {
        synchronized (Global.lock) {
        	// 1. すでにGIDが存在if有れば処理終了
        	String gid = getMyGID();
        	if (gid == null || gid.equals("")) {
        		LOGGER.info("start procGID!");
        	// 2. GID取得のブロードキャストを送信
        	Intent intent = new Intent("jp.co.galvetia.appc.sdk.android.remote.command.gid.search");
        	long getstart = System.currentTimeMillis();
        	mContext.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
        		public void onReceive(Context context, Intent intent) {

        			boolean existFlag_gidInDevice = false;
        			boolean forceNotFlag = false;
        			String gidInDevice = "";
        			
        			// Extras accumulated by the receivers of the search broadcast, starting from
        			// the empty Bundle passed as initial extras below.
        			Bundle results = getResultExtras(false);
        		for(Iterator<String> ite = results.keySet().iterator(); ite.hasNext();) {
        				String key = ite.next();
        				Object obj  = results.get(key);
        				LOGGER.info("obj:"+key+":"+obj.toString());
        			}
           			// The first non-empty entry wins. An empty entry forces opt-out only if this
           			// app has no stored permission. For example, ["", "abc"] with no permission
           			// stops at index 0; if a permission is stored, "abc" is adopted instead.
           			ArrayList<?> atrs = results.getStringArrayList("gid_search_result");
           			if (atrs == null) { atrs = new ArrayList<Object>(); }
           			for (int i = 0; i < atrs.size(); i++) {
           				LOGGER.info("i:" + i + ":" + atrs.get(i));
           				if (atrs.get(i) != null && atrs.get(i).equals("") == false) {
               				existFlag_gidInDevice = true;
           					gidInDevice = (String)atrs.get(i);
           					break;
           				} else if (atrs.get(i) != null && atrs.get(i).equals("")) {
           					if (getMyPrefLogPermission() == null) {
               					forceNotFlag = true;
               					gidInDevice = "";
               					break;
           					}
           				}
           			}

        			final long getend = System.currentTimeMillis();
        			// Another package already has an ID. Storing "1" also reconfigures this
        			// instance as log-permitted.
        			if (existFlag_gidInDevice) {
           				setMyGID(gidInDevice);
        				setMyPrefLogPermission("1");
           		    	
           			} else if (forceNotFlag) {
           				setMyGID(gidInDevice);
        		    	setMyPrefLogPermission("0");
            		} else {
           				// アプリ固有IDを取得
           				 getHttpResponseTask res_task=new getHttpResponseTask();
           				// 非同期処理を実行
           				 res_task.execute(gid);
           			}
        			LOGGER.info(mContext.getPackageName()+":lock release");
        		}
            }, null, -1, "r1", new Bundle());
        		LOGGER.info("PROCESS END :" + mContext.getPackageName());
        	}
        }
	}

	// インナークラス
	private class getHttpResponseTask extends AsyncTask<String, Void, String> {
	    /**
	     * Value passed to execute(). The set-broadcast receiver reads it after the task finishes.
	     */
	    private String gid;

	    @Override
	    protected String doInBackground(String... params) {

	    	gid = params[0];
	    	// バックグランドで実行する処理
	    	LOGGER.info("gid asynctask background: gid = "+gid);
	    	// Runs on the AsyncTask worker thread. The GID is read from the map that this
	    	// request's doControleHttp call produced.
	    	if (getGIDByNetwork(mContext, null) == false) {
	    		return null;
	    	}
	    	return getResultData().get("gid");
	    }

	    @Override
	    // バックグランドの処理が完了し呼び出される
	    protected void onPostExecute(String result) {
	    	LOGGER.info("gid asynctask post: result = "+result);
	    	// 取得できなかった時は何も変えず、次の起動で取り直す
	    	if (result == null) {
	    		return;
	    	}
	    	
	    	Map<String, String> map = getResultData();
	    	LOGGER.info(mContext.getPackageName()+":network:appcsid:"+map.get("appcsid"));
	    	setMyGID(map.get("gid"));
    		setMyPrefLogPermission("1");
	    
	    	// Tells other SDK packages this package's new ID. The receiver below runs after every
	    	// receiver of the ordered broadcast.
	    	Intent set_intent = new Intent("jp.co.galvetia.appc.sdk.android.remote.command.gid.set");
	    	set_intent.putExtra("package", mContext.getPackageName());
	    	set_intent.putExtra("gid", map.get("gid"));
	
	    	//セット要求
	    	mContext.sendOrderedBroadcast(set_intent, null, new BroadcastReceiver(){
	
	    		public void onReceive(Context context, Intent intent) {
	        		// A null gid means none was ever stored, so a first logon is sent. An empty
	        		// gid, such as the one stored by a forced opt-out, sends a relogon.
	        		if (gid == null) {
	               		sendLogOn(mContext, null);
	        		} else {
	               		sendReLogOn(mContext, null);
	        		}
	    			LOGGER.info(mContext.getPackageName()+":network:setsid");
	
	    			stopIDService();
	    		}
	    	}, null, -1, "r2", new Bundle());
	    }
	}

	/**
	 * Runs only when initialized and log-permitted. The click is sent only if the target package
	 * is not installed, and the request runs on a one-shot background thread.
	 */
	public void registCPI(Context context, HashMap<String, String> params, String tag) {
		configure();
		if (isInitialized() && isPemmitedLogSend()) {
			String targetPackageName = params.get("target_package");
			String targetAdAppsID = params.get("ad_apps_id");
			
			List<NameValuePair> optParams = new ArrayList<NameValuePair>();
			// A missing ad ID is sent as "0".
			if (targetAdAppsID == null) { targetAdAppsID = "0"; }
			optParams.add(new BasicNameValuePair("ad_apps_id", URLEncoder.encode(targetAdAppsID)));
			
			optParams.add(new BasicNameValuePair("target_package", URLEncoder.encode(targetPackageName != null ? targetPackageName : "")));
			
			if (tag == null) { tag = ""; }
			optParams.add(new BasicNameValuePair("linktag", URLEncoder.encode(tag)));

			String packageExist = "0";
			// getApplicationInfo throws NameNotFoundException for a package that is not installed,
			// which leaves packageExist at "0".
			try {
				context.getPackageManager().getApplicationInfo(
						targetPackageName, PackageManager.GET_META_DATA);
				packageExist = "1";
			} catch (PackageManager.NameNotFoundException e) {}
			
			optParams.add(new BasicNameValuePair("target_package_exist", URLEncoder.encode(packageExist)));
			if (packageExist.equals("0")) {
				// doControleHttp does network and database work, so it runs on its own
				// HandlerThread. The thread quits after the single posted task.
				HandlerThread bgThread = new HandlerThread("BGThread");
				bgThread.start();
				Handler bgThreadHandler = new Handler(bgThread.getLooper());
				bgThreadHandler.post(new Runnable(){
					@Override
					public void run() {
						doControleHttp("regist_cpi", optParams);
						bgThread.quit();
					}
				});
			}
		}
	}

	

	/**
	 * Logs like registCPI, but afterwards always opens the store or redirect URL, whether or not
	 * logging was allowed.
	 */
	public void registCPI_Move2Market(Context context, HashMap<String, String> params, String tag) {
		configure();
		String targetPackageName = params.get("target_package");
		String targetAdAppsID = params.get("ad_apps_id");
		String redirectURL = params.get("redirect_url");

		if (isInitialized() && isPemmitedLogSend()) {
			List<NameValuePair> optParams = new ArrayList<NameValuePair>();
			if (targetAdAppsID == null) { targetAdAppsID = "0"; }
			optParams.add(new BasicNameValuePair("ad_apps_id", URLEncoder.encode(targetAdAppsID)));
			optParams.add(new BasicNameValuePair("target_package", URLEncoder.encode(targetPackageName != null ? targetPackageName : "")));
			if (tag == null) { tag = ""; }
			optParams.add(new BasicNameValuePair("linktag", URLEncoder.encode(tag)));

			String packageExist = "0";
			try {
				context.getPackageManager().getApplicationInfo(
						targetPackageName, PackageManager.GET_META_DATA);
				packageExist = "1";
			} catch (PackageManager.NameNotFoundException e) {}

			optParams.add(new BasicNameValuePair("target_package_exist", URLEncoder.encode(packageExist)));

			if (packageExist.equals("0")) {
				HandlerThread bgThread = new HandlerThread("BGThread");
				bgThread.start();
				Handler bgThreadHandler = new Handler(bgThread.getLooper());
				bgThreadHandler.post(new Runnable(){
					@Override
					public void run() {
						doControleHttp("regist_cpi", optParams);
						bgThread.quit();
					}
				});
			}
		}
		
		Uri uri;
		if (redirectURL != null && !redirectURL.equals("")) {
			uri = Uri.parse(redirectURL); 
		} else {
			//私のアプリケーションパッケージを指定する。
			uri = Uri.parse("market://details?id=" + targetPackageName + "&referrer=appC_"+context.getPackageName());
		}		
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}

	

	/**
	 * Also sends target_web. The page is opened whatever the permission or install state.
	 */
	public void registCPI_Move2Web(Context context, HashMap<String, String> params, String tag) {
		configure();
		String targetPackageName = params.get("target_package");
		String targetAdAppsID = params.get("ad_apps_id");
		String targetWeb = params.get("target_web");

		if (isInitialized() && isPemmitedLogSend()) {
			String packageExist = "0";
			try {
				context.getPackageManager().getApplicationInfo(
						targetPackageName, PackageManager.GET_META_DATA);
				packageExist = "1";
			} catch (PackageManager.NameNotFoundException e) {}

			List<NameValuePair> optParams = new ArrayList<NameValuePair>();
			if (targetAdAppsID == null) { targetAdAppsID = "0"; }
			optParams.add(new BasicNameValuePair("ad_apps_id", URLEncoder.encode(targetAdAppsID)));
			if (targetPackageName == null) { targetPackageName = ""; }
			optParams.add(new BasicNameValuePair("target_package", URLEncoder.encode(targetPackageName)));
			optParams.add(new BasicNameValuePair("target_web", URLEncoder.encode(targetWeb != null ? targetWeb : "")));
			if (tag == null) { tag = ""; }
			optParams.add(new BasicNameValuePair("linktag", URLEncoder.encode(tag)));
			optParams.add(new BasicNameValuePair("target_package_exist", URLEncoder.encode(packageExist)));
			if (packageExist.equals("0")) {
				HandlerThread bgThread = new HandlerThread("BGThread");
				bgThread.start();
				Handler bgThreadHandler = new Handler(bgThread.getLooper());
				bgThreadHandler.post(new Runnable(){
					@Override
					public void run() {
						doControleHttp("regist_cpi", optParams);
						bgThread.quit();
					}
				});
			}
		}
		
		Uri uri = Uri.parse(targetWeb);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);

	}


	/**
	 * Unlike the regist_cpi paths, the regist_pv request is posted whether or not the target is
	 * installed.
	 */
	public void registPV_Move2Market(Context context, HashMap<String, String> params, String tag) {
		configure();
		String targetPackageName = params.get("target_package");
		String targetAdAppsID = params.get("ad_apps_id");
	
		if (isInitialized() && isPemmitedLogSend()) {
			List<NameValuePair> optParams = new ArrayList<NameValuePair>();
			if (targetAdAppsID == null) { targetAdAppsID = "0"; }
			optParams.add(new BasicNameValuePair("ad_apps_id", URLEncoder.encode(targetAdAppsID)));
			optParams.add(new BasicNameValuePair("target_package", URLEncoder.encode(targetPackageName != null ? targetPackageName : "")));
			if (tag == null) { tag = ""; }
			optParams.add(new BasicNameValuePair("linktag", URLEncoder.encode(tag)));
			String packageExist = "0";
			try {
				context.getPackageManager().getApplicationInfo(
				targetPackageName, PackageManager.GET_META_DATA);
				packageExist = "1";
			} catch (PackageManager.NameNotFoundException e) {}
			
			if (packageExist == null) { packageExist = ""; }
			optParams.add(new BasicNameValuePair("target_package_exist", URLEncoder.encode(packageExist)));
			
			HandlerThread bgThread = new HandlerThread("BGThread");
			bgThread.start();
			Handler bgThreadHandler = new Handler(bgThread.getLooper());
			bgThreadHandler.post(new Runnable(){
				@Override
				public void run() {
					doControleHttp("regist_pv", optParams);
					bgThread.quit();
				}
			});
			
		}
		
		Uri uri;
		//私のアプリケーションパッケージを指定する。
		uri = Uri.parse("market://details?id=" + targetPackageName + "&referrer=appC_"+context.getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);							
		context.startActivity(it);
	}

	/**
	 * The context and params arguments are ignored by this method, sendLogOn and sendReLogOn.
	 */
	public void sendLogOff(Context context, HashMap<String, String> params) {
		sendLogThread("send_logoff");
	}

	public void sendLogOn(Context context, HashMap<String, String> params) {
		sendLogThread("send_logon");
	}

	/**
	 * Every call creates its own thread, which quits after one request with no extra parameters.
	 */
	public void sendLogThread(String log_type) {
		HandlerThread bgThread = new HandlerThread("BGThread");
		bgThread.start();
		Handler bgThreadHandler = new Handler(bgThread.getLooper());
		bgThreadHandler.post(new Runnable(){
			@Override
			public void run() {
				List<NameValuePair> optParams = new ArrayList<NameValuePair>();
				doControleHttp(log_type, optParams);
				bgThread.quit();
			}
		});
	}

	/**
	 * When the flag is "1", it feeds BgAppChange an intent whose data is "package:" plus this
	 * app's name. The flag is then overwritten with an empty string rather than removed, and the
	 * method returns whether the change was fired.
	 */
	public boolean sendLonlyInstallLog() {
		boolean foundLonlyInstall = false;
		String lonlyInstall = getMyPrefLonlyInstallLog();
		if (lonlyInstall != null && lonlyInstall.equals("1")) {
			BgAppChange changeApp = new BgAppChange();
			Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
			Intent intent = new Intent();
			intent.setData(uri);
			changeApp.onReceive(mContext, intent);
			setMyPrefLonlyInstallLog("");
			foundLonlyInstall = true;
		} else {
			setMyPrefLonlyInstallLog("");
		}
		return foundLonlyInstall;
	}

	public void sendReLogOn(Context context, HashMap<String, String> params) {
		sendLogThread("send_relogon");
	}

	/**
	 * A null value removes the key. commit() writes synchronously on the calling thread.
	 */
	public synchronized void setMyGID(String value) {
		try {
			SharedPreferences.Editor editor = mContext.getSharedPreferences(FILE_INF,
					Context.MODE_PRIVATE).edit();
			if (value == null) {
				editor.remove("gid");
				editor.commit();
			} else {
				editor.putString("gid", value);
				editor.commit();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes "log_permission" and a timestamp, then reconfigures so the flags match the new value.
	 * configure() is synchronized on the same object, and the monitor is reentrant.
	 */
	public synchronized void setMyPrefLogPermission(String log_permission) {
		try {
			SharedPreferences myPref = mContext.getSharedPreferences(FILE_INF,
					Context.MODE_PRIVATE);
			myPref.getString("sdk_log_permission", null);
			SharedPreferences.Editor editor = myPref.edit();
			editor.putString("update_datetime", DateUtil.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
			editor.putString("log_permission", log_permission);
	       	editor.commit();

			configure();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null value removes the key. Any other value, including empty, is stored.
	 */
	public synchronized void setMyPrefLonlyInstallLog(String value) {
		try {
			SharedPreferences.Editor editor = mContext.getSharedPreferences(FILE_INF,
					Context.MODE_PRIVATE).edit();
			if (value == null) {
				editor.remove("sdk_lonlyinstall");
				editor.commit();
			} else {
				editor.putString("sdk_lonlyinstall", value);
				editor.commit();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Starts IDService with action "start" only when it is not already running and no GID is
	 * stored.
	 */
	public void startIDService() {
		if (isServiceRunning(mContext, IDService.class) == false) {
			String gid = this.getMyGID();
			if (gid == null || gid.equals("")) {
				Intent serviceIntent = new Intent(mContext, IDService.class);
				serviceIntent.setAction("start");
				mContext.startService(serviceIntent);
			}
		}
	}

	public void stopIDService(){
	}


	/**
	 * Returns true only for a parsed status of "200". Every exception is caught and yields false.
	 */
	private boolean doControleHttp(String serverAction, List<NameValuePair> optionParams) {
		//FIXME 処理が終わった際に、同時アクセスする場合、MAPが一緒になるので、各処理結果を取れない。
		mCtrlMap = new HashMap<String, String>();
		boolean resultFlag = false;
		
		// mcc and mnc come from the resource configuration, where 0 means not known.
		Resources r = mContext.getResources();
		Configuration conf = r.getConfiguration();
		String mcc = String.valueOf(conf.mcc);
		String mnc = String.valueOf(conf.mnc);

		String httpData = new String("");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		ApplicationInfo appInfo = null;
		try {
			appInfo = mContext.getPackageManager()
			        .getApplicationInfo(mContext.getPackageName(),
			                            PackageManager.GET_META_DATA);
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		
		String mediaKey = null;
		// Reads the "appc_media_key" meta-data from this app's manifest. A missing key is sent as
		// an empty string.
		if (appInfo != null && appInfo.metaData != null) {
			mediaKey = (String)appInfo.metaData.get("appc_media_key");
		}
		if (mediaKey == null) { mediaKey = ""; }
		// mk, mpkg, act and service are sent on every request, whatever the permission.
		params.add(new BasicNameValuePair("mk",  URLEncoder.encode(mediaKey)));
		params.add(new BasicNameValuePair("mpkg", mContext.getPackageName()));
		params.add(new BasicNameValuePair("act", serverAction));
		params.add(new BasicNameValuePair("service", "appC"));
		
		// The option values arrive already URL-encoded by the callers. Only linktag is copied into
		// the main parameter list.
		if (serverAction.equals("get_cpi_list")) {
			try {
				// SDKのトラフィックを抑えるために、最新のものを一度だけキャッシュ化しておく。
				String targetMode = new String("");
				String cacheMode = new String("");
				String linktag = new String("");

				for (NameValuePair nv : optionParams) {
					if (nv.getName().equals("m")) {
						targetMode = nv.getValue();
					} else if (nv.getName().equals("cache")) {
						cacheMode = nv.getValue();
					} else if (nv.getName().equals("linktag")) {
						linktag = nv.getValue();
						params.add(new BasicNameValuePair("linktag", linktag));
					}
				}
				// An empty cache option means a list stored for this mode within 15 minutes can
				// replace the request.
				if (cacheMode != null && cacheMode.equals("")) {
					httpData = checkCacheCpiList(targetMode);
				}
			} catch (Exception ex) { }
		}

	    // Device and version fields are sent only with log permission, except for get_gid, which
	    // always gets them.
	    if (isPemmitedLogSend() || serverAction.equals("get_gid")) {
			// Records the target package and current time. It then deletes rows at or before now -
			// 3,600,000 ms; for example, with now = 10,000,000 every row at or before 6,400,000 is
			// removed.
			if (serverAction.equals("regist_cpi")) {
				try {
					String targetPackage = new String("");
					for (NameValuePair nv : optionParams) {
						if (nv.getName().equals("target_package")) {
							//テーブルに現在時刻とターゲットのパッケージ名を格納。
							targetPackage = nv.getValue();
							break;
						}
					}
					SQLiteDatabase mydb = new MySQLiteOpenHelper(mContext.getApplicationContext()).getWritableDatabase();
					final ContentValues val = new ContentValues();
	
					val.put("package", targetPackage);
					val.put("nowtime", System.currentTimeMillis());
					mydb.insert("appc_regist_cpi", null, val);
					String del_where = " nowtime <= ? - 3600  * 1000 "; //1時間より前のデータを削除
					mydb.delete("appc_regist_cpi", del_where , new String[] {String.valueOf(System.currentTimeMillis())});
					mydb.close();
				} catch(Exception ex) {}
	
	
			}
			// The stored GID is sent as "sid" and can be null before one is assigned.
			params.add(new BasicNameValuePair("sid", getMyGID()));
			if (mcc == null) { mcc = ""; }
			params.add(new BasicNameValuePair("mcc", URLEncoder.encode(mcc))); //モバイル国コード
			if (mnc == null) { mnc = ""; }
			params.add(new BasicNameValuePair("mnc", URLEncoder.encode(mnc)));
			params.add(new BasicNameValuePair("locale", URLEncoder.encode((Locale.getDefault().toString() != null ? Locale.getDefault().toString() : "" )))); //端末のロケール
			params.add(new BasicNameValuePair("model", URLEncoder.encode(android.os.Build.MODEL))); //モデル
			params.add(new BasicNameValuePair("fwv", URLEncoder.encode(android.os.Build.VERSION.RELEASE))); //OSバージョン名
			params.add(new BasicNameValuePair("apl", URLEncoder.encode(android.os.Build.VERSION.SDK))); //SDKバージョン API level
	        params.add(new BasicNameValuePair("sdkv", VERSION)); //AppCから付与するバージョン
			try{
		        params.add(new BasicNameValuePair("mvn", AppPreference.getAppVersion(mContext)));
		        params.add(new BasicNameValuePair("mvc", String.valueOf(AppPreference.getAppVersionCode(mContext))));
			}catch(Exception e){e.printStackTrace();}
	    }
	    
		try{
		   String url = "";
		   String result = "";
		   // A cached list is used only if it contains "app". Otherwise the list is fetched, saved
		   // on success, and on failure replaced by a cached copy for the mode from the last
		   // 86,400,000 ms, which is one day.
		   if (serverAction.equals("get_cpi_list")) {
				url = LIST_API_URL;
			   if (httpData == null || httpData.equals("") || httpData.contains("app") == false) {
				   HttpMultipartRequest postHttp = new HttpMultipartRequest(mContext, url, params, optionParams);
				   String targetMode = new String("");
				   for (NameValuePair nv : optionParams) {
					   if (nv.getName().equals("m")) {
						   targetMode = nv.getValue();
						   break;
					   }
				   }
				   result = postHttp.send(true);
				   if (result.contains("app")) {
					   // 取得した一覧をキャッシュに保存
					   try {
						   SQLiteDatabase mydb = new MySQLiteOpenHelper(mContext.getApplicationContext()).getWritableDatabase();
						   ContentValues val = new ContentValues();
						   val.put("mode", targetMode);
						   val.put("nowtime", System.currentTimeMillis());
						   val.put("data", result);
						   mydb.insert("appc_regist_xml", null, val);
						   mydb.close();
					   } catch (Exception ex) { }
				   } else {
					   // 取得に失敗した場合は1日以内のキャッシュを使う
					   try {
						   SQLiteDatabase mydb = new MySQLiteOpenHelper(mContext.getApplicationContext()).getWritableDatabase();
						   String where = "mode =  ? and nowtime >=  ? - 86400 * 1000";
						   Cursor c = mydb.query("appc_regist_xml", new String[] { "id", "mode", "nowtime", "data" },
								   where, new String[] { targetMode, String.valueOf(System.currentTimeMillis()) }, null, null, null);
						   // Takes the first row the query returns. The query gives no ordering,
						   // so which matching row that is depends on the database.
						   if (c.moveToFirst()) {
							   result = c.getString(3);
							   c.moveToNext();
						   }
						   c.close();
						   mydb.close();
					   } catch (Exception ex) { }
				   }
			   } else {
				   result = httpData;
			   }
		   } else {
			   // Every non-list action always makes a live request.
			   url = CTLRL_API_URL;
			   HttpMultipartRequest postHttp = new HttpMultipartRequest(mContext, url, params, optionParams);
			   result = postHttp.send(true);
		   }
		   LOGGER.info(result);
           // If configure() took the disabled branch, mResult is null and this call ends in the
           // catch, returning false.
           mResult.parseListXml(result);
		   mCtrlMap = mResult.getResult();
		   if(mCtrlMap.get("status") != null && mCtrlMap.get("status").equals("200")){
    		   resultFlag = true;
		   } else if (mCtrlMap.get("status") != null && mCtrlMap.get("status").equals("403")) {
    		   // On a 403 reply with command "1", force_optout stores "0", reconfigures and
    		   // broadcasts the remove command. resultFlag stays false.
    		   if (mCtrlMap.get("command") != null && mCtrlMap.get("command").equals("1")) {
    			   // 強制的にオプトアウトする
    			   force_optout();
    		   }
		   } else {
			   LOGGER.info("ERROR OCCURED");
			   LOGGER.info(result);
			   resultFlag = false;
		   }
		   mResult.printMap(mCtrlMap);
		   
		} catch(Exception ex){
			ex.printStackTrace();
			resultFlag = false;
		}
		
		return resultFlag;
	}
	
	/**
	 * Returns data saved for this mode within the last 900,000 ms. For example, at now = 1,000,000
	 * only rows with nowtime ≥ 100,000 match. It returns "" when no row matches or on any error.
	 */
	public String checkCacheCpiList(String mode) {
		String httpData = "";
		try {
			MySQLiteOpenHelper hlpr = new MySQLiteOpenHelper(mContext
					.getApplicationContext());
			SQLiteDatabase mydb = hlpr.getWritableDatabase();
			String where = "mode =  ? and nowtime >=  ? - 60* 15 * 1000";
			Cursor c = mydb.query("appc_regist_xml", new String[] { "id", "mode",
					"nowtime", "data" }, where, new String[] { mode,
					String.valueOf(System.currentTimeMillis()) }, null, null, null);
			if (c.moveToFirst()) {
				httpData = c.getString(3);
				c.moveToNext();
			}
			c.close();
			mydb.close();
		} catch (Exception ex) { }
		return httpData;
	}
	
}
