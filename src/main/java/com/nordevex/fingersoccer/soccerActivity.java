package com.nordevex.fingersoccer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class soccerActivity extends Activity {

	private MMAdView adViewFromXml;
	private SoccerView sView;
	private Thread thread;
	private LocationValet locationValet;
	
	private AlertDialog dialog = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MMSDK.initialize(this);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		setContentView(R.layout.main);

		adViewFromXml = findViewById(R.id.adView);

		// get a MMRequest
		MMRequest request = new MMRequest();
		adViewFromXml.setMMRequest(request);
		// call getAd to load the ad into the ad view
		adViewFromXml.getAd();
		
		//create our Location Valet for later use
		locationValet = new LocationValet(this, new LocationValet.ILocationValetListener()
			{
			public void onBetterLocationFound(Location userLocation)
		  {
		    // This is set statically, so it applies to ad requests made after this point.
		    MMRequest.setUserLocation(userLocation);
		  }
		});
		sView = findViewById(R.id.soccer_view);
		// The view is the Runnable. Its thread starts once per onCreate.
		thread = new Thread (sView);
		thread.start ();
	}

	//resume the location acquisition on the activity resume
	protected void onResume()
	  {
	  //start the location update
		if(!locationValet.startAquire(true))
		{
			Toast.makeText(this, "Unable to start acquiring location, do you have the permissions declared?", Toast.LENGTH_LONG).show();
		}	    
			// Resume still proceeds when acquisition fails; the user only sees the toast.
			super.onResume();
	  }
	  
	  //stop the location update to save battery life
	  protected void onPause()
	  {
	  //stop the location update
		  locationValet.stopAquire();
		  super.onPause();  
	  }

	//stop the game thread when the activity goes away, so a recreated activity leaves no loop behind
	protected void onDestroy()
	{
		sView.setThreadAlive (false);
		super.onDestroy();
	}

	//opens web browser with specified url
	private void startWebBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);			
	}

	//shows exit dialog
	public void showExitDialog () 
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.final_dialog, null);
		Button feedbackButton = view.findViewById(R.id.feedback_button);
		Button gamesButton = view.findViewById(R.id.games_button);
		Button quitButton = view.findViewById(R.id.quit_button);

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("Choose action");
		dlg.setCancelable(true);
		dlg.setView(view);
		// Each call builds a new dialog and overwrites this field, so shutdown dismisses only the
		// most recent one.
		dialog = dlg.create();
		dialog.show();

		feedbackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				startWebBrowser("https://play.google.com/store/apps/details?id=com.nordevex.fingersoccer&write_review=true");					
			}
		});

		gamesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startWebBrowser("https://play.google.com/store/apps/developer?id=Example+Developer");					
			}
		});

		quitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shutdown ();				
			}
		});		
	}
	
	//stop the game thread, close the dialog and finish the activity
	private void shutdown() 
	{
		// onPause stops location updates but leaves the game loop running; onDestroy stops it too.
		sView.setThreadAlive (false);
		// The dialog is never null here, because the Quit button exists only inside the dialog
		// that showExitDialog has just assigned.
		dialog.dismiss();
		finish();		
	}

	@Override
	public void onBackPressed () {			
		// Back never closes the activity directly. Only Quit finishes it, and since the dialog is
		// cancelable, pressing back again just dismisses the dialog.
		showExitDialog ();
	}		
}
