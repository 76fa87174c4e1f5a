package com.peltaren.geoderotor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The app's start under Robolectric, its host here (README: mvn -q test -Dtest=StartApp): builds
 * MainActivity, creates the service it started, and prints the main screen and the next screen.
 */
@RunWith(HostRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity main = DeviceHost.start().main;

		System.out.println("Main screen:");
		for (int id : new int[] { R.id.textView3, R.id.btnStart, R.id.btnBeaconInterval, R.id.btnConfigAddMessages,
				R.id.btnCoaching, R.id.btnConfigure, R.id.ibHelpicon, R.id.tvRecord, R.id.tvPlay, R.id.tvEmailVM,
				R.id.txtBeacons, R.id.txtBuffers }) {
			TextView view = main.findViewById(id);
			System.out.println((view instanceof Button ? "  [" + view.getText() + "]" : "  " + view.getText()));
		}
		Spinner spinner = main.findViewById(R.id.spinner1);
		System.out.println("Messages (selected " + spinner.getSelectedItemPosition() + "):");
		for (int i = 1; i < spinner.getCount(); i++) {
			System.out.println("  " + i + ": '" + spinner.getItemAtPosition(i) + "'");
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("Opened next: " + (next == null ? "none" : next.getComponent().getShortClassName()));
	}
}
