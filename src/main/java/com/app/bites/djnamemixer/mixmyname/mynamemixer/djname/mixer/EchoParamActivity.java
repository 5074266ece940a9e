/*
 * Edits one echo value in a small form and writes it back to the shared string fields in
 * MediaUtils. The "pp" extra, from 1 to 4, indexes both the heading string array and the four
 * current values. OK stores the trimmed text in the matching field, while Cancel just closes.
 * Values stay strings, so they are not checked beyond being non-empty.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits one echo setting, chosen by the "pp" extra: 1 in gain (echoInGain), 2 out gain
 * (echoOutGain), 3 delay in ms (echoDelay), 4 decay (echoDecay). RecordedAudioActivity shows the
 * new value when it resumes.
 */
public class EchoParamActivity extends AppCompatActivity implements View.OnClickListener {
    EditText valueText;
    int param;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.name_rename_d);

        // Defaults to 1 when the extra is absent; any value outside 1 to 4 would index past the
        // four-entry arrays below.
        param = getIntent().getIntExtra("pp", 1);
        ((TextView) findViewById(R.id.heading)).setText(getResources().getStringArray(R.array.echo_params)[param - 1]);
        valueText = findViewById(R.id.editText);
        // Decimal digits only, with no sign flag, so a negative value cannot be typed.
        valueText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // This array's order must match the switch cases in onClick, so that field i is both shown
        // and saved for param i.
        valueText.setText(new String[]{MediaUtils.echoInGain, MediaUtils.echoOutGain, MediaUtils.echoDelay, MediaUtils.echoDecay}[param - 1]);
        findViewById(R.id.okay).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.okay) {
            String value = valueText.getText().toString().trim();
            // An empty value keeps the screen open with an error instead of storing it.
            if (value.isEmpty()) {
                valueText.setError(getString(R.string.error_value));
                return;
            }
            switch (param) {
                case 1:
                    MediaUtils.echoInGain = value;
                    break;
                case 2:
                    MediaUtils.echoOutGain = value;
                    break;
                case 3:
                    MediaUtils.echoDelay = value;
                    break;
                case 4:
                    MediaUtils.echoDecay = value;
                    break;
            }
        }
        // Reached for Cancel and after a successful save alike; the error path above returns
        // first.
        finish();
    }
}
