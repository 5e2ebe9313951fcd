/*
 * Lets the user pick an avatar picture from the camera or the gallery, shrinks it to a JPEG of
 * about 100 KB, and passes the resulting path to native code through Avatar.nativeFileCallBack.
 * showPicturePicker opens a two-item dialog and starts the camera or chooser activity with request
 * code 1001 or 1002. The host Activity must forward its onActivityResult to handActivityResult
 * with those codes. The camera writes to a fixed image.jpg under external storage, and
 * handActivityResult rebuilds that same path to find the photo. DownsizeImage samples the bitmap
 * down and compressImage lowers JPEG quality until the bytes fit.
 */
package com.lt.netgame.avatar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ipaulpro.afilechooser.utils.FileChooseUtils;
import com.lt.netgame.activity.Game;
import com.lt.netgame.jni.Avatar;
import com.lt.netgame.util.ApkInfo;
import com.lt.netgame.util.LTLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PicFileManager {
	private static final String TAG = "LT Avatar Img Choose";
	/**
	 * Created lazily on the first getInstance call; the check-then-create is not synchronized.
	 */
	private static PicFileManager pfmgr = null;

	/**
	 * These two values equal the item indexes of the dialog list, so the order of the items array
	 * must match them.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Request codes the host Activity must pass back unchanged to handActivityResult.
	 */
	private static final int RESPONSE_TAKE_PICTURE = 1001;
	private static final int RESPONSE_CHOOSE_PICTURE = 1002;

	public static PicFileManager getInstance() {
		if (pfmgr == null) {
			pfmgr = new PicFileManager();
		}
		return pfmgr;
	}

	/**
	 * context must be an Activity: the click handler casts it to start the activity, and any other
	 * Context throws on item click.
	 */
	public void showPicturePicker(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						switch (which) {
						case TAKE_PICTURE:
							// 判断是否有sd卡
							if (!Environment.MEDIA_MOUNTED
									.equals(Environment.getExternalStorageState())) {
								// Without mounted external storage there is nowhere to write
								// image.jpg, so the camera is not started.
								Game.getInstance().showToast("未检测到存储卡,无法拍照");
								return;
							}
							intent = FileChooseUtils
									.createGetPhotoFromCamera(Environment
											.getExternalStorageDirectory()
											.getPath()
											+ File.separator
											+ "image.jpg");
							((Activity) context).startActivityForResult(intent,
									RESPONSE_TAKE_PICTURE);
							break;
						case CHOOSE_PICTURE:
							intent = FileChooseUtils
									.createGetContentIntent("image/*");
							((Activity) context).startActivityForResult(intent,
									RESPONSE_CHOOSE_PICTURE);
							break;
						default:
							break;
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Only RESULT_OK is acted on. The outer catch also swallows exceptions from the native
	 * callback.
	 */
	public void handActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK) {
				String filePath = null;
				String lastImgPath = null;
				switch (requestCode) {
				case RESPONSE_TAKE_PICTURE:
					filePath = Environment.getExternalStorageDirectory()
							.getPath()
							+ File.separator
							+ "image.jpg";
					// The photo is shrunk in place. When DownsizeImage returns false (a small
					// image or a failure), lastImgPath stays null and native code gets no callback
					// for the camera.
					if (DownsizeImage(filePath, filePath)){
						lastImgPath = filePath;
					}
					break;
				case RESPONSE_CHOOSE_PICTURE:
					// Gallery pictures are written to a copy under the extend-download path, so
					// the user's own file is never overwritten.
					String dstPath = ApkInfo.getInstance().getExtendDownPath()
							+ "image.jpg";
					if (data != null) {
						Uri uri = data.getData();
						LTLog.i(TAG, "Uri = " + uri);
						try {
							// If resolving the Uri fails, filePath stays null and nothing is sent.
							filePath = FileChooseUtils.getPath(context, uri);
						} catch (Exception e) {
							Log.e("FileSelectorTestActivity",
									"File select error", e);
						}
					}
					if (filePath != null) {
						if (DownsizeImage(filePath, dstPath)) {
							lastImgPath = dstPath;
						} else {
							// Unlike the camera case, a gallery picture that was not shrunk is
							// still delivered at its original path.
							lastImgPath = filePath;
						}
						
					}
					break;
				default:
					break;
				}
				// An unknown request code, or a failed step, leaves this null, so the native side
				// is only called with a real path.
				if (lastImgPath != null) {
					Avatar.nativeFileCallBack(lastImgPath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把位图进行质量压缩并写入文件
	 * 
	 * @param image
	 *            要压缩的位图
	 * @param dstPath
	 *            输出文件路径
	 */
	private void compressImage(Bitmap image, String dstPath) throws IOException {

		// Encoding starts at quality 100. Each pass of the loop re-encodes at the current options
		// value and then lowers it by 10, so the passes use 100, 90, 80 and so on.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		// 把ByteArrayInputStream数据生成图片
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		File newFile = new File(dstPath);
		OutputStream out = new FileOutputStream(newFile);
		try {
			byte[] buffer = new byte[1024 * 1024];
			int len = 0;

			while ((len = isBm.read(buffer)) > 0) {
				out.write(buffer, 0, len);

			}
			out.flush();
		} finally {
			out.close();
		}

	}

	/**
	 * Returns false without writing when the image is at most 480x320 or cannot be decoded, or
	 * when writing fails; otherwise writes a subsampled JPEG to dstPath, which may equal srcPath.
	 */
	public boolean DownsizeImage(String srcPath, String dstPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled, so the size is
		// learned without allocating pixels.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 目标尺寸 960*640
		float ww = 960f;
		float hh = 640f;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// be is the long side divided by the target, truncated. For example, 3264x2448 gives
		// (int)(3264/960) = 3. A square image matches neither scaling branch, so if it is above
		// 480x320 it is decoded with be = 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		} else if (w <= ww / 2f && h <= hh / 2f) {
			return false;
		}
		// inSampleSize must be at least 1, so a zero from truncation is raised back to 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 开始压缩图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// A null result here means the full decode failed, so nothing is written.
		if (bitmap == null) {
			return false;
		}
		try {
			compressImage(bitmap, dstPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
