/*
 * Part of the recorder stand-in (see AndroidAudioRecorder): the one value the app asks for.
 */
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000
}
