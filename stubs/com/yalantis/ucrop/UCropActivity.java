// Stand-in for uCrop's com.yalantis.ucrop.UCropActivity (no registry serves uCrop; the app's manifest
// declares it): copies the source image to the destination and returns RESULT_OK with the output Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = getContentResolver().openInputStream(source)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            // uCrop 2.x writes its result to a file path, as the app's file: Uri is
            try (OutputStream out = new FileOutputStream(destination.getPath())) {
                bytes.writeTo(out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            // A failed copy returns RESULT_CANCELED in this stub, unlike uCrop, which returns
            // RESULT_ERROR.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
