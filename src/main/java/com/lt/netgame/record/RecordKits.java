/*
 * Records voice clips into files named by a caller key, uploads them, downloads and plays clips by
 * key, and reports each step to native code through soundRecCallBack. One singleton holds a
 * Recorder, a MediaPlayer and a download queue that a background thread drains. Recording runs on
 * its own thread, which polls every 200 ms until stopRec, the time limit or an error ends it
 * through doStop. UI updates are posted as int arrays through GameHandler and come back to
 * handleMsg, which drives a progress dialog; sendOrder delivers codes and durations on the GL
 * thread.
 */
package com.lt.netgame.record;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.lt.netgame.util.ApkInfo;
import com.lt.netgame.util.HttpUtil;
import com.lt.netgame.util.LTLog;
import com.solrolin.xiyou.lm.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.http.Header;

public class RecordKits{
	
	private static final String TAG = "NetGame Record Toolkits";
	
	private static final int MSG_SHOW_DIALOG=100;
	private static final int MSG_UPDATE_IMG=101;
	private static final int MSG_TIME_SHORT=102;
	private static final int MSG_REC_UPLOAD=103;
	private static final int MSG_REC_UPLOAD_SUC=104;
	private static final int MSG_REC_UPLOAD_FAL=105;
	private static final int MSG_CLOSE_DIALOG=106;
	
	
	/**
	 * Limits in milliseconds: recRun stops at 15000 ms (75 ticks of 200 ms), and doStop deletes a
	 * clip shorter than 500 ms. A MAX_TIME of 0 turns the limit off.
	 */
	private static int MAX_TIME=15*1000;
	private static int MIN_TIME=500;
	
	/**
	 * startRec starts a thread only when the state is not RECORD_ING. doStop moves the state to
	 * RECORD_END, or back to RECORD_NO when the clip is dropped.
	 */
	private static int RECORD_NO=0;
	private static int RECORD_ING=1;
	private static int RECORD_END=2;
	
	private static RecordKits instance=null;
	/**
	 * Written by the caller's thread and by the recording thread, and read by the polling loop.
	 */
	private volatile int recordState=RECORD_NO;
	private Recorder rec;
	/**
	 * Set by stopRec and read by the polling loop on its next pass; recRun resets it when its loop
	 * ends.
	 */
	private boolean stopRecFlag=false;
	/**
	 * Elapsed milliseconds, counted up in 200 ms steps by recRun rather than read from a clock.
	 */
	private long recordTime;
	private Dialog recDialog;
	private ImageView recShotImg;
	private TextView recText;
	private ProgressBar recProgress;
	private MediaPlayer recPlayer;
	/**
	 * Key of the clip being played; while it is non-null, an end code for it has not yet been
	 * sent.
	 */
	private String curPlayKey;
	
	/**
	 * State codes passed as the second argument of soundRecCallBack.
	 */
	private static int RSCCode_DloadBegin = 1;
	private static int RSCCode_DloadOK = 2;
	private static int RSCCode_DloadError = 3;
	private static int RSCCode_PlayBegin = 4;
	private static int RSCCode_PlayEnd = 5;
	private static int RSCCode_recEnd = 6;
	private static int RSCCode_PlayEndOnPause = 7;

	/**
	 * Creates the singleton lazily, with an unsynchronized null check.
	 */
	public static RecordKits getInstance() {
		if(instance==null){
			instance=new RecordKits();
			LTLog.i(TAG, "Record init");
		}
		return instance;
	}
	
