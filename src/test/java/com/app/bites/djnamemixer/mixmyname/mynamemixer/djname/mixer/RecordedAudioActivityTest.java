/*
 * Tests the echo screen, which receives a recording path as the "path" extra, previews it with or
 * without an echo, and passes a second track to MainActivity. setUp writes a real two-second tone
 * with ffmpeg and registers durations for both the recording and the echo output path, so the
 * shadowed player can open either file. Rendering runs ffmpeg in the background, so tests that
 * render use waitFor. waitFor idles the main looper until a condition holds, failing after 60
 * seconds. The echo values live in MediaUtils statics, which freshStart resets to 0.6, 0.6, 110
 * and 0.5.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordedAudioActivityTest {
    String recording;
    String echo;
    ActivityController<RecordedAudioActivity> controller;
    RecordedAudioActivity screen;

    @Before
    public void setUp() throws Exception {
        freshStart();
        recording = tone(new File(appFolder(), ".Recordings/RecordedAudio.mp3"), 2);
        // Only a path is kept here and no file is created, because the screen renders this file
        // itself.
        echo = new File(appFolder(), ".Recordings/EchoAudio.mp3").getPath();
        registerAudio(recording, 2000);
        registerAudio(echo, 2000);
        controller = Robolectric.buildActivity(RecordedAudioActivity.class,
                new Intent().putExtra("path", recording)).setup();
        screen = controller.get();
    }

    @Test
    public void echoSettingsAreEditedAndReachTheFilter() {
        // The rows must open the parameter screen with a "pp" extra of 1 to 4 in this order: in
        // gain, out gain, delay, decay.
        int[] rows = {R.id.ingain_rel, R.id.outgain_rel, R.id.delay_rel, R.id.decay_rel};
        String[] values = {"0.8", "0.7", "250", "0.3"};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            Intent edit = shadowOf(screen).getNextStartedActivity();
            assertEquals(i + 1, edit.getIntExtra("pp", 0));
            // Robolectric does not launch the started intent, so the test builds the parameter
            // screen from that intent by hand.
            EchoParamActivity param = Robolectric.buildActivity(EchoParamActivity.class, edit).setup().get();
            EditText value = param.findViewById(R.id.editText);
            // An empty value must give the error_value message and leave the parameter screen
            // open.
            value.setText("");
            param.findViewById(R.id.okay).performClick();
            assertEquals(param.getString(R.string.error_value), value.getError().toString());
            assertFalse(param.isFinishing());
            value.setText(values[i]);
            param.findViewById(R.id.okay).performClick();
            assertTrue(param.isFinishing());
        }
        // Pausing and resuming makes the echo screen read the edited values again. The filter is
        // joined as aecho=in:out:delay:decay, which gives aecho=0.8:0.7:250:0.3 here.
        controller.pause().resume();
        assertEquals("250", ((TextView) screen.findViewById(R.id.delay_tv)).getText().toString());
        assertEquals("aecho=0.8:0.7:250:0.3", screen.echoFilter);
    }

    @Test
    public void previewWithEchoRendersAndPlays() throws Exception {
        screen.findViewById(R.id.playbtn).performClick();
        // Playback begins only after the echo file is rendered, so the test waits for it; the
        // rendered file must be 2 seconds long, within half a second.
        waitFor(() -> screen.player.isPlaying());
        assertEquals(2.0, durationOf(echo), 0.5);
        assertFalse(screen.isFinishing());

        ((CompoundButton) screen.findViewById(R.id.echoswitch)).setChecked(false);
        assertEquals(View.GONE, screen.findViewById(R.id.echoParams).getVisibility());
        // With the echo off, the old echo file is deleted first, so the test can show that play
        // neither renders it again nor waits: playback starts at once from the recording.
        new File(echo).delete();
        screen.findViewById(R.id.playbtn).performClick();
        assertTrue(screen.player.isPlaying());
        assertFalse(new File(echo).exists());
    }

    @Test
    public void nextWithEchoRendersTheSecondTrack() throws Exception {
        // music2Path must point to the echo output as soon as the click happens, while the screen
        // finishes only after the file is written.
        screen.findViewById(R.id.nextTV).performClick();
        assertEquals(echo, MainActivity.music2Path);
        waitFor(() -> screen.isFinishing());
        assertTrue(new File(echo).length() > 0);
    }

    @Test
    public void failedRenderKeepsTheScreenOpen() throws Exception {
        // Deleting the source makes the render fail. Once the spinner dialog closes, the screen
        // must still be open and no echo file may exist.
        new File(recording).delete();
        screen.findViewById(R.id.nextTV).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        assertFalse(screen.isFinishing());
        assertFalse(new File(echo).exists());
    }

    @Test
    public void spinnerShownAgainBelongsToTheNewScreen() {
        // ProgressDialogHelper is called statically. After the first screen is destroyed, showing
        // the spinner again must attach it to the new screen, which the test checks through the
        // base context of the dialog's context.
        ProgressDialogHelper.show(screen);
        controller.pause().stop().destroy();
        RecordedAudioActivity next = Robolectric.buildActivity(RecordedAudioActivity.class,
                new Intent().putExtra("path", recording)).setup().get();
        ProgressDialogHelper.show(next);
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // Dismissing the spinner stops it from remaining shown after the test ends.
        ProgressDialogHelper.dismiss();
    }

    @Test
    public void nextWithoutEchoKeepsTheRecording() {
        ((CompoundButton) screen.findViewById(R.id.echoswitch)).setChecked(false);
        screen.findViewById(R.id.nextTV).performClick();
        assertEquals(recording, MainActivity.music2Path);
        assertTrue(screen.isFinishing());
        assertFalse(new File(echo).exists());
    }

    @Test
    public void backResetsPresetsAndClearsSecondTrack() {
        // Back must reset the echo values to their presets, so a delay of 300 returns to 110. The
        // screen must also rebuild its filter from those presets and clear both second-track
        // fields.
        MediaUtils.echoDelay = "300";
        MainActivity.music2Path = recording;
        MainActivity.music2Name = "RecordedAudio.mp3";
        screen.findViewById(R.id.back).performClick();
        assertEquals("110", MediaUtils.echoDelay);
        assertEquals("aecho=0.6:0.6:110:0.5", screen.echoFilter);
        assertNull(MainActivity.music2Path);
        assertNull(MainActivity.music2Name);
        assertTrue(screen.isFinishing());
    }
}
