/*
 * Shows a promotion page in a WebView and lets the page call back into the app through a
 * JavaScript bridge named SDK. onStart reads the type, pr_type and ad_apps_id extras and builds
 * the page address from them and the host package name. It creates and loads the WebView only the
 * first time. Through the bridge, the page's script can open the agreement screen, ask whether a
 * package is installed, and register an install by passing a target package and redirect address
 * to the shared AppControler.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;

import jp.co.galvetia.appc.sdk.android.preference.AppControler;
import jp.co.galvetia.appc.sdk.android.utils.CustomWebViewClient;

public class WebViewActivity extends Activity {
	/**
	 * Made once in onStart and reused on later starts.
	 */
	private WebView web;
	private AppControler mySdk = null;
	/**
	 * Set only for the detail type; otherwise it keeps its earlier value, empty at first.
	 * registCpiByStaffReview uses it to decide whether to send an id.
	 */
	private String ad_apps_id = "";
	private String type = "";
	private String pr_type = "";
	private String url = "";
	
	//リモートJSから呼び出し
	@JavascriptInterface
	public void DisplayAgreement() {
		AppClient ac = new AppClient(this);
		ac.goToAgreement(this, "");
	}
	
	//リモートJSから呼び出し
	@JavascriptInterface
	public String checkInstalledApps(String ad_package){
		Log.d("adsdk","checkInstalledApps = 1");
		PackageManager pm = this.getPackageManager();
		try{
			pm.getApplicationInfo(ad_package, 0);
			Log.d("adsdk","checkInstalledApps = 1");
			return "1";
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("adsdk","checkInstalledApps = 0");
			return "0";
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mySdk = AppControler.getIncetance(this, new Intent(""));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        String package_name = getPackageName();
		url = "https://android.adsdk.example/PrDetail/?media_pn=" + package_name + "&version=2.2.1&pr_type=" + pr_type;
   }

    @Override
    public void onStart() {
        super.onStart();
        mySdk = AppControler.getIncetance(this, new Intent(""));

        
        Intent intent = getIntent();
        this.type = intent.getExtras().getString("type");
        this.pr_type = intent.getExtras().getString("pr_type");
        String package_name = getPackageName();
        // For detail, the id becomes a path segment; for example, id 42 puts /42/ before the
        // query. The other branch adds tracking parameters that repeat pr_type.
        if(this.type.equals("detail")){
        	this.ad_apps_id = intent.getExtras().getString("ad_apps_id");
			url = "https://android.adsdk.example/PrDetail/" + this.ad_apps_id + "/?media_pn=" + package_name + "&version=2.2&pr_type=" + pr_type;
		} else {
			url = "https://android.adsdk.example/PrDetail/?media_pn=" + package_name + "&version=2.2.2&pr_type=" + pr_type + "&utm_source=appc&utm_medium=android&utm_term="+pr_type+"&utm_content=textlink&utm_campaign=appc2.2.2";
		}
		// 戻ってきた時は作成済みの WebView と表示中のページをそのまま使う
		if (web != null) {
			return;
		}
		web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		// 4.2 より前は JS からリフレクションで任意のメソッドを呼べるので公開しない
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			web.addJavascriptInterface(this, "SDK");
		}
		web.setWebViewClient(new CustomWebViewClient());

		setContentView(web);
		
		// http/https 以外のURLは外部アプリで開く（http/https は同一WebViewで開く）
		web.setWebViewClient(new CustomWebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view,String url){
				if(!url.startsWith("http:") && !url.startsWith("https:")){
					Uri uri = Uri.parse(url);
			        Intent i = new Intent(Intent.ACTION_VIEW, uri);
			        try {
			        	startActivity(i);
			        } catch (ActivityNotFoundException e) {
			        	e.printStackTrace();
			        }
					// Returns true even when no app can open the link, so the WebView never tries
					// to load a non-web scheme itself.
					return true;
				}
				return false;
		}});
		
		WebSettings ws = web.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setPluginsEnabled(true);
		web.setInitialScale(100);
		web.setVerticalScrollbarOverlay(true);
		// Every load goes to the network instead of the cache.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		web.loadUrl(url);
		web.requestFocus();
    }
    
    
	@JavascriptInterface
	public void registCpiByStaffReview(String pName, String url) {
		HashMap<String,String> args = new HashMap<String, String>();
		args.put("target_package", pName);
		args.put("redirect_url", url);
		// An empty id is left out of the map rather than sent as an empty value. The url parameter
		// here is the page's redirect address, not the field.
		if(!this.ad_apps_id.equals("")){
			args.put("ad_apps_id", this.ad_apps_id);
		}
		this.mySdk.registCPI_Move2Market(this, args, this.pr_type);
	}
}