	/**
	 * Starts the download thread at once; it blocks on the queue until playRec adds a key.
	 */
	private RecordKits(){
		rec=new Recorder();
		rec.setSavePath(ApkInfo.getInstance().getExtendRecordPath());
		
		downList=new ArrayBlockingQueue<String>(100);
		downThread=new Thread(downRun);
		downThread.start();
		
	}
	
	
	/**
	 * Stops any current playback first, which sends that clip's end code.
	 */
	public void startRec(String key){
		stopPlay(null);
		// A key whose canonical path leaves the record folder, such as "../x", is refused with a
		// recEnd code of -1.
		if(!isInRecordDir(new File(ApkInfo.getInstance().getExtendRecordPath()+key))){
			sendOrder(key,RSCCode_recEnd,-1);
			return;
		}
		// A second call while recording does nothing. The state is set before the thread starts,
		// so a quick repeat call already sees it.
		if(recordState!=RECORD_ING){
			rec.setRecName(key);
			recordState=RECORD_ING;
			new Thread(recRun).start();
		}
	}
	/**
	 * Only raises a flag; the recording thread sees it within one 200 ms tick and calls doStop.
	 */
	public void stopRec(){
		if(recordState==RECORD_ING){
			stopRecFlag=true;
		}
	}
	/**
	 * Plays a local clip at once, or queues its key for download; the download thread plays the
	 * clip once the download succeeds.
	 */
	public void playRec(String key){
		File f=new File(ApkInfo.getInstance().getExtendRecordPath()+key);
		if(!isInRecordDir(f)){
			sendOrder(key,RSCCode_DloadError,0);
			return;
		}
		if(f.exists()){
			doPlayRec(key);
		}else{
			try {
				// put blocks while 100 keys are already waiting.
				downList.put(key);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Resolves both paths canonically so ".." segments and links cannot escape, then compares
	 * prefixes.
	 */
	private static boolean isInRecordDir(File f){
		try{
			String base=new File(ApkInfo.getInstance().getExtendRecordPath()).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/rec2/a" from matching the base
			// "/rec".
			if(!base.endsWith(File.separator)){
				base=base+File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Releases any previous player and always ends with a fresh one, because the finally block
	 * runs even when the old player is null and the call throws.
	 */
	private void doPlayRec(String key){
		try{
			if(recPlayer.isPlaying()){
				recPlayer.stop();
			}
			recPlayer.release();
		}catch(Exception e){
			
		}finally{
			recPlayer=new MediaPlayer();
		}
		
		// Set before preparing, so that if preparing fails, stopPlay can report the end of this
		// clip.
		curPlayKey=key;
		try {
			recPlayer.setDataSource(ApkInfo.getInstance().getExtendRecordPath()+curPlayKey);
			// On completion the player releases itself and clears the shared fields, so a later
			// stopPlay has nothing left to release.
			recPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
					sendOrder(curPlayKey,RSCCode_PlayEnd,0);
					curPlayKey=null;
					recPlayer=null;
				}
			});
			// Playback starts only once the player is prepared, and the begin code is sent at that
			// point.
			recPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					sendOrder(curPlayKey,RSCCode_PlayBegin,0);
				}
			});
			// prepare blocks until the player is ready; any error goes through stopPlay, which
			// sends PlayEnd for this key and drops the player.
			recPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			stopPlay(null);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			stopPlay(null);
		} catch (IOException e) {
			e.printStackTrace();
			stopPlay(null);
		}
		 
	}
	/**
	 * Stops whatever is playing and sends PlayEnd for its key; release errors are swallowed, and
	 * the field is cleared either way.
	 */
	public void stopPlay(String key){
			if(curPlayKey!=null){
				sendOrder(curPlayKey,RSCCode_PlayEnd,0);
			}
			curPlayKey=null;
			if(recPlayer!=null){
				try{
					if(recPlayer.isPlaying()){
						recPlayer.stop();
					}
					recPlayer.release();
				}catch(Exception e){
				}finally{
					recPlayer=null;
				}
			}
	}
	
	/**
	 * Same teardown as stopPlay, but it reports PlayEndOnPause so native code can tell a pause
	 * from a normal end.
	 */
	public void onPause(){
		if(curPlayKey!=null){
			sendOrder(curPlayKey,RSCCode_PlayEndOnPause,0);
		}
		curPlayKey=null;
		if(recPlayer!=null){
			try{
				if(recPlayer.isPlaying()){
					recPlayer.stop();
				}
				recPlayer.release();
			}catch(Exception e){
			}finally{
				recPlayer=null;
			}
		}
	}
	
	
	
