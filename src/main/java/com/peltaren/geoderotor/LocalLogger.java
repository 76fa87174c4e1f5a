/*
 * Writes log entries to a text file in a geodevu folder on external storage, optionally mirroring
 * them to the Android system log. Each call resolves the file, creating the folder and file when
 * absent, stamps the entry with a millisecond time and appends one pipe-separated line. The file
 * is closed again after every write, so no writer stays open between calls.
 */
package com.peltaren.geoderotor;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Logger similar to android.util.Log that, besides optionally writing
 * to the system log, appends every entry to a file on external storage.
 */

public class LocalLogger
{

	/**
	 * File name inside the geodevu folder; it is fixed for the logger's lifetime, so every entry
	 * from one instance goes to one file.
	 */
	private String mFileName = "";
	/**
	 * When true, each entry also goes to Logcat; the file write happens either way.
	 */
	private boolean bDebug = false;

	@SuppressLint("SimpleDateFormat")
	public LocalLogger(String pFileName, boolean pDebug) {
		mFileName = pFileName;
		bDebug = pDebug;
	}
	
	@SuppressLint("SimpleDateFormat")
	public LocalLogger(boolean pDebug) {
		
		//create a filename...
		//Format:  year_month_day_hour_minute
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The name comes from the UTC creation time, so two loggers created in the same minute
		// share one file.
		mFileName = sdf.format(System.currentTimeMillis());
		mFileName += "_log.txt";
		bDebug = pDebug;
	}

	public void i(String title, String text)
	{
		File logFile = getFile();
		String sLogTime = getLogTime();

		// Null text is replaced so the written line always has a filled third part.
		if (text == null)
			text = "No Message Received";

		if (bDebug == true)
		{
			Log.i(title, text);
		}
		
		try
		{
			// Line format is time|title|text; a pipe inside the title or text adds extra fields to
			// the line.
			String lineout = String.format("%s|%s|%s", sLogTime, title, text);
			// FileWriter with true appends, and the file is reopened and closed for each entry; an
			// IOException is printed and not rethrown.
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(lineout);
			buf.newLine();
			buf.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void e(String text)
	{
		File logFile = getFile();
		String sLogTime = getLogTime();
		// The single-argument form uses the fixed title Error in both outputs.
		String title = "Error";

		if (text == null)
			text = "No Message Received";

		if (bDebug == true)
		{
			Log.e(title, text);
		}
		
		try
		{
			String lineout = String.format("%s|%s|%s", sLogTime, title, text);
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(lineout);
			buf.newLine();
			buf.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void e(String title, String text)
	{
		File logFile = getFile();
		String sLogTime = getLogTime();

		if (text == null)
			text = "No Message Received";

		if (bDebug == true)
		{
			Log.e(title, text);
		}
		
		try
		{
			// The file line adds - Error to the title, e.g. title Net gives time|Net - Error|text,
			// while Logcat gets the bare title.
			String lineout = String.format("%s|%s - Error|%s", sLogTime, title, text);
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			buf.append(lineout);
			buf.newLine();
			buf.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private File getFile()
	{
		// Create a folder to put the Logfiles in
		File myFolder = new File(Environment.getExternalStorageDirectory() + "/geodevu");
		if (!myFolder.exists())
		{
			// The mkdirs result isn't checked; if the folder can't be made, the later write fails
			// and is printed by the caller's catch.
			myFolder.mkdirs();
		}

		// Create an file to write the logged entries to.
		File logFile = new File(myFolder, mFileName);
		if (!logFile.exists())
		{
			try
			{
				logFile.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return logFile;
	}
	
	private String getLogTime()
	{
		String sLogTime = "";
		try
		{
			@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS");
			// Entry times use the Canada/Atlantic zone while the file name uses UTC, so the two
			// can differ by that zone's offset.
			sdf.setTimeZone(TimeZone.getTimeZone("Canada/Atlantic"));
			sLogTime = sdf.format(System.currentTimeMillis());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return sLogTime;
	}
	
	private void deleteOldFiles()
	{
		String sdcard = Environment.getExternalStorageDirectory() + "/geodevu/";
		
		// Delete every file in the log folder
		File myFolder = new File(Environment.getExternalStorageDirectory() + "/geodevu");
		if(myFolder.exists())
		{
			File fileList = new File(sdcard);  
			if(fileList != null)
		   	{
				File[] filenames = fileList.listFiles();
		   		for (File tmpf : filenames)
		   		{
		   			tmpf.delete();
		   		}
		   	}   			
		}
	}
}
