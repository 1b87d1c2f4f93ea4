package com.ixvinor.kaffee.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvinor.kaffee.R;

/**
 * Guide menu: opens the editing guide and the functions guide. Its title is the editingGuide
 * string, given in the manifest.
 */
public class GuideActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        findViewById(R.id.editingGuideButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GuideActivity.this, EditingImageActivity.class));
            }
        });
        findViewById(R.id.functionsGuideButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GuideActivity.this, FunctionsActivity.class));
            }
        });
    }
}
