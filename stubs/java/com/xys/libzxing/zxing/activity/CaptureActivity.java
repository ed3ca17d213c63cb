// Stand-in for libzxing's CaptureActivity (com.xys.libzxing.zxing.activity), a camera scanner that no
// registry serves. This is a stand-in: there is no camera here, so it finishes at once with RESULT_CANCELED.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always cancelled here; the library returns RESULT_OK with the scanned text.
        setResult(RESULT_CANCELED);
        finish();
    }
}
