/*
 * Starts the image picker only on first creation, then forwards the result and finishes, so the
 * activity lasts for exactly one pick.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** An invisible page that opens Android's picture picker and hands the pick to LocalPictureHelper. */
public class AlbumPickActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when recreated from saved state, since the picker started earlier is still
        // pending and its result arrives here.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            // Any result other than OK, or missing data, becomes null, which onPicked treats as a
            // failed pick.
            LocalPictureHelper.onPicked(resultCode == RESULT_OK && data != null ? data.getData() : null);
            finish();
        }
    }
}
