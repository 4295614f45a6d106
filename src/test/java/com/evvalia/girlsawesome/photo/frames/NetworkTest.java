/*
 * Runs the grid and the push-message screen against a local HTTP server on the port of final_url,
 * which answers ad ids as JSON at that URL's path and serves files from a temporary folder
 * elsewhere. The tests check the banner's ad id, the frames downloaded into the app's folder, the
 * frame count in shared preferences, and the toasts shown on a 404.
 */
package com.evvalia.girlsawesome.photo.frames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evvalia.girlsawesome.R;
import com.google.android.gms.ads.AdView;

import frameserver.FrameServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/**
	 * These are the permissions the new-frame button requests when they are not granted, in the
	 * order it requests them.
	 */
	static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK};

	/**
	 * A fresh folder for each test, so files served by one test never reach the next.
	 */
	@Rule
	public TemporaryFolder served = new TemporaryFolder();

	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("MyGCMPrefs", Context.MODE_PRIVATE);
	File frames = app.getDir(app.getString(R.string.server_folder_name), Context.MODE_PRIVATE);
	FrameServer server;

	/** Serves pnf1.png and pnf2.png, and the given ad ids. */
	void serve(String banner, String inter) throws Exception {
		// The subfolder carries the server_folder_name, so with served's root as the server
		// folder, each file is reachable at a path starting with that name.
		File folder = served.newFolder(app.getString(R.string.server_folder_name));
		Files.copy(Paths.get("src/main/assets/frame/frm01.png"), new File(folder, "pnf1.png").toPath());
		Files.copy(Paths.get("src/main/assets/frame/frm02.png"), new File(folder, "pnf2.png").toPath());
		server = new FrameServer(new URL(app.getString(R.string.final_url)), served.getRoot(), banner, inter);
	}

	@After
	public void stop() {
		// Releases the port of final_url, which every test binds again.
		server.stop();
	}

	LinearLayout adsAfterAnswer(SelectFrame grid) throws InterruptedException {
		LinearLayout ads = (LinearLayout) grid.findViewById(R.id.linear_adView_frames);
		// Gives the grid up to two seconds to read the ad-id answer and add its banner; if none
		// comes, the layout is returned empty.
		Launcher.idleUntil(2, () -> ads.getChildCount() > 0);
		return ads;
	}

	void confirmNewFrame(SelectFrame grid) {
		grid.findViewById(R.id.newapp).performClick();
		// The positive button of the newest dialog confirms the download of the next frame.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	Intent pushed(String message) throws InterruptedException {
		Intent intent = new Intent(app, downloadframe.class).putExtra("message", message);
		// Returns the intent that downloadframe starts within ten seconds of being created with
		// the message extra, or null if it starts none.
		return Launcher.next(Robolectric.buildActivity(downloadframe.class, intent).setup().get());
	}

	@Test
	public void servedAdIdsSetUpTheBanner() throws Exception {
		serve("banner-id", "inter-id");
		LinearLayout ads = adsAfterAnswer(Robolectric.setupActivity(SelectFrame.class));
		assertEquals("banner-id", ((AdView) ads.getChildAt(0)).getAdUnitId());
	}

	@Test
	public void answerWithoutAdIdsLeavesNoBanner() throws Exception {
		serve(null, null);
		assertEquals(0, adsAfterAnswer(Robolectric.setupActivity(SelectFrame.class)).getChildCount());
	}

	@Test
	public void gridDownloadsNewFramesThatItThenListsFirst() throws Exception {
		serve("banner-id", "inter-id");
		// With storage granted, the button shows its confirmation dialog instead of asking for
		// permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		SelectFrame grid = Robolectric.setupActivity(SelectFrame.class);
		for (int n = 1; n <= 2; n++) {
			confirmNewFrame(grid);
			Intent fitting = Launcher.next(grid);
			assertEquals(FrameFitting.class.getName(), fitting.getComponent().getClassName());
			assertEquals(new File(frames, "pnf" + n + ".png").getPath(), fitting.getStringExtra("framepath"));
			// The count holds the number of the next frame to fetch: after pnf1 it is 2, and after
			// pnf2 it is 3.
			assertEquals(n + 1, prefs.getInt(SelectFrame.FRAMECOUNT, 0));
		}
		grid = Robolectric.setupActivity(SelectFrame.class);
		GridView gridview = (GridView) grid.findViewById(R.id.gridviewframes);
		// Two downloads plus the bundled frames make 20 cells, so position 2 is the first bundled
		// frame, frm01.
		assertEquals(20, gridview.getAdapter().getCount());
		gridview.performItemClick(null, 2, 2);
		assertEquals("frame/frm01.png", shadowOf(grid).getNextStartedActivity().getStringExtra("framepath"));
	}

	@Test
	public void newFrameWithoutPermissionsAsksForThem() throws Exception {
		serve("banner-id", "inter-id");
		SelectFrame grid = Robolectric.setupActivity(SelectFrame.class);
		grid.findViewById(R.id.newapp).performClick();
		assertArrayEquals(STORAGE, shadowOf(grid).getLastRequestedPermission().requestedPermissions);
		// No confirmation dialog is shown in that case.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pushedMessageDownloadsTheNextFrame() throws Exception {
		serve("banner-id", "inter-id");
		Intent fitting = pushed("new frames");
		assertEquals(FrameFitting.class.getName(), fitting.getComponent().getClassName());
		assertEquals(new File(frames, "pnf1.png").getPath(), fitting.getStringExtra("framepath"));
		assertTrue(new File(frames, "pnf1.png").isFile());
		// Downloading pnf1 leaves the count at 2.
		assertEquals(2, prefs.getInt(downloadframe.FRAMECOUNT, 0));
	}

	@Test
	public void pushedMessageWith786OpensTheStore() throws Exception {
		serve("banner-id", "inter-id");
		Intent store = pushed("app 786");
		assertEquals("market://details?id=com.evvalia.girlsawesome", store.getDataString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void missingFrameToastsAndKeepsTheCount() throws Exception {
		serve("banner-id", "inter-id");
		// A count of 3 asks for pnf3, which the server lacks, so it answers 404.
		prefs.edit().putInt(SelectFrame.FRAMECOUNT, 3).commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		confirmNewFrame(Robolectric.setupActivity(SelectFrame.class));
		Launcher.idleUntil(10, () -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
		assertEquals(3, prefs.getInt(SelectFrame.FRAMECOUNT, 0));

		// A pushed message that also hits the 404 starts FrontScreen instead of FrameFitting,
		// shows a second toast and leaves the count at 3.
		assertEquals(FrontScreen.class.getName(), pushed("new frames").getComponent().getClassName());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(3, prefs.getInt(downloadframe.FRAMECOUNT, 0));
	}
}
