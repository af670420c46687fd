/*
 * Exercises voice recording and playback through InvokeHelper and VoiceRecordHelper. A recording
 * ends either sent to the game with its byte count or cancelled, and a played voice reports when
 * it is done. A device-like recorder checks that the helper calls MediaRecorder only in its
 * allowed states, including when preparing fails and across pause and resume. Recording runs on
 * real time, so these tests sleep rather than only idling the looper.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Environment;

import com.tencent.castleclash.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	@Before
	public void start() throws Exception {
		Game.begin();
	}

	/** Records for a while, the microphone's bytes landing in the recorder's file. */
	private void record(byte[] spoken) throws Exception {
		// The shadow recorder captures no audio, so after recording starts the test writes the
		// bytes into the output path the recorder was given; the 800 ms lets recording begin
		// first.
		InvokeHelper.StartRecordVoice();
		Thread.sleep(800);
		MediaRecorder recorder = ReflectionHelpers.getField(VoiceRecordHelper.getInstance(), "mRecorder");
		FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath());
		out.write(spoken);
		out.close();
	}

	@Test
	public void recordingIsSentCancelledOrPlayed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		record(new byte[1500]);
		// Ending with 0 sends the recording: the game is told the volume and the voice data with
		// its byte count.
		InvokeHelper.EndRecordVoice(0);
		assertTrue(Game.told().contains("PassVolume(0)"));
		// The length in whole seconds goes by the wall clock: about 0.8 s here.
		assertTrue(Game.told().toString().contains("SendVoiceData(1500 bytes, 1500, "));

		record(new byte[700]);
		Game.forget();
		// Ending with 1 cancels, so nothing is sent; forget() runs first so the first recording's
		// lines don't count.
		InvokeHelper.EndRecordVoice(1);
		assertFalse(Game.told().toString().contains("SendVoiceData"));

		String played = Environment.getExternalStorageDirectory().getAbsolutePath() + "/voice.3gp";
		// The registered 2000 ms duration lets the shadow player complete: there is no end
		// callback at 1000 ms and one by 2500 ms. PlayVoice writes only the given 3 of the 4 bytes
		// to the file it plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(2000, 0));
		InvokeHelper.PlayVoice(new byte[] { 1, 2, 3, 4 }, 3);
		assertEquals(3, new File(played).length());
		Game.idle(1000);
		assertFalse(Game.told().contains("PlayVoiceEndCallback()"));
		Game.idle(1500);
		assertTrue(Game.told().contains("PlayVoiceEndCallback()"));
	}

	/** A recorder that keeps to MediaRecorder's documented states, as a device does, and notes each call made out of turn. */
	static class DeviceRecorder extends MediaRecorder {
		String state = "initial";
		boolean busy;
		final List<String> outOfTurn = new ArrayList<String>();

		/**
		 * Records each call made out of turn and then throws, so the list keeps the evidence even
		 * when the helper catches the exception.
		 */
		private void need(String call, String... states) {
			if (!Arrays.asList(states).contains(state)) {
				outOfTurn.add(call + " when " + state);
				throw new IllegalStateException(call + " when " + state);
			}
		}

		@Override
		public void setAudioSource(int source) {
			need("setAudioSource", "initial");
			state = "configured";
		}

		@Override
		public void prepare() throws IOException {
			need("prepare", "configured");
			// A busy microphone leaves the recorder in an error state, and only reset leads back
			// from it.
			state = busy ? "error" : "prepared";
			if (busy)
				throw new IOException("the microphone is busy");
		}

		@Override
		public void start() {
			need("start", "prepared");
			state = "recording";
		}

		@Override
		public void pause() {
			need("pause", "recording");
			state = "paused";
		}

		@Override
		public void resume() {
			need("resume", "paused");
			state = "recording";
		}

		@Override
		public void stop() {
			need("stop", "recording", "paused");
			state = "initial";
		}

		@Override
		public void reset() {
			state = "initial";
			// A slow device: the sampling thread has time to run while the recorder resets.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}

		@Override
		public int getMaxAmplitude() {
			// Amplitude sampling is allowed only while a source is configured, so a sample taken
			// after stop or during the slow reset is logged.
			need("getMaxAmplitude", "configured", "prepared", "recording", "paused");
			return 0;
		}
	}

	@Test
	public void recorderIsUsedOnlyInTurnAndAPausedRecordingIsSent() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VoiceRecordHelper helper = VoiceRecordHelper.getInstance();
		DeviceRecorder device = new DeviceRecorder();
		ReflectionHelpers.setField(helper, "mRecorder", device);
		ReflectionHelpers.setField(helper, "recordFilePath", Environment.getExternalStorageDirectory() + "/device.3gp");

		record(new byte[100]);
		InvokeHelper.EndRecordVoice(0);
		assertTrue(Game.told().toString().contains("SendVoiceData(100 bytes, 100, "));

		// With a busy device the start fails, and nothing at all is told.
		device.busy = true;
		Game.forget();
		InvokeHelper.StartRecordVoice();
		Thread.sleep(800);
		InvokeHelper.EndRecordVoice(0);
		assertTrue(Game.told().isEmpty());

		device.busy = false;
		record(new byte[300]);
		// Pause, resume and pause again, then stop from paused: the recording is still sent whole,
		// and no call was out of turn.
		helper.pauseRecord();
		helper.restartRecord();
		helper.pauseRecord();
		InvokeHelper.EndRecordVoice(0);
		assertTrue(Game.told().toString().contains("SendVoiceData(300 bytes, 300, "));
		assertEquals(Arrays.asList(), device.outOfTurn);
	}

	@Test
	public void withoutMountedStorageNothingIsRecorded() throws Exception {
		// Storage is not mounted in this test, so start and end record and send nothing.
		InvokeHelper.StartRecordVoice();
		InvokeHelper.EndRecordVoice(0);
		assertTrue(Game.told().isEmpty());
	}
}
