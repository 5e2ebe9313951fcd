/*
 * Wraps one MediaRecorder that captures the microphone as AMR-NB at 8000 Hz into savePath plus
 * recName. start throws while a recorder is still held, and stop always clears it, so each start
 * needs a matching stop. getVolume returns the peak amplitude since its previous call, or 0 when
 * idle.
 */
package com.lt.netgame.record;

import android.media.MediaRecorder;

public class Recorder {
	private static final int RATE_IN_HZ=8000;
	
	private MediaRecorder mr;
	private String recName;
	private String savePath;
	
	public String getRecName() {
		return recName;
	}
	public void setRecName(String recName) {
		this.recName = recName;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	/**
	 * Same path that start writes to; callers use it to delete or upload the clip.
	 */
	public String getCurAMR(){
		return savePath+recName;
	}
	
	public void start() throws Exception{
		if(mr!=null){
			throw new Exception("MediaRecorder mr is not null");
		}
		try{
			mr=new MediaRecorder();
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setAudioSamplingRate(RATE_IN_HZ);
			
			mr.setOutputFile(savePath+recName);
			mr.prepare();
			mr.start();
		}catch(Exception e){
			// A half-configured recorder is released so the null check does not block the next
			// start.
			if(mr!=null){
				mr.release();
				mr=null;
			}
			throw e;
		}
	}
	
	public void stop() throws Exception{
		if(mr!=null){
			try{
				mr.stop();
				mr.release();
			}catch(Exception e){
				throw e;
			}finally{
				// Cleared even when stop throws, so start can run again.
				mr=null;
			}
		}
	}
	
	public int getVolume(){
		return mr!=null?mr.getMaxAmplitude():0;
	}

}
