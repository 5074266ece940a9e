/*
 * Stand-in for the AndroidAudioRecorder library, which no registry here serves. A microphone is a
 * device, so recording is handed to the platform's sound recorder, started for a result under the
 * given request code. Colour, auto start and keeping the display on styled the library's own
 * recorder screen; the platform's recorder takes none of them, nor the source, channel or rate.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

public class AndroidAudioRecorder {
    private final Activity activity;
    private String filePath;
    private int requestCode;

    private AndroidAudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AndroidAudioRecorder with(Activity activity) {
        return new AndroidAudioRecorder(activity);
    }

    public AndroidAudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AndroidAudioRecorder setSource(AudioSource source) {
        return this;
    }

    public AndroidAudioRecorder setChannel(AudioChannel channel) {
        return this;
    }

    public AndroidAudioRecorder setSampleRate(AudioSampleRate sampleRate) {
        return this;
    }

    /** Colour of the recorder screen. */
    public AndroidAudioRecorder a(int color) {
        return this;
    }

    /** Request code of the result. */
    public AndroidAudioRecorder b(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Start recording as the screen opens. */
    public AndroidAudioRecorder a(boolean autoStart) {
        return this;
    }

    /** Keep the display on while recording. */
    public AndroidAudioRecorder b(boolean keepDisplayOn) {
        return this;
    }

    /** Opens the recorder, which is to write filePath. */
    public void a() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, filePath);
        activity.startActivityForResult(intent, requestCode);
    }
}
