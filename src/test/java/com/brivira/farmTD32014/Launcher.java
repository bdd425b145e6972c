package com.brivira.farmTD32014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivira.farmTD32014.game.R;
import com.nortetra.server.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

/**
 * The start command (README, "Start"): Robolectric plays a landscape 800x480 phone and its
 * launcher. It opens the app's launcher activity, lets the clock run frame by frame, follows every
 * activity the app starts, and saves a screenshot under target/screens/ of each screen it reaches:
 * once a screen has stood for SETTLE ms, and the last one of each activity. It stops when the
 * screen has not changed for QUIET ms. The host's part: the raw media are there for MediaPlayer and
 * the game server stand-in listens on a loopback port.
 *
 * The user's part, optional: -Dtaps="x,y;x,y;..." are taps at screen pixels, each a finger's touch
 * (down, a frame, up) on the window on top (the showing dialog, else the activity), sent once the
 * screen has settled and been photographed; after each the run goes on as before, and it stops once
 * the taps are used and the screen is quiet. An entry of one number instead lets the clock run that
 * many ms before the next (to sit out the tutorial or a round). -Dlimit moves LIMIT (ms of the clock).
 * A screenshot shows a showing dialog over its activity; a new toast's text is printed.
 *
 * The game's own classes are instrumented, so their System.currentTimeMillis reads the phone's
 * clock, the one the frames run on (else turrets and tap guards would follow the host's clock).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", instrumentedPackages = { "com.brivira.farmTD32014", "com.jallatro" })
public class Launcher {

	private static final long FRAME = 16, SETTLE = 3000;
	private static final long QUIET = 10000, LIMIT = Long.getLong("limit", 120000);
	/** The client's server setting. */
	private static final String SERVER_URL = com.brivira.farmTD32014.widget.NetworkManager.SERVER_URL;

	private final File screens = new File("target/screens");
	private int shots;

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (Field raw : R.raw.class.getFields()) {
			if (!Modifier.isStatic(raw.getModifiers())) {
				continue; // Robolectric's own field in an instrumented class
			}
			Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + raw.getInt(null));
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo());
		}
		GameServerStub server = new GameServerStub(0);
		server.start();
		System.setProperty(SERVER_URL, "http://127.0.0.1:" + server.getPort() + "/client/index.jsp");
		ShadowView.setUseRealDrawTraversals(true);
		ShadowChoreographer.setPaused(true);
		screens.mkdirs();
		for (File old : screens.listFiles()) {
			old.delete();
		}
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			ActivityController<? extends Activity> current = null;
			String screen = null;
			boolean shot = false;
			long since = 0;
			String[] taps = System.getProperty("taps", "").trim().split("\\s*;\\s*");
			int tapped = taps[0].isEmpty() ? taps.length : 0;
			long wake = 0;
			Toast toast = null;
			for (long now = 0; now < LIMIT && (tapped < taps.length || now < wake || now - since < QUIET); now += FRAME) {
				if (intent != null) {
					ActivityController<? extends Activity> previous = current;
					if (previous != null) {
						previous.pause();
					}
					current = Robolectric.buildActivity(
							Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
							.setup();
					if (previous != null && previous.get().isFinishing()) {
						previous.stop().destroy();
					}
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
				Activity activity = current.get();
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && !dialog.isShowing()) {
					dialog = null;
				}
				String seen = screenOf(activity, dialog);
				if (!seen.equals(screen)) {
					screen = seen;
					since = now;
					shot = false;
				}
				if (ShadowToast.getLatestToast() != toast) {
					toast = ShadowToast.getLatestToast();
					System.out.println("Launcher: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
				}
				intent = shadowOf(activity).getNextStartedActivity();
				if ((!shot && now - since >= SETTLE) || intent != null) {
					save(activity, dialog, now);
					shot = true;
				} else if (shot && tapped < taps.length && now >= wake) {
					String[] xy = taps[tapped++].split("\\s*,\\s*");
					if (xy.length == 1) {
						wake = now + Long.parseLong(xy[0]);
					} else {
						tap(dialog != null ? dialog.getWindow() : activity.getWindow(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
						since = now;
						shot = false;
					}
				}
			}
		} finally {
			ShadowView.setUseRealDrawTraversals(false);
			System.clearProperty(SERVER_URL);
			server.stop();
		}
	}

	/** The activity, which parts of its content show and the dialog: a new screen when any changes. */
	private static String screenOf(Activity activity, Dialog dialog) {
		StringBuilder screen = new StringBuilder(activity.getClass().getName());
		if (dialog != null) {
			screen.append(' ').append(dialog.getClass().getName());
		}
		View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				screen.append(' ').append(((ViewGroup) root).getChildAt(i).getVisibility());
			}
		}
		return screen.toString();
	}

	/**
	 * Where the phone shows a window: as its window manager places it, by the window's gravity on
	 * the screen, so a dialog's smaller floating window is centred. (Robolectric reports every
	 * window, and getLocationOnScreen of its decor, at the screen's corner.)
	 */
	private static Rect placeOf(Window window) {
		View decor = window.getDecorView();
		WindowManager.LayoutParams attrs = window.getAttributes();
		DisplayMetrics screen = decor.getResources().getDisplayMetrics();
		Rect place = new Rect();
		Gravity.apply(attrs.gravity, decor.getWidth(), decor.getHeight(),
				new Rect(0, 0, screen.widthPixels, screen.heightPixels), attrs.x, attrs.y, place);
		return place;
	}

	/** A finger's tap at a screen point on a window: down, a frame, up, at the point in its decor. */
	private static void tap(Window window, float x, float y) {
		View decor = window.getDecorView();
		Rect place = placeOf(window);
		long down = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - place.left, y - place.top, 0);
		decor.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
		event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - place.left, y - place.top, 0);
		decor.dispatchTouchEvent(event);
		event.recycle();
		System.out.println("Launcher: tap " + (int) x + "," + (int) y);
	}

	/** The activity's window, and a showing dialog's window over it (dimmed behind, as the phone does). */
	private void save(Activity activity, Dialog dialog, long now) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		String name = activity.getClass().getSimpleName();
		if (dialog != null) {
			WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
			if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				canvas.drawColor(Color.argb((int) (attrs.dimAmount * 255), 0, 0, 0));
			}
			Rect place = placeOf(dialog.getWindow());
			canvas.translate(place.left, place.top);
			dialog.getWindow().getDecorView().draw(canvas);
			name += "-" + dialog.getClass().getSimpleName();
		}
		File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Launcher: " + file + " at " + now / 1000.0 + " s");
	}
}
