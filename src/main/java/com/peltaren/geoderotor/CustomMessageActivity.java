package com.peltaren.geoderotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;

public class CustomMessageActivity extends Activity {
	Context appContext;

	public GeodeRotoruserItem	mSubscribeItem;

	Button btnCustomMessageSave,btnCustomMessageCancel;

	Button btnEmailTO,btnEmailCC,btnEmailBCC;

	Button btnHideKeyboard;

	Spinner	spinnerTO,spinnerCC,spinnerBCC;

	EditText etCustomMessage1,etCustomMessage2,etCustomMessage3,etCustomMessage4,etCustomMessage5;

	AutoCompleteTextView etEmailTO,etEmailCC,etEmailBCC;

	AutoCompleteTextView ac1,ac2;

	String strCustomMessage1,strCustomMessage2,strCustomMessage3,strCustomMessage4,strCustomMessage5;

	private boolean		bSpinnerJustOpened=false;

	private int			iButtonEmailToClickedCount=0;

	private int			iButtonEmailCCClickedCount=0;

	private int			iButtonEmailBCCClickedCount=0;

	private ProgressDialog m_ProgressDialog = null;

    private ProgressDialog pDialog;

    int intValidData=0;

    ArrayAdapter<String> emailAdapter=null;

    ArrayList<String> emlRecs=null;

	AutoCompleteTextView ac3=null;

	public static final String	ACTION_COMPLETE	= "com.peltaren.geoderotor.CustomMessage.action.ACTION_COMPLETE";

	public static final String APPPREFERENCES = "AppPrefs";

	public static SharedPreferences sharedpreferences;

	public static final String DEFAULTTOADDRESS = "DefaultTOAddress";

	public static final String DEFAULTCCADDRESS = "DefaultCCAddress";

	public static final String DEFAULTBCCADDRESS = "DefaultBCCAddress";

	public static final String LASTSELECTEDMESSAGE = "LastSelectedMessage";

