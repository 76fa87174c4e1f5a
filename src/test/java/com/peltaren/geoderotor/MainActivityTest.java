package com.peltaren.geoderotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class MainActivityTest {

	@Test
	public void startSeedsMessagesShowsCountsAndAsksForAnAccount() {
		DeviceHost app = DeviceHost.start();

		String[] choices = app.main.getResources().getStringArray(R.array.spinnerChoices);
		Spinner spinner = app.main.findViewById(R.id.spinner1);
		// "nothing selected", the blank first message, then the string-array's messages
		assertEquals(choices.length + 2, spinner.getCount());
		assertEquals(choices[0], spinner.getItemAtPosition(2));
		assertEquals(5, new GeodeRotordefaultmessageItem(app.main).count(app.main, "type=1"));
		assertEquals("Buffer = 0", ((TextView) app.main.findViewById(R.id.txtBuffers)).getText().toString());
		assertEquals("0", ((TextView) app.main.findViewById(R.id.txtBeacons)).getText().toString());

		Intent next = shadowOf(app.main).getNextStartedActivity();
		assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void startWithAStoredAccountStaysOnTheMainScreen() throws Exception {
		DeviceHost.saveAccount("driver", "secret", 0);
		// where the recordings' folder goes, a file that lists no files: the start goes on
		new File(Environment.getExternalStorageDirectory(), "geoderotor").createNewFile();
		DeviceHost app = DeviceHost.start();

		assertNull(shadowOf(app.main).getNextStartedActivity());
	}
}
