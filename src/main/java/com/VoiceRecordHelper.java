/*
 * Records microphone audio into an AMR-NB file on external storage through one reused
 * MediaRecorder. While recording, a background thread reports a volume level. On stop it reads the
 * whole file into memory and passes the bytes and the length in seconds to InvokeHelper. Playback
 * goes the other way: the given bytes are written to a fixed file and played with a MediaPlayer
 * that reports when it finishes. The flags isRecord and isPause order the calls: startRecord, then
 * optionally pauseRecord and restartRecord, then endRecord, all on one shared instance.
 */
package com;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceRecordHelper {

	private static VoiceRecordHelper instance;
	private String recordFilePath = null;			//临时录音保存位置
	private String voiceFilePath  = null;			//播放录音保存位置
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	/**
	 * Volatile because the sampling thread polls it to know when to stop, while other threads set
	 * and clear it.
	 */
	private volatile boolean isRecord = false;
	private boolean isPause = false;
	private Thread sampler = null;
	
	private BufferedInputStream bis = null;
	private ByteArrayOutputStream baos = null;
	
	private long startTime, endTime;
	/**
	 * The raw peak amplitude is divided by this before the decibel step in the sampler.
	 */
	private int BASE = 600;
	/**
	 * Sleep per loop pass in milliseconds; a sample is taken once every seven passes, about every
	 * 350 ms.
	 */
	private int SPACE = 50;// 间隔取样时间
	private int voiceAmplitude;
	/**
	 * Holds the file of the last finished recording; each start clears it and each completed end
	 * adds one, so it holds at most one entry.
	 */
	private List<File> voiceFileList = new ArrayList<File>();

	private VoiceRecordHelper() {}
	    
	/**
	 * Creates the single instance lazily; the lock is taken only while it is still null, and the
	 * inner check stops two threads from both creating one.
	 */
	public static VoiceRecordHelper getInstance(){
		if (instance == null) {
            synchronized (VoiceRecordHelper.class) {
                if (instance == null) {
                	instance = new VoiceRecordHelper();
				}
			}
        }
        return instance;
	}
	//开始录音
	public void startRecord() {
		
		// A second start while recording or paused is ignored.
		if (isRecord || isPause)
			return;
		// 如果没有存储卡
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return;
		}
		isRecord = true;
		// 清空下录音文件列表
		if (voiceFileList.size()>0) {
			voiceFileList.clear();
		}
		// 开始录音
		if (mRecorder == null) {
			// The path is chosen only when the recorder is first made; the recorder is never set
			// back to null, so later recordings reuse and overwrite this same file.
			recordFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + "audiorecord.3gp";
			mRecorder = new MediaRecorder();
		}
		
		try {
			// 设置音频文件来源
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置输出格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 指定要压制的文件名
			mRecorder.setOutputFile(recordFilePath);
			// 设置音频编码格式
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			
			// MediaRecorder needs the setters above in this order (source, format, file, encoder)
			// before prepare and start.
			mRecorder.prepare();
			mRecorder.start();
			
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing is recording: the recorder is made ready for the next try and no sampling starts.
			mRecorder.reset();
			isRecord = false;
			return;
		}
		sampler = new Thread(new Runnable() {
			public void run() {
				int nCount = 0;
				while (isRecord) {
					// True on every seventh pass: nCount must reach 6 before a sample is taken and
					// it is reset.
					if (nCount++ > 5) {
						nCount = 0;
						// 获取声音振幅
						voiceAmplitude = mRecorder.getMaxAmplitude()/BASE;
						int decibel = 0;
						if (voiceAmplitude > 1) {
							// For example a peak of 1200 gives 1200/600 = 2 and 20*log10(2) ≈
							// 6.02, truncated to 6; a quotient of 0 or 1 reports 0.
							decibel = (int) (20 * Math.log10(voiceAmplitude));
						}
						InvokeHelper.PassVolume(decibel);
					}
					try {
						Thread.sleep(SPACE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		sampler.start();
	}
	//停止录音
	public void endRecord(int isCancel) {
		
		// Returns when nothing is recording or paused, so a repeated end call does nothing.
		if ((!isRecord && !isPause) || mRecorder == null) {
			return;
		}
		// Cleared, and the sampling thread waited for, before stop, so it reads no stopped recorder.
		isRecord = false;
		isPause = false;
		try {
			sampler.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 停止录音
		try {
			mRecorder.stop();
			mRecorder.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A value of 1 stops and discards: the file stays on disk, but nothing is listed or sent.
		if (isCancel == 1) {
			return;
		}
		
		try {
			File voiceFile = new File(recordFilePath);
			voiceFileList.add(voiceFile);
			bis = new BufferedInputStream(new FileInputStream(voiceFile));
			baos=new ByteArrayOutputStream();
			byte[] buf=new byte[1024];
			int len;
			while ((len = bis.read(buf)) != -1) {
				baos.write(buf,0,len);
			}
			bis.close();
			baos.close();
			
			endTime = System.currentTimeMillis();
			
			// Wall-clock seconds since start, paused time included.
			int recordTime = usedTime(startTime,endTime);
			System.out.println("~~~~~~~~ recordTime ~~~~~~~~ = " + recordTime);
			
			InvokeHelper.SendVoiceData(baos.toByteArray(), baos.toByteArray().length, recordTime);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
	            try {
	                bis.close();
	                bis = null;
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        if (baos != null) {
	            try {
	                baos.close();
	                baos = null;
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
		}
	}
	//暂停录音
	public void pauseRecord(){
		// Clearing the flag also ends the sampling thread. restartRecord does not start a new one.
		// MediaRecorder can pause only from API 24.
		if (mRecorder != null && isRecord && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mRecorder.pause();
			isRecord = false;
			isPause = true;
		}
	}

	// 再次录音
	public void restartRecord(){
		if (mRecorder != null && isPause) {
			mRecorder.resume();
			isRecord = true;
			isPause = false;
		}
	}
	
	//计算录音时长
	public int usedTime(long startTime,long endTime){
		// Integer division truncates, so 2999 ms gives 2 and anything under a second gives 0.
		return (int) ((endTime - startTime)/1000);
	}
	// 播放录音
	public void playVoiceFile(byte[] buf, int len) {
		if(mPlayer == null){
			mPlayer=new MediaPlayer();
		}
		
		play(buf, len);
	}
	
	/**
	 * Overwrites the fixed playback file with the first len bytes of buf; when storage is not
	 * mounted it writes nothing and leaves voiceFilePath unchanged.
	 */
	public void writeVoiceFile(byte[] buf, int len) {
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			return;
	    
		voiceFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/voice.3gp";
		FileOutputStream fos = null;
	    BufferedOutputStream bos = null;
		
		try {     
			fos = new FileOutputStream(new File(voiceFilePath));     
			bos = new BufferedOutputStream(fos);
			bos.write(buf, 0, len);
			bos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close(); 	
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * Stop and reset return a reused player to its idle state so a new data source can be set; the
	 * listener reports the end of each playback.
	 */
	private void play(byte[] buf, int len) {
		writeVoiceFile(buf, len);
		try {
			
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.setDataSource(voiceFilePath);
			mPlayer.prepare();
			mPlayer.setLooping(false);
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					InvokeHelper.PlayVoiceEndCallback();
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
}
