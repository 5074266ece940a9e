/*
 * Opens the launcher splash screen under Robolectric's native graphics mode and draws its whole
 * window into a PNG image.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.SplashExit.activities.S_SecondSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: opens the launcher under Robolectric and saves its screen as
 * target/launcher.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.setupActivity(S_SecondSplashActivity.class);
        View screen = launcher.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setupActivity; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there or
        // the stream cannot open. PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
