/*
 * Prefetches a list of image URLs into the image loader's memory and disk caches on one shared
 * background thread, and reports through a callback. The constructor hands a non-null list to the
 * single-thread executor. run() counts blank or already-cached URLs as successes at once and
 * starts async loads for the rest. The listener then adds each load's outcome to the same
 * counters. onFinish fires only when every entry has counted as a success, while each failure
 * calls onFailed and leaves the count short.
 */
package com.ixletro.promotion.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.ixletro.promotion.app.PromotionApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadImageThread implements Runnable {
	/**
	 * One worker for all instances, so the run() bodies of successive batches execute one at a
	 * time, while the loads they start proceed on the loader's own threads.
	 */
	public static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(1);
	
	private static final int width = PromotionApplication.SCREEN_WIDTH;
	private static final int height = PromotionApplication.SCREEN_HEIGHT;
	/**
	 * Also used to build the memory-cache key, so the lookups here match the key the loader stores
	 * for loads of this size.
	 */
	public static final ImageSize imageSize = new ImageSize(width, height);
	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory each cached
	 * bitmap takes.
	 */
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(true).cacheInMemory(true)
	.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	
	public LoadImageCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(LoadImageCallBack callBack) {
		this.callBack = callBack;
	}

	private List<String>  data = null;
	private int length = 0;
	public short failed = 0;
	public volatile short succeed = 0;
	
	private LoadImageCallBack callBack;
	/**
	 * Guards increment-and-compare of succeed, so only one path sees succeed equal length and
	 * onFinish fires once per batch.
	 */
	private final Object lock = new Object();

	public final ImageLoadingListener IMAGE_LOADING_LISTENER = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Failures never advance succeed, so once one image fails this batch can no longer
			// reach onFinish.
			failed ++;
			callBack.onFailed();
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			synchronized(lock){
				succeed ++;
				
				if(length == succeed) {
					callBack.onFinish();
				}
			}
				}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
			try {
				// a cancelled load still counts as a success if the image is already cached
				String key = MemoryCacheUtils.generateKey(imageUri, imageSize);
				// Same cached test as run(): a hit in the memory cache for imageSize, or a
				// disk-cache file that exists.
				if (loader.getMemoryCache().get(key) == null
						&& (loader.getDiskCache().get(imageUri) == null || !loader.getDiskCache().get(imageUri).exists())) {
						failed ++;
						callBack.onFailed();
				} else {
					synchronized(lock){
						succeed ++;
						if(length == succeed) {
							callBack.onFinish();
						}
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	/**
	 * The listener reads this field only when a callback runs, after construction has finished, so
	 * declaring it below the listener is harmless.
	 */
	public final ImageLoader loader = ImageLoader.getInstance();
	/**
	 * With null data nothing is scheduled and the callback is never called; otherwise the instance
	 * queues itself for run().
	 */
	public LoadImageThread(List<String> data, LoadImageCallBack callBack)
	{
		if(data != null) {
			this.data = data;
			this.callBack = callBack;
			EXECUTOR_SERVICE.execute(this);
		}
	}
	
	@Override
	public void run() {
		try {
			if(this.data != null && this.callBack != null) {
				try {
					

										// For an empty list length is 0 and the loop never runs,
										// so the equality check never happens and onFinish is not
										// called.
										length = data.size();
										succeed = 0;
										for (String downloadUrl : data) {
											// Null or empty URLs count as successes without any
											// load.
											if (TextUtils.isEmpty(downloadUrl)) {
												synchronized(lock){
													succeed ++;
													if(length == succeed) {
														callBack.onFinish();
													}
												}
											} else {
												String key = MemoryCacheUtils.generateKey(downloadUrl, imageSize);
												if (loader.getMemoryCache().get(key) == null
														&& (loader.getDiskCache().get(downloadUrl) == null || !loader.getDiskCache().get(downloadUrl).exists())) {
													// Asynchronous, so the outcome arrives later through
													// IMAGE_LOADING_LISTENER.
													loader.loadImage(downloadUrl, imageSize, options, IMAGE_LOADING_LISTENER);
												} else {
													synchronized(lock){
														succeed ++;
														if(length == succeed) {
															callBack.onFinish();
														}
													}
												}
											}
										}
							
				}catch (Exception e) {
					System.err.println("loadImage eee Exception " + e.toString());
					e.printStackTrace();
				}
				// Cleared so that a second run() on this instance does nothing.
				data = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface LoadImageCallBack {
		void onFailed();
		void onFinish();
	}
}
