/*
 * Stand-in for uCrop's crop screen, which no registry serves: a small working replacement built in
 * code, with no resources of its own. It shows the source image with the crop frame (the largest
 * centred frame of the options' aspect ratio, the whole image without one; grid lines unless
 * turned off) under a bar with cancel and OK. OK writes the framed part, scaled down to the
 * options' maximum size, in the options' format (JPEG if none) to the destination Uri and returns
 * it (UCrop.getOutput); with neither an aspect ratio nor a maximum size the source is copied as
 * it is. A failure returns UCrop.RESULT_ERROR with the error (UCrop.getError).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike uCrop's screen, the frame cannot be moved, zoomed or rotated by touch, so the saved area
 * is always the centred frame that CropView draws.
 */
public class UCropActivity extends Activity {

    private static final int MAX_DECODE_SIZE = 2048;

    private Uri input;
    private Uri output;
    private Bundle options;
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        options = intent.getExtras();
        try {
            source = decode(input);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }

        int toolbarColor = options.getInt(UCrop.Options.TOOLBAR_COLOR, Color.DKGRAY);
        if (options.containsKey(UCrop.Options.STATUS_BAR_COLOR) && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(options.getInt(UCrop.Options.STATUS_BAR_COLOR));
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(toolbarColor);
        TextView cancel = barButton(android.R.string.cancel, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView ok = barButton(android.R.string.ok, pad);
        ok.setGravity(Gravity.END);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        CropView cropView = new CropView(this);
        cropView.setBackgroundColor(Color.BLACK);
        root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private TextView barButton(int text, int pad) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private void crop() {
        float aspectX = options.getFloat(UCrop.Options.ASPECT_X, 0);
        int maxWidth = options.getInt(UCrop.Options.MAX_WIDTH, 0);
        int maxHeight = options.getInt(UCrop.Options.MAX_HEIGHT, 0);
        // Cropping, scaling and writing run here on the main thread within the click, where uCrop
        // does this work in a background task.
        try {
            if (aspectX <= 0 && maxWidth <= 0 && maxHeight <= 0) {
                copy();
            } else {
                Rect frame = cropFrame(source.getWidth(), source.getHeight());
                Bitmap result = Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
                float scale = 1f;
                if (maxWidth > 0 && result.getWidth() > maxWidth) {
                    scale = (float) maxWidth / result.getWidth();
                }
                if (maxHeight > 0 && result.getHeight() * scale > maxHeight) {
                    scale = (float) maxHeight / result.getHeight();
                }
                if (scale < 1f) {
                    result = Bitmap.createScaledBitmap(result,
                            Math.max(1, Math.round(result.getWidth() * scale)),
                            Math.max(1, Math.round(result.getHeight() * scale)), true);
                }
                String format = options.getString(UCrop.Options.COMPRESSION_FORMAT);
                OutputStream out = openOutput();
                try {
                    // Quality is fixed at 90, uCrop's default, because these Options offer no
                    // setter for it.
                    result.compress(format == null ? Bitmap.CompressFormat.JPEG
                            : Bitmap.CompressFormat.valueOf(format), 90, out);
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            finishWithError(e);
            return;
        } catch (RuntimeException e) {
            finishWithError(e);
            return;
        }
        // Only the output Uri is returned, while uCrop's result also carries the crop's aspect
        // ratio, size and offset, so reading those here gives their defaults.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void finishWithError(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }

    /** The largest centred frame of the aspect ratio inside width x height (all of it without one). */
    private Rect cropFrame(int width, int height) {
        float aspectX = options.getFloat(UCrop.Options.ASPECT_X, 0);
        float aspectY = options.getFloat(UCrop.Options.ASPECT_Y, 0);
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, width, height);
        }
        float ratio = aspectX / aspectY;
        int w = width;
        int h = height;
        if ((float) width / height > ratio) {
            w = Math.max(1, Math.round(height * ratio));
        } else {
            h = Math.max(1, Math.round(width / ratio));
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * EXIF orientation is not applied, so a photo stored rotated is shown and cropped as stored,
     * where uCrop turns it upright when loading.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = openInput(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (bounds.outWidth / decode.inSampleSize > MAX_DECODE_SIZE
                || bounds.outHeight / decode.inSampleSize > MAX_DECODE_SIZE) {
            decode.inSampleSize *= 2;
        }
        in = openInput(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        return bitmap;
    }

    private void copy() throws IOException {
        InputStream in = openInput(input);
        try {
            OutputStream out = openOutput();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            // buffered: a bare file stream makes the decoder use the file descriptor
            return new BufferedInputStream(new FileInputStream(new File(uri.getPath())));
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        return in;
    }

    private OutputStream openOutput() throws IOException {
        if ("file".equals(output.getScheme())) {
            File file = new File(output.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream out = getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("cannot write " + output);
        }
        return out;
    }

    /** The source image, fitted and centred, with the crop frame over it. */
    private class CropView extends View {

        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shade = new Paint();
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

        CropView(Context context) {
            super(context);
            shade.setColor(0x99000000);
            line.setColor(Color.WHITE);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int bw = source.getWidth();
            int bh = source.getHeight();
            float scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
            float dx = (getWidth() - bw * scale) / 2;
            float dy = (getHeight() - bh * scale) / 2;
            canvas.drawBitmap(source, null, new RectF(dx, dy, dx + bw * scale, dy + bh * scale), paint);

            Rect frame = cropFrame(bw, bh);
            RectF f = new RectF(dx + frame.left * scale, dy + frame.top * scale,
                    dx + frame.right * scale, dy + frame.bottom * scale);
            canvas.drawRect(0, 0, getWidth(), f.top, shade);
            canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, f.top, f.left, f.bottom, shade);
            canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shade);
            canvas.drawRect(f, line);
            if (options.getBoolean(UCrop.Options.SHOW_CROP_GRID, true)) {
                for (int i = 1; i < 3; i++) {
                    float x = f.left + f.width() * i / 3;
                    float y = f.top + f.height() * i / 3;
                    canvas.drawLine(x, f.top, x, f.bottom, line);
                    canvas.drawLine(f.left, y, f.right, y, line);
                }
            }
        }
    }
}
