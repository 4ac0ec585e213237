/*
 * Turns text into a QR code bitmap. ZXing's QRCodeWriter encodes the content into a BitMatrix
 * sized to the request, and the matrix is copied pixel by pixel into an ARGB bitmap. An optional
 * logo is then painted over the middle. The picture may also be written out as a PNG before it is
 * returned.
 */
package com.brarinor.fwapp.view.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code pictures with ZXing's encoder.
 */
public class EncodingHandler {

    /**
     * @param content  the text to encode (UTF-8)
     * @param width    picture width in pixels
     * @param height   picture height in pixels
     * @param logo     a picture drawn in the middle on a white square, or null; the code uses the
     *                 highest error correction so it still reads with the middle covered
     * @param filePath where to save the picture as PNG, or "" (or null) to not save it
     * @return the QR code, black on white
     */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo, String filePath)
            throws WriterException, IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of 1 module around the code instead of ZXing's wider default, so the code
        // fills more of the picture.
        hints.put(EncodeHintType.MARGIN, 1);
        // Empty content makes ZXing throw an IllegalArgumentException rather than a
        // WriterException.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // Row-major order: pixel (x, y) sits at y * width + x, the layout setPixels reads with a
        // stride of width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // A logo with zero width or height is skipped as if null.
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            Canvas canvas = new Canvas(bitmap);
            // The logo takes a fifth of the code's width, well within what level H restores.
            float size = Math.min(width, height) / 5f;
            float border = size / 10f;
            RectF frame = new RectF((width - size) / 2f - border, (height - size) / 2f - border,
                    (width + size) / 2f + border, (height + size) / 2f + border);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setColor(Color.WHITE);
            // The white rounded square under the logo keeps dark modules from showing around its
            // edges and through its transparent parts.
            canvas.drawRoundRect(frame, border, border, paint);
            // A null source rectangle draws the whole logo, scaled into the square.
            canvas.drawBitmap(logo, null, new RectF((width - size) / 2f, (height - size) / 2f,
                    (width + size) / 2f, (height + size) / 2f), paint);
        }
        if (!TextUtils.isEmpty(filePath)) {
            // A path that can't be opened throws to the caller; the stream is closed in finally
            // even if compress throws.
            OutputStream out = new FileOutputStream(filePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        }
        return bitmap;
    }
}
