/*
 * Turns a typed name into speech stored in a WAV file, then hands that file on as the second
 * track. The Next button stays disabled until the engine's onInit reports success. A tap on Next
 * synthesizes the trimmed name into a fixed file under ".Recordings". When the engine signals
 * completion on its own thread, the listener switches to the UI thread, stores the file name in
 * MainActivity.music2Name, opens RecordedAudioActivity with the path and finishes. onDestroy shuts
 * the engine down.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Speaks the typed name into a file with the platform's text-to-speech engine, then opens
 * RecordedAudioActivity for that file, which makes it the second track.
 */
public class TextToSpeechActivity extends AppCompatActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    EditText nameText;
    TextView nextText;
    TextToSpeech textToSpeech;
    /**
     * A single fixed path, so each new synthesis overwrites the previous one.
     */
    File speechFile;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_to_speech);

        nameText = findViewById(R.id.editText);
        nextText = findViewById(R.id.nextTV);
        // Enabled once the engine reports that it is ready.
        nextText.setEnabled(false);
        nextText.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        speechFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/.Recordings/TextToSpeech.wav");
        // Creates the ".Recordings" folder so that the engine can write the file.
        speechFile.getParentFile().mkdirs();
        // Passing this as the listener routes the engine's readiness report to onInit.
        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Utterance callbacks arrive off the main thread, and starting an activity and
                // finishing must run on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the name is stored here; the full path travels to the next screen
                        // as the "path" extra.
                        MainActivity.music2Name = speechFile.getName();
                        Intent intent = new Intent(TextToSpeechActivity.this, RecordedAudioActivity.class);
                        intent.putExtra("path", speechFile.getAbsolutePath());
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    @Override
    public void onInit(int status) {
        // A failed init leaves Next disabled, so synthesizeToFile is never reached without a ready
        // engine.
        nextText.setEnabled(status == TextToSpeech.SUCCESS);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
            return;
        }
        String name = nameText.getText().toString().trim();
        if (name.isEmpty()) {
            nameText.setError(getString(R.string.error_name));
        } else {
            // The utterance id "name" is what onDone receives; no extra parameters are passed.
            textToSpeech.synthesizeToFile(name, null, speechFile, "name");
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the engine's resources before the activity is torn down.
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
