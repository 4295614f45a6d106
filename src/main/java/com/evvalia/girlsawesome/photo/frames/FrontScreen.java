/*
 * Shows the front screen and opens the frame grid, SelectFrame, when the selectframe view is
 * tapped; it doesn't finish, so it stays under the grid.
 */
package com.evvalia.girlsawesome.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.evvalia.girlsawesome.R;

public class FrontScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frontscreen);
		findViewById(R.id.selectframe).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(FrontScreen.this, SelectFrame.class));
			}
		});
	}
}
