/*
 * Fetches the online picture at the URL in the path extra with a Volley ImageRequest. A second
 * ImageView overlays it with the user's text, rendered by Utils.textAsBitmap. Each text edit and
 * each font pick redraws that overlay with the current typeface. Save hands the whole frame layout
 * to Utils.SaveImage, so the stored picture is what the frame shows, and then opens the result in
 * ViewImageActivity. The request queue lives as long as the activity and is stopped in onDestroy.
 */
package com.ixvinor.kaffee.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixvinor.kaffee.R;
import com.ixvinor.kaffee.Utils.Consts;
import com.ixvinor.kaffee.Utils.FontAdapter;
import com.ixvinor.kaffee.Utils.Utils;
import com.ixvinor.kaffee.beans.SaveImageResult;

/**
 * Shows the online picture at the extra Consts.PASSED_IMAGE_PATH with the user's text drawn over it
 * in the chosen font; Save stores what the frame shows as a new saved picture and opens it.
 */
public class ViewOnlineImageActivity extends AppCompatActivity {
    FrameLayout frameLayout;
    ImageView textImage;
    EditText text;
    Spinner font;
    /**
     * Null until the font spinner's first selection callback, so any drawText call before then
     * passes null to textAsBitmap.
     */
    Typeface typeface;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_online_image);

        frameLayout = findViewById(R.id.frameLayout);
        final ImageView picture = findViewById(R.id.image);
        textImage = findViewById(R.id.textImage);
        text = findViewById(R.id.text);
        font = findViewById(R.id.font);
        font.setAdapter(new FontAdapter(this, Utils.getFontList()));

        queue = Volley.newRequestQueue(this);
        // A maximum width and height of 0 make Volley decode the picture at full size with no
        // downscaling, so FIT_CENTER has no effect here.
        queue.add(new ImageRequest(getIntent().getStringExtra(Consts.PASSED_IMAGE_PATH),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        picture.setImageBitmap(bitmap);
                    }
                }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ViewOnlineImageActivity.this, "Request error...", Toast.LENGTH_SHORT).show();
            }
        }));

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                drawText();
            }
        });
        font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String fontName = (String) font.getSelectedItem();
                // The entry "default" maps to the system typeface; any other entry is loaded as a
                // font file of that name from the app's assets.
                typeface = "default".equals(fontName) ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), fontName);
                // Redraws at once, so a font change shows without waiting for the next keystroke.
                drawText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveImageResult result = Utils.SaveImage(frameLayout, ViewOnlineImageActivity.this);
                // null: a permission was asked for, and the user saves again once it is granted
                if (result == null) return;
                // When SaveImage reports an error, only the toast shows and nothing opens.
                // Otherwise result.image.path is the key that ViewImageActivity looks up in the
                // index.
                if (result.error != null) {
                    Toast.makeText(ViewOnlineImageActivity.this, result.error, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ViewOnlineImageActivity.this, ViewImageActivity.class);
                    intent.putExtra(Consts.PASSED_IMAGE_PATH, result.image.path);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads so they do not outlive the activity.
        queue.stop();
    }

    /**
     * Draws the text in the chosen font into the image over the picture.
     */
    private void drawText() {
        // Renders at text size 80 in white and replaces the overlay's previous bitmap on each
        // call.
        textImage.setImageBitmap(Utils.textAsBitmap(text.getText().toString(), 80, Color.WHITE, typeface));
    }
}
