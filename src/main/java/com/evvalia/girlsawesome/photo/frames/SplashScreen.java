/*
 * Starts the loadingimage frame animation, waits about 4.4 seconds on a background thread, then
 * opens FrontScreen and finishes.
 */
package com.evvalia.girlsawesome.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evvalia.girlsawesome.R;

public class SplashScreen extends Activity {

	ImageView limage;
	AnimationDrawable rocketAnimation;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
			setContentView(R.layout.splacescreen);
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		limage=(ImageView)findViewById(R.id.limage);
		limage.setBackgroundResource(R.drawable.loadingimage);
		rocketAnimation = (AnimationDrawable) limage.getBackground();
		rocketAnimation.start();
				
		new LoadViewTask().execute();
	}
		 
	//To use the AsyncTask, it must be subclassed
			private class LoadViewTask extends AsyncTask<Void, Integer, Void>
			{
				//Before running code in separate thread
				@Override
				protected void onPreExecute() 
				{
					
				}
	 
				@Override
				protected Void doInBackground(Void... params) 
				{
					try 
					{
						// wait needs the monitor of this task; without the synchronized block it
						// throws IllegalMonitorStateException.
						synchronized (this) 
						{
		 
							int counter = 1;
							// Eleven waits of 400 ms each add up to roughly 4.4 seconds.
							while(counter <= 11) 
							{
								this.wait(400);
								counter++;
								
							}
						}
					} 
					catch(InterruptedException e) {
						e.printStackTrace();
					}
					
					
					return null;
				}
	 
				@Override
				protected void onPostExecute(Void result) 
				{
					
					Intent in=new Intent(SplashScreen.this, FrontScreen.class);
					
					startActivity(in);
					// Finishing removes the splash screen from the back stack, so going back from
					// FrontScreen does not return to it.
					finish();
				}
			}
}
