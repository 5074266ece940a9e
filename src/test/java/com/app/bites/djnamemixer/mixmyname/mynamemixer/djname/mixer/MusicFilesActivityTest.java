/*
 * Drives the music-picking screen under Robolectric and checks the selection it leaves in static
 * fields of MainActivity and MediaUtils. freshStart clears those fields before each test, so a
 * pick made in one test cannot leak into the next. The first test picks a built-in row and then
 * opens a second screen to pick row 0, the "none" row. The second test goes through the device's
 * file picker and feeds a result back to the screen.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicFilesActivityTest {
    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @Test
    public void builtInTrackIsCopiedAndNoneClears() {
        MusicFilesActivity screen = Robolectric.setupActivity(MusicFilesActivity.class);
        RecyclerView list = screen.findViewById(R.id.musicListRV);
        clickRow(list, 1);
        // Row 1 is a built-in track, so the test expects it copied into the hidden .Ringtones
        // folder under a name made from its raw resource id plus ".mp3".
        File copy = new File(appFolder(), ".Ringtones/" + R.raw.alone + ".mp3");
        // A length above zero proves the copy has content, not only that the file exists.
        assertTrue(copy.length() > 0);
        assertEquals(copy.getPath(), MainActivity.music1Path);
        assertEquals("Alone", MainActivity.music1Name);
        assertEquals(1, MediaUtils.selectedMusicIndex);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ticked).getVisibility());
        assertTrue(screen.isFinishing());

        // A fresh screen is needed because the first one finished after its pick; row 0 must clear
        // both first-track fields and set the index back to 0.
        clickRow(Robolectric.setupActivity(MusicFilesActivity.class).findViewById(R.id.musicListRV), 0);
        assertNull(MainActivity.music1Path);
        assertNull(MainActivity.music1Name);
        assertEquals(0, MediaUtils.selectedMusicIndex);
    }

    @Test
    public void pickedDeviceFileBecomesFirstTrack() {
        MusicFilesActivity screen = Robolectric.setupActivity(MusicFilesActivity.class);
        screen.findViewById(R.id.fab).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("audio/*", picker.getType());
        assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        Uri picked = Uri.fromFile(new File("/sdcard/Music/song.mp3"));
        // Gives the shadowed decoder and player a 3000 ms duration for this URI string, standing
        // in for what a device would read from the file.
        registerAudio(picked.toString(), 3000);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // The file URI must resolve back to its plain path, and its last segment becomes the
        // display name.
        assertEquals("/sdcard/Music/song.mp3", MainActivity.music1Path);
        assertEquals("song.mp3", MainActivity.music1Name);
        assertTrue(screen.isFinishing());
    }
}
