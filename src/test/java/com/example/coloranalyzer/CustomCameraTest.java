/*
 * Tests the live camera screen. The first test opens it from MainActivity, drives the preview's
 * surface by hand, feeds one uniform NV21 frame through the camera's preview callback and checks
 * the R, G, B fields and the swatch. The second test checks the static YUV decoder on a 4x2 frame
 * whose expected RGB values are written out. A shadow SurfaceView provides a holder with a
 * Surface, so that the preview can start.
 */
package com.example.coloranalyzer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabebex.coloranalysis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomCameraTest {

	/** Robolectric's surface holder has no Surface; the preview needs one to start. */
	@Implements(SurfaceView.class)
	public static class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
		/**
		 * Each call gives a new Surface, so the preview never sees a missing one.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return new Surface();
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			// The same holder is always returned, so the callbacks the preview registers are the
			// ones the test later calls.
			return holder;
		}
	}

	/** An NV21 frame: each pixel's luma, then one V,U pair per two columns of two rows. */
	private static byte[] frame(int width, int height, int y, int u, int v) {
		// The frame takes 1.5 bytes per pixel, for example 4x2 gives 12.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, (byte) y);
		// Every chroma pair gets the same V and U, so with one luma value the whole frame is a
		// single colour.
		for (int i = width * height; i < frame.length; i += 2) {
			frame[i] = (byte) v;
			frame[i + 1] = (byte) u;
		}
		return frame;
	}

	@Test
	@Config(shadows = ShadowSurfaceViewWithSurface.class)
	public void previewFrameShowsCentreColour() {
		// AsyncTasks run at once on the calling thread, so work they start is done before the next
		// line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// openCustomCamera is private, so it is called by reflection. The intent it starts then
		// builds CustomCamera, which opens the camera in onCreate.
		ReflectionHelpers.callInstanceMethod(main, "openCustomCamera");
		CustomCamera activity = Robolectric.buildActivity(CustomCamera.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		CameraPreview preview = (CameraPreview) ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// The surface is created and then given a 640x480 size, as the system would report,
			// before any frame is sent.
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 640, 480);
		// mCamera is private. Its preview size fixes the frame's dimensions and so its buffer
		// length.
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, 150, 60, 180));
		// Running the main looper lets the UI updates posted by the callback take effect.
		shadowOf(Looper.getMainLooper()).idle();

		// Every pixel has the same Y, U and V, so the centre block is expected to show 238, 140
		// and 18 in the three fields and the swatch.
		assertEquals("238", ((TextView) activity.findViewById(R.id.txtR)).getText().toString());
		assertEquals("140", ((TextView) activity.findViewById(R.id.txtG)).getText().toString());
		assertEquals("18", ((TextView) activity.findViewById(R.id.txtB)).getText().toString());
		assertEquals(Color.rgb(238, 140, 18),
				((ColorDrawable) activity.findViewById(R.id.listimage).getBackground()).getColor());
	}

	@Test
	public void decodeYUV420SPSharesChromaBetweenPixelPairs() {
		byte[] frame = { 16, (byte) 235, 81, 81, 16, (byte) 235, 81, 81, // luma, two rows of four
				(byte) 128, (byte) 128, (byte) 240, 90 }; // V,U for columns 0-1, then 2-3
		// The first column pair shares V,U 128,128 and the second pair shares 240,90, and both
		// rows use the one chroma row.
		int[] rgba = CameraPreview.decodeYUV420SP(new int[8], frame, 4, 2);
		int black = 0xFF000000, white = 0xFFFEFEFE, red = 0xFFFE0000;
		// Columns 0 and 1 share chroma but differ in luma, giving black and white, while columns 2
		// and 3 both give red. The two rows match because their luma and chroma are the same.
		assertArrayEquals(new int[] { black, white, red, red, black, white, red, red }, rgba);
	}
}
