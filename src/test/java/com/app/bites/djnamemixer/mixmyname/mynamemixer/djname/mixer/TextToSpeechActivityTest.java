/*
 * Tests that a typed name is spoken into a WAV file, which then feeds the echo screen. The test
 * plays the speech engine's part through its shadow. Before any text is entered, it reports a
 * successful init and makes every synthesize-to-file call succeed.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechActivityTest {
    @Test
    public void typedNameBecomesSpeechFileForTheEchoScreen() throws Exception {
        freshStart();
        TextToSpeechActivity screen = Robolectric.setupActivity(TextToSpeechActivity.class);
        // The device's part: the speech engine reports that it is ready, and completes each file.
        shadowOf(screen.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(screen.textToSpeech).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        EditText name = screen.findViewById(R.id.editText);
        // A name made only of spaces must be refused with the error_name message, and no screen
        // may start.
        name.setText("  ");
        screen.findViewById(R.id.nextTV).performClick();
        assertEquals(screen.getString(R.string.error_name), name.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        name.setText("Sam");
        screen.findViewById(R.id.nextTV).performClick();
        // The speech goes to TextToSpeech.wav in the hidden .Recordings folder. That path must
        // reach RecordedAudioActivity as the "path" extra, and the file name must become
        // music2Name.
        File speech = new File(appFolder(), ".Recordings/TextToSpeech.wav");
        assertEquals("Sam", shadowOf(screen.textToSpeech).getLastSynthesizeToFileText());
        assertEquals(speech, shadowOf(screen.textToSpeech).getLastSynthesizeToFile());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordedAudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(speech.getPath(), next.getStringExtra("path"));
        assertEquals("TextToSpeech.wav", MainActivity.music2Name);
        assertTrue(screen.isFinishing());
    }
}