	private static final int SUBACTIVITY_CUSTOMMESSAGE=21;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custommessages);

        appContext=this;

        pDialog = new ProgressDialog(this);
		pDialog.setTitle("Checking with server");
		pDialog.setMessage("Please wait..");

	}
	@Override
	public void onResume() {
		super.onResume();

        appContext=this;

		// Runs before wireupEditTextEvents, which is why getMessages looks up its boxes through
		// findViewById itself rather than using the fields.
		getMessages();

		wireupButtonEvents();

		wireupEditTextEvents();

        // Must come after wireupEditTextEvents, since it sets adapters on the address fields that
        // call assigns.
        fillAutoComplete();

		// The stored addresses replace the text on every resume, so unsaved edits to the address
		// fields are lost when the activity goes to the background.
		sharedpreferences = getSharedPreferences(APPPREFERENCES, Context.MODE_PRIVATE);

		etEmailTO.setText(sharedpreferences.getString(DEFAULTTOADDRESS, ""));
		etEmailCC.setText(sharedpreferences.getString(DEFAULTCCADDRESS, ""));
		etEmailBCC.setText(sharedpreferences.getString(DEFAULTBCCADDRESS, ""));

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	private void wireupEditTextEvents()
	{
		etCustomMessage1=(EditText)findViewById(R.id.etCustomMessage1);
		etCustomMessage2=(EditText)findViewById(R.id.etCustomMessage2);
		etCustomMessage3=(EditText)findViewById(R.id.etCustomMessage3);
		etCustomMessage4=(EditText)findViewById(R.id.etCustomMessage4);
		etCustomMessage5=(EditText)findViewById(R.id.etCustomMessage5);

		etEmailTO=(AutoCompleteTextView)findViewById(R.id.etEmailTO);
		etEmailCC=(AutoCompleteTextView)findViewById(R.id.etEmailCC);
		etEmailBCC=(AutoCompleteTextView)findViewById(R.id.etEmailBCC);
	}

    private void fillAutoComplete()
    {
        // load contact e-mail addresses into the shared adapter
        getNameEmailDetails();
        etEmailTO.setAdapter(emailAdapter);
        etEmailCC.setAdapter(emailAdapter);
        etEmailBCC.setAdapter(emailAdapter);

    }

    /**
     * Read the name details from the Contacts Database
     */
    public void getNameEmailDetails() {
        // Every call builds a new list, set and adapter, so each onResume sees contacts added
        // since the last visit.
        emlRecs = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();

        HashSet<String> emlRecsHS = new HashSet<String>();
        ContentResolver cr = getContentResolver();
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Contactables.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,};
        // Sort order: contacts whose display name has no '@' come before those whose name is
        // itself an address, then by name, then by address ignoring case.
        String order = "CASE WHEN "
                + ContactsContract.Contacts.DISPLAY_NAME
                + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                + ContactsContract.Contacts.DISPLAY_NAME
                + ", "
                + ContactsContract.CommonDataKinds.Email.DATA
                + " COLLATE NOCASE";
        // Leaves out rows with an empty address so that blank entries never reach the dropdown.
        String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, order);


        if (cur.moveToFirst()) {
            do {
                // names comes in hand sometimes
                String name = cur.getString(1);
                String emlAddr = cur.getString(3);

                // keep unique only
                if (emlRecsHS.add(emlAddr.toLowerCase())) {
                    emlRecs.add(emlAddr);
                    names.add(name+" : "+emlAddr);
                }

            } while (cur.moveToNext());

        }

        cur.close();
        // The array is sized from names, which always holds the same count as emlRecs because both
        // lists grow together in the loop.
        String[] email_Val = emlRecs.toArray(new String[names.size()]);
        // The adapter holds bare addresses only, not the "name : address" strings, so a picked
        // suggestion fills the field with just the address.
        emailAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, email_Val);

    }

	private void saveMessages()
	{
		ArrayList<GeodeRotordefaultmessageItem> arResult;
		// Relies on the select returning at least five type=1 rows in a stable order: row i maps
		// to etCustomMessage(i+1), and fewer rows end in an IndexOutOfBoundsException.
		arResult=new GeodeRotordefaultmessageItem(appContext).select(appContext, "type=1", null);

		arResult.get(0).setMessage(etCustomMessage1.getText().toString());
		arResult.get(0).updatethis(appContext);

		arResult.get(1).setMessage(etCustomMessage2.getText().toString());
		arResult.get(1).updatethis(appContext);

		arResult.get(2).setMessage(etCustomMessage3.getText().toString());
		arResult.get(2).updatethis(appContext);

		arResult.get(3).setMessage(etCustomMessage4.getText().toString());
		arResult.get(3).updatethis(appContext);

		arResult.get(4).setMessage(etCustomMessage5.getText().toString());
		arResult.get(4).updatethis(appContext);

		// sharedpreferences is only assigned in onResume, so this must run after onResume has
		// completed.
		SharedPreferences.Editor e = sharedpreferences.edit();
		e.putString(DEFAULTTOADDRESS, etEmailTO.getText().toString());
		e.putString(DEFAULTCCADDRESS, etEmailCC.getText().toString());
		e.putString(DEFAULTBCCADDRESS, etEmailBCC.getText().toString());
		// commit writes synchronously, so the addresses are stored before finish() closes the
		// activity.
		e.commit();
	}

	public void getMessages()
	{
		ArrayList<GeodeRotordefaultmessageItem> arResult;
		// Uses the same "type=1" select as saveMessages, so both read the rows in the same order
		// and box n always maps to row n-1.
		arResult=new GeodeRotordefaultmessageItem(appContext).select(appContext, "type=1", null);

		EditText etBox1 = (EditText)findViewById(R.id.etCustomMessage1);
		etBox1.setText(arResult.get(0).getMessage());

		EditText etBox2 = (EditText)findViewById(R.id.etCustomMessage2);
		etBox2.setText(arResult.get(1).getMessage());

		EditText etBox3 = (EditText)findViewById(R.id.etCustomMessage3);
		etBox3.setText(arResult.get(2).getMessage());

		EditText etBox4 = (EditText)findViewById(R.id.etCustomMessage4);
		etBox4.setText(arResult.get(3).getMessage());

		EditText etBox5 = (EditText)findViewById(R.id.etCustomMessage5);
		etBox5.setText(arResult.get(4).getMessage());

	}

	//Wire up the Save and Cancel Buttons
	private void wireupButtonEvents()
	{
		btnCustomMessageSave=(Button)findViewById(R.id.btnCustomMessageSave);
		btnCustomMessageSave.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Save writes both the messages and the default addresses before closing; Cancel
				// closes without writing either.
				saveMessages();
				finish();
			}
		});

		btnCustomMessageCancel=(Button)findViewById(R.id.btnCustomMessageCancel);
		btnCustomMessageCancel.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		btnHideKeyboard=(Button)findViewById(R.id.btnCustomMessageHideKeyboard);
		btnHideKeyboard.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				hideKeyboard();
			}
		});

		// Each clear button empties only its own message box; nothing is stored until Save is
		// pressed.
		imageButton1=(ImageButton)findViewById(R.id.imageButton1);
		imageButton1.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				EditText etBox1 = (EditText)findViewById(R.id.etCustomMessage1);
				etBox1.setText("");
			}
		});

		imageButton2=(ImageButton)findViewById(R.id.imageButton2);
		imageButton2.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				EditText etBox2 = (EditText)findViewById(R.id.etCustomMessage2);
				etBox2.setText("");
			}
		});

		imageButton3=(ImageButton)findViewById(R.id.imageButton3);
		imageButton3.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				EditText etBox3 = (EditText)findViewById(R.id.etCustomMessage3);
				etBox3.setText("");
			}
		});

		imageButton4=(ImageButton)findViewById(R.id.imageButton4);
		imageButton4.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				EditText etBox4 = (EditText)findViewById(R.id.etCustomMessage4);
				etBox4.setText("");
			}
		});

		imageButton5=(ImageButton)findViewById(R.id.imageButton5);
		imageButton5.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				EditText etBox5 = (EditText)findViewById(R.id.etCustomMessage5);
				etBox5.setText("");
			}
		});

	}

	//ImageButton
	ImageButton imageButton1,imageButton2,imageButton3,imageButton4,imageButton5;
	
	public void hideKeyboard() {
		// Hide the keyboard
	    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    View v = this.getCurrentFocus();
	    // With no focused view there is no window token to pass, so the keyboard is left as it is.
	    if (v == null)
	        return;

	    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	private boolean saveConfig()
	{
		boolean bResult=true;

		try
		{
			GeodeRotoruserItem mItem;
			// Works only on the newest user row (highest _id); with no rows a new item is made,
			// and its ID of 0 triggers an insert below in place of an update.
			mItem=new GeodeRotoruserItem(appContext).selectone(appContext,"1=1","_id desc");

			if(mItem==null)
			{
				mItem=new GeodeRotoruserItem(appContext);
			}

			mItem.setUsername(((EditText) findViewById(R.id.etConfigUser)).getText().toString());
			mItem.setPassword(((EditText) findViewById(R.id.etConfigPassword)).getText().toString());

			if(((CheckBox) findViewById(R.id.cbAutoStart)).isChecked())
			{
				mItem.setAutostart(1);
			}
			else
			{
				mItem.setAutostart(0);
			}

			if(mItem.getID()==0)
			{
				mItem.insert(appContext);
			}
			else
			{
				mItem.updatethis(appContext);
			}

		}
		catch(Exception e)
		{
			// Any failure, including a missing view, comes back as false and is not shown to the
			// user.
			bResult=false;
		}

		return bResult;
	}
	private void getConfig()
	{
		try
		{
			GeodeRotoruserItem mItem;
			// Reads the same newest row as saveConfig; when none exists the fields keep their
			// current values.
			mItem=new GeodeRotoruserItem(appContext).selectone(appContext,"1=1","_id desc");

			if(mItem!=null)
			{
				((EditText) findViewById(R.id.etConfigUser)).setText(mItem.getUsername());
				((EditText) findViewById(R.id.etConfigPassword)).setText(mItem.getPassword());

				if(mItem.getAutostart()==1)
				{
					((CheckBox) findViewById(R.id.cbAutoStart)).setChecked(true);
				}
				else
				{
					((CheckBox) findViewById(R.id.cbAutoStart)).setChecked(false);
				}
			}
		}
		catch(Exception e)
		{
		}
	}

	private void userMessage(String title,String message)
	{
		String	button1String = "OK";

		AlertDialog.Builder ad = new AlertDialog.Builder(appContext);
		ad.setTitle(title);
		ad.setMessage(message);

		 final Intent result = new Intent();
        ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// Only a dialog titled exactly "Success" returns RESULT_OK and closes the
				// activity; any other title just closes the dialog.
				if(title.contentEquals("Success"))
				{
		        	setResult(RESULT_OK, result);
					finish();
				}
        	}
        });
		ad.setCancelable(true);
        ad.show();
	}
	private void showWorkDone()
	{
		pDialog.dismiss();
	}

}