	/**
	 * Recording thread: starts the recorder, then polls every 200 ms and pushes the mic level to
	 * the dialog until a stop condition is met.
	 */
	private Runnable recRun=new Runnable(){
		@Override
		public void run() {
			boolean isRecording=true;
			try{
				postMsg(MSG_SHOW_DIALOG, new int[]{MSG_SHOW_DIALOG});
				recordTime=0;
				// If start throws, the state returns to RECORD_NO, native code gets -1, and the
				// loop below is skipped.
				rec.start();
			}catch(Exception e){
				isRecording=false;
				recordState=RECORD_NO;
				sendOrder(rec.getRecName(),RSCCode_recEnd,-1);
			}
			try{
				while(isRecording&&RECORD_ING==recordState){
					
					// Because && binds tighter than ||, this reads: stopRecFlag, or the limit is
					// reached while it is enabled.
					if(stopRecFlag||recordTime>=MAX_TIME&&MAX_TIME!=0){
						doStop();
						break;
					}else{
						Thread.sleep(200);
						recordTime+=200;
					}
					
					
					// doStop may have changed the state, so the level is sent only while recording
					// continues.
					if(RECORD_ING==recordState){
						postMsg(MSG_SHOW_DIALOG,new int[]{MSG_UPDATE_IMG,rec.getVolume()});
					}
				
				}
				
			}catch(Exception e){
				e.printStackTrace();
				sendOrder(rec.getRecName(),RSCCode_recEnd,-1);
			}finally{
				// Cleared so the next recording does not stop immediately.
				stopRecFlag=false;
				// Closes the dialog 500 ms later, leaving the last status text on screen until
				// then.
				postMsgDelay(500, MSG_SHOW_DIALOG,new int[]{MSG_CLOSE_DIALOG});
			}
		}
	};
	
