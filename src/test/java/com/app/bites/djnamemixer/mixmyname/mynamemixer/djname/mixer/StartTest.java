/*
 * Checks that the launcher splash screen's start button opens MainActivity and its creations
 * button opens MyCreationListActivity. Each click's intent is read right after that click, because
 * getNextStartedActivity removes and returns the oldest intent not yet read.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.SplashExit.activities.S_SecondSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensMainScreenAndCreations() {
        Activity splash = Robolectric.setupActivity(S_SecondSplashActivity.class);
        splash.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.myCreations).performClick();
        assertEquals(MyCreationListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
