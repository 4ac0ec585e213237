/*
 * Frames are pulled one at a time. requestFrame arms a one-shot preview callback, and
 * onPreviewFrame hands the bytes to the decode HandlerThread. The outcome is posted back to the
 * main thread, which either arms the next frame or handles the text. The camera opens only when
 * the surface exists and permission is granted, from whichever of onResume, surfaceCreated or the
 * permission result comes last. onPause releases the camera and quits the decode thread, and
 * onResume builds a new one.
 */
package com.brarinor.fwapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.fwapp.utils.LogUtils;
import com.brarinor.fwapp.utils.MyCallBack;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: shows the camera and reads QR codes from its preview frames. What a code holds is opened
 * as the app opens links (MyCallBack: a web address opens in the app's web view); other text is
 * shown. Until a code is read the screen keeps waiting for frames.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Request code matched again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAMERA = 1;

	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * Whether the preview surface exists: set by surfaceCreated, cleared by surfaceDestroyed, and
	 * checked before each attempt to open the camera.
	 */
	private boolean hasSurface;
	/**
	 * Set by the first handled result; after that requestFrame arms no more frames and
	 * handleResult drops late results.
	 */
	private boolean handled;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Built while the activity is constructed on the main thread, so work posted to it runs where
	 * the camera and views may be touched.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * One reader serves every decode; decodes run only on the single decode thread, one at a time,
	 * and each ends with reset.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setTextSize(16);
		back.setPadding(30, 30, 30, 30);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		TextView hint = new TextView(this);
		hint.setText("将二维码放入取景框内，即可自动扫描");
		hint.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams hintLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		hintLp.bottomMargin = 120;
		root.addView(hint, hintLp);
		setContentView(root);

		// Restricting the reader to QR codes means each frame is tried against one format only.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh thread on every resume, because onPause quits the previous one.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		SurfaceHolder holder = surfaceView.getHolder();
		// If the surface survived the pause the camera opens at once; otherwise surfaceCreated
		// opens it.
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		decodeThread.quit();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening a second time.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Already open: surfaceCreated and the permission result can both reach here.
		if (camera != null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Returns without opening; onRequestPermissionsResult opens the camera later if
			// permission is granted and the surface still exists.
			requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				throw new RuntimeException("no camera");
			}
			// Only the shown preview is rotated; frames reaching onPreviewFrame keep the sensor's
			// orientation, and decode reads them that way.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Arms the first frame; without it no frame ever reaches onPreviewFrame.
			requestFrame();
		} catch (Exception e) {
			LogUtils.e("打开相机失败" + e);
			// Releases a half-opened camera so that the next resume can try again from scratch.
			closeCamera();
			Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (hasSurface) {
					openCamera(surfaceView.getHolder());
				}
			} else {
				Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Drops any armed one-shot callback before stopping, so none is left on the camera
			// being released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void requestFrame() {
		// The only place frames are armed; every decode that yields no text comes back here for
		// the next one.
		if (camera != null && !handled) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// A missing frame simply re-arms the next one.
		if (data == null || cam == null) {
			requestFrame();
			return;
		}
		// The size is read here so that the decode thread never touches the camera.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				// Back on the main thread, since requestFrame and handleResult use the camera and
				// the activity.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text == null) {
							requestFrame();
						} else {
							handleResult(text);
						}
					}
				});
			}
		});
	}

	/** The text of the QR code in a preview frame (NV21, luminance first), or null if none is read. */
	private String decode(byte[] data, int width, int height) {
		try {
			// Scans the whole frame (crop at 0,0 with full width and height, no flip); the
			// luminance plane is the first width*height bytes, e.g. 921600 for a 1280x720 preview.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			// No code in this frame, or a source the reader rejects: both give null, and the main
			// thread then arms the next frame.
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} finally {
			// Clears the reader's state after every attempt, so the next frame starts fresh.
			reader.reset();
		}
	}

	/** 处理扫描结果 */
	private void handleResult(String text) {
		// Results after the first, or after the activity began finishing, are ignored.
		if (handled || isFinishing()) {
			return;
		}
		handled = true;
		LogUtils.i("扫描结果：" + text);
		// "http" anywhere in the text counts as a link, not only at the start; e.g. "abc http x"
		// also goes to MyCallBack.
		if (text.indexOf("http") >= 0) {
			new MyCallBack(this).set("", text, "", "", "", "", 0);
		} else {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
