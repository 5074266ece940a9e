/*
 * Lets the user pick two audio sources and a silence gap, preview them playing together, and name
 * a mix to save. The first track and the delay are chosen in other activities started from this
 * screen. The second comes from an in-screen list whose handled rows clear it, open
 * text-to-speech, start a recorder, or pick a file, and the last two return through
 * onActivityResult. Selections live in public static fields, which onResume copies into the labels
 * and the back path clears. Preview uses completion listeners to loop the shorter track with the
 * silence clip until the longer one ends. Saving passes a repeat count, a swap flag and a name to
 * AudioMixer.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own buttons and layouts, so onClick dispatches on the view
 * id.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Static, so the chosen paths and names outlive this activity instance until the back path
     * sets them to null; play and save refuse to run while any of the three paths is null.
     */
    public static String music1Path;
    public static String music2Path;
    public static String music1Name;
    public static String music2Name;
    public static String silencePath;
    /**
     * The three players are recreated on every play click, and the final completion listener
     * releases them and sets them to null, which is why every use is null-checked.
     */
    MediaPlayer music1Player;
    MediaPlayer music2Player;
    MediaPlayer silencePlayer;
    /**
     * Text shown under the delay row; onCreate defaults it to the first entry of
     * DelaytimeActivity.delayTimeTexts.
     */
    public static String delayTimeText;
    RelativeLayout music1Layout;
    RelativeLayout music2Layout;
    RelativeLayout delayLayout;
    TextView delayText;
    TextView music1Label;
    TextView music2Label;
    RelativeLayout previewLayout;
    ImageView saveButton;
    ImageView playButton;
    ImageView stopButton;
    ImageView backButton;
    SeekBar volumeBar;
    /**
     * Index of the ticked row in the second-source list; failed picks and cancelled recordings put
     * it back to 0.
     */
    public static int selectedIndex;
    RecyclerView musicList;
    PostfixAdapter adapter;
    TextView mainHeading;
    TextView heading;
    /**
     * Fixed output file for the recorder row, built in bindViews under the app folder's
     * .Recordings directory.
     */
    String recordingPath;
    Uri selectedUri;
    /**
     * Set to null by two of its listener callbacks, after which showAdMobInterstitial does nothing
     * until onResume loads a new one.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public static InterstitialAd facebookInterstitial;
    @SuppressLint("StaticFieldLeak")
    public static MainActivity instance;
    /**
     * Filled from R.array.postfix in onCreate before the adapter is attached, since getItemCount
     * reads its length.
     */
    public static String[] postfixNames;
    /**
     * The second banner container; it is hidden while the in-screen source list is open and shown
     * again when it closes.
     */
    private FrameLayout adContainer;

    /**
     * Streams a raw resource into filePath in 1 KB chunks, replacing any existing file; a rawId of
     * 0 writes nothing. An error while opening the output still reaches the finally block, which
     * closes the input stream.
     */
    void copyRawToFile(int rawId, String filePath) throws IOException {
        byte[] buffer = new byte[1024];
        FileOutputStream fileOutputStream = null;
        if (rawId != 0) {
            InputStream in = getResources().openRawResource(rawId);
            try {
                fileOutputStream = new FileOutputStream(filePath);
                while (true) {
                    int read = in.read(buffer);
                    // read returns -1 at end of stream, which ends the copy.
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            } finally {
                in.close();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
    }

    /**
     * Adds an adaptive banner whose width is the screen width in dp. For example, 1080 px at
     * density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private void loadBanner(FrameLayout mAdContainer) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.adaptive_banner));
        mAdContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().b("YOUR_TEST_DEVICE_ID").build();
        // The width comes from the default display's metrics, not the container, so the banner
        // spans the full screen width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        adView.setAdSize(AdSize.b(this, adWidth));
        adView.loadAd(adRequest);
    }

    private boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Adds a missing permission to the list and returns false only when it is missing and no
     * rationale should be shown. It returns true when the permission is granted, when a rationale
     * is due, or below API 23. Whatever it returns, every missing permission still lands in the
     * list.
     */
    private boolean checkPermission(List<String> permissions, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check for permissions
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Returns the duration in milliseconds by reading METADATA_KEY_DURATION through a
     * MediaMetadataRetriever. If that key is absent, extractMetadata returns null and parseInt
     * throws NumberFormatException.
     */
    private int getDuration(String path) {
        Uri uri = Uri.parse(path);
        Log.d("pathofm1andm2", "m1: " + music1Path);
        Log.d("pathofm1andm2", "m2: " + music2Path);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(getApplication(), uri);
        return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    /**
     * Builds a fresh interstitial on each call, which onResume makes, and starts loading it
     * immediately.
     */
    private void loadAdMobInterstitial(Context context) {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void d() {
                super.d();
            }

            @Override
            public void e() {
                super.e();
            }

            @Override
            public void c() {
                super.c();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            // Clearing the field on a failed load makes showAdMobInterstitial skip it.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adMobInterstitial = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void a() {
                super.a();
                adMobInterstitial = null;
            }
        });
    }

    /**
     * Requests, with code 111, every storage or record permission that checkSelfPermission reports
     * as not granted. The answer arrives in onRequestPermissionsResult.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            // Check for permissions
            List<String> permissions = new ArrayList<>();
            // Receives the manifest names of the permissions still to grant; only this list is
            // sent to requestPermissions.
            List<String> neededPermissions = new ArrayList<>();
            if (!checkPermission(neededPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add("Read Storage");
            }
            if (!checkPermission(neededPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add("Write Storage");
            }
            if (!checkPermission(neededPermissions, Manifest.permission.RECORD_AUDIO)) {
                permissions.add("RECORD_AUDIO");
            }
            // Check Permissions Now
            if (neededPermissions.size() > 0) {
                // Permission Callback Constant
                int REQUEST_PERMISSION_CODE = 111;
                String[] permissionsArray;

                permissionsArray = neededPermissions.toArray(new String[neededPermissions.size()]);
                requestPermissions(permissionsArray, REQUEST_PERMISSION_CODE);
            }
        }
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. It also
     * creates the players and the adapter that onCreate attaches to the list right after.
     */
    private void bindViews() {
        backButton = findViewById(R.id.back);
        mainHeading = findViewById(R.id.headingMain);
        heading = findViewById(R.id.heading1);
        music1Layout = findViewById(R.id.music1Lay);
        music2Layout = findViewById(R.id.music2Lay);
        delayLayout = findViewById(R.id.delayLay);
        music1Label = findViewById(R.id.music1);
        music2Label = findViewById(R.id.music2);
        delayText = findViewById(R.id.delaytime);
        previewLayout = findViewById(R.id.preReLay);
        saveButton = findViewById(R.id.save);
        playButton = findViewById(R.id.play);
        stopButton = findViewById(R.id.stopit);
        // The stop button stays hidden until a play click starts both tracks.
        stopButton.setVisibility(View.GONE);
        volumeBar = findViewById(R.id.volumeSB);
        musicList = findViewById(R.id.musiclistRecyclerView);


        music1Player = new MediaPlayer();
        music2Player = new MediaPlayer();
        silencePlayer = new MediaPlayer();
        adapter = new PostfixAdapter();

        instance = this;

        // The folder sits under the external storage root, in a directory named after app_name.
        // mkdirs creates the app folder too if it is missing.
        File folder = new File(Environment.getExternalStorageDirectory(),
                "/" + this.getResources().getString(R.string.app_name) + "/" + ".Recordings");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file name is fixed, so every recording targets the same file.
        recordingPath =
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                        getResources().getString(R.string.app_name) + "/" +
                        ".Recordings/RecordedAudio.mp3";

        music1Layout.setOnClickListener(this);
        music2Layout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
    }

    /**
     * Divides the longer track's duration by the shorter one plus the silence, then adds 1. For
     * example, music1 60000 ms, music2 8000 ms and silence 2000 ms give 60000 / 10000 = 6, plus 1
     * = 7, with isSwapped false. Equal durations take the music1 branch, and a zero divisor throws
     * ArithmeticException.
     */
    private int computeRepeatCount() {
        int music1Duration = getDuration(music1Path);
        int music2Duration = getDuration(music2Path);
        int silenceDuration = getDuration(silencePath);
        int count;
        if (music1Duration >= music2Duration) {
            count = (music1Duration / (music2Duration + silenceDuration)) + 1;
            // Records which track is the longer one as a side effect; the save dialog reads this
            // field when its okay button is pressed.
            isSwapped = false;
        } else {
            count = (music2Duration / (music1Duration + silenceDuration)) + 1;
            isSwapped = true;
        }
        return count;
    }

    boolean isSwapped = false;

    /**
     * Shows only when the field is non-null and b() returns true; otherwise the click simply
     * proceeds without an ad.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.b()) {
            adMobInterstitial.c();
        }
    }

    /**
     * Static so it can be called without an instance; an ad that has not finished loading is
     * skipped and only logged.
     */
    public static void showFacebookInterstitial() {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else {
            Log.e("FB", "wasn't loaded");
        }
    }

    /**
     * Replaces the static field with a new ad on each call and starts loading it at once; the
     * listener only logs.
     */
    public void loadFacebookInterstitial(Context mContext) {
        facebookInterstitial = new InterstitialAd(mContext,
                getResources().getString(R.string.fb_interstitial));

        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.e("FB", "failed to load: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("FB", "loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }
        });

        facebookInterstitial.loadAd();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The source list is shown on every result, before the request code is checked, so
        // returning from the picker or recorder lands back in the list.
        previewLayout.setVisibility(View.VISIBLE);
        // Request 1 comes from the file-picker row; data is null when the user backs out of the
        // chooser.
        if (requestCode == 1 && data != null) {

            try {
                adContainer.setVisibility(View.VISIBLE);

                selectedUri = data.getData();
                Log.e("sm", "======sm=======" + selectedUri);
                // If resolving the path throws, or it yields null so the substring call fails, the
                // catch resets the ticked row to 0. In that case music2Path and the label are not
                // updated with a new value.
                music2Path = UriPathHelper.getPath(getApplicationContext(), data.getData());
                Log.e("sm", "======sm=======" + music2Path);

                Log.e("sm", "======sm=======" + music2Path);
                Log.e("bbbbbbbb", "pathact" + music2Path);
                // The display name is the text after the last slash, so "/storage/a/song.mp3"
                // shows as "song.mp3".
                music2Name = music2Path.substring(music2Path.lastIndexOf("/") + 1);
                Log.e("sm", "======sm=======" + music2Name);
                music2Label.setText(music2Name);
            } catch (Exception e) {
                e.printStackTrace();
                MainActivity.selectedIndex = 0;
            }
        }
        // Request 0 comes from the recorder row.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The second source becomes the fixed recording file, which is then opened in
                    // RecordedAudioActivity with the path passed as the "path" extra.
                    music2Path = recordingPath;
                    music2Name = music2Path.substring(music2Path.lastIndexOf("/") + 1);
                    music2Label.setText(music2Name);
                    Intent recordedAudioActivity = new Intent(MainActivity.this, RecordedAudioActivity.class);
                    recordedAudioActivity.putExtra("path", recordingPath);
                    startActivity(recordedAudioActivity);

                    showFacebookInterstitial();
                } else if (resultCode == RESULT_CANCELED) {
                    MainActivity.selectedIndex = 0;
                    Toast.makeText(this, "No audio is recorded.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back works in two levels. With the source list open, it only closes the list and stops
        // playback, keeping the player objects and the selections.
        if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
            if (music1Player != null) {
                music1Player.stop();
            }
            if (music2Player != null) {
                music2Player.stop();
            }
            if (silencePlayer != null) {
                silencePlayer.stop();
            }
            return;
        }
        // Otherwise every static selection is cleared, because static fields would carry it into
        // the next launch of this screen. The MediaUtils indices are cleared as well, and the
        // players are released before finishing.
        music1Path = null;
        music2Path = null;
        music1Name = null;
        music2Name = null;
        silencePath = null;
        delayTimeText = null;
        MediaUtils.selectedDelayIndex = 0;
        MediaUtils.selectedMusicIndex = 0;
        delayText.setText(R.string.none);
        music1Label.setText(R.string.none);
        music2Label.setText(R.string.none);
        if (music1Player != null) {
            music1Player.stop();
            music1Player.reset();
            music1Player.release();
        }
        if (music2Player != null) {
            music2Player.stop();
            music2Player.reset();
            music2Player.release();
        }
        if (silencePlayer != null) {
            silencePlayer.stop();
            silencePlayer.reset();
            silencePlayer.release();
        }
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mirrors onBackPressed exactly, so a change to one path needs the same change in the
            // other.
            case R.id.back:
                if (previewLayout.getVisibility() == View.VISIBLE) {
                    adContainer.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.GONE);
                    if (music1Player != null) {
                        music1Player.stop();
                    }
                    if (music2Player != null) {
                        music2Player.stop();
                    }
                    if (silencePlayer != null) {
                        silencePlayer.stop();
                    }
                    return;
                }
                music1Path = null;
                music2Path = null;
                music1Name = null;
                music2Name = null;
                silencePath = null;
                delayTimeText = null;
                MediaUtils.selectedDelayIndex = 0;
                MediaUtils.selectedMusicIndex = 0;
                delayText.setText(R.string.none);
                music1Label.setText(R.string.none);
                music2Label.setText(R.string.none);
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                    music1Player.release();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                    music2Player.release();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                    silencePlayer.release();
                }
                finish();

                break;
            // Stops and resets all players first so nothing keeps playing behind
            // DelaytimeActivity; the AdMob interstitial is then shown over it.
            case R.id.delayLay:
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                startActivity(new Intent(this, DelaytimeActivity.class));
                showAdMobInterstitial();
                break;
            // Same stop-and-reset as the delay row, then opens MusicFilesActivity with the
            // Facebook interstitial.
            case R.id.music1Lay:
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }

                startActivity(new Intent(this, MusicFilesActivity.class));

                showFacebookInterstitial();
                break;
            // Opens the second-source list in place and hides the second banner.
            // notifyDataSetChanged redraws the tick, since row clicks change selectedIndex without
            // notifying.
            case R.id.music2Lay:
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }

                adContainer.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;
            // Reset returns the players to the idle state, so they cannot resume; the next play
            // click builds new players anyway.
            case R.id.stopit:
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                break;
            // Old players are released and replaced before the path check, so even a rejected play
            // click leaves fresh, unprepared players.
            case R.id.play:
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                    music1Player.release();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                    music2Player.release();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                    silencePlayer.release();
                }
                music1Player = new MediaPlayer();
                music2Player = new MediaPlayer();
                silencePlayer = new MediaPlayer();
                if (music1Path == null || music2Path == null || silencePath == null) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(getResources().getString(R.string.dlg_confm_title1));
                    alert.setMessage(getResources().getString(R.string.music_path_empty));
                    alert.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                } else {
                    // repeat is only logged here, but the call also refreshes isSwapped.
                    int repeat = computeRepeatCount();
                    Log.d("repetition", ": " + repeat);
                    // Both tracks start right after preparing, and the silence clip is only
                    // prepared so its listener can start it later. An IOException is printed and
                    // the code continues to the duration comparison.
                    try {
                        stopButton.setVisibility(View.VISIBLE);
                        music1Player.setDataSource(music1Path);
                        music2Player.setDataSource(music2Path);
                        silencePlayer.setDataSource(silencePath);
                        music2Player.prepare();
                        music2Player.start();
                        music1Player.prepare();
                        music1Player.start();
                        silencePlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The longer player's completion ends the preview, while the shorter one
                    // alternates with silence through two listeners. For example, with music2
                    // shorter, music2 ends, silence starts, silence ends, music2 starts again,
                    // until music1 ends and everything is released. Equal durations take the else
                    // branch.
                    if (music1Player.getDuration() > music2Player.getDuration()) {
                        music2Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                silencePlayer.start();
                            }
                        });
                        silencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                music2Player.start();
                            }
                        });
                        // Releasing each player and setting its field to null is what later null
                        // checks rely on. The stopping listener resets its own player without
                        // calling stop, since it has already completed.
                        music1Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                music2Player.stop();
                                music2Player.reset();
                                music2Player.release();
                                music2Player = null;
                                silencePlayer.stop();
                                silencePlayer.reset();
                                silencePlayer.release();
                                silencePlayer = null;
                                music1Player.reset();
                                music1Player.release();
                                music1Player = null;
                            }
                        });
                    } else {
                        music1Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                silencePlayer.start();
                            }
                        });
                        silencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                music1Player.start();
                            }
                        });
                        music2Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                music1Player.stop();
                                music1Player.reset();
                                music1Player.release();
                                music1Player = null;
                                silencePlayer.stop();
                                silencePlayer.reset();
                                silencePlayer.release();
                                silencePlayer = null;
                                music2Player.reset();
                                music2Player.release();
                                music2Player = null;
                            }
                        });
                    }
                }
                break;
            case R.id.save:

                // Same guard as play, checking that all three paths are set.
                if (music2Path == null || music1Path == null || silencePath == null) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(getResources().getString(R.string.dlg_confm_title1));
                    alert.setMessage(getResources().getString(R.string.music_path_empty));
                    alert.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                } else {
                    // Computed before the dialog, so the count is fixed when the dialog opens,
                    // while isSwapped is read from the field when okay is pressed.
                    int repeat = computeRepeatCount();
                    if (music1Player != null) {
                        music1Player.stop();
                        music1Player.reset();
                    }
                    if (music2Player != null) {
                        music2Player.stop();
                        music2Player.reset();
                    }
                    if (silencePlayer != null) {
                        silencePlayer.stop();
                        silencePlayer.reset();
                    }
                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.setContentView(R.layout.name_rename_d);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    final EditText nameInput = dialog.findViewById(R.id.editText);
                    final ImageView okay = dialog.findViewById(R.id.okay);
                    ImageView cancel = dialog.findViewById(R.id.cancel);
                    // This local shadows the activity's heading field and refers to the dialog's
                    // own title.
                    TextView heading = dialog.findViewById(R.id.heading);

                    heading.setText(R.string.save);
                    // The default name is unique per millisecond, for example "Djnamemixer-"
                    // followed by the current epoch milliseconds.
                    nameInput.setText("Djnamemixer-" + System.currentTimeMillis());

                    okay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A name that is blank after trimming keeps the dialog open with an
                            // error; otherwise the trimmed name is handed to AudioMixer with the
                            // repeat count and isSwapped.
                            if (nameInput.getText().toString().trim().isEmpty()) {
                                nameInput.setError(getString(R.string.error_name));
                            } else {
                                dialog.dismiss();
                                new AudioMixer(getApplicationContext(), repeat, isSwapped, nameInput.getText().toString().trim());
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_name_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAppPermissions();
        }

        // Two banners load into separate containers; only the second is kept in adContainer for
        // show and hide toggling.
        loadBanner(findViewById(R.id.adview_container_adbanner));
        loadBanner(findViewById(R.id.adview_container_adbanner2));

        adContainer = findViewById(R.id.adview_container_adbanner2);

        // bindViews must run before the adapter is attached below, because it creates both the
        // adapter and the list view.
        bindViews();

        postfixNames = getResources().getStringArray(R.array.postfix);
        musicList.setHasFixedSize(true);
        musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        musicList.setAdapter(adapter);

        // Ties the seek bar to the system STREAM_MUSIC volume, with its range set to that stream's
        // maximum and its start at the current level.
        try {
            final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flags 0 changes the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default silence is entry 0 of DelaytimeActivity.silenceResIds, stored under the app
        // folder's .Silence directory and named after the resource id value plus ".mp3".
        silencePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name)
                + "/.Silence" + File.separator + DelaytimeActivity.silenceResIds[0] + ".mp3";
        delayTimeText = DelaytimeActivity.delayTimeTexts[0];
        // Copies the clip only on first run. mkdir creates one level at a time, so the app folder
        // is made before .Silence.
        if (!fileExists(silencePath)) {

            File appFolder, silenceFolder;
            appFolder = new File(String.valueOf(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name)));
            if (!appFolder.exists()) {
                appFolder.mkdir();
            }
            silenceFolder = new File(String.valueOf(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Silence"));
            if (!silenceFolder.exists()) {
                silenceFolder.mkdir();
            }

            String fName = DelaytimeActivity.silenceResIds[0] + ".mp3";
            try {
                // Without storage permission the output cannot be opened; the IOException is
                // printed and onRequestPermissionsResult retries the copy once access is granted.
                copyRawToFile(DelaytimeActivity.silenceResIds[0], silenceFolder.getAbsolutePath() + File.separator + fName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static field is only destroyed, not cleared, so it still references the destroyed
        // ad.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 111, sent by requestAppPermissions, is handled here; other codes go to the
        // superclass.
        switch (permsRequestCode) {
            case 111:
                Map<String, Integer> perms = new HashMap<>();

                // Permissions left out of the request because they were already granted default
                // to granted, so they pass the check below.
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                // Results overwrite the defaults; an empty result array, as from an interrupted
                // request, leaves all three at granted.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // A denial of any of the three permissions shows a toast and closes the screen.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(),
                                "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else if (!fileExists(silencePath)) {
                    // The copy in onCreate ran before storage access was granted.
                    new File(silencePath).getParentFile().mkdirs();
                    try {
                        copyRawToFile(DelaytimeActivity.silenceResIds[0], silencePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        }
    }

    /**
     * Reloads both interstitials on every resume, so an ad cleared by a callback or replaced by a
     * show is available again. Views are reset to the main layout with the list closed.
     */
    @Override
    protected void onResume() {
        loadFacebookInterstitial(this);
        loadAdMobInterstitial(this);

        adContainer.setVisibility(View.VISIBLE);
        previewLayout.setVisibility(View.GONE);
        // Labels are refreshed from the static fields, which other activities can change while
        // this one is paused; a null value shows the "none" string instead.
        music1Label.setText(music1Name);
        music2Label.setText(music2Name);
        delayText.setText(delayTimeText);
        if (music1Name == null) {
            music1Label.setText(R.string.none);
        }
        if (music2Name == null) {
            music2Label.setText(R.string.none);
            // With no second source, the tick returns to the first row, matching its clearing
            // behaviour.
            MainActivity.selectedIndex = 0;
        }
        if (delayTimeText == null) {
            delayText.setText(R.string.none);
        }
        super.onResume();
    }

    /**
     * Lists the second-source options from postfixNames and acts on the clicked row by its bound
     * position.
     */
    private class PostfixAdapter extends RecyclerView.Adapter<PostfixAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.name_recycle_items, null));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder vh, @SuppressLint("RecyclerView") final int position) {
            // The play/pause control in the shared item layout is hidden because these rows only
            // select a source.
            vh.playPauseLayout.setVisibility(View.GONE);
            vh.prefixText.setText(postfixNames[position]);
            // Exactly one row, the one at selectedIndex, shows the tick.
            vh.tickIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            vh.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time.
                    switch (position) {
                        // Clears the second source, closes the list and puts the first option's
                        // text on the music2 label.
                        case 0:
                            previewLayout.setVisibility(View.GONE);
                            MainActivity.selectedIndex = 0;
                            music2Path = null;
                            music2Name = null;
                            music2Label.setText(postfixNames[0]);
                            break;
                        case 1:
                            // Sets the MediaUtils echo parameters before opening
                            // TextToSpeechActivity, then shows the AdMob interstitial over it.
                            MainActivity.selectedIndex = 1;
                            MediaUtils.echoInGain = "0.6";
                            MediaUtils.echoOutGain = "0.6";
                            MediaUtils.echoDelay = "110";
                            MediaUtils.echoDecay = "0.5";

                            startActivity(new Intent(getApplicationContext(), TextToSpeechActivity.class));

                            showAdMobInterstitial();
                            break;
                        case 2:
                            // Uses the same echo settings as the text-to-speech row, then
                            // configures the recorder to write to recordingPath.
                            MainActivity.selectedIndex = 2;
                            MediaUtils.echoInGain = "0.6";
                            MediaUtils.echoOutGain = "0.6";
                            MediaUtils.echoDelay = "110";
                            MediaUtils.echoDecay = "0.5";

                            AndroidAudioRecorder recorder = AndroidAudioRecorder.with(MainActivity.this);
                            recorder.setFilePath(recordingPath);                             //file_path

                            recorder.a(getResources().getColor(R.color.colorPrimary));
                            // request code 0 is handled in onActivityResult
                            recorder.b(0);

                            // Records from the microphone in stereo at 48 kHz.
                            recorder.setSource(AudioSource.MIC);
                            recorder.setChannel(AudioChannel.STEREO);
                            recorder.setSampleRate(AudioSampleRate.HZ_48000);
                            recorder.a(false);
                            recorder.b(true);
                            recorder.a();

                            break;
                        // Picks an audio file on the device; request 1 returns through
                        // onActivityResult, where a pick that does not resolve resets the tick.
                        case 3:
                            MainActivity.selectedIndex = 3;
                            Intent intent = new Intent();
                            intent.setType("audio/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, 1);
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // postfixNames is assigned in onCreate before setAdapter, so it is set whenever the
            // list asks for its size.
            return postfixNames.length;
        }

        /**
         * Caches the four views of one row so binding does not look them up again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rootLayout, playPauseLayout;
            TextView prefixText;
            ImageView tickIcon;

            ItemViewHolder(View itemView) {
                super(itemView);
                rootLayout = itemView.findViewById(R.id.rel);
                playPauseLayout = itemView.findViewById(R.id.playPause);
                prefixText = itemView.findViewById(R.id.pretv);
                tickIcon = itemView.findViewById(R.id.ticked);
            }
        }
    }
}
