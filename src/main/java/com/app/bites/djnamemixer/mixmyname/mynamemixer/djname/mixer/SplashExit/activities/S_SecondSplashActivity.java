/*
 * Entry screen with two buttons: one opens MainActivity to build a new mix, the other opens
 * MyCreationListActivity to list saved mixes. It runs fullscreen without a title bar.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.SplashExit.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.MainActivity;
import com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.MyCreationListActivity;
import com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.R;

/**
 * The launcher: start opens MainActivity for a new mix, my creations lists the saved ones.
 */
public class S_SecondSplashActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.myCreations).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only two views get this listener, so any id other than start means the creations button.
        startActivity(new Intent(this, view.getId() == R.id.start ? MainActivity.class : MyCreationListActivity.class));
    }
}
