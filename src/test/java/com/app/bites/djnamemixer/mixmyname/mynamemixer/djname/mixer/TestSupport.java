package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the tests share: the app's folder, the device's part, and waiting on ffmpeg. */
class TestSupport {
    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Name Mixer");
    }

    /** Starts from nothing selected, and FileProvider from this test's storage folder. */
    static void freshStart() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MainActivity.music1Path = null;
        MainActivity.music2Path = null;
        MainActivity.music1Name = null;
        MainActivity.music2Name = null;
        MainActivity.silencePath = null;
        MainActivity.delayTimeText = null;
        MainActivity.selectedIndex = 0;
        MediaUtils.echoDecay = "0.5";
        MediaUtils.selectedMusicIndex = 0;
        MediaUtils.echoDelay = "110";
        MediaUtils.echoInGain = "0.6";
        MediaUtils.selectedDelayIndex = 0;
        MediaUtils.echoOutGain = "0.6";
    }

    /** A tone of the given length, as a recording or a picked file would be. */
    static String tone(File file, double seconds) throws Exception {
        file.getParentFile().mkdirs();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:sample_rate=22050:duration=" + seconds, file.getPath()).inheritIO().start();
        assertTrue(ffmpeg.waitFor() == 0);
        return file.getPath();
    }

    /** The device's part: the duration the media decoder would read from the file. */
    static void registerAudio(String path, int millis) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    static double durationOf(String path) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path).start();
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
        ffprobe.waitFor();
        return Double.parseDouble(out);
    }

    /** Runs the main looper until the condition holds, while ffmpeg works in the background. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The row at the position, laid out on a screen tall enough for every row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.rel).performClick();
    }

    /**
     * The device's media store: each row's "_data" is /music/<id>.mp3, the id taken from the
     * selection's argument or the URI's last segment; the id "missing" has no row.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            String id = args != null ? args[0] : uri.getLastPathSegment();
            if (!"missing".equals(id)) {
                cursor.addRow(new Object[]{"/music/" + id + ".mp3"});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
