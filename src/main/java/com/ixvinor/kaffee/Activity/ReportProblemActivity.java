/*
 * Lets the user type a problem report and, on Send, puts the text in a plain-text ACTION_SEND
 * intent shown through a chooser titled with the reportProblem string.
 */
package com.ixvinor.kaffee.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvinor.kaffee.R;

/**
 * Hands the text the user writes to a mail app, through a chooser.
 */
public class ReportProblemActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_problem);

        // Final so the click listener can read the field when Send is clicked, which picks up
        // whatever was typed by then.
        final EditText problemText = findViewById(R.id.problemText);
        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, problemText.getText().toString());
                startActivity(Intent.createChooser(send, getResources().getString(R.string.reportProblem)));
            }
        });
    }
}
