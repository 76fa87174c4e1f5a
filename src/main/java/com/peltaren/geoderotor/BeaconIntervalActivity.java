/*
 * Lets the user pick a reporting interval of 1 to 60 minutes with a slider, reading the current
 * value from the newest stored user record and writing the choice back. onResume loads the stored
 * interval into intCurrentInterval before wiring the slider, so the thumb and label start at the
 * saved value. The slider listener keeps intCurrentInterval in step with the thumb. Save writes
 * the value to the database, copies it into GeodeRotorService's static field and closes; Cancel
 * closes without writing.
 */
package com.peltaren.geoderotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class BeaconIntervalActivity extends Activity {

	Button btnCustomMessageSave;
	Button btnCustomMessageCancel;
	Context appContext;
	private static final int SUBACTIVITY_BEACONINTERVAL=29; 
	public static final String ACTION_COMPLETE="com.peltaren.geoderotor.BeaconInterval.action.ACTION_COMPLETE";	
	public GeodeRotoruserItem mSubscribeItem;
	private ProgressDialog m_ProgressDialog = null; 
	private ProgressDialog pDialog = null;
	int intValidData=0;
	TextView tvCurrentValue;
	/**
	 * Interval in minutes, kept in the range 1 to 60 by the slider; it stays 1 when no stored
	 * record can be read.
	 */
	int intCurrentInterval=1;
	SeekBar slider=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beaconinterval);
		appContext=this;
     	pDialog = new ProgressDialog(this);
        pDialog.setTitle("Checking with server");
        pDialog.setMessage("Please wait..");
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    appContext=this;
	    getTimerInterval();
	    wireupButtonEvents();
	    wireupSliderEvent();
    }
	
	private void wireupSliderEvent () {
   	    tvCurrentValue=(TextView)findViewById(R.id.txtCurrentValue);
   	   	slider = (SeekBar) findViewById(R.id.seekBar1);
   	    // Slider position 0..59 maps to an interval of 1..60 minutes
   	    slider.setMax(59);
   	    // A stored interval of 15 gives progress 14.
   	    slider.setProgress(intCurrentInterval-1);
   	    if (intCurrentInterval==1)
   	    {tvCurrentValue.setText("1 Minute");}
    	else 
    	{tvCurrentValue.setText(Integer.toString(intCurrentInterval)+ " Minutes");}
    	slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {	
    		@Override
    		public void onStopTrackingTouch(SeekBar seekBar) {
            }
    		@Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
            }
    		@Override
	        public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
	        	// Progress 0 takes the singular label. Otherwise, progress 9 for example shows "10
	        	// Minutes" and sets the interval to 10. Both branches store progress + 1, so the
	        	// interval stays within 1..60.
	        	if (progress==0)
	        	{
	        		tvCurrentValue.setText(Integer.toString(progress+1) + " Minute");
	        		intCurrentInterval=1;
	        	}
	        	else
	        	{
	        		tvCurrentValue.setText(Integer.toString(progress+1) + " Minutes");
	        		intCurrentInterval=(progress + 1);
	        	}
	        }
	           
	    });   		
    }
	
	private void wireupButtonEvents () {
		btnCustomMessageSave = (Button) findViewById(R.id.btnCustomMessageSave);
		btnCustomMessageSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTimerInterval();
				// The service's static copy is set whatever saveTimerInterval returns.
				GeodeRotorService.intCurrentInterval=intCurrentInterval;
				finish();
			}	
		}); 
		
		btnCustomMessageCancel = (Button) findViewById(R.id.btnCustomMessageCancel);
		btnCustomMessageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}	
		});		
	}

	/**
	 * Updates the row with the highest _id, or inserts a new item when there is none; an item
	 * whose ID is 0 has not been stored yet. Any exception makes it return false.
	 */
	private boolean saveTimerInterval() {
		boolean bResult=true;
		try {
			GeodeRotoruserItem mItem = new GeodeRotoruserItem(appContext).selectone(appContext,"1=1", "_id desc");
			if(mItem == null){
				mItem = new GeodeRotoruserItem(appContext);
			}

			mItem.setTimer_interval(intCurrentInterval);
			if(mItem.getID()==0) { mItem.insert(appContext); }
			else { mItem.updatethis(appContext); }		   
		}
		catch (Exception err) {
			bResult=false;
		}
		return bResult;
		
	}
	
	/**
	 * Reads the interval from the row with the highest _id; when there is no row or the read
	 * throws, intCurrentInterval keeps its current value.
	 */
	private void getTimerInterval () {
		try {
			GeodeRotoruserItem mItem = new GeodeRotoruserItem(appContext).selectone(appContext,"1=1", "_id desc");
			if(mItem != null){
				intCurrentInterval=mItem.getTimer_interval();		
			} 
		}
		catch (Exception err)
		{	
		}
	}
	
	/**
	 * Shows an OK dialog. Only the title "Success" sets RESULT_OK and finishes the activity; any
	 * other title just closes the dialog.
	 */
	private void userMessage(final String title, String message){
		final String button1String = "OK";
		AlertDialog.Builder ad = new AlertDialog.Builder(appContext);
		ad.setTitle(title); 
		ad.setMessage(message);
		final Intent result = new Intent();
		
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				if (title.contentEquals("Success"))
				{

					setResult(Activity.RESULT_OK,result);
					finish();
				}
			} }); 
		ad.setCancelable(true); 
		ad.show(); 
	}
	
	private void showWorkDone(){
		pDialog.dismiss();
		}
	
	
}
