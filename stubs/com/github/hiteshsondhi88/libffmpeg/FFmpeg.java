/*
 * Replacement for the FFmpegAndroid library, whose ffmpeg builds run only on Android's own linker:
 * it hands each command to the host's ffmpeg program and reports back on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each command through the host's ffmpeg on a worker thread, one at a time, and posts every
 * callback to the main looper; loadBinary instead blocks its caller while ffmpeg -version runs and
 * calls back on the caller's thread.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    /**
     * The context is ignored here, while the library uses it to find the ffmpeg binary it
     * installs.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(LoadBinaryResponseHandler handler) {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-version")
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            if (process.waitFor() == 0) {
                handler.onSuccess();
                return;
            }
        } catch (IOException | InterruptedException ignored) {
        }
        handler.onFailure();
    }

    /**
     * Runs "ffmpeg" with the given arguments on a background thread, one command at a time.
     * Every line ffmpeg prints goes to onProgress; the exit code picks onSuccess or onFailure.
     */
    public synchronized void execute(final String[] args, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("An ffmpeg command is already running");
        }
        running = true;
        new Thread(() -> {
            mainHandler.post(handler::onStart);
            StringBuilder output = new StringBuilder();
            boolean success = false;
            try {
                List<String> command = new ArrayList<>(Arrays.asList(args));
                command.add(0, "ffmpeg");
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progress = line;
                    mainHandler.post(() -> handler.onProgress(progress));
                }
                success = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e);
            }
            synchronized (FFmpeg.this) {
                running = false;
            }
            final boolean succeeded = success;
            final String result = output.toString();
            mainHandler.post(() -> {
                if (succeeded) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            });
        }).start();
    }
}
