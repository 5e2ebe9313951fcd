/*
 * Extracts a zip archive into a directory with zip4j and reports progress as ACTION_UNZIP
 * broadcasts. unZip marks the path in a static set, checks free storage, starts zip4j's threaded
 * extraction and polls its progress monitor until it leaves the busy state, so the caller is
 * blocked for the whole extraction. Along the way it broadcasts a start event, extract progress at
 * most once per second, and then either finish or failed. It returns true only when zip4j reports
 * success, and it removes the path from the set on every outcome that ends normally.
 */
package com.ixletro.promotion.util;

import android.content.Context;
import android.content.Intent;

import com.galdetec.download.error.NoMemoryException;
import com.ixletro.promotion.constant.ZipConst;
import com.galdetec.download.utils.StorageUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipUtils {
	public static final String TAG = ZipUtils.class.getSimpleName();

	/**
	 * A single Intent reused for all progress broadcasts; each call overwrites the same five
	 * extras before sending.
	 */
	private static Intent progressIntent = new Intent(
			"com.ixletro.promotion.constant.ACTION_UNZIP");
	/**
	 * Holds paths from the start of unZip until its end, whatever the outcome, and is read by
	 * isUnzipping.
	 */
	private static Set<String> sUnzippingFileSet = new HashSet<String>();

	private static void notifyUnzipProcess(Context context, String zipFilePath,
			String outputDir, String name, int progress) {
		progressIntent.putExtra("EXTRA_EVENT_TYPE", ZipConst.EventType.PROCESS);
		progressIntent.putExtra("EXTRA_INPUT_PATH", zipFilePath);
		progressIntent.putExtra("EXTRA_OUTPUT_PATH", outputDir);
		progressIntent.putExtra("EXTRA_CURRENT_FILE_NAME", name);
		progressIntent.putExtra("EXTRA_PROGRESS", progress);
		context.sendBroadcast(progressIntent);
	}

	private static void notifyUnzipStart(Context context, String zipFilePath,
			String outputDir) {
		Intent intent = new Intent("com.ixletro.promotion.constant.ACTION_UNZIP");
		intent.putExtra("EXTRA_EVENT_TYPE", ZipConst.EventType.START);
		intent.putExtra("EXTRA_INPUT_PATH", zipFilePath);
		intent.putExtra("EXTRA_OUTPUT_PATH", outputDir);

		context.sendBroadcast(intent);
	}

	private static void notifyUnzipFinish(Context context, String zipFilePath,
			String outputDir) {
		Intent intent = new Intent("com.ixletro.promotion.constant.ACTION_UNZIP");
		intent.putExtra("EXTRA_EVENT_TYPE", ZipConst.EventType.FINISH);
		intent.putExtra("EXTRA_INPUT_PATH", zipFilePath);
		intent.putExtra("EXTRA_OUTPUT_PATH", outputDir);
		context.sendBroadcast(intent);
	}

	private static void notifyUnzipFailed(Context context, String zipFilePath,
			String outputDir, Exception error) {
		Intent intent = new Intent("com.ixletro.promotion.constant.ACTION_UNZIP");
		intent.putExtra("EXTRA_EVENT_TYPE", ZipConst.EventType.FAILED);
		intent.putExtra("EXTRA_INPUT_PATH", zipFilePath);
		intent.putExtra("EXTRA_OUTPUT_PATH", outputDir);
		// The error extra is attached only when non-null, and the RESULT_ERROR path passes null,
		// so receivers must handle a failed event without it.
		if (null != error) {
			intent.putExtra("EXTRA_ERROR", error);
		}
		context.sendBroadcast(intent);
	}

	public static boolean isUnzipping(String zipFilePath) {
		return sUnzippingFileSet.contains(zipFilePath);
	}

	public static boolean unZip(Context context, String zipFilePath,
			String outputDir) {
		// Added before the storage check, so isUnzipping already reports true while that check
		// runs.
		sUnzippingFileSet.add(zipFilePath);
		boolean isSuccess = false;
		long lastNotifyTime = 0L;

		notifyUnzipStart(context, zipFilePath, outputDir);

		Log.d(TAG, String.format(
				"Unzip start . Zip file path -> %1$s , output dir path -> %2$s",
				zipFilePath, outputDir));
		try {
			File cacheFile = new File(zipFilePath);
			// Free storage must be at least 1.2 times the archive size; a 100 MB zip needs 120 MB
			// available. The check is skipped when the file does not exist.
			if (cacheFile.exists()
					&& StorageUtils.getAvailableStorage() < cacheFile.length() * 1.2) {
				throw new NoMemoryException("SDCard have no memory to unzip");
			}
			ZipFile zFile = new ZipFile(zipFilePath);
			// In thread mode extractAll returns immediately, and the progress monitor is the only
			// way to follow and detect the end of extraction.
			zFile.setRunInThread(true);
			zFile.extractAll(outputDir);
			ProgressMonitor progressMonitor = zFile.getProgressMonitor();

			// The calling thread keeps polling until the monitor leaves the busy state, so unZip
			// returns only after extraction ends.
			while (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {
				Log.d(TAG, "Percent Done: "
						+ progressMonitor.getPercentDone());
				Log.d(TAG, "File: " + progressMonitor.getFileName());
				switch (progressMonitor.getCurrentOperation()) {
				case ProgressMonitor.OPERATION_EXTRACT:
					Log.d(TAG, "Extract operation, progress "
							+ progressMonitor.getPercentDone());
					long currentTime = System.currentTimeMillis();
					// lastNotifyTime starts at 0, so the first extract poll always broadcasts. For
					// example, polls at 0.4 s and 1.1 s after it produce one more broadcast, at
					// 1.1 s.
					if (currentTime - lastNotifyTime >= 1 * 1000) {//间隔1s
						lastNotifyTime = currentTime;
						// Errors while sending progress are swallowed so they never stop the
						// polling loop.
						try {
							String name = progressMonitor.getFileName();
							int progress = progressMonitor.getPercentDone();
							Log.d(TAG, String.format(
									"Unzipping name -> %s , progress -> %d",
									name, progress));
							notifyUnzipProcess(context, zipFilePath, outputDir, name,
									progress);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					break;
				case ProgressMonitor.OPERATION_NONE:
					Log.d(TAG, "no operation being performed");
					break;
				case ProgressMonitor.OPERATION_ADD:
					Log.d(TAG, "Add operation");
					break;
				case ProgressMonitor.OPERATION_REMOVE:
					Log.d(TAG, "Remove operation");
					break;
				case ProgressMonitor.OPERATION_CALC_CRC:
					Log.d(TAG, "Calcualting CRC");
					break;
				case ProgressMonitor.OPERATION_MERGE:
					Log.d(TAG, "Merge operation");
					break;
				default:
					Log.d(TAG, "invalid operation");
					break;
				}
			}

			Log.d(TAG, "Result: " + progressMonitor.getResult());
			if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
				if(progressMonitor.getException() != null){
					progressMonitor.getException().printStackTrace();
				} else {
					Log.e(TAG, "An error occurred without any exception");
				}

				Log.d(TAG, String.format(
						"Unzip failed . Zip file path -> %1$s , output dir path -> %2$s",
						zipFilePath, outputDir));
				// Sent with a null error because the monitor's exception is only printed, not
				// forwarded.
				notifyUnzipFailed(context, zipFilePath, outputDir, null);
			} else if (progressMonitor.getResult() == ProgressMonitor.RESULT_SUCCESS) {
				// 处理完成后处理的事件
				isSuccess = true;
				Log.d(TAG, String.format(
						"Unzip finish . Zip file path -> %1$s , output dir path -> %2$s",
						zipFilePath, outputDir));
				notifyUnzipFinish(context, zipFilePath, outputDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyUnzipFailed(context, zipFilePath, outputDir, e);
		}
		// Runs after both the result checks and the catch block, so the path is cleared on
		// success, on error results and on caught exceptions.
		sUnzippingFileSet.remove(zipFilePath);
		// Stays false for an error result, a caught exception, or any monitor result other than
		// success, and none of those send a finish broadcast.
		return isSuccess;
	}

}
