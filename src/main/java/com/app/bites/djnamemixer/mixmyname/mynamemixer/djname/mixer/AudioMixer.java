/*
 * Builds and runs ffmpeg commands that turn the two tracks picked in MainActivity into one mixed
 * MP3 in the app's Merged folder. The constructor prepares folders and paths, loads the ffmpeg
 * binary and, only when MainActivity.silencePath is set, builds the concat arguments and a
 * progress dialog and starts a task. With repeatCount above 1, ConcatTask first joins repeated
 * copies into a temporary file, and FfmpegListener.onFinish then starts SaveTask to mix that file
 * with the other track. With one copy, SaveTask runs at once. After the last run, the listener
 * clears MainActivity's selection and opens ShareActivity.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

import dialogs.ProgressDialog;

public class AudioMixer {
    /**
     * Hidden working folder that holds the concatenated temporary file; it is emptied each time an
     * AudioMixer is built.
     */
    File midFolder;
    /**
     * Filled only when repeatCount is above 1, then handed whole to ConcatTask as one ffmpeg
     * command.
     */
    private ArrayList<String> ffmpegArgs = new ArrayList();
    private Context context;
    /**
     * Set once the concat command is built; SaveTask reads it to swap concatFilePath in for one of
     * the two tracks.
     */
    private boolean filterBuilt = false;
    /**
     * True repeats music1 by itself; false repeats music2, with each copy followed by the silence
     * input.
     */
    private boolean fromFirst;
    private String concatFilePath;
    /**
     * Number of copies to join; onFinish lowers it to 1 after the concat run so that the next
     * finish ends the job.
     */
    private int repeatCount;
    FFmpeg ffmpegRunner;
    /**
     * Static, so each new instance overwrites it; SaveTask and the final onFinish both read it.
     */
    public static String outputPath;
    /**
     * Must exist before startTask, because the onPreExecute of both tasks calls it.
     */
    ProgressDialog progressDialog;

    /**
     * Runs the whole job from construction, so making an instance is enough to start mixing.
     */
    @SuppressLint({"NewApi"})
    AudioMixer(Context ctx, int repeatCount, boolean fromFirst, String name) {
        this.context = ctx;
        this.repeatCount = repeatCount;
        this.fromFirst = fromFirst;

        // Ensure Merged folder exists
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getString(R.string.app_name) + "/Merged");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Ensure mid folder exists
        midFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getString(R.string.app_name) + "/.MidFolder");
        if (!midFolder.exists()) {
            midFolder.mkdirs();
        }
        // Removes leftovers such as earlier concat files; only direct children are deleted, and
        // File.delete leaves a non-empty subfolder in place.
        if (midFolder != null && midFolder.exists()) {
            clearDirectory(midFolder);
        }

        // For example, name "DJ" gives .../Merged/DJ.mp3.
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getString(R.string.app_name) + "/Merged/" + name + ".mp3";
        // The millisecond suffix gives each run a distinct temporary file name.
        concatFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getString(R.string.app_name) + "/.MidFolder/silenceMerged" + System.currentTimeMillis() + ".mp3";

        // Exceptions from getting or loading ffmpeg are caught and ignored, so construction goes
        // on either way.
        try {
            if (this.ffmpegRunner == null) {
                this.ffmpegRunner = FFmpeg.getInstance(ctx);
            }

            this.ffmpegRunner.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.e("sssss", "onFailure: fail");
                }

                @Override
                public void onSuccess() {
                    Log.e("sssss11", "onSuccess: success");
                }
            });
        } catch (Exception ignored) {

        }

        String concatFilter;
        Collection<String> inputArgs;
        // Nothing is built or started unless a silence path is set.
        if (MainActivity.silencePath != null) {
            concatFilter = "";
            inputArgs = new ArrayList();
            inputArgs.add("-i");
            // In fromFirst mode, input 0 is music1 alone, labelled [0:0], meaning input 0, stream
            // 0.
            if (fromFirst) {
                inputArgs.add(MainActivity.music1Path);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(ctx, Uri.parse(MainActivity.music2Path));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                Integer.parseInt(duration);

                concatFilter = concatFilter + "[0:0]";
            } else {
                // Otherwise, input 0 is music2 and input 1 is the silence clip, so the joined
                // audio starts with the track followed by silence.
                inputArgs.add(MainActivity.music2Path);
                inputArgs.add("-i");
                inputArgs.add(MainActivity.silencePath);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(ctx, Uri.parse(MainActivity.music1Path));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                Integer.parseInt(duration);

                concatFilter = concatFilter + "[0:0][1:0]";
            }
            if (repeatCount > 1) {
                // Starts at 2 because the first pair used inputs 0 and 1; the fromFirst branch can
                // use i directly, since each repeat adds exactly one input.
                int inputIndex = 2;
                for (int i = 1; i < repeatCount; i++) {
                    inputArgs.add("-i");
                    if (fromFirst) {
                        inputArgs.add(MainActivity.music1Path);
                        concatFilter = concatFilter + "[" + i + ":0]";
                    } else {
                        inputArgs.add(MainActivity.music2Path);
                        inputArgs.add("-i");
                        inputArgs.add(MainActivity.silencePath);
                        // Each pair adds two labels and moves inputIndex on by two. For repeatCount 3
                        // the labels are [0:0][1:0][2:0][3:0][4:0][5:0].
                        concatFilter = concatFilter + "[" + inputIndex + ":0][" + (++inputIndex) + ":0]";
                        inputIndex++;
                    }
                }
                if (fromFirst) {
                    ffmpegArgs.addAll(inputArgs);
                    ffmpegArgs.add("-filter_complex");
                    // Each input is one copy of the track, so n equals repeatCount. For 3 the
                    // filter is [0:0][1:0][2:0]concat=n=3.
                    ffmpegArgs.add(concatFilter + "concat=n=" + repeatCount + ":v=0:a=1[out]");
                    ffmpegArgs.add("-map");
                    ffmpegArgs.add("[out]");
                    // The joined audio goes to the temporary concatFilePath, which SaveTask later
                    // uses as one of its mix inputs.
                    ffmpegArgs.add(concatFilePath);

                    Log.d("ffmpegCommand", "" + ffmpegArgs);
                    this.filterBuilt = true;

                    ProgressDialog.Builder builder = new ProgressDialog.Builder(MainActivity.instance);
                    builder.content("Generating Audio");
                    builder.progress(false, 100, false);
                    builder.cancelable(false);
                    progressDialog = builder.build();

                    // Called only after progressDialog is built, because the task's onPreExecute
                    // shows it.
                    this.startTask();
                } else {
                    ffmpegArgs.addAll(inputArgs);
                    ffmpegArgs.add("-filter_complex");
                    // Every repetition adds a track input and a silence input, so n is twice
                    // repeatCount.
                    ffmpegArgs.add(concatFilter + "concat=n=" + (repeatCount * 2) + ":v=0:a=1[out]");
                    ffmpegArgs.add("-map");
                    ffmpegArgs.add("[out]");
                    ffmpegArgs.add(concatFilePath);

                    Log.d("ffmpegCommand", "" + ffmpegArgs);
                    this.filterBuilt = true;

                    ProgressDialog.Builder builder = new ProgressDialog.Builder(MainActivity.instance);
                    builder.content("Generating Audio");
                    builder.progress(false, 100, false);
                    builder.cancelable(false);
                    progressDialog = builder.build();

                    this.startTask();
                }
            } else {
                // One copy is enough: SaveTask mixes the two tracks as they are.
                ProgressDialog.Builder builder = new ProgressDialog.Builder(MainActivity.instance);
                builder.content("Saving File");
                builder.progress(false, 100, false);
                builder.cancelable(false);
                progressDialog = builder.build();

                this.startTask();
            }
        }
    }

    @SuppressLint({"NewApi"})
    private void startTask() {

        // Chooses the first run only; after ConcatTask, SaveTask is started by onFinish rather
        // than from here.
        if (repeatCount > 1) {
            new ConcatTask().execute("");
        } else {
            new SaveTask().execute("");
        }
    }

    @SuppressLint({"NewApi"})
    private void scanFile(File file) {
        // Passing null MIME types lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(this.context, new String[]{file.toString()}, null, new ScanCompletedListener());
    }

    /**
     * Mixes two inputs into outputPath; it runs either as the only step or after the concat run.
     */
    @SuppressLint({"StaticFieldLeak", "NewApi"})
    private class SaveTask extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            String music1Input = MainActivity.music1Path;
            String music2Input = MainActivity.music2Path;

            // Replaces the repeated side with the concat output; for example, fromFirst with three
            // copies mixes the joined music1 with the plain music2.
            if (fromFirst && filterBuilt) {
                music1Input = concatFilePath;
            } else if (!fromFirst && filterBuilt) {
                music2Input = concatFilePath;
            }

            try {
                // amix blends the two inputs and stops when the shorter one ends, fading out a
                // dropped input over 2 seconds; volume=4 then multiplies the level by four.
                ffmpegRunner.execute(new String[]{"-i", music1Input, "-i", music2Input, "-filter_complex", "amix=inputs=2:duration=shortest:dropout_transition=2,volume=4", AudioMixer.outputPath}, new FfmpegListener());
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }

            return "executed";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        // Runs on the UI thread before doInBackground, so the dialog is visible before ffmpeg
        // starts.
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setContent("Saving File");
            progressDialog.show();
        }
    }

    /**
     * Runs the prebuilt ffmpegArgs, so it depends on the constructor having filled them.
     */
    @SuppressLint({"StaticFieldLeak"})
    private class ConcatTask extends AsyncTask<String, String, String> {
        private ConcatTask() {
        }

        protected String doInBackground(String... params) {
            try {
                ffmpegRunner.execute(ffmpegArgs.toArray(new String[ffmpegArgs.size()]), new FfmpegListener());
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }

            return "executed";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setContent("Generating Audio");
            progressDialog.show();
        }
    }

    /**
     * Each run gets a new listener, so the failed flag covers only that run.
     */
    private class FfmpegListener extends ExecuteBinaryResponseHandler {
        private boolean failed;

        @Override
        public void onProgress(String message) {

            // Both markers must be present to cut out the elapsed-time text from an ffmpeg
            // progress line.
            int timeIndex = message.indexOf("time=");
            int bitrateIndex = message.indexOf(" bitrate");

            // time= 00:00:00.02 bitrate= 279.2kbits/s dup=14 drop=0 speed=0.0802x
            if (timeIndex != -1 && bitrateIndex != -1) {
                // Adding 5 skips "time=", and the text stops before " bitrate", giving for example
                // "00:00:15.00".
                String time = message.substring(timeIndex + 5, bitrateIndex);

                if(time != ""){
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // Prefixing the epoch date in UTC makes getTime() return the elapsed
                        // milliseconds: "00:00:15.00" gives 15000, and dividing by 300 gives 50,
                        // so 30 seconds of output reaches 100.
                        Date newDate = df.parse("1970-01-01 " + time);
                        int progress = (int) newDate.getTime();
                        progress = progress / 300; // elapsed milliseconds scaled to the dialog's progress
                        progressDialog.setProgress(progress);
                        Log.d("ffmpegExecutingprogress", "=======PROGRESS======== " + progress);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void onFailure(String message) {
            // Marks the run so that onFinish takes the failed branch; the dialog dismissed here is
            // the helper's dialog, not progressDialog.
            failed = true;
            ProgressDialogHelper.dismiss();
            Log.d("ffmpegExecuting", "Failed :>> " + message);

        }

        /**
         * Reached after each ffmpeg run, whether it succeeded or failed; failed, repeatCount and
         * the shared progressDialog decide which of the three endings runs.
         */
        @Override
        public void onFinish() {
            Log.d("ffmpegExecuting", "finished");
            if (failed) {
                // A failed pass ends the job here: nothing is saved and the selection stays.
                progressDialog.dismiss();
            } else if (repeatCount > 1) {
                new SaveTask().execute("");
                // Setting repeatCount to 1 sends the save run's onFinish to the final branch
                // instead of starting another save.
                repeatCount = 1;
            } else {
                // Clearing silencePath means a new AudioMixer starts nothing until the user makes
                // a new selection.
                MainActivity.music1Path = null;
                MainActivity.music2Path = null;
                MainActivity.music1Name = null;
                MainActivity.music2Name = null;
                MainActivity.silencePath = null;
                MainActivity.delayTimeText = null;

                progressDialog.setProgress(100);
                progressDialog.dismiss();

                // ShareActivity receives the finished file's path under the key "path".
                Intent shareIntent = new Intent(MainActivity.instance, ShareActivity.class);
                shareIntent.putExtra("path", outputPath);
                MainActivity.instance.startActivity(shareIntent);
                // Scans the new file so it shows up in the media store.
                scanFile(new File(outputPath));
                MainActivity.showFacebookInterstitial();
            }
        }

        @Override
        public void onSuccess(String message) {
            Log.d("ffmpegExecuting", "Succeed :>> " + message);

        }

        @Override
        public void onStart() {
            Log.d("ffmpegExecuting", "started");

        }
    }

    /**
     * Does nothing when the scan ends, so the scan is fire-and-forget.
     */
    private class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String arg0, Uri arg1) {

        }
    }

    /**
     * Does nothing when dir is not a directory; only entries directly inside it are deleted.
     */
    private void clearDirectory(File dir) {
        if (dir.isDirectory()) {
            String[] files = dir.list();
            for (String file : files) {
                File f = new File(dir, file);
                f.delete();
            }
        }
    }

}
