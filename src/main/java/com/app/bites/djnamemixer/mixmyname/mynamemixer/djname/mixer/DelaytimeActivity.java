/*
 * Shows the five gap lengths as a list and records the one the user taps. A tap copies the
 * matching raw silence clip into the app's ".Silence" folder on external storage, unless a file
 * for that clip is already there. It then stores the file path and label as MainActivity statics
 * and the row index in MediaUtils, and closes the screen. The adapter reads the same static
 * arrays, and it marks the row whose index matches MediaUtils.selectedDelayIndex. The copy is done
 * through MainActivity.instance, so that screen must exist before a row is tapped.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;

/**
 * Lists the gap lengths. A tap copies that silence clip to the .Silence folder when missing, hands
 * its path and label to MainActivity, and closes the screen.
 */
public class DelaytimeActivity extends AppCompatActivity {
    /**
     * Parallel arrays: entry i is the raw silence clip and the label of a gap of i + 1 seconds.
     * MainActivity uses entry 0 as the default gap.
     */
    public static int[] silenceResIds = {R.raw.silence1, R.raw.silence2, R.raw.silence3, R.raw.silence4, R.raw.silence5};
    /**
     * Its length sets the adapter's row count, so both arrays must keep the same length and order.
     */
    public static String[] delayTimeTexts = {"1 Sec", "2 Sec", "3 Sec", "4 Sec", "5 Sec"};

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_delay_time);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView delayList = findViewById(R.id.musicListRV);
        delayList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        delayList.setAdapter(new DelayAdapter());
    }

    private void selectDelay(int position) {
        // mkdirs does nothing when the folder already exists, so choosing a gap again is harmless.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Silence");
        folder.mkdirs();
        // The file is named after the resource id number, so each clip gets its own file and every
        // choice of that gap reuses it.
        String path = folder.getAbsolutePath() + File.separator + silenceResIds[position] + ".mp3";
        if (!new File(path).exists()) {
            try {
                // This goes through the MainActivity instance held in a static; that activity must
                // already have been created.
                MainActivity.instance.copyRawToFile(silenceResIds[position], path);
            } catch (IOException e) {
                // The path, label and index are still stored below even when the copy throws.
                e.printStackTrace();
            }
        }
        MainActivity.silencePath = path;
        MainActivity.delayTimeText = delayTimeTexts[position];
        // The adapter compares each row against this index to decide where the tick shows.
        MediaUtils.selectedDelayIndex = position;
        // MainActivity reads these statics to show the new label when it resumes.
        finish();
    }

    private class DelayAdapter extends RecyclerView.Adapter<DelayAdapter.DelayViewHolder> {

        @Override
        public DelayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DelayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.name_recycle_items, null));
        }

        @Override
        public void onBindViewHolder(DelayViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Gap rows have nothing to preview, so the play control is hidden.
            holder.playPause.setVisibility(View.GONE);
            holder.label.setText(delayTimeTexts[position]);
            // Holders are recycled, so the tick must also be hidden explicitly; otherwise a reused
            // row would keep a stale tick.
            holder.ticked.setVisibility(MediaUtils.selectedDelayIndex == position ? View.VISIBLE : View.GONE);
            holder.rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time indexes both static arrays.
                    selectDelay(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return delayTimeTexts.length;
        }

        class DelayViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rel, playPause;
            TextView label;
            ImageView ticked;

            DelayViewHolder(View v) {
                super(v);
                rel = v.findViewById(R.id.rel);
                playPause = v.findViewById(R.id.playPause);
                label = v.findViewById(R.id.pretv);
                ticked = v.findViewById(R.id.ticked);
            }
        }
    }
}
