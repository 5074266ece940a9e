/*
 * Lists the mixed audio files saved in the app's Merged folder on external storage, newest first,
 * and lets the user play, share, delete or rename each one. The activity fills the static
 * fileNames list with names stripped of their extensions, and the inner adapter reads that list
 * and mergedDirPath directly. Every change to the folder is mirrored by editing fileNames, then
 * calling notifyDataSetChanged and updateEmptyState. Each entry is turned back into a path as its
 * name plus a .mp3 suffix. The list is loaded in onCreate and again in every onResume, and one
 * static MediaPlayer is replaced on each row tap and stopped on back press.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;

public class MyCreationListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so one reference is shared by every instance of the activity; bindViews overwrites
     * it on each onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout recycleRel;
    /**
     * File names without extensions, newest first. It is static and shared with the adapter, which
     * uses its size as the item count and its indices as row positions.
     */
    public static ArrayList<String> fileNames = new ArrayList<>();
    ImageView backButton;
    TextView emptyView;
    FloatingActionButton newButton;
    /**
     * Set by loadFileList; the row and share handlers build file paths from it, so it has to be
     * loaded before any row is tapped.
     */
    String mergedDirPath;
    RecyclerView recyclerView;
    CreationAdapter adapter;
    public Context context;
    /**
     * Result of the latest duplicate check in the rename dialog; it is a field because the
     * anonymous okay listener assigns it.
     */
    boolean fileExists = false;
    /**
     * Shared across instances; each row tap replaces it, and onBackPressed stops it.
     */
    public static MediaPlayer player;

    public MyCreationListActivity() {
        new SimpleDateFormat("yyyyMMdd hh:mm:ss", Locale.getDefault());
    }

    /**
     * Creates one adaptive banner in the given container; onCreate calls it once per container, so
     * each container gets its own AdView.
     */
    private void loadBannerAd(FrameLayout layout) {
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(MyCreationListActivity.this.getResources().getString(R.string.adaptive_banner));
        layout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().b("B3EEABB8EE11C2BE770B684D95219ECB").build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Banner width in density-independent pixels. For example, 1080 pixels at density 2.75
        // gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.b(MyCreationListActivity.this, adWidth);
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    /**
     * Must run after setContentView and before updateEmptyState, which reads emptyView and
     * newButton. Back and new-button clicks go to this activity's onClick.
     */
    private void bindViews() {
        backButton = findViewById(R.id.back);
        newButton = findViewById(R.id.fabNew);
        recycleRel = findViewById(R.id.recycleRel);
        recyclerView = findViewById(R.id.recyleToneList);
        emptyView = findViewById(R.id.emptyView);
        backButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
    }

    private void loadFileList() {
        try {
            // Cleared first so the repeated loads in onCreate and onResume don't duplicate
            // entries.
            fileNames.clear();
            mergedDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/Merged";
            File file = new File(mergedDirPath);
            // listFiles returns null when the folder doesn't exist or can't be listed. Arrays.sort
            // then throws NullPointerException, which the empty catch swallows, leaving fileNames
            // empty.
            File[] list = file.listFiles();
            // Sorts newest first. For example, a file modified at time 200 against one at 100
            // returns -1, so the newer file comes first; equal times keep their relative order,
            // because the sort is stable.
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() < f2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
            for (File f : list) {
                // stripExtension drops the suffix, and the row, share, delete and rename handlers
                // add .mp3 back when they build a path.
                fileNames.add(MediaUtils.stripExtension(f.getName()));
            }
        } catch (NullPointerException e) {

        }
    }

    @SuppressLint("RestrictedApi")
    public void updateEmptyState() {
        // With zero files, both the empty message and the new button are shown; with three files,
        // both are gone.
        int visibility = (fileNames.size() == 0) ? View.VISIBLE : View.GONE;
        emptyView.setVisibility(visibility);
        newButton.setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, then any playback in the shared player is stopped. The
        // player is stopped but not released here.
        super.onBackPressed();
        if (player != null) {
            player.stop();
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            finish();
        } else if (i == R.id.fabNew) {
            // Opens MainActivity to create a new mix. The list is refreshed on return by onResume.
            startActivityForResult(new Intent(getApplicationContext(), MainActivity.class), 12);

        }
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creation_list);

        loadBannerAd(findViewById(R.id.adview_container_adbanner));
        loadBannerAd(findViewById(R.id.adview_container_adbanner2));
        // Views are bound before updateEmptyState runs, because updateEmptyState touches emptyView
        // and newButton.
        bindViews();
        loadFileList();
        // The constructor stores this activity in the context field, which onBindViewHolder reads
        // for display metrics.
        adapter = new CreationAdapter(this);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        updateEmptyState();
        // Forces the new button visible after updateEmptyState. onResume, which follows onCreate,
        // calls updateEmptyState again, so the final visibility matches the list.
        newButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        recycleRel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up files added in MainActivity, or changed elsewhere, while this activity was
        // paused.
        loadFileList();
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Holds no data of its own; positions index straight into the outer fileNames list.
     */
    private class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {

        public CreationAdapter(MyCreationListActivity activity) {
            context = activity;

        }

        @Override
        public int getItemCount() {
            return fileNames.size();
        }

        @Override
        public void onBindViewHolder(final CreationViewHolder holder, @SuppressLint("RecyclerView") final int position) {


            // Each row is the screen width minus 20 pixels wide and a quarter of the screen width
            // tall. For example, a 1080-pixel screen gives 1060 by 270.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (context.getResources().getDisplayMetrics().widthPixels) - 20,
                    (context.getResources().getDisplayMetrics().widthPixels / 4)
            );

            holder.itemLayout.setLayoutParams(params);
            holder.nameText.setText(fileNames.get(position));
            holder.playPauseButton.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.VISIBLE);
            // The listeners below capture position at bind time. After a delete or rename,
            // notifyDataSetChanged rebinds every row, so the captured positions match fileNames
            // again.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    String mergePath = mergedDirPath + "/" + fileNames.get(position) + ".mp3";
                    File mergedFile = new File(mergePath);
                    // Opens the file in an external player; the shared text extra is sent along
                    // with the audio URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri fileUri;
                    // From API 22 up, a FileProvider content URI is used. getUriForFile throws
                    // IllegalArgumentException if the authority doesn't match a declared provider
                    // or the file lies outside its configured paths. Older versions get a plain
                    // file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        fileUri = FileProvider.getUriForFile(MyCreationListActivity.this.getApplicationContext(),
                                "com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.provider",
                                mergedFile);
                    } else {
                        fileUri = Uri.fromFile(mergedFile);
                    }

                    intent.setDataAndType(fileUri, "audio/mp3");
                    // Lets the receiving app read the content URI without holding storage
                    // permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    // The previous player is reset and released before the shared static reference
                    // is replaced. create returns null for a file the player cannot open.
                    if (player != null) {
                        player.reset();
                        player.release();
                    }
                    player = MediaPlayer.create(MyCreationListActivity.this, Uri.parse(mergePath));
                    if (player != null) {
                        // start followed at once by pause leaves the new player in the paused
                        // state instead of playing.
                        player.start();
                        player.pause();
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View view) {
                    // Options dialog for share, delete and rename. Each option closes it after
                    // acting.
                    final Dialog dialog = new Dialog(MyCreationListActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.name_custom);
                    RelativeLayout share = dialog.findViewById(R.id.shareRingtone);
                    RelativeLayout delete = dialog.findViewById(R.id.deleteRingtone);
                    RelativeLayout rename = dialog.findViewById(R.id.renameRingtone);

                    share.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(View view) {
                            // The path is parsed to a Uri and converted back to a string for the
                            // File, so the File receives the same plain path.
                            final Uri mediaPath = Uri.parse(mergedDirPath + "/" + fileNames.get(position) + ".mp3");
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                            sendIntent.setType("audio/*");

                            Uri fileUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                fileUri = FileProvider.getUriForFile(MyCreationListActivity.this.getApplicationContext(),
                                        "com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.provider",
                                        new File(String.valueOf(mediaPath)));
                            } else {
                                fileUri = Uri.fromFile(new File(mediaPath.toString()));
                            }
                            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            // A chooser lets the user pick the target app every time instead of
                            // using a default.
                            MyCreationListActivity.this.startActivity(Intent.createChooser(sendIntent, "Share audio File"));
                            dialog.dismiss();

                        }
                    });
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The file is only removed when the user confirms.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationListActivity.this);
                            builder.setTitle(getResources().getString(R.string.dlg_confm_title));
                            builder.setMessage(getResources().getString(R.string.dlg_delete_msg));
                            builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                    // Looked up at confirmation time using the bind-time position.
                                    final String name = fileNames.get(position);
                                    File file = new File(sdCardPath + "/" + getResources().getString(R.string.app_name) + "/Merged/" + name + ".mp3");
                                    // If the delete fails, the list and screen are left unchanged
                                    // and no message is shown.
                                    if (!file.delete()) {
                                        return;
                                    }
                                    MediaUtils.notifyMediaChange(MyCreationListActivity.this, file, "audio/*");

                                    // Removed by the same index that built the path, which keeps
                                    // fileNames in step with the folder.
                                    fileNames.remove(position);
                                    Toast.makeText(MyCreationListActivity.this, getResources().getString(R.string.success_file_delete), Toast.LENGTH_SHORT).show();

                                    adapter.notifyDataSetChanged();
                                    updateEmptyState();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.show();
                            // The options dialog closes as soon as the confirmation appears. The
                            // refresh on the next line runs before the user answers; the real
                            // update happens in the positive handler.
                            dialog.dismiss();
                            adapter.notifyDataSetChanged();
                        }
                    });
                    rename.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog renameDialog = new Dialog(MyCreationListActivity.this);
                            renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            renameDialog.setContentView(R.layout.name_rename_d);
                            renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // Not cancelable, so it closes only through okay after a successful
                            // rename, or through cancel.
                            renameDialog.setCancelable(false);

                            final EditText nameInput = renameDialog.findViewById(R.id.editText);
                            ImageView okay = renameDialog.findViewById(R.id.okay);
                            ImageView cancel = renameDialog.findViewById(R.id.cancel);

                            // Pre-filled with the current name, without the extension.
                            nameInput.setText(fileNames.get(position));

                            okay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    String newName = nameInput.getText().toString();
                                    // Only the empty string and a single space are rejected; other
                                    // whitespace-only names pass this check.
                                    if (newName.equals("") || newName.equals(" ")) {
                                        nameInput.setError(getResources().getString(R.string.error_filename));
                                        return;
                                    }

                                    // The loop stops at the first match, so fileExists is true if
                                    // any name matches. For example, with names [a, b] and input
                                    // b, index 0 sets false and index 1 sets true and breaks.
                                    for (int i = 0; i <= fileNames.size() - 1; i++) {
                                        // The comparison is exact and case-sensitive, and includes
                                        // this row's own name, so submitting the unchanged name is
                                        // reported as already existing.
                                        if (Objects.equals(newName, fileNames.get(i))) {
                                            nameInput.setError(getResources().getString(R.string.error_file_exist));
                                            fileExists = true;
                                            break;
                                        } else {
                                            fileExists = false;
                                        }
                                    }
                                    if (!fileExists) {
                                        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                        final String name = fileNames.get(position);
                                        File file = new File(sdCardPath + "/" + getResources().getString(R.string.app_name) + "/Merged/" + name + ".mp3");

                                        // renameTo returns false on failure. The error is shown
                                        // and the dialog stays open, with the list unchanged.
                                        if (!file.renameTo(new File(sdCardPath + "/" + getResources().getString(R.string.app_name) + "/Merged/" + newName + ".mp3"))) {
                                            nameInput.setError(getResources().getString(R.string.error_filename));
                                            return;
                                        }

                                        // The entry is updated in place. Sorting by modification
                                        // time is only recomputed by the next loadFileList.
                                        fileNames.set(position, newName);
                                        updateEmptyState();
                                        adapter.notifyDataSetChanged();
                                        renameDialog.dismiss();

                                    }
                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    renameDialog.dismiss();
                                }
                            });

                            renameDialog.show();
                            // The options dialog closes once the rename dialog is showing.
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });

        }

        @Override
        public CreationViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Inflated with no parent. onBindViewHolder then gives the row's inner layout explicit
            // FrameLayout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_ring_item, null);
            return new CreationViewHolder(view);
        }


        /**
         * Looks up the row's views once per holder, so binding doesn't repeat findViewById.
         */
        class CreationViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            LinearLayout itemLayout;
            ImageView playPauseButton, moreButton;

            CreationViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.rel);
                playPauseButton = itemView.findViewById(R.id.playPause);
                nameText = itemView.findViewById(R.id.pretv);
                moreButton = itemView.findViewById(R.id.more);
            }
        }
    }
}
