/*
 * Shows a modal ad overlay on top of a given root view. The overlay has a dimmed full-screen
 * backdrop, a top panel holding one promoted app image, and a bottom panel with install and
 * other-apps buttons, plus an exit button for the "finish" type. getInstance hands out a static
 * shared instance tied to the current context, and getAdArea builds the overlay once until
 * disp_flag is cleared by cancel, exit or init. Building starts an AsyncTask that fetches the
 * promotion list through AppControler and picks one entry. That task fills the package, ad and
 * campaign fields that both the install button and the ad image read when clicked.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import jp.co.galvetia.appc.sdk.android.preference.AppControler;
import jp.co.galvetia.appc.sdk.android.utils.HttpClient;
import jp.co.galvetia.appc.sdk.android.utils.ImageCache;
import jp.co.galvetia.appc.sdk.android.utils.ImageUtils;

public class backBtnAdArea {

	/**
	 * Static, so every object and callback shares one instance and the context most recently
	 * passed to the constructor or getInstance.
	 */
	private static backBtnAdArea instance = null;
	private static Context mContext = null;
	/**
	 * True while the overlay is built and showing; getAdArea does nothing while it is set.
	 */
	private Boolean disp_flag = false;
	private ImageView iv = null;
	private FrameLayout fl = null;
	private FrameLayout fl2 = null;
	private LinearLayout ll = null;
	private LinearLayout ll_top = null;
	private LinearLayout ll_bottom = null;
	private LinearLayout ll_free = null;
	private ViewGroup root = null;
	private Button btn = null;

	/**
	 * Written on the AsyncTask's background thread from the AppControler result.
	 */
	private List<HashMap<String, String>> prResultList = null;
	/**
	 * "finish" and "anywhere" pick different art and button sizes; null or any other value is
	 * treated like "finish".
	 */
	private String displayType = null;
	/**
	 * These ad fields are filled by the background task and read later by the click listeners.
	 */
	private String ad_apps_id = "";
	private String target_package = "";
	private String redirect_url = "";
	/**
	 * URL of the ad image that onPostExecute loads into the top panel.
	 */
	private String uri = "";
	private String campaign_id ="";
	/**
	 * When non-empty, both the install button and the ad image open this URL in a browser instead
	 * of going to the market.
	 */
	private String campaign_url = "";
	/**
	 * Set to 1 by appEnd; getAdArea and init reset it to 0.
	 */
	private int finishFlag = 0;
	private final int WC = LayoutParams.WRAP_CONTENT ;
	private final int FP = LayoutParams.FILL_PARENT ;
	private final String imgBaseDir = "http://adserver.example/images/banner/appc/back_btn/";
	private final String campaignImgBaseDir = "http://adserver.example/images/banner/appc/campaign/";
	private String assetImagePath = "appC_sdk/images/";

	// sizes of the area parts and buttons
	private int areaTopWidth = 0;
	/**
	 * All sizes stay 0 until sizeInit runs, so layouts must only be built after it.
	 */
	private int areaTopHeight = 0;
	private int areaBottomWidth = 0;
	private int areaBottomHeight = 0;
	private int adImageWidth = 0;
	private int adImageHeight = 0;
	private int btnInstallWidth = 0;
	private int btnInstallHeight = 0;
	private int btnExitWidth = 0;
	private int btnExitHeight = 0;
	private int btnOtherAppWidth = 0;
	private int btnOtherAppHeight = 0;
	private int btnCancelWidth = 0;
	private int btnCancelHeight = 0;
	private int FreeMarklWidth = 0;
	private int FreeMarkHeight = 0;
	private int displayWidth = 0;
	private int displayHeight = 0;

	/**
	 * The constructor always overwrites the static context, but it only claims the shared instance
	 * slot if that slot is still empty.
	 */
	public backBtnAdArea(Context context) {
		mContext = context;
		if (instance == null) {
			instance = this;
		}

	}

	/**
	 * Builds the ad area and adds it to the root view.
	 */
	private void addAdArea() {
		// Set first so that a second getAdArea call during this build, or later while the overlay
		// shows, returns without building again.
		disp_flag = true;

		fl = new FrameLayout(mContext);

		// sizeInit must run before any layout params below read the sizes. It reads displayType,
		// so getAdArea must assign the type before calling this method.
		sizeInit();

		// full-screen translucent button behind the area
		btn = new Button(mContext);
		// It has no click listener, so it swallows touches meant for the views underneath without
		// reacting itself.
		btn.setLayoutParams(new FrameLayout.LayoutParams(FP, FP));
		btn.setBackgroundColor(Color.argb(128, 0, 0, 0));
		fl.addView(btn);

		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(WC, WC);

		fl2 = new FrameLayout(mContext);
		fl2.setLayoutParams(fp);
		fl.addView(fl2);

		ll = new LinearLayout(mContext);
		fl2.addView(ll);

		FrameLayout.LayoutParams fnlLayout = new FrameLayout.LayoutParams(
				WC, WC);
		fp.gravity = Gravity.CENTER;
		ll.setLayoutParams(fnlLayout);
		ll.setOrientation(LinearLayout.VERTICAL);

		// top part
		ll_top = new LinearLayout(mContext);
		ll_top.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_top_param = new LinearLayout.LayoutParams(
				areaTopWidth, areaTopHeight);
		ll_top.setLayoutParams(ll_top_param);
		ll_top.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		setAssetsImage(this.assetImagePath + "btn_area_bg_top.png", ll_top,
				areaTopWidth, areaTopHeight);

		// ll_top is created and its sizes are set before the task starts, because onPostExecute
		// adds the ad image into ll_top using adImageWidth and adImageHeight.
		getHttpResponseTask res_task = new getHttpResponseTask();

		res_task.execute();

		ll.addView(ll_top);

		// bottom part
		ll_bottom = new LinearLayout(mContext);
		ll_bottom.setOrientation(LinearLayout.VERTICAL);
		ll_bottom.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams ll_bottom_param = new LinearLayout.LayoutParams(
				areaBottomWidth, areaBottomHeight);
		ll_bottom.setLayoutParams(ll_bottom_param);

		// Unknown or null types fall back to the same art as "finish".
		if (displayType != null && displayType.equals("finish")) {
			setAssetsImage(this.assetImagePath
					+ "btn_area_bg_bottom_nomal.png", ll_bottom,
					areaBottomWidth, areaBottomHeight);
		} else if (displayType != null && displayType.equals("anywhere")) {
			setAssetsImage(this.assetImagePath
					+ "btn_area_bg_bottom_anywhere_nomal.png", ll_bottom,
					areaBottomWidth, areaBottomHeight);
		} else {
			setAssetsImage(this.assetImagePath
					+ "btn_area_bg_bottom_nomal.png", ll_bottom,
					areaBottomWidth, areaBottomHeight);
		}

		ImageButton btn_install = createInstallBtn();
		ll_bottom.addView(btn_install);

		// row with exit and other-app buttons
		LinearLayout ll_bottom_bottom = new LinearLayout(mContext);
		ll_bottom_bottom.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_bottom_bottom_param = new LinearLayout.LayoutParams(
				WC, WC);
		ll_bottom_bottom.setLayoutParams(ll_bottom_bottom_param);

		// Only "finish" shows an exit button; for "anywhere", sizeInit makes the other-apps button
		// wider to fill the row alone.
		if (displayType != null && displayType.equals("finish")) {
			ImageButton btn_exit = createExitBtn();
			ll_bottom_bottom.addView(btn_exit);
		}
		ImageButton btn_other_app = createOtherAppBtn();

		ll_bottom_bottom.addView(btn_other_app);

		ll_bottom.addView(ll_bottom_bottom);

		ll.addView(ll_bottom);
		// The cancel and free-mark boxes are added to fl2 after ll, so the FrameLayout draws them
		// on top of the panels' corners.
		LinearLayout ll_cancel = createCancelBtn();
		fl2.addView(ll_cancel);

		LinearLayout ll_free = createFreeMarkBtn();
		fl2.addView(ll_free);

		// root must already be set by getAdArea; bringToFront keeps the overlay above its
		// siblings.
		root.addView(fl);
		fl.bringToFront();
	}

	/**
	 * Creates the cancel button.
	 */
	private LinearLayout createCancelBtn() {
		LinearLayout ll_cancel = new LinearLayout(mContext);
		// The row is as wide as the top panel and as tall as the square cancel button, so right
		// gravity places the button at the top-right corner.
		LinearLayout.LayoutParams ll_cancel_param = new LinearLayout.LayoutParams(
				areaTopWidth, btnCancelWidth);
		ll_cancel.setLayoutParams(ll_cancel_param);
		ll_cancel.setGravity(Gravity.RIGHT);

		LinearLayout ll_cancel_inner = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_cancel_inner_param = new LinearLayout.LayoutParams(
				btnCancelWidth, btnCancelWidth);
		ll_cancel_inner.setLayoutParams(ll_cancel_inner_param);

		setAssetsImage(this.assetImagePath + "btn_area_bg_bottom_cancel.png",
				ll_cancel_inner, btnCancelWidth, btnCancelWidth);
		ll_cancel.addView(ll_cancel_inner);

		// The button is fully transparent, so only the cancel art in the background of the inner
		// box shows.
		ImageButton btn_cancel = new ImageButton(mContext);
		btn_cancel.setBackgroundColor(Color.argb(0, 0, 0, 0));
		LinearLayout.LayoutParams btn_cancel_params = new LinearLayout.LayoutParams(
				btnCancelWidth, btnCancelHeight);
		btn_cancel_params.width = btnCancelWidth;
		btn_cancel_params.height = btnCancelHeight;
		btn_cancel.setLayoutParams(btn_cancel_params);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Hides the overlay and restores the normal bottom art, then detaches the overlay
				// so the next getAdArea builds it fresh.
				fl.setVisibility(View.INVISIBLE);
				disp_flag = false;
				setAssetsImage(assetImagePath + "btn_area_bg_bottom_nomal.png",
						ll_bottom, areaBottomWidth, areaBottomHeight);
				removeAssetsView();
			}
		});
		ll_cancel_inner.addView(btn_cancel);
		return ll_cancel;
	}

	/**
	 * Creates the exit button.
	 */
	private ImageButton createExitBtn() {
		ImageButton btn_exit = new ImageButton(mContext);
		// Alpha is 0, so the button is invisible and the exit artwork drawn on the bottom panel's
		// background is what the user sees.
		btn_exit.setBackgroundColor(Color.argb(0, 0, 128, 0));
		LinearLayout.LayoutParams btn_exit_params = new LinearLayout.LayoutParams(
				btnExitWidth, btnExitHeight);
		btn_exit_params.width = btnExitWidth;
		btn_exit_params.height = btnExitHeight;
		btn_exit.setLayoutParams(btn_exit_params);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Swaps the bottom panel to its pressed-exit art before appEnd finishes the
				// activity.
				setAssetsImage(assetImagePath + "btn_area_bg_bottom_exit.png",
						ll_bottom, areaBottomWidth, areaBottomHeight);
				disp_flag = false;
				appEnd();

			}
		});
		return btn_exit;
	}

	/**
	 * Creates the "free" mark.
	 */
	private  LinearLayout createFreeMarkBtn() {
		    // The box matches the top panel's size with bottom-right gravity, so the mark sits at
		    // the top panel's lower-right corner.
		    ll_free = new LinearLayout(mContext);
			LinearLayout.LayoutParams ll_free_param = new LinearLayout.LayoutParams(
					areaTopWidth, areaTopHeight);
			ll_free.setLayoutParams(ll_free_param);
			ll_free.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			
			LinearLayout ll_free_inner = new LinearLayout(mContext);
			LinearLayout.LayoutParams ll_free_inner_param = new LinearLayout.LayoutParams(
					FreeMarklWidth, FreeMarkHeight);
			ll_free_inner.setLayoutParams(ll_free_inner_param);

			setAssetsImage(this.assetImagePath + "btn_area_bg_bottom_free.png",
					ll_free_inner, FreeMarklWidth, FreeMarkHeight);
		
			 ll_free.addView(ll_free_inner);
			 
			 return ll_free;

	}

	/**
	 * Creates the install button.
	 */
	private ImageButton createInstallBtn() {
		ImageButton btn_install = new ImageButton(mContext);
		btn_install.setBackgroundColor(Color.argb(0, 0, 0, 0));
		LinearLayout.LayoutParams btn_install_param = new LinearLayout.LayoutParams(
				btnInstallWidth, btnInstallHeight);
		btn_install.setLayoutParams(btn_install_param);
		btn_install.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Swaps the bottom art to its pressed-install state, matching the current type.
				if (displayType != null && displayType.equals("finish")) {
					setAssetsImage(assetImagePath
							+ "btn_area_bg_bottom_dl.png", ll_bottom,
							areaBottomWidth, areaBottomHeight);
				} else if (displayType != null
						&& displayType.equals("anywhere")) {
					setAssetsImage(assetImagePath
							+ "btn_area_bg_bottom_anywhere_dl.png", ll_bottom,
							areaBottomWidth, areaBottomHeight);
				} else {
					setAssetsImage(assetImagePath
							+ "btn_area_bg_bottom_dl.png", ll_bottom,
							areaBottomWidth, areaBottomHeight);
				}

				AppControler mySdk = AppControler.getIncetance(mContext,
						new Intent());
				HashMap<String, String> params = new HashMap<String, String>();

				// With a campaign, it opens the browser at campaign_url with the user's GID and
				// the campaign ID. For example, URL X, GID g and ID 7 give "X?uid=g&cid=7".
				// Otherwise it hands the chosen app's fields to registCPI_Move2Market, tagged
				// "back_btn".
				if (campaign_url != null && !campaign_url.equals("")) {
					String uid = mySdk.getMyGID();

					Uri request = Uri.parse(campaign_url + "?uid=" + uid + "&"
							+ "cid=" + campaign_id);
					Intent it = new Intent(Intent.ACTION_VIEW, request);
					mContext.startActivity(it);

				} else {
					params.put("target_package", target_package);
					params.put("ad_apps_id", ad_apps_id);
					params.put("redirect_url", redirect_url);

					mySdk.registCPI_Move2Market(mContext, params, "back_btn");
				}
			}
		});
		return btn_install;
	}

	/**
	 * Creates the other-apps button.
	 */
	private ImageButton createOtherAppBtn() {

		ImageButton btn_other_app = new ImageButton(mContext);
		LinearLayout.LayoutParams btn_other_app_params = new LinearLayout.LayoutParams(
				btnOtherAppWidth, btnOtherAppHeight);
		btn_other_app_params.width = btnOtherAppWidth;
		btn_other_app_params.height = btnOtherAppHeight;

		btn_other_app.setLayoutParams(btn_other_app_params);
		btn_other_app.setBackgroundColor(Color.argb(0, 128, 0, 0));
		btn_other_app.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if (displayType != null && displayType.equals("finish")) {
					setAssetsImage(assetImagePath
							+ "btn_area_bg_bottom_other_app.png", ll_bottom,
							areaBottomWidth, areaBottomHeight);
				} else if (displayType != null
						&& displayType.equals("anywhere")) {
					setAssetsImage(assetImagePath
							+ "btn_area_bg_bottom_anywhere_other_app.png",
							ll_bottom, areaBottomWidth, areaBottomHeight);
				} else {
					setAssetsImage(assetImagePath
							+ "btn_area_bg_bottom_other_app.png", ll_bottom,
							areaBottomWidth, areaBottomHeight);
				}
				// The extras tell WebViewActivity to show the promotion list in its back-button
				// web variant.
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("type", "pr_list");
				intent.putExtra("pr_type", "back_btn_web");
				mContext.startActivity(intent);

			}
		});
		return btn_other_app;
	}

	/**
	 * Returns the shared instance. Another context (a recreated activity) gets a new one, so the
	 * area left open on the old root neither blocks the new one nor keeps the old activity.
	 */
	public static backBtnAdArea getInstance(Context context) {
		// The context is compared by reference, so any different Context object gets a fresh
		// instance.
		if (instance == null || mContext != context) {
			instance = new backBtnAdArea(context);
		}
		mContext = context;
		return instance;
	}

	/**
	 * Removes a remaining ad area view from its parent.
	 */
	private void removeAssetsView() {
		ViewGroup parent_root_view = null;
		// Prefers the shared instance's overlay, so a call made on another object still removes
		// the overlay that is actually shown.
		if (instance != null && instance.fl != null) {
			parent_root_view = (ViewGroup) instance.fl.getParent();

		} else {
			if (fl != null) {
				parent_root_view = (ViewGroup) fl.getParent();
			}
		}
		if (parent_root_view != null) {
			parent_root_view.removeView(instance.fl);
		}
		// Clearing the flag lets the next getAdArea build a new overlay.
		disp_flag = false;
	}

	/**
	 * Sets an asset image, resized to the given size, as background.
	 */
	private void setAssetsImage(String assets_file_name,
			LinearLayout target_layout, int width, int height) {
		InputStream is = null;
		AssetManager as = mContext.getResources().getAssets();
		Bitmap bm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		try {
			is = as.open(assets_file_name);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		bm = BitmapFactory.decodeStream(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The resized bitmap replaces the layout's current background; the pressed-state art swaps
		// work this way.
		BitmapDrawable background_image = new BitmapDrawable(ImageUtils
				.resizeBitmapToSpecifiedSize(bm, width, height));
		target_layout.setBackgroundDrawable(background_image);
	}

	/**
	 * Computes the sizes of the area parts from the display size.
	 */
	private void sizeInit() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		// Portrait example on a 1080-pixel-wide display: top panel 972 wide and 833 high, bottom
		// panel 441 high, install button 709×145, exit button 382×145.
		areaTopWidth = (int) (displayWidth * 0.9);
		areaTopHeight = (int) (areaTopWidth * 0.8571);

		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the panel uses 40% of the width instead; for example, a 1920-pixel
			// display gives 768.
			areaTopWidth = (int) (displayWidth * 0.4);
			areaTopHeight = (int) (areaTopWidth * 0.8571);

		}
		areaBottomWidth = areaTopWidth;
		areaBottomHeight = (int) (areaTopWidth * 0.4542);
		adImageWidth = (int) (areaTopWidth * 0.65);
		adImageHeight = adImageWidth;
		btnInstallWidth = (int) (areaBottomWidth * 0.73);
		btnInstallHeight = (int) (areaBottomHeight * 0.33);
		btnExitWidth = (int) (btnInstallWidth * 0.54);
		btnExitHeight = btnInstallHeight;

		if (displayType != null && displayType.equals("finish")) {
			btnOtherAppWidth = btnExitWidth;
			btnOtherAppHeight = btnExitHeight;
		} else if (displayType != null && displayType.equals("anywhere")) {
			btnOtherAppWidth = (int) (areaBottomWidth * 0.78);
			btnOtherAppHeight = (int) (areaBottomHeight * 0.35);
		} else {
			btnOtherAppWidth = btnExitWidth;
			btnOtherAppHeight = btnExitHeight;
		}

		// Cancel is 20% and the free mark 30% of the panel width, both square; at a width of 972
		// these are 194 and 291.
		btnCancelWidth = (int) (areaTopWidth * 0.2);
		btnCancelHeight = btnCancelWidth;
		FreeMarklWidth = (int) (areaTopWidth * 0.3);
		FreeMarkHeight = FreeMarklWidth;
	}

	/**
	 * Loads the image (from cache or network) and shows it in the view
	 * with a fade-in.
	 */
	private void updateImageView(Context context, final String uri,
			final ImageView imageView, final int width, final int height) {
		// The Handler binds to the calling thread's looper. Called from onPostExecute, its posts
		// run on the UI thread, where the ImageView may be touched.
		final Handler mHandler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				// On a cache miss the image is downloaded and stored, then read back from the
				// cache before resizing. A cache hit skips the download.
				Bitmap b = ImageCache.getImage(uri);
				if (b == null) {
					try {
						b = HttpClient.getImage(uri);
						if (b != null) {
							ImageCache.setImage(uri, b);
							final Bitmap b2 = ImageUtils
									.resizeBitmapToSpecifiedSize(ImageCache
											.getImage(uri), width, height);

							mHandler.post(new Runnable() {
								public void run() {
									AlphaAnimation alpha = new AlphaAnimation(
											0.5f, 1.0f);
									// Fades the image in from half opacity to full over 500 ms.
									alpha.setDuration(500);
									imageView.startAnimation(alpha);
									imageView.setImageBitmap(b2);

								}
							});
						}
					} catch (Exception ex) {

					}
				} else {
					final Bitmap b2 = ImageUtils
							.resizeBitmapToSpecifiedSize(ImageCache
									.getImage(uri), width, height);

					mHandler.post(new Runnable() {
						public void run() {
							AlphaAnimation alpha = new AlphaAnimation(0.5f,
							1.0f);
							alpha.setDuration(500);
							imageView.startAnimation(alpha);
							imageView.setImageBitmap(b2);
						}
					});

				}
			}
		}).start();
	}

	public void appEnd() {
		// Lets the host read through getFinishFlag that the overlay closed the app. The stored
		// context must be an Activity, or the cast fails.
		finishFlag = 1;
		Activity act = (Activity) mContext ;
		act.finish();
	}

	public void getAdArea(ViewGroup parent_root, String type) {
		// The type is only taken when no overlay is showing; while one is shown, later calls are
		// ignored.
		if (disp_flag == false) {
			displayType = type;
			root = parent_root;
			finishFlag = 0;
			addAdArea();
		}
	}

	public int getFinishFlag() {

		return finishFlag;
	}

	/**
	 * Resets the finish flag and detaches any overlay still attached. This clears disp_flag so the
	 * next getAdArea builds anew.
	 */
	public void init(ViewGroup parent_root) {
		finishFlag = 0;
		removeAssetsView();
	}

	/**
	 * Picks one promotion off the UI thread, fills the ad fields, and then adds a clickable ad
	 * image to the top panel.
	 */
	private class getHttpResponseTask extends
			AsyncTask<Void, Void, ImageView> {

		@Override
		protected ImageView doInBackground(Void... params) {
			// the campaign of an earlier load does not carry over
			campaign_url = "";
			campaign_id = "";

			// load the PR list for the back button
			HashMap<String, String> parameter = new HashMap<String, String>();
			// Request parameters that ask the server for the back-button promotion list.
			parameter.put("m", "bb");
			parameter.put("linktag", "back_btn");

			AppControler threadinSdk = AppControler.getIncetance(mContext, new Intent());
			threadinSdk.getCPIList(mContext, parameter);
			// The result is read from mResult right after getCPIList on this same background
			// thread.
			prResultList = threadinSdk.mResult.convertResultAppData();

			// With no entries, null is returned and onPostExecute adds no image.
			if (prResultList == null || prResultList.size() == 0) {
				return null;
			}

			// Shuffling varies which entry is first, which fallback is used, and which campaign
			// the loop keeps.
			Collections.shuffle(prResultList);
			PackageManager pm = mContext.getPackageManager();

			int pr_count = prResultList.size();
			List<HashMap<String, String>> activePackageList = new ArrayList<HashMap<String, String>>();

			// collect the entries whose package is not installed yet
			for (int count = 0; count < pr_count; count++) {
				String ad_package = prResultList.get(count).get(
						"package");
				// Each entry with a non-empty campaign_url overwrites the campaign fields and uri,
				// so the last such entry in shuffled order wins.
				if (prResultList.get(count).get("campaign_url") != null) {
					if (!prResultList.get(count).get("campaign_url").equals("")) {
						campaign_url = prResultList.get(count).get(
								"campaign_url");
						campaign_id = prResultList.get(count).get(
								"campaign_id");
						uri = campaignImgBaseDir + campaign_id + ".gif";

					}
				}
				try {
					// getApplicationInfo throws NameNotFoundException for packages that are not
					// installed, so only those entries are collected.
					pm.getApplicationInfo(ad_package, 0);
				} catch (NameNotFoundException e) {
					activePackageList.add(prResultList.get(count));
				}
			}

			int activeCount = activePackageList.size();

			Random rmd = new Random();
			// Picks a random index among the uninstalled entries; it is 0 when there are none.
			int campaignDisplayNumber = activeCount > 0 ? rmd.nextInt(activeCount) : 0;

			HashMap<String, String> tempMap = activeCount > 0 ? activePackageList
					.get(campaignDisplayNumber) : null;

	

			// The campaign image is used only when the index is 0 and a campaign was found. The
			// clicks still follow campaign_url whenever one was found, because both listeners
			// check it first.
			if (campaignDisplayNumber == 0 && campaign_url != null
					&& !campaign_url.equals("")) {

				iv = new ImageView(mContext);
				return iv;
			}else {
				HashMap<String, String> data = tempMap;
				
				if (data == null) {
					// When every listed package is installed, the first shuffled entry is used.
					data = prResultList.get(0);
				}
				target_package = "";
				if (data.get("package") != null) {
					if (!data.get("package").equals("")) {
						target_package = data.get("package");
					}
				}
				ad_apps_id = "";
				iv = new ImageView(mContext);

				if (data.get("ad_apps_id") != null) {
					if (!data.get("ad_apps_id").equals("")) {
						// Without an ad_apps_id, uri keeps whatever the loop or an earlier load
						// left in it.
						uri = imgBaseDir + data.get("ad_apps_id") + ".gif";
						LinearLayout.LayoutParams iv_param = new LinearLayout.LayoutParams(
								adImageWidth, adImageHeight);
						if (iv != null) {
							iv.setLayoutParams(iv_param);
						}
						ad_apps_id = data.get("ad_apps_id");
					}
				}
				redirect_url = "";
				if (data.get("redirect_url") != null) {
					if (!data.get("redirect_url").equals("")) {
						redirect_url = data.get("redirect_url");
					}
				}

				return iv;
			}

		}

		@Override
		protected void onPostExecute(final ImageView iv) {
			// Runs on the UI thread; a null result leaves the top panel with only its background
			// art.
			if (iv != null) {

				ll_top.addView(iv);
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						AppControler mySdk = AppControler.getIncetance(
								mContext, new Intent());
						HashMap<String, String> params = new HashMap<String, String>();

						if (campaign_url != null && !campaign_url.equals("")) {

							String uid = mySdk.getMyGID();
							Uri request = Uri.parse(campaign_url + "?uid="
									+ uid + "&" + "cid=" + campaign_id);
							Intent it = new Intent(Intent.ACTION_VIEW, request);
							mContext.startActivity(it);

						} else {

							params.put("target_package", target_package);
							params.put("ad_apps_id", ad_apps_id);
							params.put("redirect_url", redirect_url);

							mySdk.registCPI_Move2Market(mContext, params,
									"back_btn");
						}

					}
				});
				// Loads the image at uri into the view asynchronously, scaled to the ad image
				// size.
				updateImageView(mContext, uri, iv, adImageWidth,
						adImageHeight);

			}

		}
	}

}
