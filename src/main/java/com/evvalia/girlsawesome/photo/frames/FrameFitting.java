/*
 * Fills the framefitting layout's image with one frame bitmap. A path beginning "frame/" is read
 * from the app's assets, and any other path is decoded as a file on disk.
 */
package com.evvalia.girlsawesome.photo.frames;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.evvalia.girlsawesome.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the frame named by the "framepath" extra: an asset for "frame/..." paths, else a downloaded file.
 */
public class FrameFitting extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.framefitting);
		ImageView frame = (ImageView) findViewById(R.id.frame);
		String framepath = getIntent().getStringExtra("framepath");
		// The "framepath" extra must be present, because startsWith is called on it directly; both
		// branches hand their decoded bitmap to the same view.
		if (framepath.startsWith("frame/")) {
			try {
				InputStream istr = getAssets().open(framepath);
				frame.setImageBitmap(BitmapFactory.decodeStream(istr));
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			frame.setImageBitmap(BitmapFactory.decodeFile(framepath));
		}
	}
}
