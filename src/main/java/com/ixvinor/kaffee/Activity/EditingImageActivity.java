/*
 * Shows a fixed guide screen from the activity_guide_editing_image layout and sets the window
 * title to the editFunctions string; it keeps no state of its own.
 */
package com.ixvinor.kaffee.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvinor.kaffee.R;

public class EditingImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_editing_image);

        // TOOLBAR
        setTitle(getResources().getString(R.string.editFunctions));
    }
}
