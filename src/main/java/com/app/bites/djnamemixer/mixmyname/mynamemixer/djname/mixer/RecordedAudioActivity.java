/*
 * Lets the user preview a recorded clip with or without an FFmpeg aecho filter, then hands the
 * chosen file back to MainActivity through the static music2Path. The four echo parameters live in
 * static MediaUtils strings. EchoParamActivity edits them, and onResume rebuilds echoFilter from
 * them, so a changed value reaches the next render when this screen returns. Play and Next both
 * start EchoRenderTask, which renders to the fixed outputPath. FfmpegCallback then plays the
 * result if Play set playAfterRender, or closes the screen for Next. Both back paths restore the
 * default parameters and clear music2Path and music2Name, while a native banner ad loads on its
 * own into its container.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Requires the launching Intent to carry a "path" string extra. onCreate shows the part after the
 * last slash, so "/x/rec1.mp3" is shown as "rec1.mp3".
 */
public class RecordedAudioActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout backLayout;
    TextView headingText;
    TextView nextText;
    TextView audioNameText;
    RelativeLayout ingainLayout;
    TextView ingainText;
    RelativeLayout outgainLayout;
    TextView outgainText;
    RelativeLayout delayLayout;
    TextView delayText;
    RelativeLayout decayLayout;
    TextView decayText;
    ImageView playButton;
    /**
     * Mirrors echoSwitch and starts true to match setChecked(true) in onCreate. It decides whether
     * Play and Next render through FFmpeg or use recordedPath as it is.
     */
    boolean echoEnabled = true;
    LinearLayout echoParamsLayout;
    SwitchCompat echoSwitch;
    /**
     * Single render target that each render overwrites, since the command passes -y.
     */
    String outputPath;
    /**
     * Each playback gets a fresh MediaPlayer. Every click handler and the switch listener stop and
     * reset it first, so no preview keeps playing across an edit, a render or an exit.
     */
    MediaPlayer player;
    String recordedPath;
    /**
     * Obtained in initViews, where loadBinary is also started. Both load callbacks are empty, and
     * exceptions there are caught and dropped.
     */
    FFmpeg ffmpeg;
    /**
     * Read in FfmpegCallback.onFinish. When true, the render is played as a preview. When false,
     * a successful render finishes the activity and music2Path already points at the output.
     */
    boolean playAfterRender = false;
    /**
     * The aecho argument in in-gain:out-gain:delay:decay order, built from the MediaUtils strings.
     * With the defaults set on Back it reads "aecho=0.6:0.6:110:0.5". It must be rebuilt after any
     * MediaUtils change before a render, as onResume and both back paths do.
     */
    String echoFilter = "aecho=" + MediaUtils.echoInGain + ":" + MediaUtils.echoOutGain + ":" + MediaUtils.echoDelay + ":" + MediaUtils.echoDecay;

    /**
     * Requests a native banner ad. Once it loads, the banner layout is inflated into adContainer
     * and the ad's fields are bound to its views. The one-element array lets the anonymous
     * listener assign the inflated view, because captured locals must be effectively final.
     */
    private void loadBannerAd(final Context context, final NativeAdLayout adContainer) {
        final LinearLayout[] adView = new LinearLayout[1];

        final NativeBannerAd bannerAd = new NativeBannerAd(context, getString(R.string.fb_banner_native));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                // Hides the whole ad card when loading fails, so no empty frame is left on screen.
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e("divrsity", "onAdLoaded: " + ad);
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
                // Ignores callbacks for any ad other than the one requested here.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Drops an earlier view registration before a new layout is bound to the ad.
                bannerAd.unregisterView();


                LayoutInflater inflater = LayoutInflater.from(context);

                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, adContainer, false);
                // Clearing the container first means a repeat load replaces the banner instead of
                // stacking a second one.
                adContainer.removeAllViews();
                adContainer.addView(adView[0]);


                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                // Builds the ad's options control and puts it first in its own container.
                AdOptionsView adOptionsView = new AdOptionsView(context, bannerAd, adContainer);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);


                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);


                nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(
                        bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(bannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(bannerAd.getAdSocialContext());

                sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

                // Only the title and the call-to-action button are registered as clickable. The
                // icon view is passed separately.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);


                bannerAd.registerViewForInteraction(
                        adView[0],
                        nativeAdIconView,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });


        // The load is asynchronous, and the listener above runs when it completes.
        bannerAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Puts the default echo values back into the shared MediaUtils fields so the next use
        // starts from defaults. It also clears the returned clip, so MainActivity gets nothing
        // from this screen.
        MediaUtils.echoInGain = "0.6";
        MediaUtils.echoOutGain = "0.6";
        MediaUtils.echoDelay = "110";
        MediaUtils.echoDecay = "0.5";
        echoFilter = "aecho=" + MediaUtils.echoInGain + ":" + MediaUtils.echoOutGain + ":" + MediaUtils.echoDelay + ":" + MediaUtils.echoDecay;
        player.stop();
        MainActivity.music2Path = null;
        MainActivity.music2Name = null;
        super.onBackPressed();
    }

    /**
     * Asks the media scanner to index the given path so new files show up in media listings. A
     * null MIME type lets the scanner infer it, and the listener ignores the result.
     */
    private void scanMedia(File file) {
        MediaScannerConnection.scanFile(
                getApplicationContext(),
                new String[]{file.toString()},
                null,
                new MediaScanListener());
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. onCreate
     * relies on it to create player and audioNameText before using them.
     */
    private void initViews() {
        backLayout = findViewById(R.id.back);
        nextText = findViewById(R.id.nextTV);
        headingText = findViewById(R.id.headingMain);
        audioNameText = findViewById(R.id.audioName);
        ingainLayout = findViewById(R.id.ingain_rel);
        ingainText = findViewById(R.id.ingain_tv);
        outgainLayout = findViewById(R.id.outgain_rel);
        outgainText = findViewById(R.id.outgain_tv);
        delayLayout = findViewById(R.id.delay_rel);
        delayText = findViewById(R.id.delay_tv);
        decayLayout = findViewById(R.id.decay_rel);
        decayText = findViewById(R.id.decay_tv);
        playButton = findViewById(R.id.playbtn);
        // Exceptions from obtaining FFmpeg or starting the binary load are caught and dropped
        // here.
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }
            });
        } catch (Exception ignored) {
        }
        player = new MediaPlayer();
        echoSwitch = findViewById(R.id.echoswitch);
        echoParamsLayout = findViewById(R.id.echoParams);
        // Builds a path like <external storage>/<app name>/.Recordings/EchoAudio.mp3. The leading
        // dot hides the folder by convention, and the folder is not created here.
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.Recordings/" + "EchoAudio.mp3";
        backLayout.setOnClickListener(this);
        nextText.setOnClickListener(this);
        playButton.setOnClickListener(this);
        ingainLayout.setOnClickListener(this);
        outgainLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
        decayLayout.setOnClickListener(this);
        // Shows the current shared values. onResume refreshes them after EchoParamActivity edits
        // one.
        ingainText.setText(MediaUtils.echoInGain);
        outgainText.setText(MediaUtils.echoOutGain);
        delayText.setText(MediaUtils.echoDelay);
        decayText.setText(MediaUtils.echoDecay);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_name_recorded_audio);

        // The ad loads in the background, and its listener shows or hides the ad card.
        loadBannerAd(this, findViewById(R.id.native_banner_ad_container));

        // initViews must come before the extra is read, because it assigns audioNameText.
        initViews();
        recordedPath = getIntent().getStringExtra("path");
        audioNameText.setText(recordedPath.substring(recordedPath.lastIndexOf("/") + 1));
        Log.d("recordedPath", "" + recordedPath);
        // Checked to match echoEnabled's initial true. The listener is attached afterwards, so
        // this call does not fire it.
        echoSwitch.setChecked(true);
        echoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stops any preview, since it may no longer match the new switch state.
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                echoEnabled = isChecked;
                // The parameter rows are hidden while echo is off, because they only feed the echo
                // render.
                echoParamsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Every case stops and resets player before acting. The four parameter rows open
     * EchoParamActivity, and the edited value returns through MediaUtils.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                // The same reset as onBackPressed: defaults go back into MediaUtils and the
                // returned clip is cleared.
                MediaUtils.echoInGain = "0.6";
                MediaUtils.echoOutGain = "0.6";
                MediaUtils.echoDelay = "110";
                MediaUtils.echoDecay = "0.5";
                echoFilter = "aecho=" + MediaUtils.echoInGain + ":" + MediaUtils.echoOutGain + ":" + MediaUtils.echoDelay + ":" + MediaUtils.echoDecay;
                MainActivity.music2Path = null;
                MainActivity.music2Name = null;
                finish();
                break;
            case R.id.nextTV:

                if (player != null) {
                    player.stop();
                    player.reset();
                }


                // With echo on, music2Path is set to the output file before rendering, and
                // finish() happens only when FFmpeg reports a successful render. With echo off,
                // the untouched recording is returned straight away.
                if (echoEnabled) {
                    // The dialog is dismissed by FfmpegCallback when the render fails or ends.
                    ProgressDialogHelper.show(this);
                    MainActivity.music2Path = outputPath;
                    new EchoRenderTask().execute();
                } else {
                    MainActivity.music2Path = recordedPath;
                    finish();
                }
                break;

            case R.id.playbtn:

                if (player != null) {
                    player.stop();
                    player.reset();
                }

                Log.d("recordedPath", "" + recordedPath);
                if (echoEnabled) {
                    ProgressDialogHelper.show(this);
                    // Tells FfmpegCallback to play the rendered file instead of finishing the
                    // screen.
                    playAfterRender = true;
                    new EchoRenderTask().execute();
                } else {
                    Log.d("recordedPath", "IN ELSE:>>" + recordedPath);
                    // The reset player is released and replaced. prepare() then runs synchronously
                    // on the UI thread before playback starts.
                    player.release();
                    player = new MediaPlayer();
                    try {
                        player.setDataSource(recordedPath);
                        player.prepare();
                        player.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ingain_rel:

                if (player != null) {
                    player.stop();
                    player.reset();
                }

                Intent inGainIntent = new Intent(RecordedAudioActivity.this, EchoParamActivity.class);
                // "pp" selects the parameter by the row tapped: 1 for in-gain, 2 for out-gain, 3
                // for delay and 4 for decay.
                inGainIntent.putExtra("pp", 1);
                startActivity(inGainIntent);
                break;
            case R.id.outgain_rel:

                if (player != null) {
                    player.stop();
                    player.reset();
                }

                Intent outGainIntent = new Intent(RecordedAudioActivity.this, EchoParamActivity.class);
                outGainIntent.putExtra("pp", 2);
                startActivity(outGainIntent);
                break;
            case R.id.delay_rel:

                if (player != null) {
                    player.stop();
                    player.reset();
                }

                Intent delayIntent = new Intent(RecordedAudioActivity.this, EchoParamActivity.class);
                delayIntent.putExtra("pp", 3);
                startActivity(delayIntent);
                break;
            case R.id.decay_rel:

                if (player != null) {
                    player.stop();
                    player.reset();
                }

                Intent decayIntent = new Intent(RecordedAudioActivity.this, EchoParamActivity.class);
                decayIntent.putExtra("pp", 4);
                startActivity(decayIntent);
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        // Runs on first start and after returning from EchoParamActivity, so the labels and
        // echoFilter pick up values edited there before the next render.
        ingainText.setText(MediaUtils.echoInGain);
        outgainText.setText(MediaUtils.echoOutGain);
        delayText.setText(MediaUtils.echoDelay);
        decayText.setText(MediaUtils.echoDecay);
        echoFilter = "aecho=" + MediaUtils.echoInGain + ":" + MediaUtils.echoOutGain + ":" + MediaUtils.echoDelay + ":" + MediaUtils.echoDecay;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources. initViews created it, and nothing in this class
        // sets it to null.
        player.release();
        super.onDestroy();
    }


    /**
     * Completion callback for scanMedia. It takes no action on the scanned path or URI.
     */
    private class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String s, Uri uri) {


        }
    }

    /**
     * Starts the FFmpeg render off the UI thread. The outcome is handled by FfmpegCallback, and
     * onPostExecute adds nothing beyond the superclass.
     */
    @SuppressLint("StaticFieldLeak")
    private class EchoRenderTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.d("ffmpegTesting", "" + echoFilter);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Applies the echo filter plus a volume boost and writes the result to outputPath
            String[] command = new String[]{"-y", "-i", recordedPath, "-map", "0", "-c:v", "copy", "-af", echoFilter + ",volume=6.5", outputPath};
            // -y overwrites the previous render, -map 0 keeps every input stream, -c:v copy passes
            // any video stream through unchanged, and -af filters the audio. With the defaults the
            // filter chain is "aecho=0.6:0.6:110:0.5,volume=6.5".
            try {
                ffmpeg.execute(command, new FfmpegCallback());
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * A new instance is made for each render, so failed starts false every time. onFailure sets
     * it, and onFinish reads it to choose between no action, playing the render or finishing.
     */
    private class FfmpegCallback extends ExecuteBinaryResponseHandler {
        private boolean failed;

        @Override
        public void onFinish() {
            Log.d("ffmpegExecuting", "finished");
            ProgressDialogHelper.dismiss();
            if (failed) {
                // A failed render neither plays nor closes the screen.
                playAfterRender = false;
            } else if (playAfterRender) {
                try {
                    player.release();
                    player = new MediaPlayer();
                    player.setDataSource(outputPath);
                    Log.d("ffmpegExecuting", "finished>>" + outputPath);
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                playAfterRender = false;
            } else {
                // This is the Next path: the render succeeded, music2Path already names
                // outputPath, and the screen closes.
                finish();
            }
            // Rescans the whole app folder after every render, failed ones included, so the new
            // file can appear in media listings.
            scanMedia(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)));
        }

        @Override
        public void onFailure(String s) {
            // Recorded for onFinish, which runs after this callback.
            failed = true;
            ProgressDialogHelper.dismiss();
            Log.d("ffmpegExecuting", "Failed :>> " + s);
        }

        @Override
        public void onProgress(String s) {
            Log.d("ffmpegExecuting", "onProgress :>> " + s);
        }

        @Override
        public void onSuccess(String s) {
            Log.d("ffmpegExecuting", "Succeed :>> " + s);
        }

        @Override
        public void onStart() {
            Log.d("ffmpegExecuting", "started");
        }
    }
}
