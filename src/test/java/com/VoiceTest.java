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
		InvokeHelper.EndRecordVoice(0);
		assertTrue(Game.told().contains("PassVolume(0)"));
		// The length in whole seconds goes by the wall clock: about 0.8 s here.
		assertTrue(Game.told().toString().contains("SendVoiceData(1500 bytes, 1500, "));

		record(new byte[700]);
		Game.forget();
		InvokeHelper.EndRecordVoice(1);
		assertFalse(Game.told().toString().contains("SendVoiceData"));

		String played = Environment.getExternalStorageDirectory().getAbsolutePath() + "/voice.3gp";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(2000, 0));
		InvokeHelper.PlayVoice(new byte[] { 1, 2, 3, 4 }, 3);
		assertEquals(3, new File(played).length());
		Game.idle(1000);
		assertFalse(Game.told().contains("PlayVoiceEndCallback()"));
		Game.idle(1500);
		assertTrue(Game.told().contains("PlayVoiceEndCallback()"));
	}

	@Test
	public void withoutMountedStorageNothingIsRecorded() throws Exception {
		InvokeHelper.StartRecordVoice();
		InvokeHelper.EndRecordVoice(0);
		assertTrue(Game.told().isEmpty());
	}
}