	/**下载录音信息**/
	private ArrayBlockingQueue<String> downList;
	/**
	 * Queues without blocking: add throws when the queue is full, and that error is dropped.
	 */
	private void addToDownList(String key){
		try{
			downList.add(key);
		}catch(Exception e){
		}
	}
	private Thread downThread;
	/**
	 * Loops forever, taking one key at a time and requesting its file into the record folder.
	 */
	private Runnable downRun=new Runnable(){
		@Override
		public void run() {
			while(true){
				try {
					final String filename=downList.take();
					File f=new File(ApkInfo.getInstance().getExtendRecordPath()+filename);
					FileAsyncHttpResponseHandler handler=new FileAsyncHttpResponseHandler(f) {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, File file) {
							sendOrder(filename,RSCCode_DloadOK,0);
							// A successful download plays at once, replacing any current playback.
							doPlayRec(filename);
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, File file) {
							// The partial file is removed so the next playRec downloads it again
							// instead of playing a broken file.
							if(file.exists()){
								file.delete();
							}
							sendOrder(filename,RSCCode_DloadError,0);
							
						}

						@Override
						public void onStart() {
							super.onStart();
							sendOrder(filename,RSCCode_DloadBegin,0);
						}
					};
					// The download URL is the configured base URL with the key appended.
					HttpUtil.downFile(ApkInfo.getInstance().getRecordDownUrl()+filename,handler,false);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Ends a recording: a too-short clip is deleted, any other is uploaded, and native code gets
	 * the length in seconds or -1.
	 */
	private void doStop(){
		recordState=RECORD_END;
		try {
			rec.stop();
			// Example: stopped after 2 ticks, recordTime is 400, which is below 500, so the file
			// is deleted and the dialog shows the too-short image.
			if(recordTime<MIN_TIME){
				recordState=RECORD_NO;
				File file=new File(rec.getCurAMR());
				file.delete();
				
				postMsg(MSG_SHOW_DIALOG, new int[]{MSG_TIME_SHORT});
				sendOrder(rec.getRecName(),RSCCode_recEnd,-1);
			}else{
				postMsg(MSG_SHOW_DIALOG, new int[]{MSG_REC_UPLOAD});
				//上传录音
				File amrFile=new File(rec.getCurAMR());
				AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Whole seconds, rounded down, with a minimum of 1: 600 ms gives 1, and
						// 15000 ms gives 15.
						int time=(int)(recordTime/1000);
						if(time<1){
							time=1;
						}
						sendOrder(rec.getRecName(),RSCCode_recEnd,time);
						postMsg(MSG_SHOW_DIALOG, new int[]{MSG_REC_UPLOAD_SUC});
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
						sendOrder(rec.getRecName(),RSCCode_recEnd,-1);
						postMsg(MSG_SHOW_DIALOG, new int[]{MSG_REC_UPLOAD_FAL});
					}
				};
				HttpUtil.uploadFile(ApkInfo.getInstance().getRecordUploadUrl(), handler, false, amrFile);
			}
		} catch (Exception e) {
			// Any failure while stopping or starting the upload deletes the file and reports -1.
			e.printStackTrace();
			{
				recordState=RECORD_NO;
				File file=new File(rec.getCurAMR());
				file.delete();
				
				sendOrder(rec.getRecName(),RSCCode_recEnd,-1);
				postMsg(MSG_SHOW_DIALOG, new int[]{MSG_REC_UPLOAD_FAL});
			}
		}finally{
			// This close is posted together with the one in recRun's finally block; the second
			// close finds recDialog null and does nothing.
			postMsgDelay(500, MSG_SHOW_DIALOG,new int[]{MSG_CLOSE_DIALOG});
		}
		
	}
	/**
	 * Every call passes MSG_SHOW_DIALOG as what and puts the real action code in infoInt[0], which
	 * handleMsg switches on.
	 */
	private void postMsg(int what,int[] infoInt,String... infoStr){
		GameHandler.getInstance().postMsg(what, infoInt, infoStr);
	}
	private void postMsgDelay(long delay,int what,int[] infoInt,String... infoStr){
		GameHandler.getInstance().postMsgDelay(delay, what, infoInt, infoStr);
	}
	
	
	/****UI**/
	public void handleMsg(Message msg){
		// Messages without this array are ignored. info[1] is read only for MSG_UPDATE_IMG, where
		// it holds the amplitude.
		int[] info=msg.getData().getIntArray("handlerInfoIntArray");
		if(info!=null){
			switch(info[0]){
			case MSG_SHOW_DIALOG:
				showDialog();
				break;
			case MSG_UPDATE_IMG:
				setRecVol(info[1]);
				break;
			case MSG_TIME_SHORT:
				setRecVol(-100);
				setRecText(R.string.lt_netgame_string_rec_time_short);
				break;
			case MSG_REC_UPLOAD:
				setRecText(R.string.lt_netgame_string_rec_upload);
				break;
			case MSG_REC_UPLOAD_SUC:
				setRecText(R.string.lt_netgame_string_rec_upload_ok);
				break;
			case MSG_REC_UPLOAD_FAL:
				setRecText(R.string.lt_netgame_string_rec_upload_fail);
				break;
			case MSG_CLOSE_DIALOG:
				if(recDialog!=null&&recDialog.isShowing()){
					recDialog.dismiss();
				}
				recDialog=null;
				break;
			}
		}
		
	}
	/**
	 * Builds the dialog once per recording and caches its views; MSG_CLOSE_DIALOG clears
	 * recDialog, so the next show builds a new one.
	 */
	private void showDialog(){
		if(recDialog==null){
			recDialog=new Dialog(Game.getInstance(), R.style.RecDialogStyle);
			recDialog.setCancelable(false);
			recDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			recDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
			recDialog.setContentView(R.layout.lt_netgame_dialog_record);
			recProgress=(ProgressBar)recDialog.findViewById(R.id.lt_netgame_record_progress_bar);
			recShotImg=(ImageView)recDialog.findViewById(R.id.lt_netgame_record_too_short);
			recText=(TextView)recDialog.findViewById(R.id.lt_netgame_record_text);
			recText.setText(R.string.lt_netgame_string_rec_ing);
		}
		recDialog.show();
	}
	private void setRecVol(int vol){
		if(recProgress!=null){
			// -100 is the marker sent for MSG_TIME_SHORT; it swaps the level bar for the too-short
			// image.
			if(vol==-100){
				recShotImg.setVisibility(View.VISIBLE);
				recProgress.setVisibility(View.INVISIBLE);
			}else{
				recShotImg.setVisibility(View.INVISIBLE);
				recProgress.setVisibility(View.VISIBLE);
				// The amplitude is divided by 100, so 4500 gives a progress of 45.
				recProgress.setProgress(vol==0?0:vol/100);
			}
		}
		
	}
	private void setRecText(int strId){
		if(recText!=null){
			recText.setText(strId);
		}
	}
	
	/**
	 * Implemented in native code. It receives the key, an RSCCode state, and 0, -1 on failure, or
	 * the clip length in seconds.
	 */
	public native static void soundRecCallBack(String key,int state,long additional);

	/**
	 * Queues the callback on the game's GL thread; if the Game instance is null, the report is
	 * dropped.
	 */
	public void sendOrder(String key, int state, long additional) {
		if (Game.getInstance() != null) {
			Game.getInstance().runOnGLThread(new Runnable() {

				@Override
				public void run() {
					String rec_key = key;
					// A null key is replaced with "null_str" and logged, so native code never
					// receives null.
					if (rec_key == null) {
						rec_key = "null_str";
						LTLog.e(TAG, "Key is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					}
					soundRecCallBack(rec_key, state, additional);
				}
			});
		}
	}
	
	
	
}
