/*
 * Shows a live camera preview, draws a red crosshair target over its center, and reports the
 * average color under that target. Once the surface exists and has changed, preview frames may be
 * handed to a background task. The task converts a frame from YUV to ARGB and averages a 10×10
 * block near the center. Back on the UI thread, it writes the red, green and blue values into the
 * supplied text views and paints the image view with that color. Only one task runs at a time, and
 * frames that arrive while it is busy are dropped.
 */
package com.example.coloranalyzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

/** A basic Camera preview class */
@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, PictureCallback {

	private static final String TAG = "Error";
	private SurfaceHolder mHolder;
	private Camera mCamera;

	TextView _txtRed = null;
	TextView _txtGreen = null;
	TextView _txtBlue = null;
	TextView _txtMessage = null;

	ImageView _imgBox = null;

	/**
	 * Kept across preview callbacks so that a new analysis starts only after the previous one has
	 * finished.
	 */
	AsyncTask<byte[], Void, String> longop = null;

	/**
	 * Preview dimensions cached in surfaceCreated and read by the background task, so frames must
	 * not be analysed before the surface has been created.
	 */
	private Size size;
	private Paint paint = new Paint();
	private Parameters param;

	/**
	 * Lets the first frame start a task, because longop is still null then and the finished-status
	 * check cannot fire.
	 */
	boolean flgFirstTime = true;

	@SuppressWarnings("deprecation")
	public CameraPreview(Context context, Camera camera, TextView txtRed, TextView txtGreen, TextView txtBlue, ImageView imgBox, TextView txtMessage) {
		super(context);
		mCamera = camera;
		_txtRed = txtRed;
		_txtGreen = txtGreen;
		_txtBlue = txtBlue;
		_txtMessage = txtMessage;
		_imgBox = imgBox;

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Without this, SurfaceView skips onDraw and the target overlay never appears.
		this.setWillNotDraw(false);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			param = mCamera.getParameters();	
			size = param.getPreviewSize();		
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// empty. Take care of releasing the Camera preview in your activity.
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		if (mHolder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// tried to stop a non-existent preview
		}

		try {
			// Rotates only what is displayed; the frame bytes keep the camera's own width and
			// height, which are the values the sampling uses.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();

			mCamera.setPreviewCallback(new PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {

					// A finished task is replaced by one for this frame; if a task is still
					// running or pending, the frame is skipped.
					if (longop != null
							&& longop.getStatus() == Status.FINISHED)
						longop = new LongOperation().execute(data);

					if (flgFirstTime) {
						longop = new LongOperation().execute(data);
						flgFirstTime = false;
					}
				}
			});

		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	private class LongOperation extends AsyncTask<byte[], Void, String> {

		int myPixels[] = null;

		/**
		 * Channel sums that become averages after the division; they live on the task so that
		 * onPostExecute can read them on the UI thread.
		 */
		int R = 0;
		int G = 0;
		int B = 0;
		int half = 0;

		int drgb[] = null;

		@Override
		protected String doInBackground(byte[]... params) {

			int height = size.height;
			int width = size.width;

			drgb = new int[height * width];

			myPixels = decodeYUV420SP(drgb, params[0], width, height);

			// The block starts 10 pixels left of and above the center. At 640×480 that covers x
			// 310–319 and y 230–239, giving n = 100.
			int x_start = width / 2 - 10;
			int y_start = height / 2 - 10;

			int n = 0;

			for (int x = 0; x < 10; x++) {
				for (int y = 0; y < 10; y++) {
					int curr_location = (y_start + y) * width + (x_start + x);

					R += (myPixels[curr_location] >> 16) & 0xFF;
					G += (myPixels[curr_location] >> 8) & 0xFF;
					B += (myPixels[curr_location] >> 0) & 0xFF;

					n++;
				}
			}

			R /= n;
			G /= n;
			B /= n;

			Log.i("Location", "Size=" + width + "x" + height + " X=" + x_start + "Y=" + y_start);

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			_txtRed.setText(Integer.toString(R));
			_txtGreen.setText(Integer.toString(G));
			_txtBlue.setText(Integer.toString(B));
			_imgBox.setBackgroundColor(android.graphics.Color.rgb(R, G, B));
		}

		@Override
		protected void onPreExecute() { }

		@Override
		protected void onProgressUpdate(Void... values) { }
	}

	/**
	 * Expects a width×height luma plane followed by interleaved V,U byte pairs, one pair per 2×2
	 * pixel block. Results are written into rgba, and that same array is returned.
	 */
	public static int[] decodeYUV420SP(int[] rgba, byte[] yuv420sp, int width,
			int height) {
		final int frameSize = width * height;

		// Pixel index runs on across rows
		int yp = 0;
		for (int j = 0; j < height; j++) {
			// uvp points at the chroma row shared by rows j and j+1; u and v are loaded on even
			// columns and reused on the next odd column.
			for (int i = 0, uvp = frameSize
					+ (j >> 1) * width, u = 0, v = 0; i < width; i++, yp++) {
				int y1192 = 0, y = (0xff & yuv420sp[yp]) - 16;
				if (y < 0)
					y = 0;

				if ((i & 1) == 0) {
					v = (0xff & yuv420sp[uvp++]) - 128;
					u = (0xff & yuv420sp[uvp++]) - 128;
				}

				// Fixed-point BT.601 with coefficients scaled by 1024, so the results carry 10
				// fractional bits.
				y1192 = 1192 * y;

				int r = (y1192 + 1634 * v);
				int g = (y1192 - 833 * v - 400 * u);
				int b = (y1192 + 2066 * u);

				// Clamps to 18 bits (8 integer plus 10 fractional), so each channel fits in one
				// byte after shifting.
				r = r < 0 ? 0 : r > 262143 ? 262143 : r;
				g = g < 0 ? 0 : g > 262143 ? 262143 : g;
				b = b < 0 ? 0 : b > 262143 ? 262143 : b;

				// Moves bits 10–17 of each channel into its byte. For example, y = 235 with u = v
				// = 0 gives 219 × 1192 = 261048, and 261048 >> 10 = 254 in every channel.
				rgba[yp] = 0xff000000 | ((r << 6) & 0xff0000)
						| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
		return rgba;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		 // Half the canvas size, which gives the center point the target is drawn around.
		 int screenWidth = canvas.getWidth()/2;
		 int screenHeight = canvas.getHeight()/2;
		 
		//.........Target Rectangle..........
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3f);

		paint.setStyle(Paint.Style.STROKE);

		paint.setColor(Color.argb(0xFF, 0xED, 0x1C, 0x24));

		// A 40-pixel square, two full-length center lines and a radius-40 circle, all stroked with
		// the same red paint.
		canvas.drawRect(screenWidth - 20,screenHeight -20,screenWidth+20,screenHeight+20,paint);
		
		canvas.drawLine(screenWidth, 0, screenWidth, screenHeight*2, paint);
		canvas.drawLine(0, screenHeight, screenWidth*2, screenHeight, paint);
		
		canvas.drawCircle(screenWidth, screenHeight, 40, paint);
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

	}
}
