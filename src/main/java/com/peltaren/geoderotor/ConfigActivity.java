/*
 * Edits the stored account credentials and autostart flag, checks the credentials against a remote
 * server before saving them, and lets the user wipe the stored user data or move on to
 * subscribing. onResume registers ConfigReceiver once, fills the fields from the newest user
 * record and wires the listeners. Save calls doValidateData, which posts the username and password
 * on a background thread and broadcasts the outcome under ACTION_COMPLETE. ConfigReceiver, on the
 * UI thread, saves the record only when validation succeeded and then shows a dialog; its
 * "Success." OK button closes the activity with RESULT_OK.
 */
package com.peltaren.geoderotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConfigActivity extends Activity {

	Button btnConfigSave;
	Button btnConfigCancel;
	Button btnConfigSubscribe;
	Button btnConfigClearUser;
	CheckBox cbAutoStart;
	EditText etConfigPassword;
	EditText etConfigUser;
	Context appContext;
	private static final int SUBACTIVITY_SUBSCRIBE=2; 
	public static final String ACTION_COMPLETE="com.peltaren.geoderotor.Config.action.ACTION_COMPLETE";	
	public GeodeRotoruserItem mSubscribeItem;
	private ProgressDialog m_ProgressDialog = null; 
	private ProgressDialog pDialog = null;
	/**
	 * Set to 1 after a successful server check and to 0 after a failed one; written on the worker
	 * thread.
	 */
	int intValidData=0;
	/**
	 * Stays null until the first onResume registers the receiver.
	 */
	private ConfigReceiver sm=null;
	/**
	 * Username and password copied from the fields on the UI thread, so the worker thread can post
	 * them.
	 */
	String strUserName;
	String strPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		appContext=this;
     	pDialog = new ProgressDialog(this);
        pDialog.setTitle("Checking with server");
        pDialog.setMessage("Please wait..");
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    appContext=this;
	    // one receiver for the activity's life: onDestroy unregisters it
	    if (sm == null) {
	    	IntentFilter ServiceMessageFilter = new IntentFilter(ACTION_COMPLETE);
	    	sm = new ConfigReceiver();
	    	registerReceiver(sm, ServiceMessageFilter);
	    }
	    getConfig();
	    wireupButtonEvents();
	    wireupEditTextEvents();
    }
	
	@Override
	protected void onDestroy() {
	    // Releases the receiver that onResume registers once.
	    unregisterReceiver(sm);
	    super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * Both watchers apply one rule: Save is enabled only while neither the user field nor the
	 * password field is empty, so deleting the last character of either disables it.
	 */
	private void wireupEditTextEvents () {
		etConfigUser = (EditText) findViewById(R.id.etConfigUser);
		etConfigPassword = (EditText) findViewById(R.id.etConfigPassword);
		
		etConfigUser.addTextChangedListener(new TextWatcher(){ 
			@Override 
			public void afterTextChanged(Editable arg0) {
				// contentEquals("") here and isEmpty() in the password watcher test the same
				// condition.
				boolean b1 = (etConfigPassword.getText().toString()).contentEquals("");
				boolean b2 = (etConfigUser.getText().toString()).contentEquals("");
				if (b1 || b2 )
				{
					btnConfigSave.setEnabled(false);
				}
				else
				{
					btnConfigSave.setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,	int arg3) {
			}

		});

		etConfigPassword.addTextChangedListener(new TextWatcher(){ 
			@Override
			public void afterTextChanged(Editable arg0) {
				boolean b1 = ((etConfigPassword.getText().toString()).isEmpty());
				boolean b2 = ((etConfigUser.getText().toString()).isEmpty());
				if (b1 || b2 )
				{
					btnConfigSave.setEnabled(false);
				}
				else
				{
					btnConfigSave.setEnabled(true);
				} }
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {		
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,	int arg3) {
			} });		
	}	
	
	private void wireupButtonEvents () {
		btnConfigSave = (Button) findViewById(R.id.btnConfigSave);
		btnConfigSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doValidateData();
			}	
		});
	
		btnConfigSubscribe = (Button) findViewById(R.id.btnConfigSubscribe);
		btnConfigSubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes every stored user row before opening SubscribeActivity, and this
				// activity finishes right after launching it.
				clearSubscribe();
		   	 	Intent mRegisterIntent = new Intent(getApplicationContext(), SubscribeActivity.class);
		   	 	startActivityForResult(mRegisterIntent,SUBACTIVITY_SUBSCRIBE);
				finish();
			}	
		});
		
		btnConfigCancel = (Button) findViewById(R.id.btnConfigCancel);
		btnConfigCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}	
		});			
		
		btnConfigClearUser = (Button) findViewById(R.id.btnConfigClearUser);
		btnConfigClearUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wipes the stored user data and blanks both fields; Save is disabled because the
				// fields are now empty.
				clearSubscribe();
		   	   	 ((EditText) findViewById(R.id.etConfigUser)).setText("");
				 ((EditText) findViewById(R.id.etConfigPassword)).setText("");
				 btnConfigSave.setEnabled(false);
			}	
		});			
		
		cbAutoStart = (CheckBox) findViewById(R.id.cbAutoStart);
		cbAutoStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Any click on the checkbox enables Save, whatever the text fields hold.
				 btnConfigSave.setEnabled(true);
			}	
		});					
	}

	/**
	 * Updates the row with the highest _id, or inserts a new one when none exists; ID 0 means the
	 * item is not yet stored. Autostart is stored as 1 when checked and 0 otherwise, and any
	 * exception returns false.
	 */
	private boolean saveConfig() {
		boolean bResult=true;
		try {
			GeodeRotoruserItem mItem = new GeodeRotoruserItem(appContext).selectone(appContext,"1=1", "_id desc");
			if(mItem == null){
				mItem = new GeodeRotoruserItem(appContext);
			}

			mItem.setUsername(((EditText) findViewById(R.id.etConfigUser)).getText().toString());
			mItem.setPassword(((EditText) findViewById(R.id.etConfigPassword)).getText().toString());
			
			//Read autostart field value
			
			if (((CheckBox) findViewById(R.id.cbAutoStart)).isChecked()){
				mItem.setAutostart(1);
			}
			else
			{
				mItem.setAutostart(0);				
			}
			
			if(mItem.getID()==0) { mItem.insert(appContext); }
			else { mItem.updatethis(appContext); }		   
		}
		catch (Exception err) {
			bResult=false;
		}
		return bResult;
		
	}
	
	/**
	 * Fills the fields from the row with the highest _id. With no row the fields stay as they are,
	 * and any exception is swallowed.
	 */
	private void getConfig () {
		try {
			GeodeRotoruserItem mItem = new GeodeRotoruserItem(appContext).selectone(appContext,"1=1", "_id desc");
			if(mItem != null){
				 // Username
				 ((EditText) findViewById(R.id.etConfigUser)).setText(mItem.getUsername());
				 // Password
				 ((EditText) findViewById(R.id.etConfigPassword)).setText(mItem.getPassword());
				 // Autostart Status
				 if (mItem.getAutostart()==1){
				   	 ((CheckBox) findViewById(R.id.cbAutoStart)).setChecked(true);
				 }
				 else
				 {
					((CheckBox) findViewById(R.id.cbAutoStart)).setChecked(false);
				 }
				 
				 // An item with ID 0 is shown with autostart checked, whatever its stored value.
				 if (mItem.getID()==0){((CheckBox) findViewById(R.id.cbAutoStart)).setChecked(true);}
				 
				 btnConfigSave.setEnabled(true);
			} 
		}
		catch (Exception err)
		{	
		}
	}
	
	/**
	 * Passes the where clause 1=1, which matches every row, so all stored user data is targeted.
	 */
	private void clearSubscribe() {
		GeodeRotoruserItem mItem = new GeodeRotoruserItem(appContext);
		mItem.delete(appContext,"1=1");
		
		
	}
	
	/**
	 * The views are read here on the UI thread; the worker thread only uses the copied strings.
	 */
	private void doValidateData() {
		strUserName=((EditText) findViewById(R.id.etConfigUser)).getText().toString();
		strPassword=((EditText) findViewById(R.id.etConfigPassword)).getText().toString();
	   	
	   	// Validate against the server off the UI thread; the result is broadcast back to ConfigReceiver
	   	Thread thread = new Thread() {
            @Override
            public void run() {
                boolean bResult=validateData();
            	
             	// ConfigReceiver reads the Action and CreateResult extras set here.
             	Intent bIntent = new Intent(ACTION_COMPLETE);
             	bIntent.putExtra("CreateResult", bResult);
             	bIntent.putExtra("Action", "Validate");
             	sendBroadcast(bIntent);
            }
        };
        thread.start();
   	
	}
	
	/**
	 * A blocking call made only from the worker thread. It posts action=validate, username and
	 * password as a form-encoded body to an https address built from two string resources. A
	 * failure in the request or in reading the reply returns false at once.
	 */
	private boolean validateData() {
		
		boolean bResult=true;
		String httpUrl=getString(R.string.httpauthurl);
		String httpCheckName=getString(R.string.httpauthPage);
		String url = "https://" + httpUrl + "/" + httpCheckName;
        HttpParams httpParameters = new BasicHttpParams();

        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 120000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

        // Set the default socket timeout (SO_TIMEOUT) 
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 100000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
    
        // With these settings a request waits up to 120 seconds to connect and 100 seconds for
        // data before throwing into the catch below.
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost postMethod = new HttpPost(url);
        String strResults=""; 
    		    			
        try {
    			    			
        	// The initial capacity of 3 matches the three fields posted.
        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        	nameValuePairs.add(new BasicNameValuePair("action", "validate"));
            nameValuePairs.add(new BasicNameValuePair("username", strUserName));
            nameValuePairs.add(new BasicNameValuePair("password", strPassword));
            postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
           
            HttpResponse response = client.execute(postMethod);
            strResults = HttpHelper.request(response);
            
        }catch (Exception err){
        	bResult=false;
        	return bResult;
        }

        // Response is pipe-separated; the first field is the status code, and an answer
        // with none is an error
        String [] strHttpResults;
        // The limit of 4 keeps any further pipes inside the fourth piece, and only the first piece
        // is used. For example, "0|OK" parses to 0 and passes and "-2|bad" fails. "abc" or an
        // empty reply also fails, because parsing leaves httpStatus at -1.
        strHttpResults=strResults.split("\\|", 4);
        int httpStatus=-1;
        try {
        	httpStatus=Integer.parseInt(strHttpResults[0]);
        } catch (NumberFormatException err) {
        }
        
      // Any non-negative status, zero included, counts as success.
      if (httpStatus<0)
	   {
		   //Error
		   intValidData=0;
		   bResult=false;
       }
	   else
	   {
		   //Success
		   intValidData=1;
	   } 
	 return bResult;
	  	  
		
	}
	
	/**
	 * Applies MyMessageTheme to the activity and builds the dialog with a Holo light dialog theme.
	 * Only the title "Success." with its full stop, which ConfigReceiver passes after a good
	 * check, sets RESULT_OK and closes the activity; other titles just close the dialog.
	 */
	private void userMessage(final String title, String message){
		final String button1String = "OK";
		setTheme(R.style.MyMessageTheme);
		AlertDialog.Builder ad = new AlertDialog.Builder(
				new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		  ad.setTitle(title); 
		  ad.setMessage(message);
		  final Intent result = new Intent();
		  ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() { 
			  @Override
			  public void onClick(DialogInterface dialog, int arg1) {
				  if (title.contentEquals("Success.")){
				  	//Set the result code to OK and return to parent
					setResult(Activity.RESULT_OK,result);
					finish();
				  }
			  } 
		  }); 
		  ad.setCancelable(true); 
		  ad.show(); 
	}
	
	/**
	 * Dismisses the progress dialog created in onCreate.
	 */
	private void showWorkDone(){
		pDialog.dismiss();
		}
	
	/**
	 * Runs on the main thread for ACTION_COMPLETE broadcasts from doValidateData. It first
	 * dismisses the progress dialog, then acts only when the Action extra is "Validate".
	 */
	public class ConfigReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		showWorkDone();
    		
    		if ((intent.getStringExtra("Action")).contentEquals("Validate")) {
        		// A missing CreateResult extra is treated as failure.
        		if (intent.getBooleanExtra("CreateResult", false))
        		{
        			//Save details to database
        			saveConfig();
        			// The record is saved before the dialog appears, so it is stored whether or
        			// not the user taps OK.
        			String title = "Success.";
                	String message = getString(R.string.validData);
                	userMessage(title,message);                    		
        			
        		}
        		else
        		{
                	// Nothing is saved on failure, and the activity stays open so the fields can
                	// be corrected.
                	String title = "Invalid Data";
                	String message = getString(R.string.invalidData);
                	userMessage(title,message);
        		}
    		}
    	}	
    }
	
}
