package com.peltaren.geoderotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(HostRunner.class)
public class VoiceMessageTest {

	/** The microphone, as the device gives it: samples of 0x0102, in real time. */
	private static final ShadowAudioRecord.AudioRecordSource MICROPHONE = new ShadowAudioRecord.AudioRecordSource() {
		@Override
		public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
			for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i += 2) {
				audioData[i] = 2;
				audioData[i + 1] = 1;
			}
			try {
				Thread.sleep(sizeInBytes / 32);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return sizeInBytes;
		}
	};

	@Test
	public void recordPlayAndEmailTheVoiceMessage() throws Exception {
		ShadowAudioRecord.setSource(MICROPHONE);
		DeviceHost.saveAccount("driver", "secret", 0);
		MainActivity main = DeviceHost.start().main;
		TextView record = main.findViewById(R.id.tvRecord);
		TextView play = main.findViewById(R.id.tvPlay);

		main.findViewById(R.id.tvEmailVM).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Request failed try again"));

		record.performClick();
		assertEquals("Stop", record.getText().toString());
		Thread.sleep(300);
		record.performClick();
		assertEquals("Record", record.getText().toString());

		File[] files = new File(Environment.getExternalStorageDirectory(), "geoderotor").listFiles();
		assertEquals(1, files.length);
		byte[] wav = Files.readAllBytes(files[0].toPath());
		ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		assertEquals(wav.length - 8, header.getInt(4));
		assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
		assertEquals(1, header.getShort(22)); // mono
		assertEquals(16000, header.getInt(24));
		assertEquals(16, header.getShort(34));
		assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
		assertEquals(wav.length - 44, header.getInt(40));
		assertTrue(wav.length > 44);
		assertArrayEquals(new byte[] { 2, 1, 2, 1 }, Arrays.copyOfRange(wav, 44, 48));

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[0].getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		play.performClick();
		assertEquals("Stop", play.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Play", play.getText().toString());

		MainActivity.strLastSelectedMessage = "Running late";
		Location fix = new Location("gps");
		fix.setLatitude(45.5);
		fix.setLongitude(-73.25);
		GeodeRotorService.currentLocation = fix;
		main.getSharedPreferences(CustomMessageActivity.APPPREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(CustomMessageActivity.DEFAULTTOADDRESS, "zoe@example.org")
				.putString(CustomMessageActivity.DEFAULTCCADDRESS, "li@example.org")
				.putString(CustomMessageActivity.DEFAULTBCCADDRESS, "max@example.org").commit();
		main.findViewById(R.id.tvEmailVM).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "zoe@example.org" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "li@example.org" }, email.getStringArrayExtra(Intent.EXTRA_CC));
		assertArrayEquals(new String[] { "max@example.org" }, email.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals(main.getString(R.string.emailVM_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = email.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Running late"));
		assertTrue(text.contains("http://map.google.com/maps?q=45.50000000,-73.25000000"));
		assertEquals(Uri.fromFile(files[0]), email.getParcelableExtra(Intent.EXTRA_STREAM));

		// the next start deletes the old recording
		DeviceHost.start();
		assertFalse(files[0].exists());
	}
}
