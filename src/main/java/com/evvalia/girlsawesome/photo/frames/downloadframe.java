/*
 * Downloads the next numbered frame as soon as the activity opens and hands it to FrameFitting.
 * When the "message" extra contains "786", it opens the app's store page instead. The frame number
 * comes from FRAMECOUNT in "MyGCMPrefs", the counter SelectFrame's download also uses, and it is
 * incremented only after a successful download. An interstitial is requested at start and shown,
 * if it has loaded by then, when the download ends and the activity finishes.
 */
package com.evvalia.girlsawesome.photo.frames;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evvalia.girlsawesome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class downloadframe extends Activity implements OnClickListener {

	ImageView play = null;
	ImageView start = null;
	ImageView work = null;
	ProgressDialog mProgressDialog;
	SharedPreferences sharedpreferences;
	SharedPreferences.Editor edit;

	/**
	 * Preference file and key must match the ones SelectFrame uses, or the two screens would
	 * number downloads separately.
	 */
	public static final String MyPREFERENCES = "MyGCMPrefs";
	public static final String FRAMECOUNT="gcmframecountkey";
	
	
	InterstitialAd inter;
	/**
	 * Number of the frame being downloaded; it names the saved file and is incremented and stored
	 * after success.
	 */
	int value;
	AdRequest adrequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.downloadframe);

		// Throws if the "message" extra is absent. A message containing "786" opens the store page
		// and finishes.
		if (this.getIntent().getStringExtra("message").contains("786")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri
					.parse("market://details?id=" + this.getPackageName()));
			startActivity(i);
			finish();
			return;
		}

	    // Requested before the download starts, so an ad may be ready by the time onPostExecute
	    // finishes the activity.
	    inter = new InterstitialAd(this);
	    inter.setAdUnitId(getString(R.string.inter_ad_unit_id_downloadframe));
	    requestNewInterstitial();

	    inter.setAdListener(new AdListener() {
	        @Override
	        public void onAdClosed() {
	        	requestNewInterstitial();

	        }
	        
	        @Override
	        public void onAdLoaded() {
	        	
	        }
	    });
	    
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// Without a connected network nothing more happens: no download starts and the screen
		// stays on its layout.
		if (isNetworkAvailable()) {

			// Must exist before the task runs, because DownloadTask.onPreExecute shows it.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.downloading));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);

			edit=sharedpreferences.edit();
			
			// A missing count reads as 1.
			value = sharedpreferences.getInt(FRAMECOUNT, 1);
			
			// execute this when the downloader must be fired
			try {
				// The catch only covers failures in starting the task; download failures come back
				// as the task's result string.
				final DownloadTask downloadTask = new DownloadTask(
						downloadframe.this);

				// The argument is the folder name plus the file for the current counter, for
				// example "<folder>/pnf1.png", on the frame server.
				downloadTask
						.execute( getString(R.string.server_folder_name) + "/pnf" + value + ".png");
			} catch (Exception e) {

			}
		}
	}
	

	/**
	 * Called at start and after each close, so an interstitial is being loaded whenever none is
	 * showing.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	            .addTestDevice("YOUR_DEVICE_HASH")
	            .build();

	    inter.loadAd(adRequest);
	}
	
	@Override
	public void onClick(View view) {
	}

	@Override
	public void onResume() {
		super.onResume();
	

	}

	@Override
	public void onPause() {

		System.gc();
		super.onPause();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onBackPressed() {

		
		super.onBackPressed();
	}

     /**
      * doInBackground fetches its argument from the frame server into a temporary file f in mydir and
      * returns null, which onPostExecute renames, or an error text.
      */
     class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private PowerManager.WakeLock mWakeLock;
		/**
		 * Temporary file the body is written to; it receives its "pnf" name only on success.
		 */
		private File f = null;
		private InputStream input = null;
		/**
		 * Set in doInBackground and read in onPostExecute to build the final path.
		 */
		private File mydir = null;
		private OutputStream output = null;
		private File testdir = null;
		
		public DownloadTask(Context context) {
			this.context = context;
		}

		
		@Override
		protected String doInBackground(String... aurl) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(
						getString(R.string.frame_server_url) + aurl[0]).openConnection();
				// Any non-200 status ends the task early with text such as "HTTP 404".
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "HTTP " + connection.getResponseCode();
				}
				int fileLength = connection.getContentLength();
				mydir = getDir(getString(R.string.server_folder_name), Context.MODE_PRIVATE);
				// A "download" prefix keeps a partial file out of SelectFrame's "pnf" filter until
				// the rename.
				f = File.createTempFile("download", ".tmp", mydir);
				input = connection.getInputStream();
				output = new FileOutputStream(f);
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					if (fileLength > 0) // only if the length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
				output.close();
				input.close();
			} catch (Exception e) {
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// take CPU lock to prevent CPU from going off if the user
			// presses the power button during download
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			// Released in onPostExecute on both outcomes.
			mWakeLock.acquire();
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// if we get here, length is known, now set indeterminate to false
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			
			mWakeLock.release();
			mProgressDialog.dismiss();
			
			// On failure the counter is unchanged; the user is sent to FrontScreen and this screen
			// is finished.
			if (result != null) {
				Toast.makeText(context, "2131492906" + result, Toast.LENGTH_LONG)
						.show();
				startActivity(new Intent(downloadframe.this,
				FrontScreen.class));
				if (inter.isLoaded()) {
			        inter.show();
			    }
				System.gc();
				finish();				
			}
			else {
				
				// With value 2 this is "<mydir>/pnf2.png".
				String path = this.mydir.getAbsoluteFile() + File.separator + "pnf" + value + ".png";
				
				this.f.renameTo(new File(path));
				
				// Commits the next number so later downloads from either screen ask for the
				// following file.
				value++;
				edit.putInt(FRAMECOUNT,value);
            	edit.commit();
          
				Intent in=new Intent(downloadframe.this, FrameFitting.class);
	            in.putExtra("framepath", path);
	            startActivity(in);
 				
				// The ad is shown, if loaded, after FrameFitting is started; finish then removes
				// this screen from the back stack.
				if (inter.isLoaded()) {
			        inter.show();
			    }
				System.gc();
				finish();
				
			}
		}
	}
}
