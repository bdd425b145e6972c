package com.brivira.farmTD32014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The start command (README, "Start"): Robolectric plays a landscape 800x480 phone and its
 * launcher. It opens the app's launcher activity, lets the clock run frame by frame, follows every
 * activity the app starts, and saves a screenshot under target/screens/ of each screen it reaches:
 * once a screen has stood for SETTLE ms, and the last one of each activity. It stops when the
 * screen has not changed for QUIET ms. The host's part: the raw media are there for MediaPlayer and
 * the game server stand-in listens on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Launcher {

	private static final long FRAME = 16, SETTLE = 3000, QUIET = 10000, LIMIT = 120000;
	/** The client's server setting. */
	private static final String SERVER_URL = com.brivira.farmTD32014.widget.NetworkManager.SERVER_URL;

	private final File screens = new File("target/screens");
	private int shots;

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (Field raw : R.raw.class.getFields()) {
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
			for (long now = 0; now < LIMIT && now - since < QUIET; now += FRAME) {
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
				String seen = screenOf(activity);
				if (!seen.equals(screen)) {
					screen = seen;
					since = now;
					shot = false;
				}
				intent = shadowOf(activity).getNextStartedActivity();
				if ((!shot && now - since >= SETTLE) || intent != null) {
					save(activity);
					shot = true;
				}
			}
		} finally {
			ShadowView.setUseRealDrawTraversals(false);
			System.clearProperty(SERVER_URL);
			server.stop();
		}
	}

	/** The activity and which parts of its content show: a new screen when either changes. */
	private static String screenOf(Activity activity) {
		StringBuilder screen = new StringBuilder(activity.getClass().getName());
		View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				screen.append(' ').append(((ViewGroup) root).getChildAt(i).getVisibility());
			}
		}
		return screen.toString();
	}

	private void save(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Launcher: " + file);
	}
}
