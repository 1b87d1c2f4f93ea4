/*
 * Shows the guide screen from the activity_guide_functions layout, under the same editFunctions
 * title as the image-editing guide, and keeps no state.
 */
package com.ixvinor.kaffee.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvinor.kaffee.R;

public class FunctionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_functions);

        // TOOLBAR
        setTitle(getResources().getString(R.string.editFunctions));
    }
}
