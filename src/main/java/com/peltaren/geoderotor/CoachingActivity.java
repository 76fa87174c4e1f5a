/*
 * Shows the current driving session's maximum speed and its hard-braking, hard-acceleration and
 * distracted-driving counts. These come first from the extras of the launching intent and then
 * from GeodeRotorService's ACTION_UBI_UPDATE broadcasts. The receiver is registered in onResume
 * and unregistered in onPause, so live updates arrive only while the screen is in front. Both
 * paths read the same extra keys and convert the speed the same way; the odometer value is stored
 * but not shown.
 */
package com.peltaren.geoderotor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CoachingActivity extends Activity {
   Button aCBackButton;
   public BeaconNotificationReceiver sm;
   public int hbSessionCounter=0;
   public int haSessionCounter=0;
   public int ddSessionCounter=0;
   public float sessionOdometer=0;
   public float sessionMaxSpeed=0;
   public boolean bTripStoppedFlag=false;

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching);
        
    	aCBackButton = (Button) findViewById(R.id.activityCoachingExit);
    	aCBackButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
				finish();
    		}	
    	});
    	    	    	
    }

    @Override
    protected void onResume() {

    	//Get current trip values
        Intent intent = getIntent();
        
        // A missing extra reads as 0, so a launch without extras shows zeros.
        haSessionCounter = intent.getIntExtra("HACounter", 0);
        hbSessionCounter = intent.getIntExtra("HBCounter", 0);
        ddSessionCounter = intent.getIntExtra("DDCounter", 0);
        sessionOdometer = intent.getFloatExtra("Odometer", 0);
        sessionMaxSpeed = intent.getFloatExtra("MaxSpeed", 0);
        // Max speed arrives in m/s
    	float kph=sessionMaxSpeed * (3600f/1000);
    	// Speed arrives in m/s: 25 m/s times 3.6 gives 90 kph, and 90 divided by 1.6 gives 56.25,
    	// which the %.1f format shows as 56.3 mph.
    	float mph=kph / 1.6f;
    	    	    	
		((TextView) findViewById(R.id.tvMaxSpeed)).setText(String.format("Session Max Speed: %.1f mph/%.1f kph", mph, kph));
		((TextView) findViewById(R.id.tvHardBraking)).setText("Session Hard Braking: " + String.valueOf(hbSessionCounter));
		((TextView) findViewById(R.id.tvHardAccel)).setText("Session Hard Acceleration: " + String.valueOf(haSessionCounter));
		((TextView) findViewById(R.id.tvDistractedDriving)).setText("Session Distracted Driving: " + String.valueOf(ddSessionCounter));
 
    	// A fresh receiver is registered on each resume and onPause unregisters it, so
    	// registrations do not pile up.
    	sm = new BeaconNotificationReceiver();
    	registerReceiver(sm, new IntentFilter(GeodeRotorService.ACTION_UBI_UPDATE));
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	unregisterReceiver(sm);
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
       super.onDestroy();
    }
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * An inner class, so it can overwrite the activity's counters and update its views directly;
     * onReceive runs on the main thread, so touching views here is allowed.
     */
    public class BeaconNotificationReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		float kph=0;
    		float mph=0;
   		
    		// Ignores any intent whose action is not ACTION_UBI_UPDATE.
    		if (GeodeRotorService.ACTION_UBI_UPDATE.equals(intent.getAction())) {
    			
    			haSessionCounter = intent.getIntExtra("HACounter", 0);
    			hbSessionCounter = intent.getIntExtra("HBCounter", 0);
      			ddSessionCounter = intent.getIntExtra("DDCounter", 0);
        		sessionOdometer = intent.getFloatExtra("Odometer", 0);
        		sessionMaxSpeed = intent.getFloatExtra("MaxSpeed", 0);
        		
        		       		
            	// Same m/s to kph and mph conversion as in onResume.
            	kph=sessionMaxSpeed * (3600f/1000);
            	mph=kph / 1.6f;
    			
    			((TextView) findViewById(R.id.tvMaxSpeed)).setText(String.format("Session Max Speed: %.1f mph/%.1f kph", mph, kph));
    			((TextView) findViewById(R.id.tvHardBraking)).setText("Session Hard Braking: " + String.valueOf(hbSessionCounter));
    			((TextView) findViewById(R.id.tvHardAccel)).setText("Session Hard Acceleration: " + String.valueOf(haSessionCounter));
    			((TextView) findViewById(R.id.tvDistractedDriving)).setText("Session Distracted Driving: " + String.valueOf(ddSessionCounter));
    	        
    		}

    	}	
    }
    
}
