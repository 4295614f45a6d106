/*
 * Shows a grid of frame thumbnails, with the downloaded "pnf" frames from the app's private folder
 * first and then the bundled asset frames, and opens FrameFitting with the path of the frame the
 * user taps. onCreate queues a Volley request whose JSON reply supplies the banner and
 * interstitial ad unit ids. It then builds the grid from the downloaded files followed by the
 * Frames list. The new-frame button checks storage and wake lock permissions, asks for
 * confirmation and runs DownloadTask. DownloadTask saves the next numbered "pnf" file, advances
 * the FRAMECOUNT counter and opens FrameFitting on the new file. The counter lives under
 * "gcmframecountkey" in "MyGCMPrefs", the same key and file downloadframe uses, so both screens
 * continue one numbering sequence.
 */
package com.evvalia.girlsawesome.photo.frames;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evvalia.girlsawesome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectFrame extends Activity implements OnClickListener{
 
    /**
     * Downloaded frame files in the order listFiles returned them; grid positions below fl.size()
     * map to these files, and the positions after them map to Frames.
     */
    private ArrayList<File> fl = new ArrayList<File>();
    private GridView gridview = null;
   
    private ImageAdapter imageAdapter=null;
   
    ImageView lapp=null;
    /**
     * Thumbnails for the grid, sized fl.size() + Frames.length, with downloaded frames at the
     * front and asset frames after them.
     */
    Bitmap[] mThumbIds=null;

    SharedPreferences sharedpreferences; 
    /**
     * Preference key holding the number of the next frame to download; a missing key reads as 1.
     */
    public static final String FRAMECOUNT ="gcmframecountkey";
   
    ImageView closeapp=null;
    
    /**
     * Asset frame names; each is loaded from "thumb/" for its grid thumbnail and opened from
     * "frame/" when chosen.
     */
    String Frames[] = {
    		"frm01.png",
    		"frm02.png",
    		"frm03.png",
    		"frm04.png",
    		"frm05.png",
    		"frm06.png",
    		"frm07.png",
    		"frm08.png",
    		"frm09.png",
    		"frm10.png",
    		"frm11.png",
    		"frm12.png",
    		"frm13.png",
    		"frm14.png",
    		"frm15.png",
    		"frm16.png",
    		"frm17.png",
    		"frm18.png"
    	};

    AlertDialog dialog;
    AlertDialog.Builder dlgAlert;
    InterstitialAd interstitial;
    AdView mAdView;
	SharedPreferences.Editor edit;
	/**
	 * Frame number of the running download, read from FRAMECOUNT when the dialog is confirmed;
	 * onPostExecute names the file with it, then increments it and stores it back.
	 */
	int value;
	
	/**
	 * Created in the dialog's OK handler before DownloadTask starts, because
	 * DownloadTask.onPreExecute shows it and its other callbacks update and dismiss it.
	 */
	ProgressDialog mProgressDialog;

	@SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        System.gc();
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // These flags are applied here and again in onWindowFocusChanged, because the
        // system clears these flags after the window loses focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//Hide Navigation bar
    		View v = this.getWindow().getDecorView();
    		v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
    				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    		}
        
        setContentView(R.layout.frames);
        
        
        //ad Stuff
        
        StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.final_url), 
	        	    new Response.Listener<String>() 
	        	{ 
	        	    // Volley delivers this callback on the main thread, so views can be added here
	        	    // directly; it can arrive after onCreate has finished.
	        	    @Override
	        	    public void onResponse(String response) {
	        	        try {
	        	        	
	        	        	LinearLayout linearLayout=(LinearLayout)findViewById(R.id.linear_adView_frames); 
	        	        	// The reply must be a JSON object with string keys "banner" and
	        	        	// "inter"; if either is missing, getString throws, the catch below
	        	        	// logs it, and the ads set up after that point are skipped.
	        	        	JSONObject idobj=new JSONObject(response);
	        	        	
	        	        	//Banner Ad
	        	        	AdView adView = new AdView(getApplicationContext());
	        	        	adView.setAdSize(AdSize.BANNER);
	        	        	
	        	        	adView.setAdUnitId(idobj.getString("banner"));
	        	        	
	        	        	// The banner view is always added, but it only requests an ad when a
	        	        	// connected network is reported; otherwise it is hidden with GONE so
	        	        	// it takes no space.
	        	        	if (isNetworkAvailable())
	        	        	{
	        	        		AdRequest adrequest= new AdRequest.Builder().build();
	        	        		adView.loadAd(adrequest);
	        	        	}
	        	        	else
	        	        	{
	        	        		adView.setVisibility(View.GONE);
	        	        	}
	        	        	linearLayout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	        	        	
	        	        	//Interstitial Ad
	        	            interstitial = new InterstitialAd(SelectFrame.this);
	        	            
	        	            interstitial.setAdUnitId(idobj.getString("inter"));
	        	           
	        	            AdRequest  adRequest = new AdRequest.Builder().build();
	        	            interstitial.loadAd(adRequest);
	        	            
	        	            interstitial.setAdListener(new AdListener() {
	        	                @Override
	        	                public void onAdClosed() {
	        	                	// Loads a fresh interstitial after each one is closed, so a
	        	                	// later show call has an ad ready.
	        	                	interstitial.loadAd(new AdRequest.Builder().build());
	        	                }
	        	            });
	        	        	
				            
	        	        } catch (JSONException e) {
	        	            e.printStackTrace();
	        	        }
	        	    }
	        	}, 
	        	    new Response.ErrorListener() 
	        	{ 
	        	    // A failed request is ignored: no ads are set up, and interstitial stays null,
	        	    // which the try blocks around its later use absorb.
	        	    @Override
	        	    public void onErrorResponse(VolleyError error) {

	        	    }
	        	}
	        	);

	        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(postRequest);

	        // Asks for the camera permission at startup on M and later; the storage permissions
	        // are asked for only when the new-frame button is tapped.
	        checkPer();
	        sharedpreferences = getSharedPreferences("MyGCMPrefs", Context.MODE_PRIVATE); 
         
      //New Application Button
      lapp=(ImageView)findViewById(R.id.newapp);
     
	        final Animation scale = AnimationUtils.loadAnimation(SelectFrame.this, R.anim.scale);
	        lapp.setAnimation(scale);
	        lapp.startAnimation(scale);
      
      lapp.setOnClickListener(new OnClickListener() {
 			
       		@TargetApi(Build.VERSION_CODES.M)
       		@Override
       		public void onClick(View v) {
       			
       		
       		
       		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
       	        // dialog is assigned further down in onCreate, which returns before any click can
       	        // be delivered, so it already exists here.
       	        dialog.show();
       	   
       		}
       		else
       		{
       		// All three permissions must be granted before the dialog opens. If any is missing,
       		// all three are requested with code 1 and the dialog is not shown on this tap, so the
       		// user taps again after granting.
       		if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
       		          == PackageManager.PERMISSION_GRANTED && 
       		          checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
       		          == PackageManager.PERMISSION_GRANTED && 
       		          checkSelfPermission(Manifest.permission.WAKE_LOCK)
       		          == PackageManager.PERMISSION_GRANTED) {
       			 dialog.show();
       		}
       		else
       		{
       		      Log.v("ContentValues","Permission is revoked");
       		      ActivityCompat.requestPermissions(SelectFrame.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK}, 1);
       		    }
       		}
       		}
       		});
      
      // Kept in a field so DownloadTask.onPostExecute can store the advanced counter.
      edit=sharedpreferences.edit();

      // Confirming downloads the next "pnf" frame, as downloadframe does.
      dlgAlert = new AlertDialog.Builder(this);
      dlgAlert.setMessage(R.string.newframe);
      dlgAlert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface d, int which) {
              mProgressDialog = new ProgressDialog(SelectFrame.this);
              mProgressDialog.setMessage(getString(R.string.downloading));
              mProgressDialog.setIndeterminate(true);
              mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
              mProgressDialog.setCancelable(false);

              // With no stored count this gives 1, so the first download asks for
              // "<folder>/pnf1.png"; after it succeeds, the stored value becomes 2.
              value = sharedpreferences.getInt(FRAMECOUNT, 1);
              new DownloadTask(SelectFrame.this)
                      .execute(getString(R.string.server_folder_name) + "/pnf" + value + ".png");
          }
      });
      dlgAlert.setNegativeButton(android.R.string.cancel, null);
      dialog = dlgAlert.create();

      //Close Application
      closeapp = (ImageView)findViewById(R.id.closeapp);
      closeapp.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View view) {     	  
        	  // onBackPressed ends this activity; the interstitial, if one has loaded, is shown
        	  // afterwards. An exception here, such as interstitial still being null, is
        	  // swallowed.
        	  System.gc();
        	  onBackPressed();
        	  try{
              if (interstitial.isLoaded()) {
                  interstitial.show();
              }
        	  }catch(Exception e){}
          }

      });
      
      
      //Gridview
      this.gridview = (GridView) findViewById(R.id.gridviewframes);
      
      //get the folder location where download frame are locted (getDir will create the directory is is not exist)
      File mydir = this.getDir(getString(R.string.server_folder_name), Context.MODE_PRIVATE);
      
      //get the folder where download frame are locted
      File testdir = mydir.getAbsoluteFile();
      
      // Only names starting with "pnf" pass, so the "download*.tmp" files that DownloadTask writes
      // into the same folder never appear in the grid.
      File lstf[] = testdir.listFiles(new FilenameFilter() {
          public boolean accept(File dir, String name)
          {
               return name.startsWith("pnf"); // downloaded frames are named with the "pnf" prefix
          }
        });
      
      
      for(File ff: lstf)
    	  this.fl.add(ff); //add each file to arraylist of files
      
      
      //get the count of all the frmae images in the arraylist
      int  cnt_frame = (this.fl == null)?0:this.fl.size();
      
      //set the total size of array + send frame images from drawble
      this.mThumbIds = new Bitmap[cnt_frame + this.Frames.length];
         
      try {    	       	  
    	  if(this.fl != null)
    	  {
    		  for(int i=0;i<this.fl.size();i++)
    	      {
    			  //set the thumbnail of each download frames to the list of bitmap to display on griview
    	    	  Bitmap bmp = BitmapFactory.decodeFile(this.fl.get(i).getPath());
    	    	  Bitmap bo = null;
    	    	  // Landscape images become 250x200 thumbnails and others 200x250. An undecodable
    	    	  // file, for which decodeFile returns null, keeps an empty cell.
    	    	  if(bmp == null)
    	    		  continue;
    	    	  // Orientation decides the thumbnail shape; for example, a 600x400 frame becomes
    	    	  // 250x200 and a 400x600 frame becomes 200x250, without filtering.
    	    	  if(bmp.getWidth() > bmp.getHeight())
    	    		  bo = Bitmap.createScaledBitmap(bmp, 250, 200, false);
    	    	  else
    	    		  bo = Bitmap.createScaledBitmap(bmp, 200, 250, false);
    	    	  
    	    	  // Index i is kept even when a file is skipped, so each thumbnail stays at the
    	    	  // same position as its file in fl and grid taps resolve to the right path.
    	    	  this.mThumbIds[i] = bo;
    	      }
    	  }
    	  	      
	      // Asset thumbnails follow the downloaded ones; with 2 downloaded frames, Frames[0] lands
	      // at index 2. An IOException from a missing asset ends this loop at that entry and is
	      // logged below.
	      for(int i=0;i<this.Frames.length;i++)
	      {
	    	  //aslo add all the frames from drawable to this list of bitmap to display on gridview
	    	   this.mThumbIds[i + ((this.fl == null)?0:this.fl.size())] = getBitmapFromAsset("thumb/" + this.Frames[i]);
	      
	      }
       
      } catch (IOException e1) {
    	  
			e1.printStackTrace();
		}
      
      // ImageAdapter receives the thumbnails, the count of downloaded frames at their front, and
      // the screen density.
      DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	  int densityDpi = metrics.densityDpi;
	  int cntMain = (this.fl != null)? this.fl.size():0;

      this.imageAdapter = new ImageAdapter(this, this.mThumbIds, cntMain, densityDpi);
      gridview.setAdapter(this.imageAdapter);
      
      //on click event on all the frames from thumbnails grid view
      gridview.setOnItemClickListener(new OnItemClickListener() {
    		 
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
            	// Maps a grid position back to a path. Example: with 3 downloaded files, position
            	// 1 gives fl.get(1)'s absolute path, and position 5 gives "frame/" + Frames[2],
            	// that is "frame/frm03.png".
            	String path = "";
            	
            	if(SelectFrame.this.fl == null) //if frame images list is null then take from the drawalbe
            	{
           		 path = "frame/" + SelectFrame.this.Frames[position]; //get path of images from the asset
           		 }
            	else if(position < SelectFrame.this.fl.size()) //if images are downloaed from ther server and thaer path are available then get from thier server path
            	{
            		path = SelectFrame.this.fl.get(position).getPath(); //get path of images
           		 
            	}
            	else  //images path are not avilable then get from the drawable
            	{
            		path = "frame/" + SelectFrame.this.Frames[position - SelectFrame.this.fl.size()]; //get path from assets
            	}
           		 
                if(path != "") //if path is not blank then open selected frame in the frame fitting acyivty
                {
                	
                	// FrameFitting receives either an absolute file path for a downloaded frame or
                	// an asset path starting with "frame/".
                	Intent in=new Intent(SelectFrame.this, FrameFitting.class);
		            in.putExtra("framepath", path);
		            startActivity(in);
            	
		        	 
		            System.gc();
		            // Finishing here removes the grid from the back stack, so going back from
		            // FrameFitting does not return to it.
		            finish();
		            try{
		            if (interstitial.isLoaded()) {
		                interstitial.show();
		                
		            }
		            }catch(Exception e){}
                }
                else
                {
                	Toast.makeText(SelectFrame.this,getString(R.string.tryagain), Toast.LENGTH_LONG).show();
                }
            }
        });
      
      lapp.bringToFront();
      

	}
  
	/**
	 * Requests CAMERA only on M and later and only when it is not yet granted, using the same
	 * request code 1 as the storage request.
	 */
	public void checkPer()
	{
		
		if (ContextCompat.checkSelfPermission(SelectFrame.this,
               Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
               && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
       }
	   }
	
 

  /**
   * True only when there is an active network and it reports itself as connected.
   */
  private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	  }
  
  /**
   * Throws IOException when the asset does not exist; decodeStream returns null for data it cannot
   * decode.
   */
  private Bitmap getBitmapFromAsset( String path) throws IOException 
  { 		 
   	  AssetManager assetManager  =  getAssets();
   
   	  InputStream istr = null;
   	  Bitmap bitmap  =  null; 
   	  istr  =  assetManager.open( path ); 
   	  bitmap  =  BitmapFactory.decodeStream(istr);
   	  istr.close();
   	  return  bitmap;
  }
 
  @Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		View v = this.getWindow().getDecorView();
		v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
  
  /**
   * Required by the implemented interface; every button here uses its own anonymous listener
   * instead.
   */
  @Override
  public void onClick(View view) {
  }

  
  /**
   * doInBackground fetches its argument from the frame server into a temporary file f in mydir and
   * returns null, which onPostExecute renames, or an error text.
   */
  class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;
		private PowerManager.WakeLock mWakeLock;
		/**
		 * Temporary file the download is written to; it is renamed to its "pnf" name only after
		 * the whole body has arrived.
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
				// Any non-200 status ends the task early with text such as "HTTP 404", which
				// onPostExecute treats as a failure.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "HTTP " + connection.getResponseCode();
				}
				// -1 when the server sends no length; then no progress is published and the dialog
				// stays indeterminate.
				int fileLength = connection.getContentLength();
				mydir = getDir(getString(R.string.server_folder_name), Context.MODE_PRIVATE);
				// A "download" prefix keeps a partly written file out of the grid's "pnf" filter
				// until onPostExecute renames it.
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
			// Held until onPostExecute, which releases it on both the success and the failure
			// path.
			mWakeLock.acquire();
			// Depends on mProgressDialog having been built in the dialog's OK handler before
			// execute was called.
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
			if (result != null) {
				// On failure, value and the stored counter are left unchanged, so the next attempt
				// asks for the same file number.
				Toast.makeText(context, "2131492906" + result, Toast.LENGTH_LONG)
						.show();	
				
				System.gc();
			}
			else {
				
				// With value 3 this is "<mydir>/pnf3.png", a name the grid's "pnf" filter will
				// pick up the next time it is built.
				String path = this.mydir.getAbsoluteFile() + File.separator + "pnf" + value + ".png";
				
				this.f.renameTo(new File(path));
				
				// Advances and commits the counter so the next download, from this screen or from
				// downloadframe, asks for the following number.
				value++;
				edit.putInt(FRAMECOUNT,value);
            	edit.commit();
            	
            	
            	// Opens FrameFitting on the new file; unlike a grid tap, this path does not finish
            	// the grid activity.
            	Intent in=new Intent(SelectFrame.this, FrameFitting.class);
	            in.putExtra("framepath", path);
	            startActivity(in);
		      
	            System.gc();
			}
		}
	}

}
