/*
 * Loads the saved picture named by the intent's path extra. GetPhotoByPath returns the index
 * entry, which fills the name, category and tags fields, and the bitmap is read from
 * SAVE_IMAGE_PATH plus that path. Save copies the fields back into the same Image and passes it to
 * UpdateImage. Share passes it to ShareImage with the app's package name.
 */
package com.ixvinor.kaffee.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixvinor.kaffee.R;
import com.ixvinor.kaffee.Utils.Consts;
import com.ixvinor.kaffee.Utils.Utils;
import com.ixvinor.kaffee.beans.Image;

import java.util.Arrays;

/**
 * Shows a saved picture, named by the extra Consts.PASSED_IMAGE_PATH, with its details from the
 * index: Save writes them back, Share hands the picture to another app.
 */
public class ViewImageActivity extends AppCompatActivity {
    /**
     * The index entry that Save edits in place, so a later save keeps the fields an earlier save
     * set.
     */
    Image image;
    EditText name;
    Spinner category;
    EditText tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        String path = getIntent().getStringExtra(Consts.PASSED_IMAGE_PATH);
        image = Utils.GetPhotoByPath(this, path);

        ((ImageView) findViewById(R.id.image)).setImageBitmap(Utils.getBitmap(Utils.SAVE_IMAGE_PATH + path));
        name = findViewById(R.id.name);
        name.setText(image.name);
        String[] categoryList = Utils.GetCategoryList();
        category = findViewById(R.id.category);
        category.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, categoryList));
        // indexOf gives -1 for a category missing from the list, null included; Math.max turns
        // that into position 0, the first category, instead of an invalid selection.
        category.setSelection(Math.max(0, Arrays.asList(categoryList).indexOf(image.category)));
        tags = findViewById(R.id.tags);
        tags.setText(image.tags);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image.name = name.getText().toString();
                image.category = (String) category.getSelectedItem();
                image.tags = tags.getText().toString();
                Utils.UpdateImage(ViewImageActivity.this, image);
                Toast.makeText(ViewImageActivity.this, "Saved", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.ShareImage(ViewImageActivity.this, image, getPackageName());
            }
        });
    }
}
