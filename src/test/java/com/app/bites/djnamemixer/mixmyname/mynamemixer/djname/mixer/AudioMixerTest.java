/*
 * Runs AudioMixer on real generated tone files and checks its outputs and its failure path. Both
 * tests set MainActivity's static track paths and register track durations through TestSupport
 * helpers. They then construct the mixer and wait for its background work. A started activity
 * marks success; a dismissed dialog with no started activity marks failure.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class AudioMixerTest {
    @Test
    public void longerSecondTrackRepeatsFirstWithoutGapAndProgressFollowsTime() throws Exception {
        freshStart();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        // The first track is 2 s long and the second is 6 s, so the first one is the track that
        // gets repeated.
        MainActivity.music1Path = tone(new File(appFolder(), "first.mp3"), 2);
        MainActivity.music2Path = tone(new File(appFolder(), "second.mp3"), 6);
        registerAudio(MainActivity.music1Path, 2000);
        registerAudio(MainActivity.music2Path, 6000);

        // Asks for three copies; the constructor starts mixing on its own, with no further call
        // needed.
        AudioMixer mixer = new AudioMixer(main.getApplicationContext(), 3, true, "long second");
        // A started activity is the only sign the test gets that mixing has finished.
        waitFor(() -> shadowOf(main).getNextStartedActivity() != null);
        // Three copies of the 2 s first track, with no gap between them.
        assertEquals(6.0, durationOf(new File(appFolder(), ".MidFolder").listFiles()[0].getPath()), 0.5);
        // The mixed output follows the longer track, which is 6 s.
        assertEquals(6.0, durationOf(AudioMixer.outputPath), 0.5);

        // The dialog must be showing for getLatestDialog to return it below.
        mixer.progressDialog.show();
        // The listener is a private inner class, so reflection is needed; its constructor takes
        // the enclosing AudioMixer.
        Class<?> listener = Class.forName(AudioMixer.class.getName() + "$FfmpegListener");
        Constructor<?> create = listener.getDeclaredConstructor(AudioMixer.class);
        create.setAccessible(true);
        listener.getMethod("onProgress", String.class).invoke(create.newInstance(mixer),
                "size=     235kB time=00:00:15.00 bitrate= 128.3kbits/s speed=42x");
        // The expected 50 follows from the time field in the status line passed to onProgress.
        assertEquals(50, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
    }

    @Test
    public void failedPassOpensNoShareScreenAndKeepsTheSelection() throws Exception {
        freshStart();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        // This file is never created, so the mixing pass fails.
        MainActivity.music1Path = new File(appFolder(), "gone.mp3").getPath();
        MainActivity.music2Path = tone(new File(appFolder(), "second.mp3"), 6);
        registerAudio(MainActivity.music2Path, 6000);

        new AudioMixer(main.getApplicationContext(), 3, true, "failed");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog closing marks the end of the failed pass.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(500);
        // Sleeping and idling the main looper lets any posted callbacks run, so the null check
        // below is meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(MainActivity.music1Path);
        // A failed pass leaves no output file behind.
        assertFalse(new File(AudioMixer.outputPath).exists());
    }
}
