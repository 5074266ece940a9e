/*
 * Drives MainActivity under Robolectric through its views and its static selection fields. The
 * tests cover the startup permission request and default gap, the four postfix rows (none, text to
 * speech, recorder, audio file), and the gap picker round trip. They also cover preview timing,
 * the guard on missing paths, the repeat count, a full save into "Merged", and back-button
 * handling. setUp resets shared state with freshStart and builds a fresh activity. Selections live
 * in statics, so each test seeds the ones it relies on.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        freshStart();
        // setup runs the create, start and resume callbacks, so startup copying and the permission
        // request have already happened.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Drops intents fired during startup, so nextStarted returns only what this test triggers.
        shadowOf(activity).clearNextStartedActivities();
    }

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the postfix list and taps a row: 0 none, 1 text to speech, 2 recorder, 3 audio file.
     */
    private void postfixRow(int row) {
        activity.findViewById(R.id.music2Lay).performClick();
        clickRow(activity.findViewById(R.id.musiclistRecyclerView), row);
    }

    @Test
    public void opensWithDefaultGapAndVolume() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 111 is the request code that onRequestPermissionsResult is later called with.
        assertEquals(111, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // Startup copies gap entry 0, the 1 s clip, and makes it the current silence.
        File silence = new File(appFolder(), ".Silence/" + DelaytimeActivity.silenceResIds[0] + ".mp3");
        assertTrue(silence.length() > 0);
        assertEquals(silence.getPath(), MainActivity.silencePath);
        assertEquals("None", label(R.id.music1));
        assertEquals("None", label(R.id.music2));
        assertEquals("1 Sec", label(R.id.delaytime));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = activity.findViewById(R.id.volumeSB);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        // Moving the bar sets the music stream volume directly, so 3 reads back from AudioManager.
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void deniedPermissionClosesTheScreen() {
        // Denying just one permission is enough to close the screen.
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionCopiesTheGapClipTheStartCouldNotWrite() {
        File silence = new File(MainActivity.silencePath);
        silence.delete();
        // Removing the file and its folder reproduces a startup that could not write; the folder
        // delete works because it is now empty.
        silence.getParentFile().delete();
        // The grant result triggers the copy again.
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(silence.length() > 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void postfixNoneClearsSecondTrack() {
        // Seeds a second track so that the clearing is visible.
        MainActivity.music2Path = "/x/name.mp3";
        MainActivity.music2Name = "name.mp3";
        postfixRow(0);
        assertEquals(View.GONE, activity.findViewById(R.id.preReLay).getVisibility());
        assertNull(MainActivity.music2Path);
        assertNull(MainActivity.music2Name);
        assertEquals("None", label(R.id.music2));
    }

    @Test
    public void textToSpeechRowOpensItsScreen() {
        MediaUtils.echoInGain = "0.9";
        postfixRow(1);
        // Choosing text to speech resets the echo in gain to 0.6, replacing the seeded 0.9.
        assertEquals("0.6", MediaUtils.echoInGain);
        assertEquals(TextToSpeechActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void recordingResultBecomesSecondTrack() {
        postfixRow(2);
        Intent recorder = nextStarted();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.getAction());
        // A result with no data still counts; activity.recordingPath becomes the second track.
        shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK, null);
        assertEquals(activity.recordingPath, MainActivity.music2Path);
        assertEquals("RecordedAudio.mp3", label(R.id.music2));
        Intent recorded = nextStarted();
        assertEquals(RecordedAudioActivity.class.getName(), recorded.getComponent().getClassName());
        assertEquals(activity.recordingPath, recorded.getStringExtra("path"));

        postfixRow(2);
        // A cancelled recording shows a toast and resets the postfix selection to row 0.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals("No audio is recorded.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.selectedIndex);
    }

    @Test
    public void audioFileRowPicksSecondTrack() {
        postfixRow(3);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("audio/*", pick.intent.getType());
        // Request code 1 is the one the picker result is matched on.
        assertEquals(1, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Music/picked.mp3")));
        // A file URI resolves to its own path.
        assertEquals("/sdcard/Music/picked.mp3", MainActivity.music2Path);
        assertEquals("picked.mp3", label(R.id.music2));

        postfixRow(3);
        assertEquals(3, MainActivity.selectedIndex);
        // A URI that cannot be turned into a path resets the selection to 0.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("https://example.org/a.mp3")));
        assertEquals(0, MainActivity.selectedIndex);
    }

    @Test
    public void gapListSetsSilenceAndLabel() {
        activity.findViewById(R.id.delayLay).performClick();
        Intent intent = nextStarted();
        assertEquals(DelaytimeActivity.class.getName(), intent.getComponent().getClassName());
        DelaytimeActivity delays = Robolectric.buildActivity(DelaytimeActivity.class, intent).setup().get();
        // Row 2 is the 3 s gap, so resource entry 2 is copied.
        clickRow(delays.findViewById(R.id.musicListRV), 2);
        File silence = new File(appFolder(), ".Silence/" + DelaytimeActivity.silenceResIds[2] + ".mp3");
        assertTrue(silence.length() > 0);
        assertEquals(silence.getPath(), MainActivity.silencePath);
        assertEquals(2, MediaUtils.selectedDelayIndex);
        assertTrue(delays.isFinishing());
        // Pausing and resuming makes MainActivity reread the label from the statics.
        controller.pause().resume();
        assertEquals("3 Sec", label(R.id.delaytime));
    }

    /**
     * The paths need not exist; registerAudio supplies durations in ms, and the gap is fixed at
     * 1000 ms.
     */
    private void selectTracks(int first, int second) {
        MainActivity.music1Path = "/tracks/first.mp3";
        MainActivity.music2Path = "/tracks/second.mp3";
        registerAudio(MainActivity.music1Path, first);
        registerAudio(MainActivity.music2Path, second);
        registerAudio(MainActivity.silencePath, 1000);
    }

    @Test
    public void previewPlaysShorterTrackWithTheGap() {
        selectTracks(6000, 2000);
        activity.findViewById(R.id.play).performClick();
        assertTrue(activity.music1Player.isPlaying());
        assertTrue(activity.music2Player.isPlaying());
        assertFalse(activity.silencePlayer.isPlaying());
        // After 2.1 s the 2 s second track has ended, so the gap is playing while the 6 s first
        // track continues.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(activity.silencePlayer.isPlaying());
        assertTrue(activity.music1Player.isPlaying());
    }

    @Test
    public void playAndSaveRefuseWithAPathMissing() {
        // Three missing paths times two buttons gives six cases, each of which must show the
        // empty-path alert.
        for (int missing = 0; missing < 3; missing++) {
            for (int button : new int[]{R.id.play, R.id.save}) {
                selectTracks(6000, 2000);
                if (missing == 0) MainActivity.music1Path = null;
                if (missing == 1) MainActivity.music2Path = null;
                if (missing == 2) MainActivity.silencePath = null;
                activity.findViewById(button).performClick();
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(activity.getString(R.string.music_path_empty), shadowOf(dialog).getMessage().toString());
                dialog.dismiss();
                // selectTracks does not set silencePath, so the default gap path is put back after
                // every case.
                MainActivity.silencePath = new File(appFolder(), ".Silence/" + DelaytimeActivity.silenceResIds[0] + ".mp3").getPath();
            }
        }
    }

    @Test
    public void repeatCountAndRepeatedTrack() throws Exception {
        // The method is private, so it is reached through reflection.
        Method repeatCount = MainActivity.class.getDeclaredMethod("computeRepeatCount");
        repeatCount.setAccessible(true);
        selectTracks(30000, 4000);
        // 30000 / 4000 rounded down is 7; the first track is longer, so no swap.
        assertEquals(7, repeatCount.invoke(activity));
        assertFalse(activity.isSwapped);
        selectTracks(4000, 30000);
        // Same lengths reversed give the same 7, and the swap flag marks the first track as the
        // shorter one.
        assertEquals(7, repeatCount.invoke(activity));
        assertTrue(activity.isSwapped);
        selectTracks(5000, 5000);
        // Equal lengths give one copy and no swap.
        assertEquals(1, repeatCount.invoke(activity));
        assertFalse(activity.isSwapped);
    }

    @Test
    public void saveMixesTracksIntoMerged() throws Exception {
        activity.findViewById(R.id.music1Lay).performClick();
        MusicFilesActivity tracks = Robolectric.buildActivity(MusicFilesActivity.class, nextStarted()).setup().get();
        // Row 1 of the music list becomes the first track.
        clickRow(tracks.findViewById(R.id.musicListRV), 1);
        registerAudio(MainActivity.music1Path, 6000);
        // Writes a 2 s tone at the recording path, so the recorder result points at real audio.
        tone(new File(activity.recordingPath), 2);
        postfixRow(2);
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, null);
        // Discards the RecordedAudioActivity intent so that the share intent comes next.
        nextStarted();
        registerAudio(MainActivity.music2Path, 2000);
        registerAudio(MainActivity.silencePath, 1000);

        activity.findViewById(R.id.save).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        EditText name = nameDialog.findViewById(R.id.editText);
        // A blank name is trimmed to empty and rejected with an error.
        name.setText(" ");
        nameDialog.findViewById(R.id.okay).performClick();
        assertEquals(activity.getString(R.string.error_name), name.getError().toString());
        name.setText("my mix");
        nameDialog.findViewById(R.id.okay).performClick();

        Intent[] share = new Intent[1];
        // A one-element array lets the lambda hand back the intent it finds.
        waitFor(() -> (share[0] = nextStarted()) != null);
        String output = new File(appFolder(), "Merged/my mix.mp3").getPath();
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals(output, share[0].getStringExtra("path"));
        // The mix follows the longer 6 s first track.
        assertEquals(6.0, durationOf(output), 0.5);
        // Three copies of the 2 s name, each with the 1 s gap.
        File[] concatenated = new File(appFolder(), ".MidFolder").listFiles();
        // 6000 / 2000 gives 3 copies of 2 s name plus 1 s gap, so 3 × 3 = 9 s.
        assertEquals(9.0, durationOf(concatenated[0].getPath()), 0.5);
        // A save clears the track selection.
        assertNull(MainActivity.music1Path);
    }

    @Test
    public void saveWithOneCopyMixesTracksAsTheyAre() throws Exception {
        MainActivity.music1Path = tone(new File(appFolder(), "first.mp3"), 2);
        MainActivity.music2Path = tone(new File(appFolder(), "second.mp3"), 2);
        registerAudio(MainActivity.music1Path, 2000);
        registerAudio(MainActivity.music2Path, 2000);
        registerAudio(MainActivity.silencePath, 1000);
        activity.findViewById(R.id.save).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.editText)).setText("close call");
        nameDialog.findViewById(R.id.okay).performClick();

        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = nextStarted()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals(2.0, durationOf(new File(appFolder(), "Merged/close call.mp3").getPath()), 0.5);
        // With one copy there is no concatenated file in ".MidFolder".
        assertEquals(0, new File(appFolder(), ".MidFolder").listFiles().length);
    }

    @Test
    public void firstBackClosesListSecondClearsAndCloses() {
        MainActivity.music1Path = "/tracks/first.mp3";
        MainActivity.music1Name = "first.mp3";
        MediaUtils.selectedMusicIndex = 3;
        activity.findViewById(R.id.music2Lay).performClick();
        // The first back press only closes the open postfix list.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.preReLay).getVisibility());
        assertEquals("/tracks/first.mp3", MainActivity.music1Path);
        assertFalse(activity.isFinishing());

        // The second back press clears every selection and gap static and finishes.
        activity.onBackPressed();
        assertNull(MainActivity.music1Path);
        assertNull(MainActivity.silencePath);
        assertNull(MainActivity.delayTimeText);
        assertEquals(0, MediaUtils.selectedMusicIndex);
        assertEquals("None", label(R.id.music1));
        assertTrue(activity.isFinishing());
    }
}
