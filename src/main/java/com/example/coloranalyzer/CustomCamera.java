package com.example.coloranalyzer;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.coloranalysis.R;

/**
 * Real-time analysis screen: the camera preview with its cross-hair, and the R, G, B values and a
 * swatch of the block at the centre of each frame. The camera is released when the screen pauses.
 */
public class CustomCamera extends Activity {

	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_camera);
		mCamera = Camera.open();
		CameraPreview preview = new CameraPreview(this, mCamera,
				(TextView) findViewById(R.id.txtR), (TextView) findViewById(R.id.txtG),
				(TextView) findViewById(R.id.txtB), (ImageView) findViewById(R.id.listimage),
				(TextView) findViewById(R.id.txtMessage));
		((FrameLayout) findViewById(R.id.camera_preview)).addView(preview);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}
}
