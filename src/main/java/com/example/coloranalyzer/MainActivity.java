/*
 * Main screen of an image color analyzer. The user picks a gallery image or takes a camera picture
 * from the options menu, and onActivityResult decodes, resizes and shows it, then starts
 * LongOperation to compute color statistics in the background with the shared colorAnalyzer. When
 * that finishes, the color list is filled and a full-screen ad is requested. colorAnalyzer holds
 * the results that the histogram and export actions read. lastImageUri is set only after an image
 * loads and gates both exports, which attach the image and a report to a mail chooser. On first
 * run it also asks the launcher for a home screen shortcut.
 */
package com.example.coloranalyzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.axonix.android.sdk.AxonixAdView;
import com.axonix.android.sdk.AxonixAdViewListener;
import com.axonix.android.sdk.AxonixFullScreenAdView;
import com.axonix.android.sdk.AxonixFullScreenAdViewListener;
import com.axonix.android.sdk.AxonixMMABannerXLAdView;
import com.drabebex.coloranalysis.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity
implements AxonixAdViewListener,AxonixFullScreenAdViewListener{
	SharedPreferences appPreferences;
	private static String TAG="AxonixAdvertisingView";
	/**
	 * Static reference to the activity, set in onCreate and passed to LineGraph when building the
	 * histogram intent.
	 */
	public static Context mainActivity;
	public static FragmentManager fm=null;
	AxonixMMABannerXLAdView adview_banner;
	AxonixFullScreenAdView fsAdView;
	/**
	 * Shared by the background analysis, the histogram and both exports, so each of them sees the
	 * results of the last analyzed image.
	 */
	coloranalyzer colorAnalyzer =new coloranalyzer();
	/**
	 * Null until an image has been loaded; the export actions refuse to run while it is null.
	 */
	Uri lastImageUri=null;
	Bitmap imageBitmap=null;
	Bitmap resizedBitmap=null;
	public Context mContext = this;
	boolean isAppInstalled=false;
	/**
	 * Created in LongOperation.onPreExecute and dismissed in onPostExecute of the same run.
	 */
	ProgressDialog dialog = null;
	/**
	 * Set to the resolved file path of the last gallery pick; not updated for camera pictures.
	 */
	public static String httpPath;
	
	// Add a shortcut icon to the home screen (only once):
	public void addShortcutToHomeScreen(){
		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as false, so the shortcut is requested on first run; the flag
		// written below stops later runs from requesting it again.
		isAppInstalled = appPreferences.getBoolean("isAppInstalled",false);

		if(!isAppInstalled){
			Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
			shortcutIntent.setAction(Intent.ACTION_MAIN);

			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Color Analysis");
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));

			// Launcher broadcast that adds a shortcut from the extras above: the intent to launch,
			// the label and the icon resource.
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(intent);

			SharedPreferences.Editor editor = appPreferences.edit();
			editor.putBoolean("isAppInstalled", true);
			// commit writes synchronously, so the flag is stored before onCreate continues.
			editor.commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every handled item, settings included, returns false; only unknown ids are passed to the
		// superclass.
		boolean retval=false;
		switch (item.getItemId()) {
		
		case R.id.action_loadImage:
			loadImage();
			break;
			
		case R.id.action_use_camera:
			useCamera();
			break;
			
		case R.id.action_export_map:
			exportColorMap();
			break;
			
		case R.id.action_export_excel_map:
			// An image must have been picked first. The Excel report is generated before the mail
			// intent is built, so the attached ColorsMap.xls reflects the current analysis. If it
			// cannot be written, the user is told and no mail is sent.
			if (lastImageUri!=null){
				if (colorAnalyzer.generateExcelReport()){
					exportExcelMapFile(lastImageUri.getPath());
				}else{
					Toast.makeText(this, "Unable to write 'ColorsMap.xls", Toast.LENGTH_SHORT).show();
				}
			}else
			{
				Toast.makeText(this, "First you have to select an image.", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		case R.id.action_reg_histogram:
			createRGBHistogram();
			break;
			
		case R.id.action_settings:
			retval=false;
			break;
			
		case R.id.about:
			showAboutDialog();
			break;
			
		default:
			retval=super.onOptionsItemSelected(item);
			break;
		}
		
		return retval; 
	}
	

	private void openCustomCamera(){
		Intent intent = new Intent(this, CustomCamera.class);
		startActivity(intent);
	}
	
	
	
	private void initAdCounter(){
		SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences( this );
		int adCounter=prefs.getInt("adCounter", -1);
		if (adCounter==-1){
			SharedPreferences.Editor prefsedit = prefs.edit();
			prefsedit.putInt("adCounter", 0);
			prefsedit.commit();
		}			
	}
	
	private void updateAdCounter(int val){
		SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences( this );
		SharedPreferences.Editor prefsedit = prefs.edit();
		prefsedit.putInt("adCounter", val);
		prefsedit.commit();		
	}
	
	private int getAdCounter(){
		SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences( this );
		return prefs.getInt("adCounter", -1);
	}
	
	private void exportMapFile(String imageFileName){
		FileOutputStream fOut = null;
		try
		{
			// If writing fails, the file is closed, the user is told and no mail is sent.
			File myFile = new File(Environment.getExternalStorageDirectory(), "Results.html");
			// createNewFile does nothing if the file exists; opening the stream below truncates
			// it, so old results are overwritten.
			myFile.createNewFile();
			fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
			myOutWriter.append(colorAnalyzer.GenerateHtmlReport());
			// Closing the writer flushes its buffered characters into fOut; without it the file
			// could be left empty.
			myOutWriter.close();
			fOut.close();
			Toast.makeText(this,	"Done writing SD 'Results.html",
					Toast.LENGTH_SHORT).show();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			try {
				if (fOut!=null) fOut.close();
			} catch (IOException closeError) {
				// The write has failed already; the user is told below.
			}
			Toast.makeText(this, "Unable to write 'Results.html", Toast.LENGTH_SHORT).show();
			return;
		}

		 // SEND_MULTIPLE is used because EXTRA_STREAM below carries a list of two attachments.
		 Intent emailIntent=	new Intent(Intent.ACTION_SEND_MULTIPLE);
		 emailIntent.setData(Uri.parse("mailto:"));
		 
		 emailIntent.setType("message/rfc822");
		 
		 // imageFileName is only used in the subject line.
		 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Image Color Analyzer : Analysis Reuslts For : " + imageFileName);
		 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "*Included HTML file.");
		 // Points at the same file written above.
		 Uri htmResultsURI = Uri.fromFile(new File(
				 Environment.getExternalStorageDirectory(), "Results.html") );

		 ArrayList<Uri> uris = new ArrayList<Uri>();

		 // Never null here, because exportColorMap only calls this after checking it.
		 uris.add(lastImageUri);
	     uris.add(htmResultsURI);
	     
	     // Attach both the image and the results file.
	     emailIntent
	         .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		 startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	
	/**
	 * Builds the mail only; the caller runs generateExcelReport first, and this attaches the file
	 * at the fixed Export path under external storage.
	 */
	private void exportExcelMapFile(String imageFileName){
		Intent emailIntent=	new Intent(Intent.ACTION_SEND_MULTIPLE);
		 emailIntent.setData(Uri.parse("mailto:"));
		 
		 emailIntent.setType("message/rfc822");
		 
		 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Image Color Analyzer : Analysis Reuslts For : " + imageFileName);
		 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "*Included HTML file.");
		 File sdCard = Environment.getExternalStorageDirectory();

		 Uri excelResultsURI = Uri.fromFile(new File(
				 sdCard.getAbsolutePath()+"/ImageColorAnalyzerPro/Export"+"/ColorsMap.xls") );

		 ArrayList<Uri> uris = new ArrayList<Uri>();
		 uris.add(lastImageUri);
	     uris.add(excelResultsURI);
	     
	     // Attach both the image and the Excel file.
	     emailIntent
	         .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		 startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	/**
	 * Shows the installed version name and last update time, formatted as month/day/year. If the
	 * package info cannot be read, the exception is swallowed and no dialog appears.
	 */
	public void showAboutDialog(){
		try {
			PackageInfo pInfo = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			new AlertDialog.Builder(this)
			.setMessage("Version: " + pInfo.versionName + "\r\n" +
					"Last update: " + (new SimpleDateFormat("MM/dd/yyyy")).format(new Date(pInfo.lastUpdateTime)) 
					+ "\r\nDeveloper: Alex Sample\r\ndeveloper@colorsoft.example\r\nAll Rights Reserved." +
					"\r\n\r\n www.colorsoft.example")
					.setIcon(R.drawable.about)
					.setTitle("About : Color Analysis")
					.setCancelable(true)
					.setNeutralButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
		}
		catch (Exception ex)
		{
			// doNothing
		}

	}
	
	/**
	 * Request code 1 is handled by case 1 in onActivityResult. resolveActivity avoids starting an
	 * intent no app can handle; in that case nothing happens.
	 */
	public void loadImage(){
		try {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(photoPickerIntent, 1);            
			}
		}
		catch (Exception e){
			//error on loading image.
		}
	}
	
	/**
	 * Request code 0 goes to case 0 in onActivityResult. With no output URI given, the camera app
	 * returns a small bitmap in the "data" extra, which that case reads.
	 */
	public void useCamera(){
		try {
			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			if (cameraIntent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(cameraIntent, 0);            
			}
		} 
		catch (Exception e){
			//error on camera picture.
		}
	}

	
	/**
	 * Passes colorAnalyzer's red, green and blue arrays to LineGraph; any exception is swallowed,
	 * so the menu item then does nothing.
	 */
	public void createRGBHistogram(){
		try{
			LineGraph line=new LineGraph();
			Intent lineGraph=line.getIntent(mainActivity, colorAnalyzer.redArr,
					colorAnalyzer.greenArr, colorAnalyzer.blueArr);
			startActivity(lineGraph);
		}
		catch(Exception e){
			//error in rgb histogram
		}
	}
	
	public void exportColorMap(){
		if (lastImageUri!=null){
			exportMapFile(lastImageUri.getPath());
		}
		else
		{
			Toast.makeText(this, "First you have to select an image.", Toast.LENGTH_SHORT).show();			
		}
	}
	
	/**
	 * Called from LongOperation.onPostExecute after each analysis; the outcome arrives through the
	 * full-screen listener callbacks below.
	 */
	public void showAdFullScreen(){
		fsAdView.requestAndDisplayAd();
	}
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView; it only touches preferences and broadcasts, so it does not
		// need the layout.
		addShortcutToHomeScreen();
		mainActivity=this;
		// Must come before findViewById below, or the banner lookup would return null.
		setContentView(R.layout.activity_main);
		// The constructor stores the base context in a static field read by
		// MyApplication.getAppContext.
		new MyApplication(getBaseContext());
		 
        //  Create the full screen ad view.
		fsAdView = new AxonixFullScreenAdView(this);
        //  Set a listener.
        fsAdView.addAxonixAdViewListener(this);

		adview_banner = (AxonixMMABannerXLAdView) findViewById(R.id.advertising_banner_view);
        //  Set a listener.
		adview_banner.addAxonixAdViewListener(this);
		// Starts the banner request; onSuccessfulLoad or onFailedLoad then shows or hides the
		// banner.
		adview_banner.getAd();
		
		fm=getFragmentManager();
	}
	
	@Override
	public void onAttachedToWindow() {
	}
	
	/**
	 * Saves the bitmap into the MediaStore gallery and returns its content URI, or null if
	 * insertImage fails and returns null.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path==null ? null : Uri.parse(path);
    }
	
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		  if (imageReturnedIntent!=null) /// only if a real action occurred for this activity (activity cancel for instance).
		  {
			  // Drops references to the previous image before decoding a new one, so both need not
			  // be held at once.
			  if (imageBitmap!=null){
				  imageBitmap=null;
			  }
			  
			  if (resizedBitmap!=null){
				  resizedBitmap=null;
			  }
			  System.gc();//  try to release memory.
			  
		        super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
		          ImageView picColor = (ImageView)findViewById(R.id.picMain);
		            switch(requestCode) { 
		                case 0:
		                    if(resultCode == RESULT_OK){  
		                        // Camera path: the "data" extra holds the captured thumbnail
		                        // bitmap.
		                        imageBitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
		                        if (imageBitmap!=null){

		                        	// The resized copy is the one shown and analyzed; the full
		                        	// bitmap is kept only for saving to the gallery.
		                        	resizedBitmap = colorAnalyzer.GetResizedBitmap(imageBitmap);
		                        	lastImageUri=imageReturnedIntent.getData();
		                        	if (lastImageUri==null){
		                        		// A thumbnail has no URI: it is saved to the gallery so the
		                        		// exports can attach it.
		                        		lastImageUri=getImageUri(this, imageBitmap);
		                        	}
		                        	
		                        	picColor.setImageBitmap(resizedBitmap);
		                        	LongOperation op=new LongOperation();
		                        	op.execute(resizedBitmap);
		                        	
		                        }
		                        else{
		                        	Toast.makeText(this, "The Image data is corrput", Toast.LENGTH_SHORT).show(); 
		                        }  
		                    }
		                    break; 
		                // Gallery path: the content URI is mapped to a file path, decoded with
		                // limits 640 and 480, resized, then rotated using that path.
		                case 1:
		                    if(resultCode == RESULT_OK) {
		                    	try {							
								Uri selectedImage = imageReturnedIntent.getData();
                            	String fPath=colorAnalyzer.getRealPathFromURI(selectedImage);
                            	if (fPath!=null){
                            		httpPath=fPath;

                            		resizedBitmap=colorAnalyzer.decodeFile(fPath,640,480);
                            		if (resizedBitmap==null){
                            			
                            			// If it's a web file - decode,
                            			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            			StrictMode.setThreadPolicy(policy);                            			
                            			resizedBitmap=colorAnalyzer.decodeHttp(fPath);
                            		}
                            		resizedBitmap=colorAnalyzer.GetResizedBitmap(resizedBitmap);
                            		resizedBitmap=colorAnalyzer.rotateBitmap(fPath, resizedBitmap);
                            		// Set only after every decode step succeeded; if any step
                            		// throws, the catch below shows an error and the previous URI
                            		// is kept.
                            		lastImageUri=selectedImage;
                            		picColor.setImageBitmap(resizedBitmap);
                                	LongOperation op=new LongOperation();
                                	op.execute(resizedBitmap);
                            		                    		
                            	}
                            	else
                            	{
                            		new AlertDialog.Builder(this)
        							.setMessage("Unable to get image path.")
        							.setTitle("Error Message")
        							.setCancelable(true)
        							.setNeutralButton(android.R.string.cancel,
        									new DialogInterface.OnClickListener() {
        								public void onClick(DialogInterface dialog, int whichButton) {
        								}
        							}).show();
                            	}
                            	
		                        }catch (Exception e){
		                        	new AlertDialog.Builder(this)
									.setMessage("Image Error.")
									.setTitle("Error Message")
									.setCancelable(true)
									.setNeutralButton(android.R.string.cancel,
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).show();
		                        }
		                    }
		                    break;
		            }
		  }
	    }
	  
		@Override
		public boolean onMenuOpened(int featureId, Menu menu) {
		    // Through reflection, calls the platform MenuBuilder's non-public
		    // setOptionalIconsVisible(true) so overflow menu items show their icons.
		    if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
		        if(menu.getClass().getSimpleName().equals("MenuBuilder")){
		            try{
		                Method m = menu.getClass().getDeclaredMethod(
		                        "setOptionalIconsVisible", Boolean.TYPE);
		                m.setAccessible(true);
		                m.invoke(menu, true);
		            }
		            catch(NoSuchMethodException e){
		            }
		            catch(Exception e){
		                throw new RuntimeException(e);
		            }
		        }
		    }
		    return super.onMenuOpened(featureId, menu);
		}
		
		@Override
		public void onSuccessfulLoad(AxonixAdView _adView) {
			Log.v(TAG, "The Axonix ad request was successful!");
			_adView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailedLoad(AxonixAdView _adView, int error) {
			Log.v(TAG, "The ad request failed with error code: " + error);
			// GONE rather than INVISIBLE, so a failed banner takes no layout space.
			_adView.setVisibility(View.GONE);
		}

		@Override
		public void onCustomAdTouchThrough(AxonixAdView _adView, String url) {
			
		}

		@Override
		public void onAdClick(AxonixAdView _adView) {
			Log.v(TAG, "Ad clicked!");
		}

		@Override
		public boolean onOpenAllocationLoad(AxonixAdView _adView, int openAlloc) {
			return false;
		}

		@Override
		public String keywords() {
			return "demo,axonix";
		}

		@Override
		public String query() {
			return "query";
		}

		@Override
		public void onDismissAd(AxonixFullScreenAdView _adView) {
			Log.v(TAG, "Fullscreen ad dismissed.");
		}

		@Override
		public void onFailedLoad(AxonixFullScreenAdView _adView, int error) {
			Log.v(TAG, "Fullscreen ad failed to load with error code: " + error);
		}
		
		@Override
		public void onFinishLoad(AxonixFullScreenAdView _adView) {
			Log.v(TAG, "Fullscreen ad loaded.");
			Toast.makeText(this, "Fullscreen ad loaded", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPresentAd(AxonixFullScreenAdView _adView) {
			Log.v(TAG, "Fullscreen ad presented.");		    
		}
		
		// Analyzes the image colors in the background.
		private class LongOperation  extends AsyncTask<Bitmap,Void,String >
		{
			String colorName="";
			/**
			 * Looked up at construction; instances are created in onActivityResult on the UI
			 * thread, after setContentView.
			 */
			TextView txtColor = (TextView)findViewById(R.id.txtColor);
			
			  ListView lstMain=(ListView)findViewById(R.id.lstMain);
			   
			   //bmp passed as member of this class.
			   // so we can recycle it at the start of a new process.
			   Bitmap bmp=null;
			@Override
			protected String doInBackground(Bitmap... params) {
				bmp=params[0];
				   // This runs on a worker thread; colorAnalyzer.itemsArr, cleared in
				   // onPreExecute, is read in onPostExecute after this returns.
				   colorName=colorAnalyzer.GetAverageColor(bmp,false,0.1f);
			
			    return "Executed";
			}
			@Override
			protected void onPostExecute(String result) {
				try{					
					// Dismisses the dialog that onPreExecute stored in the shared field; a later
					// run replaces that field.
					dialog.dismiss();
					txtColor.setText(colorName);
					   // Casts itemsArr to ArrayList as the adapter requires; any exception here
					   // is logged and the list keeps its old adapter.
					   specialcolorlistitem adapter = new specialcolorlistitem(MainActivity.this, (ArrayList<coloritemdata>) colorAnalyzer.itemsArr);
					   lstMain.setAdapter(adapter);
					   lstMain.setEnabled(true);
					   showAdFullScreen();
				}
				catch (Exception e){
					Log.i("eee", e.getMessage());
					
				}				
			}
			@Override
			protected void onPreExecute() {
				//  recycle the last bitmap if it's exists,
				if (bmp!=null){
					bmp.recycle();
				}
				
				txtColor.setText("Please wait while analyzing the image..");
				
				 dialog = ProgressDialog.show(mContext, "Processing Image..", 
						"Please wait...", true);
				  // Cleared before the worker starts, so the list shows only this run's items.
				  if (colorAnalyzer.itemsArr!=null && (colorAnalyzer.itemsArr.size()>0))
				   {
				   	colorAnalyzer.itemsArr.clear();
				   }
			
				   // Disabled while the analysis runs; onPostExecute enables it again.
				   lstMain.setEnabled(false);
			}
			@Override
			protected void onProgressUpdate(Void... values) {
			}
	 
	 
		}

}
