/*
 * Lets the user choose background music from a list of bundled tracks or from any audio file
 * picked through the system, and records the choice in MainActivity.music1Path and music1Name
 * before closing. A bundled pick copies its raw resource into a hidden .Ringtones folder under an
 * app-named folder on external storage, after clearing that folder, so the track exists as a real
 * file path. Index 0 clears the choice instead. A picked file is turned into a path by
 * UriPathHelper in onActivityResult. MediaUtils.selectedMusicIndex is shared state that decides
 * which row shows the tick, and a native banner ad is loaded into a card when the screen is
 * created.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MusicFilesActivity extends AppCompatActivity {
    /**
     * Row labels, index-aligned with rawId: getItemCount uses rawId.length while onBindViewHolder
     * reads musicNames at the same position, so both arrays must keep the same length and order;
     * index 0 is the "None" entry.
     */
    public static String[] musicNames = {"None", "Alone", "Army Wizard", "Beats Mix", "Disco Remix", "DJ Hakki", "DJ Mix", "DJ Remix", "Middle DJ Snake", "Mix", "Naagin", "New DJ Effect", "Nice Tone", "Remix", "Shenai", "Techno", "Tiesto", "Usher"};

    FloatingActionButton pickButton;
    /**
     * Content URI returned by the audio picker in onActivityResult.
     */
    Uri selectedUri;
    RecyclerView musicList;

    RelativeLayout back;

    TextView nextText, heading;
    // raw resource for each entry of musicNames; 0 means no music
    int rawId[] = {0, R.raw.alone, R.raw.armywizard, R.raw.beatsmix, R.raw.discoremix, R.raw.djhakki, R.raw.djmixx, R.raw.djremix, R.raw.middledjsnake, R.raw.mix, R.raw.nagin, R.raw.newdjeffect, R.raw.nicetone, R.raw.remix, R.raw.shenai, R.raw.techno, R.raw.tiesto, R.raw.usher};

    MusicAdapter adapter;

    /**
     * Streams a raw resource into outputPath in 1024-byte chunks, overwriting any file there; for
     * example a 2500-byte resource is written as 1024, 1024 and 452 bytes before read returns -1.
     * A rawId of 0 (the "None" entry) writes nothing and creates no file. Both streams are closed
     * in finally even if a write fails, and the IOException still reaches the caller.
     */
    private void copyRawToFile(int rawId, String outputPath) throws IOException {
        byte[] buffer = new byte[1024];
        if (rawId != 0) {

            InputStream in;
            in = getResources().openRawResource(rawId);
            FileOutputStream out = new FileOutputStream(outputPath);

            int read;
            try {
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
        }
    }

    private void loadNativeAd(final Context context, final NativeAdLayout nativeAdLayout) {
        // One-element array so the anonymous listener can assign the inflated view while the local
        // itself stays final.
        final LinearLayout[] adView = new LinearLayout[1];
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, getString(R.string.fb_banner_native));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure the whole ad card is hidden so no empty space is left for it.
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                CardView nativeAdCard = findViewById(R.id.cv_native_ad);
                nativeAdCard.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                CardView nativeAdCard = findViewById(R.id.cv_native_ad);
                nativeAdCard.setVisibility(View.VISIBLE);
                // Only the ad created in this method is rendered; a callback for any other ad
                // stops here.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Detaches views bound by an earlier load before the fresh layout is registered
                // below.
                nativeBannerAd.unregisterView();


                LayoutInflater inflater = LayoutInflater.from(context);

                // Inflated without attaching, then added by hand after removeAllViews so the
                // container holds only this one ad view.
                adView[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, nativeAdLayout, false);
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(adView[0]);

                RelativeLayout adChoicesContainer = adView[0].findViewById(R.id.ad_choices_container);
                // The ad-choices control is placed first in its container after the container is
                // cleared.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                TextView nativeAdTitle = adView[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView[0].findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView[0].findViewById(R.id.native_ad_call_to_action);

                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                // Only the title and the call-to-action button react to taps; the icon view is
                // passed separately as the ad's icon.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeBannerAd.registerViewForInteraction(adView[0], nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached before loadAd so the load callbacks reach it.
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }
    /**
     * Deletes each direct entry of folder and ignores each delete result; File.delete removes only
     * files and empty subdirectories, so nested content stays. Does nothing when folder is not a
     * directory.
     */
    private void deleteFolderContents(File folder) {
        if (folder.isDirectory()) {
            for (String string : folder.list()) {
                File file = new File(folder, string);
                file.delete();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the pick button's startActivityForResult call; other results go
        // straight to super.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                selectedUri = data.getData();
                RingtoneManager.getRingtone(MusicFilesActivity.this, selectedUri).getTitle(MusicFilesActivity.this);
                try {
                    // The file name is the text after the last '/', e.g. "/sdcard/Music/song.mp3"
                    // gives "song.mp3"; with no '/' lastIndexOf gives -1 and the whole string is
                    // kept. If the path comes back null the substring call throws, the catch logs
                    // it and the screen stays open.
                    MainActivity.music1Path = UriPathHelper.getPath(getApplicationContext(), data.getData());
                    MainActivity.music1Name = MainActivity.music1Path.substring(MainActivity.music1Path.lastIndexOf("/") + 1);
                    // Closes only after both fields are set; MediaUtils.selectedMusicIndex is left
                    // unchanged for a picked file.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music_files);


        // The ad loads asynchronously; its callbacks look up cv_native_ad, which exists once
        // setContentView has run.
        loadNativeAd(MusicFilesActivity.this, findViewById(R.id.native_banner_ad_container));


        musicList = findViewById(R.id.musicListRV);
        pickButton = findViewById(R.id.fab);
        nextText = findViewById(R.id.nextTV);
        back = findViewById(R.id.back);
        adapter = new MusicAdapter();
        heading = findViewById(R.id.heading);

        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Opens the system picker for any audio type; the result arrives in
                // onActivityResult with request code 1.
                startActivityForResult(intent, 1);
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        musicList.setHasFixedSize(true);
        musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

        musicList.setAdapter(adapter);

    }

    /**
     * Shows one row per bundled track and turns a row tap into the chosen music for MainActivity.
     */
    private class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {


        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.name_recycle_items, null));
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(MusicViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.nameText.setText(musicNames[position]);
            // The tick follows MediaUtils.selectedMusicIndex, which persists across openings of
            // this screen.
            if (MediaUtils.selectedMusicIndex == position) {
                holder.ticked.setVisibility(View.VISIBLE);
            } else {
                holder.ticked.setVisibility(View.GONE);
            }

            // The listener keeps the position it was bound with; notifyDataSetChanged rebinds the
            // rows and so refreshes it.
            holder.rel.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(View view) {

                    // The copy is named after the resource id, so each track maps to one fixed
                    // path; "None" maps to .../.Ringtones/0.mp3, a file copyRawToFile never
                    // creates, so that entry always takes the branch below.
                    MainActivity.music1Path = Environment.getExternalStorageDirectory()+ "/"+getString(R.string.app_name)+"/.Ringtones"+File.separator+ rawId[position] + ".mp3";
                    MainActivity.music1Name = musicNames[position];
                    // If this track's copy is already there it is reused, and nothing is copied or
                    // deleted.
                    if (!fileExists(MainActivity.music1Path)) {
                        // mkdir creates only one level, so the app folder is made before
                        // .Ringtones inside it.
                        File folder = new File(String.valueOf(Environment.getExternalStorageDirectory())+ "/"+getString(R.string.app_name));
                        if (!folder.exists()) {
                            folder.mkdir();
                        }

                        File ringtonesFolder = new File(String.valueOf(Environment.getExternalStorageDirectory())+ "/"+getString(R.string.app_name)+"/.Ringtones");
                        if (!ringtonesFolder.exists()) {
                            ringtonesFolder.mkdir();
                        }

                        // delete previous files from Ringtones location
                        if(ringtonesFolder.exists()){
                            // Clearing the folder first leaves at most this one copied track in
                            // it, so earlier picks do not pile up.
                            deleteFolderContents(ringtonesFolder);
                        }

                        String musicName = rawId[position] + ".mp3";
                        try {
                            copyRawToFile(rawId[position], ringtonesFolder.getAbsolutePath() + File.separator + musicName);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A partial copy is removed and no track is chosen, so the next pick
                            // copies the track again.
                            new File(MainActivity.music1Path).delete();
                            MainActivity.music1Path = null;
                            MainActivity.music1Name = null;
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    // finish only asks for the activity to close, so the lines after it still run
                    // in this click.
                    finish();
                    // entry 0 ("None") clears the chosen music
                    if ((MediaUtils.selectedMusicIndex = position) == 0) {
                        MainActivity.music1Path = null;
                        MainActivity.music1Name = null;
                    }
                    // Redraws the rows so the tick moves to the new selectedMusicIndex.
                    adapter.notifyDataSetChanged();

                }
            });
        }

        @Override
        public int getItemCount() {
            return rawId.length;
        }

        /**
         * Caches the views of one name_recycle_items row so binding needs no further lookups.
         */
        class MusicViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rel, playPause, more;
            TextView nameText;
            ImageView ticked;

            MusicViewHolder(View v) {
                super(v);
                rel = v.findViewById(R.id.rel);
                playPause = v.findViewById(R.id.playPause);
                nameText = v.findViewById(R.id.pretv);
                more = v.findViewById(R.id.more);
                ticked = v.findViewById(R.id.ticked);
            }
        }

        /**
         * Used to skip copying when the track's file from an earlier pick is still present.
         */
        private boolean fileExists(String filePath) {
            File file = new File(filePath);

            return file.exists();
        }
    }
}
