/*
 * Part of the ffmpeg library's replacement (see FFmpeg): thrown when a command starts while
 * another one runs.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
