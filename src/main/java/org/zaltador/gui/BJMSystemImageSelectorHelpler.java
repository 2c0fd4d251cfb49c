/*
 * Lets native code ask for one image, from the gallery or the camera, cropped, scaled and written
 * to a file, with a success flag sent back on the GL thread. A request packs its parameters into a
 * Message, and the handler copies them into static fields and opens the picker. The picker
 * callback decodes the chosen file, corrects it for EXIF rotation and asks native code, blocking,
 * for the final size. It then scales, compresses to the output path and reports through
 * `nativeImageSelected`. `isOperating` lets only one request run at a time, and the Activity's
 * result and permission callbacks are forwarded to the picker.
 */
package org.zaltador.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.GF.imagepicker.ImagePicker;
import com.GF.imagepicker.picker.PickerCallback;
import com.GF.imagepicker.picker.PickerPromise;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.zaltador.foundation.BJMFoundationDefine;
import org.cocos2dx.lib.OnRequestPermissionsListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BJMSystemImageSelectorHelpler implements PreferenceManager.OnActivityResultListener, OnRequestPermissionsListener
{

	private static WeakReference<Activity> sActivity;
	/** 开启图片选择器Activity的Message */
	public final static int MSG_OPEN_IMAGE_SELECTOR_ACTIVITY = 0;

	private static final String PARAM_OUTPUT_WIDTH = "output_width";
	private static final String PARAM_OUTPUT_HEIGHT = "ouput_height";
	private static final String PARAM_COMPRESS_FORMAT = "compress_format";
	private static final String PARAM_QUALITY = "quality";
	private static final String PARAM_OUTPUT_PATH = "output_path";
	private static final String PARAM_USE_CAMERA = "use_camera";
	
	
	/**
	 * Set when a request starts and cleared on every picker outcome, so a second request arriving
	 * while one runs is dropped.
	 */
	private static boolean isOperating = false;
	private static int outputWidth;
	private static int outputHeight;
	private static String compressFormat = "jpg";
	private static int quality = 75;
	private static String outputPath;
	/**
	 * Written by the GL-thread runnable and read by the thread waiting in runGLThreadForSize.
	 */
	private static int[] _retSize;
	private static boolean useCamera = false; //是否使用相机拍摄
	
	private static Handler sSystemHandler;



	@SuppressWarnings("static-access")
	public BJMSystemImageSelectorHelpler(Activity activity) {
		// Kept in a static field shared by every instance; a new instance replaces the activity
		// used by all static methods.
		this.sActivity = new WeakReference<Activity>(activity);
		// Builds a new handler on each construction, bound to the looper of the constructing
		// thread.
		InitHandler();
	}


	public static void Close (boolean dealResult) {
		isOperating = false;

		postImageSelectResult(dealResult);
	}


	public static Bitmap.CompressFormat GetCompressFormat () {

		// "jpg" or "png" in any letter case picks that format; any other string falls back to
		// JPEG.
		if(compressFormat.equalsIgnoreCase("jpg"))
		{
			return Bitmap.CompressFormat.JPEG;
		}
		else if(compressFormat.equalsIgnoreCase("png"))
		{
			return Bitmap.CompressFormat.PNG;
		}
		else
		{
			return Bitmap.CompressFormat.JPEG;
		}
	}

	
	private static void InitHandler () {
		sSystemHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Locks on the handler object itself, not on this helper class.
				synchronized (this) {
					switch (msg.what) {

						case MSG_OPEN_IMAGE_SELECTOR_ACTIVITY: {
							// 打开图片选择器
							outputWidth = msg.getData().getInt(PARAM_OUTPUT_WIDTH);
							outputHeight = msg.getData().getInt(PARAM_OUTPUT_HEIGHT);
							outputPath = msg.getData().getString(PARAM_OUTPUT_PATH);
							// The request values replace the static settings, which later stages
							// read: DealFileData reads outputPath, quality and the format.
							compressFormat = msg.getData().getString(PARAM_COMPRESS_FORMAT);
							quality = msg.getData().getInt(PARAM_QUALITY);
							useCamera = msg.getData().getBoolean(PARAM_USE_CAMERA);
							
							BJMFoundationDefine.LogD("MSG_OPEN_IMAGE_SELECTOR_ACTIVITY " + useCamera);
							
							JSONObject args = new JSONObject();
							try {
								args.put("quality", quality);
								// Cropping is always requested; the output width and height are
								// passed as the crop size.
								args.put("cropping", true);
								args.put("width", outputWidth);
								args.put("height", outputHeight);
								if(useCamera) {
									args.put("camera", true);
								}
								ImagePicker.getInstance(sActivity.get()).openPicker(args,
										new PickerPromise(new PickerCallback() {
											@Override
											public void invoke(Object... args) {
												// Cleared before the result is handled, so a new
												// request may start while this result is still being
												// processed.
												isOperating = false;
												// The picker result is a JSON array; only the first
												// entry's "path" is used, and a missing or empty
												// path counts as failure.
												if(args == null || args.length < 1) {
													postImageSelectResult(false);
													return;
												}

												try {
													JSONArray pickerResultArray = new JSONArray(args[0].toString());
													JSONObject firstObj = pickerResultArray.getJSONObject(0);
													String filePath = firstObj.optString("path");
													if(TextUtils.isEmpty(filePath)) {
														postImageSelectResult(false);
														return;
													}

													DealFilePath(filePath);
												} catch (JSONException e) {
													e.printStackTrace();
													postImageSelectResult(false);
												}
											}
										}, new PickerCallback() {
											@Override
											public void invoke(Object... args) {
												// Error callback: the request ends and failure is
												// reported.
												isOperating = false;
												postImageSelectResult(false);
											}
										}));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						break;

						default:
							break;
					}
				}
			}
		};
	}


	/**
	 * When the file is missing or cannot be decoded, this posts a failed result and returns false.
	 */
	public static boolean DealFilePath (String filePath) {
		Bitmap bitmap = getScaleBitmapFromFile(filePath);
		if (bitmap == null) {
			postImageSelectResult(false);
			return false;
		}

		boolean dealResult = DealFileData (bitmap);
		// Clears the flag here as well because this method is public and may be called without the
		// picker callback.
		isOperating = false;

		postImageSelectResult(dealResult);
		// DealFileData has already recycled the bitmap; bitmapRecycle skips recycled bitmaps, so
		// this second call does nothing.
		bitmapRecycle (bitmap);

		return dealResult;
	}


	private static boolean DealFileData (Bitmap bitmap) {
		Bitmap.CompressFormat compressFmt = GetCompressFormat();
		boolean result = true;
		// Overwrites any file at outputPath; the stream closes even when compress throws.
		try (FileOutputStream fileOutputStream = new FileOutputStream(outputPath)) {
			bitmap.compress(compressFmt, quality, fileOutputStream);

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		if (!result) {
			BJMFoundationDefine.LogD ("System Image Selector: Fail to capture image from Album!");
		}

		bitmapRecycle (bitmap);
		return result;

	}


	public static void InvokeOpenImageSelectorMessage (int width, int height, String format, int quality, String path, int camera) {
		// The flag is checked and set without a lock, so this only guards against calls from one
		// thread.
		if (isOperating) {
			BJMFoundationDefine.LogD ("System Image Selector: is running. Skip request!");
			return;
		}

		isOperating = true;

		Message message = new Message();
		message.what = MSG_OPEN_IMAGE_SELECTOR_ACTIVITY;

		Bundle bundle = new Bundle();
		bundle.putInt(PARAM_OUTPUT_WIDTH, width);
		bundle.putInt(PARAM_OUTPUT_HEIGHT, height);
		bundle.putString(PARAM_COMPRESS_FORMAT, format);
		bundle.putString(PARAM_OUTPUT_PATH, path);
		bundle.putInt(PARAM_QUALITY, quality);
		// Any nonzero camera value turns the camera on.
		bundle.putBoolean(PARAM_USE_CAMERA, camera != 0);

		message.setData(bundle);

		sSystemHandler.sendMessage(message);
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation tags map to degrees; flip or transpose orientations, a
			// missing tag or a read error give 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return degree;
	}

	// 获取bitmap
	public static final Bitmap getScaleBitmapFromFile (String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}

		int degree = readPictureDegree(filePath);

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// With bounds-only decoding this returns no pixels but fills outWidth and outHeight for
		// the sample-size choice.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, op);
		// Example: a 2048x1536 file gives 2048/1024 = 2, so it decodes at about 1024x768. Files
		// under 1024 on both sides give 0, which the decoder treats as 1.
		op.inSampleSize = scaleBitmapSize (op.outWidth, op.outHeight);

		op.inInputShareable = true;
		op.inPurgeable = true;
		op.inJustDecodeBounds = false;

		// 得到原始bitmap
		bitmap = BitmapFactory.decodeFile(filePath, op);
		if (bitmap == null) {
			return null;
		}
		// After the full decode these hold the sampled size, not the file's size.
		int iDecodeWidth = op.outWidth;
		int iDecodeHeight = op.outHeight;
		if (degree != 0) {
			// 根据旋转角度，生成旋转矩阵
			Log.i("BJMEngine", "getScaleBitmapFromFile, image rotated " + degree + " decoded w, h" + iDecodeWidth + "," + iDecodeHeight);

			Matrix matrix = new Matrix();    // 旋转图片
			matrix.postRotate(degree);  // 旋转纠正角度
			// 得到旋转position bitmap，并释放原始bitmap
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmapRecycle (bitmap);

			bitmap = rotatedBitmap;

			// A quarter turn swaps the axes. The 1024x768 example from above, at 90 degrees, is
			// reported to native code as 768x1024.
			if (degree == 90 || degree == 270) {
				int tmp = iDecodeWidth;
				iDecodeWidth = iDecodeHeight;
				iDecodeHeight = tmp;
			}
		}

		// 获取C++ 指示的最终大小
		int retSize[] = runGLThreadForSize(iDecodeWidth, iDecodeHeight);

		// A null result, a wrong-length array or a non-positive side keeps the bitmap at its
		// decoded size.
		if (retSize != null && retSize.length == 2) {
			if (retSize [0] <= 0 || retSize [1] <= 0) {
				// ret fail 'use origin size'
			} else {
				// create and replace bitmap
				Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, retSize [0], retSize [1], true);
				// createScaledBitmap can return the same object when the size already matches; the
				// original is recycled only when a new one was made.
				if (!scaleBitmap.equals(bitmap)) {
					bitmapRecycle (bitmap);
					bitmap = scaleBitmap;
				}
			}
		}

		return bitmap;
	}


	public final static int scaleBitmapSize (int inputWidth, int inputHeight) {
		// Divides the longer side by 1024 with integer division to get the decoder's sample size.
		if (inputWidth > inputHeight)
			return inputWidth / 1024;
		else
			return inputHeight / 1024;
	}


	/**
	 * Returns true only when this call actually recycled the bitmap.
	 */
	public final static boolean bitmapRecycle (Bitmap bitmap) {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
			return true;
		}

		return false;
	}


	private static void postImageSelectResult(final boolean result) {
		try {
			Log.i("BJMEngine", "postImageSelectResult on gl thread");
	
			Method method = getRunOnGLThreadMethod();
			// Passes the flag to native code on the GL thread; the call uses whatever activity the
			// static reference holds at that moment.
			method.invoke(sActivity.get(), new Runnable() {
				public void run() {
					nativeImageSelected(result);
				}
			});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks the calling thread until the GL thread has asked native code for the target size, and
	 * returns that size.
	 */
	private static int[] runGLThreadForSize(final int outWidth, final int outHeight) {
		_retSize = null;

		try {
			final Object block = new Object();

			Method method = getRunOnGLThreadMethod();
			method.invoke(sActivity.get(), new Runnable() {
				public void run() {
					// Setting the result and notifying under the same lock as the waiter keeps the
					// wake-up from being lost.
					synchronized(block) {
						_retSize = nativeQueryImageScaleSize(outWidth, outHeight);
						block.notify();
					}
				}
			});

			synchronized (block) {
				// Waits only if the GL runnable has not already stored a result.
				if (_retSize == null) {
					block.wait();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return _retSize;
	}

	private static Method getRunOnGLThreadMethod() {
		try {
			Class<?> cocos2d_x_class = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
			return cocos2d_x_class.getDeclaredMethod("runOnGLThread", Runnable.class);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		BJMFoundationDefine.LogD("OnActivityResult: requestCode:" + requestCode + ", resultCode:" + resultCode);
		// Forwards every activity result to the picker, and returns false.
		ImagePicker.getInstance(sActivity.get()).onActivityResult(requestCode, resultCode, data);
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ImagePicker.getInstance(sActivity.get()).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private static native int[] nativeQueryImageScaleSize (int width, int height);
	private static native void nativeImageSelected (boolean result);
}
