/*
 * Lets a user check a username with a server over HTTPS and then submit a subscription, keeping
 * the entered details in a locally stored GeodeRotoruserItem. On each resume the form is filled
 * from the newest stored item, and the buttons and password watchers are wired. The Check button
 * runs checkAvailability on a worker thread, which posts an "action=check" form and reads the
 * leading pipe-separated status. The Subscribe button copies the form into mSubscribeItem,
 * validates it, and posts an "action=subscribe" form on another thread; a non-negative status
 * stores the account and inserts the item. Both threads report back through an ACTION_COMPLETE
 * broadcast that SubscribeReceiver turns into a dialog, and OK on the "Success" dialog finishes
 * the activity with RESULT_OK.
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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

public class SubscribeActivity extends Activity {
	// ************************************************************************
	// Data Members
	// ************************************************************************
	Context appContext;
	/**
	 * The button fields are looked up again by wireupButtonEvents on every onResume.
	 */
	Button btnSubscribeCheck;
	Button btnSubscribeSubscribe;
	Button btnSubscribeCancel;
	EditText etConfirmPassword;
	EditText etPassword;
	/**
	 * Set by checkAvailability to 1 for a non-negative server status and to 0 for a negative or
	 * unparsable one. It keeps its old value when the request itself throws.
	 */
	int intUserNameAvailable = 0;
	/**
	 * Both worker threads broadcast this action. The "Action" extra says which operation finished
	 * ("CheckAvailability" or "Subscribe"), and "CreateResult" carries its boolean outcome.
	 */
	public static final String ACTION_COMPLETE = "com.peltaren.geoderotor.Subscribe.action.ACTION_COMPLETE";
	
	
	/**
	 * Filled on the UI thread by saveSubscribe, then read and inserted by the thread started in
	 * doSubscribeThread. A second Subscribe click while a request is running replaces it.
	 */
	public GeodeRotoruserItem mSubscribeItem;
	/**
	 * Stays null until the first onResume and then stays registered across pause and resume.
	 */
	private SubscribeReceiver sm = null;

	// ************************************************************************
	// UI Data Members
	// ************************************************************************
	private ProgressDialog m_ProgressDialog = null;
	
	
	/**
	 * One progress dialog shared by the Check and Subscribe clicks. It is dismissed only through
	 * showWorkDone.
	 */
	private ProgressDialog pDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		// ************************************************************************
		// Assign Data Members
		// ************************************************************************
		appContext = this;
		// ************************************************************************
		// Setup UI
		// ************************************************************************
		pDialog = new ProgressDialog(this);
		// Built once here and not in onResume, so every click shows the same dialog and
		// showWorkDone can test isShowing on it.
		pDialog.setTitle("Checking with server");
		pDialog.setMessage("Please wait..");
	}

	@Override
	public void onResume() {
		super.onResume();
		// ************************************************************************
		// Assign Data Members
		// ************************************************************************
		appContext = this;
		// one receiver for the activity's life: onDestroy unregisters it
		if (sm == null) {
			IntentFilter ServiceMessageFilter = new IntentFilter(ACTION_COMPLETE);
			sm = new SubscribeReceiver();
			registerReceiver(sm, ServiceMessageFilter);
		}
		// ************************************************************************
		// Setup the UI
		// ************************************************************************
		getSubscribe();
		// Runs after getSubscribe has filled the form. The dependent fields keep the enabled state
		// the layout gives them until a password watcher re-evaluates them.
		wireupButtonEvents();
		wireupEditTextEvents();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onResume. A worker broadcast that arrives after this no
		// longer reaches the activity.
		unregisterReceiver(sm);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	// ************************************************************************
	// Wireup Button Events
	// ************************************************************************
	private void wireupButtonEvents() {

		// ************************************************************************
		// Wireup btnSubscribeCheck
		// ************************************************************************
		btnSubscribeCheck = (Button) findViewById(R.id.btnSubscribeCheck);
		// The dialog is shown before the thread starts and is dismissed only when the receiver
		// gets the "CheckAvailability" broadcast.
		btnSubscribeCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pDialog.show();
				doCheckAvailability();

			}
		});

		// ************************************************************************
		// Wireup btnSubscribeSubscribe
		// ************************************************************************
		btnSubscribeSubscribe = (Button) findViewById(R.id.btnSubscribeSubscribe);
		btnSubscribeSubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If validation fails or an exception is thrown, saveSubscribe dismisses the
				// dialog itself; otherwise the receiver dismisses it after the "Subscribe"
				// broadcast.
				pDialog.show();
				saveSubscribe();

			}
		});

		// ************************************************************************
		// Wireup btnSubscribeCancel
		// ************************************************************************
		btnSubscribeCancel = (Button) findViewById(R.id.btnSubscribeCancel);
		btnSubscribeCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes without calling setResult, so the caller gets Android's default
				// RESULT_CANCELED.
				finish();

			}
		});
	}
	
	private void wireupEditTextEvents(){
	
		// ************************************************************************
		// Wireup etConfirmPassword
		// ************************************************************************
		etConfirmPassword = (EditText)findViewById(R.id.etConfirmPassword);
		etPassword = (EditText)findViewById(R.id.etPassword);
		// Both watchers apply the same rule, so it doesn't matter which password field was edited
		// last.
		etConfirmPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				
				boolean blnConfirmPassword = etConfirmPassword.getText().toString().contentEquals("");
				boolean blnPassword = etPassword.getText().toString().contentEquals("");
				String strConfirmPassword = etConfirmPassword.getText().toString();
				String strPassword = etPassword.getText().toString();
				// Example: "abc" and "abc" enable the fields; "abc" and "ab", or either field
				// empty, disable them along with the Subscribe button.
				if (blnConfirmPassword || blnPassword || !strConfirmPassword.contentEquals(strPassword) ){
					disableFields();
				}
				else
				{
					enableFields();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		
		// ************************************************************************
		// Wireup etPassword
		// ************************************************************************
		etPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// isEmpty here matches contentEquals("") in the other watcher.
				boolean blnConfirmPassword = etConfirmPassword.getText().toString().isEmpty();
				boolean blnPassword = etPassword.getText().toString().isEmpty();
				boolean blnDiffer = !etConfirmPassword.getText().toString().contentEquals(etPassword.getText().toString());
				
				if (blnConfirmPassword || blnPassword || blnDiffer ){
					disableFields();
				}
				else
				{
					enableFields();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		
		
	}

	// ************************************************************************
	// Checks valid data.
	// ************************************************************************
	private boolean checkValidData(GeodeRotoruserItem mItem) {
		boolean bResult = true;
		// The username is tested first, so only one message appears when both are empty. Email,
		// names and the accept box are not checked.
		if (mItem.getUsername().contentEquals("")) {
			userMessage("Invalid Input", getString(R.string.emptyUserName));
			bResult = false;
		} else if (mItem.getPassword().contentEquals("")) {
			userMessage("Invalid Input", getString(R.string.emptyPassword));
			bResult = false;
		}
		return bResult;
	}

	// ************************************************************************
	// Saves the subscription.
	// ************************************************************************
	private boolean saveSubscribe() {
		boolean bResult;
		try {
			bResult = true;
			mSubscribeItem = new GeodeRotoruserItem(appContext);
			// Passes an always-true condition and a descending _id order, so the newest stored
			// record is reused when one exists. Null means none exists and a fresh item is built.
			mSubscribeItem = mSubscribeItem.selectone(appContext, "1=1", "_id desc");
			if (mSubscribeItem == null){
				mSubscribeItem = new GeodeRotoruserItem(appContext);
			}
			
			mSubscribeItem.setUsername(((EditText) findViewById(R.id.etUserName)).getText().toString());
			mSubscribeItem.setPassword(((EditText) findViewById(R.id.etPassword)).getText().toString());
			mSubscribeItem.setEmail(((EditText) findViewById(R.id.etEmail)).getText().toString());
			mSubscribeItem.setFirst(((EditText) findViewById(R.id.etFirstName)).getText().toString());
			mSubscribeItem.setLast(((EditText) findViewById(R.id.etLastName)).getText().toString());
			mSubscribeItem.setCompany(((EditText) findViewById(R.id.etCompanyName)).getText().toString());
			// The checkbox is stored as 1 when checked and 0 otherwise; getSubscribe reads it back
			// the same way.
			if (((CheckBox) findViewById(R.id.cbAccept)).isChecked()) {
				mSubscribeItem.setAccept(1);
			} else {
				mSubscribeItem.setAccept(0);
			}
			// True here only means the worker started; the server's answer arrives later through
			// the broadcast.
			if (checkValidData(mSubscribeItem)){
				doSubscribeThread();
			} else {
				showWorkDone();
				bResult = false;
			}
		} catch (Exception e) {
			// Any exception while reading the form or loading the item dismisses the dialog and
			// reports a failed subscription.
			showWorkDone();
			userMessage("Subscription Failed", getString(R.string.failedSubscribe));
			bResult = false;
		}
		// The click handler ignores this value; the user sees the outcome through the dialogs.
		return bResult;
	}

	// ************************************************************************
	// Gets the subscription.
	// ************************************************************************
	private void getSubscribe() {
		try {
			GeodeRotoruserItem mItem = new GeodeRotoruserItem(appContext);
			// Same lookup as saveSubscribe, so the form shows the record that a later save would
			// overwrite.
			mItem = mItem.selectone(appContext, "1=1", "_id desc");
			// With no stored record the form keeps the layout's contents. Exceptions are swallowed
			// below with the same effect.
			if (mItem != null) {

				((EditText) findViewById(R.id.etUserName)).setText(mItem.getUsername());
				((EditText) findViewById(R.id.etPassword)).setText(mItem.getPassword());
				((EditText) findViewById(R.id.etEmail)).setText(mItem.getEmail());
				((EditText) findViewById(R.id.etFirstName)).setText(mItem.getFirst());
				((EditText) findViewById(R.id.etLastName)).setText(mItem.getLast());
				((EditText) findViewById(R.id.etCompanyName)).setText(mItem.getCompany());
				// Only the value 1 checks the box; any other value clears it.
				if (mItem.getAccept() == 1) {
					((CheckBox) findViewById(R.id.cbAccept)).setChecked(true);
				} else {
					((CheckBox) findViewById(R.id.cbAccept)).setChecked(false);
				}

			}
		} catch (Exception e) {

		}

	}

	private void doCheckAvailability() {
		// Network calls must run off the main thread on Android. The result goes back as a
		// broadcast, and a receiver registered with registerReceiver runs on the main thread,
		// where the UI can be changed.
		Thread thread = new Thread() {

			@Override
			public void run() {
				boolean bResult = checkAvailability();
				Intent bIntent = new Intent(ACTION_COMPLETE);
				// The receiver reads these two keys; "CreateResult" defaults to false there if it
				// is missing.
				bIntent.putExtra("CreateResult", bResult);
				bIntent.putExtra("Action", "CheckAvailability");
				sendBroadcast(bIntent);

			}
		};

		thread.start();
	}

	private void doSubscribeThread() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				boolean bResult;
				String[] splitResult;
				// A split limit of 4 keeps any extra pipes in the last piece. Example:
				// "0|42|a|b|c" gives ["0","42","a","b|c"], so status is 0 and the account is 42.
				splitResult = createSubscription(mSubscribeItem.getUsername(),
						mSubscribeItem.getFirst(), mSubscribeItem.getLast(),
						mSubscribeItem.getEmail(), mSubscribeItem.getCompany(),
						mSubscribeItem.getPassword()).split("\\|", 4);
				int status = -1; // an answer with no status is a refusal
				try {
					status = Integer.parseInt(splitResult[0]);
				} catch (NumberFormatException e) {
				}
				// Zero counts as success and only a negative status fails. The fallback "-1|-1||"
				// from createSubscription gives -1.
				if (status < 0) {
					bResult = false;
				} else {
					bResult = true;
				}

				if (bResult) {
					// On success the second field is taken as the account number assigned by the
					// server.
					int intAccount = Integer.parseInt(splitResult[1]);
					mSubscribeItem.setAccount(intAccount);
					mSubscribeItem.setAvailable(1);
					// The ID is set to 1 before insert.
					mSubscribeItem.setID(1);
					mSubscribeItem.insert(appContext);
				}

				// A broadcast is sent whether or not the subscription succeeded, so the progress
				// dialog is always dismissed.
				Intent bIntent = new Intent(ACTION_COMPLETE);
				bIntent.putExtra("CreateResult", bResult);
				bIntent.putExtra("Action", "Subscribe");
				sendBroadcast(bIntent);

			}
		};

		thread.start();
	}

	private boolean checkAvailability() {
		boolean bResult = true;

		// Uses the same page as createSubscription; the "action" form field tells the two requests
		// apart.
		String httpUrl = getString(R.string.httpurl);
		String httpCheckName = getString(R.string.httpPage);
		String url = "https://" + httpUrl + "/" + httpCheckName;
		HttpParams httpParameters = new BasicHttpParams();
		// Connect timeout 120000 ms (two minutes) and read timeout 100000 ms (100 seconds).
		int timeoutConnection = 120000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 100000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		String strResults;
		HttpClient client = new DefaultHttpClient(httpParameters);
		// The username is read when the worker runs, not when the button was clicked.
		String strUserName = ((EditText) findViewById(R.id.etUserName)).getText().toString();
		HttpPost postMethod = new HttpPost(url);

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("action", "check"));
			nameValuePairs.add(new BasicNameValuePair("username", strUserName));
			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(postMethod);
			strResults = HttpHelper.request(response);
		} catch (Exception e) {
			// Any network or read failure returns false, so the receiver reports the name as not
			// available.
			return false;
		}

		// Example: "1|ok" parses to 1 and the name is available; "-2|taken" is refused; "OK" fails
		// to parse and stays at -1, which is also a refusal.
		String[] splitResult = strResults.split("\\|", 4);
		int result=-1; // an answer with no status is a refusal
		try {
			result=Integer.parseInt(splitResult[0]);
		} catch (NumberFormatException e) {
		}
		if (result < 0) {
			intUserNameAvailable = 0;
			bResult = false;
		} else {
			intUserNameAvailable = 1;
		}
		return bResult;
	}
	
	/**
	 * Called only after a successful availability check. It enables both password inputs and two
	 * text views.
	 */
	private void enablePasswordFields(){
		((EditText)findViewById(R.id.etPassword)).setEnabled(true);
		((EditText)findViewById(R.id.etConfirmPassword)).setEnabled(true);
		((TextView) findViewById(R.id.textView7)).setEnabled(true);
		((TextView) findViewById(R.id.textView2)).setEnabled(true);
	}
	
	/**
	 * Enables the details fields, their text views, the accept box and the Subscribe button, but
	 * not the username or password inputs.
	 */
	private void enableFields(){
		((EditText)findViewById(R.id.etEmail)).setEnabled(true);
		((EditText)findViewById(R.id.etFirstName)).setEnabled(true);
		((EditText)findViewById(R.id.etLastName)).setEnabled(true);
		((EditText)findViewById(R.id.etCompanyName)).setEnabled(true);
		((TextView) findViewById(R.id.textView3)).setEnabled(true);
		((TextView) findViewById(R.id.textView4)).setEnabled(true);
		((TextView) findViewById(R.id.textView5)).setEnabled(true);
		((TextView) findViewById(R.id.textView6)).setEnabled(true);
		((CheckBox) findViewById(R.id.cbAccept)).setEnabled(true);
		((Button) findViewById(R.id.btnSubscribeSubscribe)).setEnabled(true);
	}

	private void disableFields(){
		((EditText)findViewById(R.id.etEmail)).setEnabled(false);
		((EditText)findViewById(R.id.etFirstName)).setEnabled(false);
		((EditText)findViewById(R.id.etLastName)).setEnabled(false);
		((EditText)findViewById(R.id.etCompanyName)).setEnabled(false);
		((TextView) findViewById(R.id.textView3)).setEnabled(false);
		((TextView) findViewById(R.id.textView4)).setEnabled(false);
		((TextView) findViewById(R.id.textView5)).setEnabled(false);
		((TextView) findViewById(R.id.textView6)).setEnabled(false);
		((CheckBox) findViewById(R.id.cbAccept)).setEnabled(false);
		((Button) findViewById(R.id.btnSubscribeSubscribe)).setEnabled(false);
	}
	
	/**
	 * Shows a cancelable OK dialog. Pressing OK finishes the activity only when the title is
	 * exactly "Success", which the receiver uses after a subscription succeeds. Back or a tap
	 * outside just closes the dialog.
	 */
	private void userMessage(String title, String message) {
		String button1String = "OK";
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(title);
		ad.setMessage(message);
		// The result Intent carries no extras; only RESULT_OK tells the caller the subscription
		// succeeded.
		final Intent result = new Intent();
		ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (title.contentEquals("Success")) {
					setResult(RESULT_OK, result);
					finish();
				}
			}
		});
		ad.setCancelable(true);
		ad.show();
	}

	/**
	 * Returns the server's raw pipe-separated reply. doSubscribeThread parses its first two fields
	 * as status and account.
	 */
	private String createSubscription(String username, String firstname, String lastname,
			String email, String companyname, String password) {
		String httpUrl = getString(R.string.httpurl);
		String httpCreateAccount = getString(R.string.httpPage);
		String url = "https://" + httpUrl + "/" + httpCreateAccount;
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 120000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 100000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		String strResults;
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpResponse response;
		HttpPost postMethod = new HttpPost(url);
		// Preset so that any exception below returns a reply whose negative status reads as
		// failure.
		strResults = "-1|-1||";
		try {

			// The initial capacity of 7 matches the seven fields added.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
			nameValuePairs.add(new BasicNameValuePair("action", "subscribe"));
			nameValuePairs.add(new BasicNameValuePair("firstname", firstname));
			nameValuePairs.add(new BasicNameValuePair("lastname", lastname));
			nameValuePairs.add(new BasicNameValuePair("companyname", companyname));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));

			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = client.execute(postMethod);
			strResults = HttpHelper.request(response);

		} catch (Exception e) {

		}
		return strResults;
	}
	
	/**
	 * Checks isShowing so both the validation-failure paths and the receiver can call it without
	 * dismissing twice.
	 */
	private void showWorkDone(){
		if(pDialog.isShowing()){
            pDialog.dismiss();
        }
	}

	/**
	 * A non-static inner class, so it can call the activity's dialog and field methods directly.
	 */
	public class SubscribeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The progress dialog is dismissed for every broadcast, before any message is shown.
			showWorkDone();
			// The two Action checks are independent; an Action value matching neither changes
			// nothing beyond closing the dialog.
			if (intent.getStringExtra("Action").contentEquals("CheckAvailability")) {
				if (intent.getBooleanExtra("CreateResult", false)) {
					userMessage("Valid User Name",getString(R.string.availableUsername));
					enablePasswordFields();
				}else{
					userMessage("Username Not Available", getString(R.string.takenUsername));
					
				}
				
			}
			if (intent.getStringExtra("Action").contentEquals("Subscribe")) {
				if (intent.getBooleanExtra("CreateResult", false)) {
					userMessage("Success",getString(R.string.successfulSubscribe));
				}else{
					userMessage("Subscription Error", getString(R.string.failedSubscribe));
					
				}
				
			}

		}

	}

	
}
