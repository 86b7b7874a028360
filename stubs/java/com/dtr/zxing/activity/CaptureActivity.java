// Stand-in for the zxing scanner library's CaptureActivity: there is no camera, so the scan is cancelled at once (RESULT_CANCELED).
package com.dtr.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
