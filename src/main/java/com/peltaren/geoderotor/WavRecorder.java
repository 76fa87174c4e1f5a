package com.peltaren.geoderotor;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone at MainActivity.SAMPLE_RATE, mono, 16-bit, on a thread of its own into a
 * WAV file in the given folder.
 */
public class WavRecorder {

	private static final int HEADER_SIZE = 44;
	private final File folder;
	private File file = null;
	private Thread recordingThread = null;
	private volatile boolean isRecording = false;

	public WavRecorder(String path, String folderName) {
		folder = new File(path + folderName);
	}

	public void startWAVRecording() {
		if (isRecording) {
			return;
		}
		folder.mkdirs();
		final File target = new File(folder, "voice_" + System.currentTimeMillis() + ".wav");
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(MainActivity.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
		final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, MainActivity.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		isRecording = true;
		recorder.startRecording();
		recordingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try (RandomAccessFile out = new RandomAccessFile(target, "rw")) {
					out.setLength(0);
					out.write(new byte[HEADER_SIZE]); // filled in once the data size is known
					while (isRecording) {
						int read = recorder.read(buffer, 0, buffer.length);
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
					writeHeader(out, (int) (out.length() - HEADER_SIZE));
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					recorder.stop();
					recorder.release();
				}
			}
		}, "WavRecorder");
		recordingThread.start();
		file = target;
	}

	public void stopWAVRecording() {
		isRecording = false;
		if (recordingThread != null) {
			try {
				recordingThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recordingThread = null;
		}
	}

	// the last recording, null before any
	public File getFile() {
		return file;
	}

	private static void writeHeader(RandomAccessFile out, int dataSize) throws IOException {
		int channels = MainActivity.NUM_CHANNELS;
		int byteRate = MainActivity.SAMPLE_RATE * channels * 2;
		out.seek(0);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + dataSize));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16)); // PCM chunk size
		out.writeShort(Short.reverseBytes((short) 1)); // PCM format
		out.writeShort(Short.reverseBytes((short) channels));
		out.writeInt(Integer.reverseBytes(MainActivity.SAMPLE_RATE));
		out.writeInt(Integer.reverseBytes(byteRate));
		out.writeShort(Short.reverseBytes((short) (channels * 2))); // block align
		out.writeShort(Short.reverseBytes((short) 16)); // bits per sample
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataSize));
	}
}
