package com.evvalia.girlsawesome.photo.frames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.evvalia.girlsawesome.R;
import com.google.android.gms.ads.AdView;

import frameserver.FrameServer;

import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, under Robolectric and beside the stand-in server, and prints the
 * screens that it reaches: the splash, the front screen, and the frame grid with its banner's ad id.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** Runs the main looper until done holds, for the given seconds at most. */
	static void idleUntil(int seconds, BooleanSupplier done) throws InterruptedException {
		// The first pass runs work that is already posted, even when done already holds.
		shadowOf(Looper.getMainLooper()).idle();
		// 20 naps of 50 ms per second, so ten seconds is at most 200 rounds.
		for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The intent of the next activity that this one starts, within ten seconds. */
	static Intent next(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		// A one-cell array because the lambda cannot assign a local. The result stays null if
		// nothing starts within ten seconds.
		idleUntil(10, () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	static Activity start(Intent intent) throws ClassNotFoundException {
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());
		return screen;
	}

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The server binds final_url's port, so it must be up before any screen opens. Its frame
		// folder is empty.
		FrameServer server = new FrameServer(new URL(app.getString(R.string.final_url)),
				Files.createTempDirectory("frames").toFile(), "banner-ad-unit", "inter-ad-unit");
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity front = start(next(splash));
		front.findViewById(R.id.selectframe).performClick();
		Activity grid = start(next(front));
		LinearLayout ads = (LinearLayout) grid.findViewById(R.id.linear_adView_frames);
		// The banner is added only once the server has answered. After five seconds without it,
		// none is reported.
		idleUntil(5, () -> ads.getChildCount() > 0);
		System.out.println("banner: " + (ads.getChildCount() == 0 ? "none" : ((AdView) ads.getChildAt(0)).getAdUnitId()));
		server.stop();
	}
}
