/*
 * Opens the gallery or the camera for one pick and settles the stored promise once, after the host
 * activity forwards its results. openPicker stores the options and the promise. For the camera it
 * may first ask for the camera permission, whose answer arrives in onRequestPermissionsResult.
 * onActivityResult decodes the image, applies the crop option, writes the JPEG to the cache
 * directory and reports it through finish, which clears the promise so that later callbacks do
 * nothing.
 */
package com.GF.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.GF.imagepicker.picker.PickerPromise;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks one image from the gallery or the camera, crops it to the asked size when "cropping" is set,
 * writes it as a JPEG and resolves with a JSON array whose first item has its "path".
 */
public class ImagePicker {
    /**
     * The two callbacks act only on these request codes, so the host can forward all of its
     * results here.
     */
    static final int REQUEST_GALLERY = 61110;
    static final int REQUEST_CAMERA = 61111;
    static final int REQUEST_CAMERA_PERMISSION = 61112;

    private static ImagePicker sInstance;
    private final Activity activity;
    private JSONObject options;
    private PickerPromise promise;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * A call with a different activity builds a new picker, which starts with no options and no
     * pending promise.
     */
    public static synchronized ImagePicker getInstance(Activity activity) {
        if (sInstance == null || sInstance.activity != activity) {
            sInstance = new ImagePicker(activity);
        }
        return sInstance;
    }

    public void openPicker(JSONObject options, PickerPromise promise) {
        this.options = options;
        this.promise = promise;
        // optBoolean yields false when "camera" is absent, so the gallery is the default.
        if (!options.optBoolean("camera")) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } else if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null promise means no pick is pending or it has already settled.
        if (requestCode != REQUEST_CAMERA_PERMISSION || promise == null) {
            return;
        }
        // An empty grantResults array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish(null, "E_PERMISSION_MISSING", "Camera permission denied");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) || promise == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish(null, "E_PICKER_CANCELLED", "User cancelled image selection");
            return;
        }
        try {
            Bitmap bitmap;
            // The gallery returns a content URI. A capture with no output URI returns only a small
            // Bitmap under the "data" extra.
            if (data.getData() != null) {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            // decodeStream returns null when the stream is not a decodable image.
            if (bitmap == null) {
                finish(null, "E_NO_IMAGE_DATA_FOUND", "Cannot read the image");
                return;
            }
            if (options.optBoolean("cropping")) {
                // A missing width or height falls back to the bitmap's own size.
                bitmap = crop(bitmap, options.optInt("width", bitmap.getWidth()), options.optInt("height", bitmap.getHeight()));
            }
            // The timestamp gives each pick its own file name.
            File file = new File(activity.getCacheDir(), "picker_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Quality is clamped to 0..100: for example 150 becomes 100 and -5 becomes 0. It
            // defaults to 100 when unset.
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, options.optInt("quality", 100))), out);
            out.close();
            JSONObject image = new JSONObject();
            image.put("path", file.getAbsolutePath());
            // These are the dimensions after any crop.
            image.put("width", bitmap.getWidth());
            image.put("height", bitmap.getHeight());
            image.put("mime", "image/jpeg");
            finish(new JSONArray().put(image).toString(), null, null);
        } catch (Exception e) {
            // Any I/O error or missing extra rejects with the exception's message.
            finish(null, "E_NO_IMAGE_DATA_FOUND", e.getMessage());
        }
    }

    /** Cuts the middle of the image to the asked aspect and scales it to width x height. */
    static Bitmap crop(Bitmap source, int width, int height) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        // Start with the full width and derive the height from the asked aspect. For a 1000x800
        // source asked to 100x100, cropH = 1000, which is more than 800, so the cut becomes
        // 800x800.
        int cropH = w * height / width;
        if (cropH > h) {
            cropH = h;
            cropW = h * width / height;
        }
        // Half the leftover on each axis centres the cut. For the example that is x = 100, y = 0,
        // before scaling to 100x100.
        Bitmap cut = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cut, width, height, true);
    }

    private void finish(String result, String code, String message) {
        // The promise is cleared before calling back, so the pick settles exactly once.
        PickerPromise done = promise;
        promise = null;
        if (result != null) {
            done.resolve(result);
        } else {
            done.reject(code, message);
        }
    }
}
