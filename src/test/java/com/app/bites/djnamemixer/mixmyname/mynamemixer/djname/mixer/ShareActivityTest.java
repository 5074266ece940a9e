/*
 * Tests the screen shown after a mix: it reads AudioMixer.outputPath, plays and pauses that file,
 * shares it, and returns home. The output is a real one-second tone made with ffmpeg under Merged.
 * Its 1000 ms duration is registered so the shadowed player can prepare it.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.SplashExit.activities.S_SecondSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Test
    public void playsSharesAndGoesHome() throws Exception {
        freshStart();
        AudioMixer.outputPath = tone(new File(appFolder(), "Merged/mix.mp3"), 1);
        registerAudio(AudioMixer.outputPath, 1000);
        ShareActivity screen = Robolectric.setupActivity(ShareActivity.class);
        assertEquals("mix.mp3", ((TextView) screen.findViewById(R.id.filename)).getText().toString());

        ImageView play = screen.findViewById(R.id.musicplay);
        // The player field is private, so reflection reads the instance the screen created when it
        // started.
        Field player = ShareActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        MediaPlayer first = (MediaPlayer) player.get(screen);
        play.performClick();
        assertEquals(R.drawable.pause_button, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The first tap must leave the player made at startup in the END state and switch the icon
        // to pause; the second tap must switch the icon back to play.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        play.performClick();
        assertEquals(R.drawable.play_button, shadowOf(play.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.shareit).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The shared stream must be a content URI under the app's FileProvider authority, which is
        // the package name plus ".provider".
        assertEquals("com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.provider", stream.getAuthority());

        screen.findViewById(R.id.ivHome).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(S_SecondSplashActivity.class.getName(), home.getComponent().getClassName());
        // Home must open the launcher splash screen and finish this screen.
        assertTrue(screen.isFinishing());
    }
}
