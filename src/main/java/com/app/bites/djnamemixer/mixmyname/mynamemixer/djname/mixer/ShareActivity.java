/*
 * Final screen that plays and shares the mixed audio file named by AudioMixer.outputPath when
 * onCreate runs. The play button toggles a MediaPlayer along with a rotating music icon, and Share
 * sends the file to another app through a chooser. Home and Back both release the player and
 * return to S_SecondSplashActivity with CLEAR_TOP. A native ad is requested on create and bound
 * into its container when it arrives.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.SplashExit.activities.S_SecondSplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private Animation rotateAnimation;
    private Uri shareUri;
    private MediaPlayer player;
    private String audioPath = "";
    private ImageView playButton, homeButton, musicIcon;
    private TextView fileNameText;


    /**
     * Binds a loaded native ad to the inflated ad view. It first chooses either the media view or
     * a single image for the main slot. Then it registers each asset view and fills or hides it,
     * depending on whether the ad supplies a value.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.j();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void a() {
                super.a();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // When the video controller's a() is true, the media view is used and the still image is
        // hidden. Otherwise the first entry of f() fills the image view, and an empty f() falls
        // back to the media view.
        if (videoController.a()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            if (nativeAd.f().size() != 0) {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);
                mainImageView.setImageDrawable(nativeAd.f().get(0).a());
            } else {
                adView.setMediaView(mediaView);
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.d());

        ((TextView) adView.getBodyView()).setText(nativeAd.b());
        ((Button) adView.getCallToActionView()).setText(nativeAd.c());

        // Each optional asset hides its view when its value is null. Price, store, rating and
        // advertiser use INVISIBLE and keep their layout space, while the icon uses GONE.
        if (nativeAd.e() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.e().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.g() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.g());
        }

        if (nativeAd.i() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.h().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attaches the ad after every asset view above has been set and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Only the home button is wired here. The other views are looked up in onCreate.
     */
    private void initViews() {
        homeButton = findViewById(R.id.ivHome);
        homeButton.setOnClickListener(this);
    }

    /**
     * The Share row, whose id shareit is the case onClick matches.
     */
    LinearLayout shareLayout;

    /**
     * Builds a one-off loader for a unified native ad. On load it inflates the ad layout, binds it
     * and replaces the container's contents. A failure hides the ad card, and the other listener
     * override shows it.
     */
    public void loadNativeAd(final LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.s_ad_unit_admob_med, null);
                populateAdView(unifiedNativeAd, adView);

                container.removeAllViews();
                container.addView(adView);
            }
        });


        // Default video options, attached to the request through the native ad options.
        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void d() {
                super.d();
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }


    public void shareFile(String path) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            shareUri = FileProvider.getUriForFile(this, "com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.provider", new File(path));

        } else {

            shareUri = Uri.fromFile(new File(path));

        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        // The player is released whether or not it is playing. finish() follows, so it is not
        // used afterwards.
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
        }
        // CLEAR_TOP closes any screens above an existing S_SecondSplashActivity in the task.
        Intent intent = new Intent(getApplicationContext(), S_SecondSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareit:
                String sharePath = audioPath.replace("file:///", "");
                shareFile(sharePath);
                break;
            case R.id.ivHome:
                // Home behaves exactly like Back.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_share_video);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        loadNativeAd(findViewById(R.id.native_ad_container));
        // Reads the output path AudioMixer left, so the mix must exist before this screen opens.
        audioPath = AudioMixer.outputPath;
        // Rotation played on the music icon while audio plays.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        playButton = findViewById(R.id.musicplay);
        fileNameText = findViewById(R.id.filename);
        shareLayout = findViewById(R.id.shareit);
        shareLayout.setOnClickListener(this);
        fileNameText.setText(new File(audioPath).getName());
        musicIcon = findViewById(R.id.music);
        // MediaPlayer.create returns an already prepared player, or null if the file cannot be
        // opened, and the click handler checks for null.
        player = MediaPlayer.create(this, Uri.parse(audioPath));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playing branch calls stop rather than pause, so the next tap restarts from
                // the beginning.
                if (player != null && player.isPlaying()) {
                    Log.e("sm", "---mediaPlayer---" + player);
                    player.stop();
                    playButton.setImageResource(R.drawable.play_button);
                    // Cancels the rotation started on the icon by the play branch.
                    musicIcon.getAnimation().cancel();
                } else if (player != null) {
                    // A stopped MediaPlayer must be prepared again before start(), so a fresh
                    // player is created for each play, and the previous one is released.
                    player.release();
                    player = MediaPlayer.create(ShareActivity.this, Uri.parse(audioPath));
                    player.start();
                    playButton.setImageResource(R.drawable.pause_button);
                    musicIcon.startAnimation(rotateAnimation);
                }
            }
        });
        // Runs last and only wires the home button, so the screen works even if the ad never
        // loads.
        initViews();
    }
}
