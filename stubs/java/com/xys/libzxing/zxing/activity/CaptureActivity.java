// Stand-in for libzxing's QR scanner screen: shows the "tips" extra and a text field standing in for
// the camera; its button returns RESULT_OK with the typed text as extra "result". Built in code, so it
// needs no resources of its own.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView tips = new TextView(this);
        tips.setId(android.R.id.message);
        tips.setText(getIntent().getStringExtra("tips"));
        layout.addView(tips);

        final EditText code = new EditText(this);
        code.setId(android.R.id.edit);
        layout.addView(code);

        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", code.getText().toString()));
                finish();
            }
        });
        layout.addView(done);

        setContentView(layout);
    }
}
