/*
 * Part of the ffmpeg library's replacement (see FFmpeg): whether the ffmpeg program can run, each
 * callback empty until overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
