/*
 * Robolectric tests for the ad SDK wired into the app: the back-button ad shown from
 * MenuActivity's main menu, the ID request, WebViewActivity, result XML parsing, the app-list
 * cache and the string helpers. Several tests serve ad replies from a local HttpServer, either the
 * one Launcher.startServers returns or one built in the test. After each Back, Launcher.settle is
 * called before the ad's buttons are inspected.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.galvetia.appc.sdk.android.MySQLiteOpenHelper;
import jp.co.galvetia.appc.sdk.android.ResultParser;
import jp.co.galvetia.appc.sdk.android.WebViewActivity;
import jp.co.galvetia.appc.sdk.android.preference.AppControler;
import jp.co.galvetia.appc.sdk.android.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

	/**
	 * Collects every ImageButton under the content view, which once the ad is open are its
	 * buttons.
	 */
	private static List<ImageButton> adButtons(MenuActivity act) {
		return Launcher.buttons(act.findViewById(android.R.id.content), new ArrayList<ImageButton>());
	}

	/**
	 * Robolectric records started activities instead of launching them; this returns the next one
	 * recorded.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void backOnTheMainMenuShowsTheAdAndItsButtonsWork() throws Exception {
		HttpServer ads = Launcher.startServers();
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);

		act.onBackPressed();
		Launcher.settle();
		List<ImageButton> buttons = adButtons(act);
		assertEquals(4, buttons.size());
		// Goes from the first button's grandparent to its first child to check that the ad's top
		// image was given a drawable.
		ViewGroup top = (ViewGroup) ((ViewGroup) buttons.get(0).getParent().getParent()).getChildAt(0);
		assertNotNull(((ImageView) top.getChildAt(0)).getDrawable());

		buttons.get(0).performClick();
		assertTrue(nextStarted().getDataString().startsWith("http://android.adsdk.example/app/10"));
		buttons.get(2).performClick();
		Intent other = nextStarted();
		assertEquals(WebViewActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("pr_list", other.getStringExtra("type"));
		// The fourth button closes the ad, leaving no buttons and the activity still running.
		buttons.get(3).performClick();
		assertTrue(adButtons(act).isEmpty());
		assertFalse(act.isFinishing());

		act.onBackPressed();
		Launcher.settle();
		// recreated while the ad is open (a rotation, say): the new activity shows its own
		act = Robolectric.setupActivity(MenuActivity.class);
		act.onBackPressed();
		Launcher.settle();
		// The second button of the newly shown ad is the one that finishes the activity.
		adButtons(act).get(1).performClick();
		ads.stop(0);
		assertTrue(act.isFinishing());
	}

	@Test
	public void aLaterAdWithoutACampaignInstallsTheChosenApp() throws Exception {
		// A one-element array so the handler lambda reads a value the test changes later.
		final String[] list = { "<campaign_id>7</campaign_id><campaign_url>http://campaign.example/c</campaign_url>" };
		// Port 0 lets the system pick a free port; appc.server then points the SDK at it.
		HttpServer ads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ads.createContext("/", ex -> {
			byte[] body = ("<result><status>200</status><apps><app><app_id>com.example.a</app_id><ad_apps_id>1</ad_apps_id>"
					+ "<redirect_url>http://android.adsdk.example/app/1</redirect_url>" + list[0] + "</app></apps></result>").getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		ads.start();
		System.setProperty("appc.server", "http://127.0.0.1:" + ads.getAddress().getPort());
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);

		act.onBackPressed();
		Launcher.settle();
		adButtons(act).get(0).performClick();
		// With a campaign, the click opens the campaign URL with uid and cid query parameters.
		assertEquals("http://campaign.example/c?uid=null&cid=7", nextStarted().getDataString());
		adButtons(act).get(3).performClick();

		list[0] = "";
		// Clears the SDK's appc_regist_xml table before the second Back, which then opens the
		// redirect URL of an app without a campaign.
		new MySQLiteOpenHelper(act).getWritableDatabase().delete("appc_regist_xml", null, null);
		act.onBackPressed();
		Launcher.settle();
		adButtons(act).get(0).performClick();
		ads.stop(0);
		assertEquals("http://android.adsdk.example/app/1", nextStarted().getDataString());
	}

	@Test
	public void anIdRequestThatFailsChangesNothingAndOneThatAnswersSetsTheIdAndLogPermission() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Started and stopped at once, so nothing answers and the failed request leaves both
		// values null.
		Launcher.startServers().stop(0);
		AppControler sdk = AppControler.getIncetance(app, new Intent());
		sdk.procGID();
		Launcher.settle();
		assertEquals(null, sdk.getMyPrefLogPermission());
		assertEquals(null, sdk.getMyGID());

		HttpServer ads = Launcher.startServers();
		sdk.procGID();
		Launcher.settle();
		ads.stop(0);
		assertEquals("1", sdk.getMyPrefLogPermission());
		assertNotNull(sdk.getMyGID());
	}

	@Test
	public void webViewActivityOpensTheSdkPageAndAnswersItsCalls() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("type", "pr_list");
		intent.putExtra("pr_type", "back_btn_web");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// The page URL carries the app's package name, a version and the requested pr_type.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(
				"https://android.adsdk.example/PrDetail/?media_pn=jp.gr.java_conf.nullsoft.bouken02&version=2.2.2&pr_type=back_btn_web"));
		// "1" for an installed package, "0" otherwise.
		assertEquals("1", web.checkInstalledApps("jp.gr.java_conf.nullsoft.bouken02"));
		assertEquals("0", web.checkInstalledApps("com.example.puzzle"));
		web.registCpiByStaffReview("com.example.puzzle", "http://android.adsdk.example/app/101");
		assertEquals("http://android.adsdk.example/app/101", nextStarted().getDataString());
		web.DisplayAgreement();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
	}

	@Test
	public void resultParserReadsStatusAndApps() throws Exception {
		ResultParser parser = new ResultParser(RuntimeEnvironment.getApplication());
		assertTrue(parser.parseListXml("").isEmpty());
		assertTrue(parser.getResult().isEmpty());

		String xml = "<result><status>200</status><status_msg>OK</status_msg><gid>g1</gid><apps>"
				+ "<app><app_id>com.example.a</app_id><app_name>A</app_name><ad_apps_id>1</ad_apps_id>"
				+ "<redirect_url>http://a.example/</redirect_url></app>"
				+ "<app><app_id>com.example.b</app_id><app_name>B</app_name><app_rating>4.5</app_rating></app></apps></result>";
		assertEquals(2, parser.parseListXml(xml).size());
		assertEquals("200", parser.getResult().get("status"));
		assertEquals("OK", parser.getResult().get("status_msg"));
		assertEquals("g1", parser.getResult().get("gid"));
		List<HashMap<String, String>> apps = parser.convertResultAppData();
		assertEquals("com.example.a", apps.get(0).get("package"));
		assertEquals("A", apps.get(0).get("title"));
		assertEquals("1", apps.get(0).get("ad_apps_id"));
		assertEquals("http://a.example/", apps.get(0).get("redirect_url"));
		assertEquals("4.5", apps.get(1).get("rating"));
	}

	@Test
	public void getCpiListUsesTheServerThenTheFifteenMinuteCache() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "bb");
		HttpServer ads = Launcher.startServers();
		AppControler sdk = AppControler.getIncetance(app, new Intent());
		// The first call fetches from the server; after it stops, a new instance with the same
		// parameters still gets two apps, while other parameters get nothing.
		assertTrue(sdk.getCPIList(app, params));
		assertEquals(2, sdk.mResult.convertResultAppData().size());
		ads.stop(0);

		sdk = AppControler.getIncetance(app, new Intent());
		assertTrue(sdk.getCPIList(app, params));
		assertEquals(2, sdk.mResult.convertResultAppData().size());

		params.put("m", "other");
		sdk = AppControler.getIncetance(app, new Intent());
		assertFalse(sdk.getCPIList(app, params));
		assertTrue(sdk.mResult.convertResultAppData().isEmpty());
	}

	@Test
	public void stringUtilsCutRateIconAndPad() {
		assertEquals("ab漢…", StringUtils.cutString(5, "ab漢字c", "…"));
		// A line break is dropped, and null input gives an empty string.
		assertEquals("ab", StringUtils.cutString(10, "a\nb", null));
		assertEquals("", StringUtils.cutString(3, null, "…"));

		// The rating keeps one decimal without rounding up, and null becomes "0".
		assertEquals("4.5", StringUtils.convertForRatingStar("4.56"));
		assertEquals("0", StringUtils.convertForRatingStar(null));

		assertEquals("hot_h", StringUtils.convertHotIcon(2500));
		assertEquals("hot_m", StringUtils.convertHotIcon(1500));
		// 500 is the lowest value shown as hot_l; 499 falls to hot_non.
		assertEquals("hot_l", StringUtils.convertHotIcon(500));
		assertEquals("hot_non", StringUtils.convertHotIcon(499));

		// Pads on the right up to the length, leaves longer strings as they are, and pads null
		// from empty.
		assertEquals("ab**", StringUtils.padding("ab", 4, "*"));
		assertEquals("abcdef", StringUtils.padding("abcdef", 4, "*"));
		assertEquals("--", StringUtils.padding(null, 2, "-"));
	}
}
