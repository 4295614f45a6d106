/*
 * Robolectric tests of the screens without a network: the splash leads to FrontScreen, the front
 * screen opens the grid, the grid lists downloaded frames before bundled ones and starts
 * FrameFitting with the tapped frame's path, and FrameFitting loads either kind of path.
 */
package com.evvalia.girlsawesome.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvalia.girlsawesome.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void splashAnimatesThenOpensFrontScreen() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the splash animation is
		// already running when it is checked.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		assertTrue(((AnimationDrawable) splash.findViewById(R.id.limage).getBackground()).isRunning());
		// Launcher.next idles the main looper for up to ten seconds until the splash starts an
		// activity; the splash must also be finishing.
		assertEquals(FrontScreen.class.getName(), Launcher.next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void frontScreenOpensTheGrid() {
		FrontScreen front = Robolectric.setupActivity(FrontScreen.class);
		front.findViewById(R.id.selectframe).performClick();
		assertEquals(SelectFrame.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridListsDownloadsFirstAndOpensTheTappedFrame() throws Exception {
		// A downloaded frame is a PNG in the app's private folder named by server_folder_name; a
		// bundled asset is copied there so that it decodes.
		File pnf = new File(app.getDir(app.getString(R.string.server_folder_name), Context.MODE_PRIVATE), "pnf1.png");
		Files.copy(Paths.get("src/main/assets/frame/frm01.png"), pnf.toPath());
		SelectFrame grid = Robolectric.setupActivity(SelectFrame.class);
		assertEquals(Manifest.permission.CAMERA, shadowOf(grid).getLastRequestedPermission().requestedPermissions[0]);
		GridView gridview = (GridView) grid.findViewById(R.id.gridviewframes);
		// One downloaded file plus the bundled frames gives 19 cells.
		assertEquals(19, gridview.getAdapter().getCount());

		// Position 0 is the downloaded file, so its absolute path is passed on and the grid closes
		// itself.
		gridview.performItemClick(null, 0, 0);
		Intent tapped = shadowOf(grid).getNextStartedActivity();
		assertEquals(FrameFitting.class.getName(), tapped.getComponent().getClassName());
		assertEquals(pnf.getPath(), tapped.getStringExtra("framepath"));
		assertTrue(grid.isFinishing());
		gridview.performItemClick(null, 3, 3);
		// With one download ahead of them, position 3 holds the bundled frm03.
		assertEquals("frame/frm03.png", shadowOf(grid).getNextStartedActivity().getStringExtra("framepath"));
		// Once Robolectric stops decoding invalid bytes, a three-byte pnf2.png still adds a cell,
		// so a fresh grid shows 20.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Files.write(new File(pnf.getParentFile(), "pnf2.png").toPath(), new byte[] {1, 2, 3});
		assertEquals(20, ((GridView) Robolectric.setupActivity(SelectFrame.class).findViewById(R.id.gridviewframes)).getAdapter().getCount());
	}

	@Test
	public void frameFittingShowsAnAssetOrAFile() throws Exception {
		File file = new File(app.getFilesDir(), "pnf1.png");
		Files.copy(Paths.get("src/main/assets/frame/frm02.png"), file.toPath());
		for (String framepath : new String[] {"frame/frm01.png", file.getPath()}) {
			Intent intent = new Intent(app, FrameFitting.class).putExtra("framepath", framepath);
			FrameFitting fitting = Robolectric.buildActivity(FrameFitting.class, intent).setup().get();
			ImageView frame = (ImageView) fitting.findViewById(R.id.frame);
			// Both the asset and the copied file are expected to decode to a bitmap 400 pixels
			// wide.
			assertEquals(400, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void closeGoesBack() {
		SelectFrame grid = Robolectric.setupActivity(SelectFrame.class);
		grid.findViewById(R.id.closeapp).performClick();
		assertTrue(grid.isFinishing());
	}
}
