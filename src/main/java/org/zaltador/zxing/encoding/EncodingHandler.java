/*
 * ZXing encodes the text into a bit matrix, which is then copied pixel by pixel into an ARGB
 * bitmap.
 */
package org.zaltador.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a text as a QR code image.
 */
public class EncodingHandler {
    /** A square black-on-white QR code of size x size pixels. */
    public static Bitmap createQRCode(String str, int size) throws WriterException {
        // The UTF-8 hint makes non-ASCII text encode as UTF-8 bytes.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
        // The dimensions come from the matrix rather than from size, because the writer can return
        // a larger matrix when size is too small for the code.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are laid out row by row. With a width of 200, the module at x 3, y 2
                // lands at index 2*200+3 = 403.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
