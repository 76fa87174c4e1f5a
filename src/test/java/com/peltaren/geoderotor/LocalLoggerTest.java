package com.peltaren.geoderotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class LocalLoggerTest {

	@Test
	public void infoAndErrorLinesLandInTheDatedFile() throws Exception {
		LocalLogger logger = new LocalLogger(false);
		logger.i("Tracking", "started");
		logger.e("no fix");
		logger.e("Beacon", null);

		File[] files = new File(Environment.getExternalStorageDirectory(), "geodevu").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_log\\.txt"));
		List<String> lines = Files.readAllLines(files[0].toPath());
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).matches("\\d{4}-\\d{2}-\\d{2}_[\\d:.]+\\|Tracking\\|started"));
		assertTrue(lines.get(1).endsWith("|Error|no fix"));
		assertTrue(lines.get(2).endsWith("|Beacon - Error|No Message Received"));
	}
}
