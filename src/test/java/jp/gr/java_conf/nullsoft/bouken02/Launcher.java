/*
 * Runs MenuActivity in Robolectric as a scripted session. It starts the ad and ranking HTTP
 * servers, builds the activity and then performs each step, either through a static helper or
 * directly on the activity. After each step it calls settle and prints the screen state. The
 * static helpers startServers, settle, tap and rows are also used by OnlineTowerTest and
 * RecordsSaveTest. The toast field links one print call to the next, so that a toast is printed
 * only once.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.galvetia.appc.sdk.android.stub.AdServer;
import jp.gr.java_conf.nullsoft.bouken02.stub.RankingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts MenuActivity in Robolectric with the stand-in servers of
 * stubs/, then takes the steps of -Dsteps, comma separated:
 * tap:N (row N of menuList, from the end when negative), button (button1), back, drag:A:B (long-press row A, drag it to row B),
 * ad:N (N-th button of the back-button ad: 0 install, 1 exit, 2 other apps, 3 cancel), restart.
 * After each step it prints the header, the status, the rows and a new toast; -Dpng=DIR writes DIR/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * Last toast printed. It is compared by identity, so a toast that has already been shown is
	 * not printed again after later steps.
	 */
	private Toast toast;

	@Test
	public void launch() throws Exception {
		// Only the ad server handle is returned and stopped at the end of the run.
		HttpServer ads = startServers();
		ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup();
		settle();
		print(c.get(), 0, "start");
		int n = 0;
		// When steps is unset, the empty string splits into one empty element, which is skipped.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.isEmpty()) {
				continue;
			}
			String[] a = step.split(":");
			MenuActivity act = c.get();
			ListView list = act.findViewById(R.id.menuList);
			if (a[0].equals("tap")) {
				int row = Integer.parseInt(a[1]);
				// A negative row counts from the end: with 6 rows, tap:-1 becomes row 5.
				tap(list, row < 0 ? list.getAdapter().getCount() + row : row);
			} else if (a[0].equals("button")) {
				act.findViewById(R.id.button1).performClick();
			} else if (a[0].equals("back")) {
				act.onBackPressed();
			} else if (a[0].equals("drag")) {
				drag(list, Integer.parseInt(a[1]), Integer.parseInt(a[2]));
			} else if (a[0].equals("ad")) {
				// Collects the ImageButtons under the content view in tree order and clicks the
				// one at the given index.
				buttons(act.findViewById(android.R.id.content), new ArrayList<ImageButton>()).get(Integer.parseInt(a[1])).performClick();
			} else if (a[0].equals("restart")) {
				// Tears the activity down and builds a new one into the same controller variable,
				// so later steps act on the new instance.
				c.pause().stop().destroy();
				c = Robolectric.buildActivity(MenuActivity.class).setup();
			} else {
				// An unknown step name stops the run, with the step text as the message.
				throw new IllegalArgumentException(step);
			}
			// Steps may start HTTP calls or post work to the main looper, so the state is printed
			// only after settle.
			settle();
			print(c.get(), ++n, step);
		}
		ads.stop(0);
	}

	/** Starts both stand-in servers on free ports and points the settings at them. */
	static HttpServer startServers() throws Exception {
		// Port 0 makes each server pick a free port, which is then written into the system
		// properties read for the ad and ranking addresses.
		HttpServer ads = AdServer.start(0);
		System.setProperty("appc.server", "http://127.0.0.1:" + ads.getAddress().getPort());
		HttpServer ranking = RankingServer.start(0);
		System.setProperty("bouken.ranking.url", "http://127.0.0.1:" + ranking.getAddress().getPort() + "/ranking");
		return ads;
	}

	/** Lets background threads (HTTP, AsyncTask) finish and runs what they posted. */
	static void settle() throws InterruptedException {
		// 25 rounds of a 40 ms real sleep plus 40 ms of main-looper time. The real sleep gives
		// other threads time to finish, and idleFor runs what they posted to the main thread.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
	}

	static void tap(ListView list, int row) {
		// Goes straight into the list's item click handling with a null view; both position and id
		// are the row index.
		list.performItemClick(null, row, row);
	}

	static void drag(ListView list, int from, int to) {
		// Starts the drag through the long-click listener, then advances the looper by 100 ms so
		// that anything the listener posted has run.
		list.getOnItemLongClickListener().onItemLongClick(list, null, from, from);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt counts from the first visible row, so the target row must be on screen or
		// target is null.
		View target = list.getChildAt(to - list.getFirstVisiblePosition());
		// The touch is placed at x 10 and at the vertical middle of the target row; a MOVE and
		// then an UP at that point end the drag there.
		float y = target.getTop() + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** The rows of menuList as "title | description | icon". */
	static List<String> rows(MenuActivity act) {
		ListView list = act.findViewById(R.id.menuList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			MenuActivity.Item item = (MenuActivity.Item) list.getAdapter().getItem(i);
			// A row without a drawable (id 0) is shown as icon_null, so getResourceEntryName
			// always gets a real id.
			int icon = item.getDrawableId() == 0 ? R.drawable.icon_null : item.getDrawableId();
			rows.add(item.getTitle() + " | " + item.getDescription() + " | " + act.getResources().getResourceEntryName(icon));
		}
		return rows;
	}

	static String name(MenuActivity act, Drawable d) {
		// Robolectric records which resource id a drawable was created from, and that id is turned
		// back into its entry name.
		return d == null ? "none" : act.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
	}

	/**
	 * Depth-first walk that appends ImageButtons to found in child order; the children of an
	 * ImageButton are not searched.
	 */
	static List<ImageButton> buttons(View v, List<ImageButton> found) {
		if (v instanceof ImageButton) {
			found.add((ImageButton) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				buttons(((ViewGroup) v).getChildAt(i), found);
			}
		}
		return found;
	}

	private void print(MenuActivity act, int n, String step) throws Exception {
		System.out.println("== " + n + ": " + step + (act.isFinishing() ? "  (activity finished)" : ""));
		System.out.println("header: " + name(act, ((ImageView) act.findViewById(R.id.headerImg)).getDrawable()));
		// Newlines in the status and in the rows are replaced, so each item prints on one output
		// line.
		System.out.println("status: " + ((TextView) act.findViewById(R.id.status)).getText().toString().replace("\n", " / "));
		List<String> rows = rows(act);
		for (int i = 0; i < rows.size(); i++) {
			System.out.println(String.format("%3d %s", i, rows.get(i).replace("\n", " / ")));
		}
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<ImageButton> ad = buttons(act.findViewById(android.R.id.content), new ArrayList<ImageButton>());
		if (!ad.isEmpty()) {
			// Finds the ad image by going two parents up from the first button, then down to the
			// first child of its first child. This only works while the ad layout has that shape.
			ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) ad.get(0).getParent().getParent()).getChildAt(0)).getChildAt(0);
			System.out.println("ad area: " + ad.size() + " buttons, image " + (image == null || image.getDrawable() == null ? "none"
					: image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()));
		}
		// Drains every queued started intent. Explicit intents print their class and extras, and
		// implicit intents print their action and data.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + (i.getComponent() != null ? i.getComponent().getClassName() + " " + i.getExtras() : i.getAction() + " " + i.getDataString()));
		}
		String dir = System.getProperty("png");
		if (dir != null) {
			View root = act.getWindow().getDecorView();
			// Draws the decor view at its laid-out size into an ARGB bitmap and writes it as a PNG
			// named by step number; the starting screen is step 0.
			Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bm));
			FileOutputStream out = new FileOutputStream(dir + "/step-" + n + ".png");
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}
}
