/*
 * Tests the list of saved mixes, read from the app folder's Merged directory: its order, its empty
 * state, and opening, sharing, deleting and renaming a row. openWith creates the files before the
 * screen is set up, because the screen reads the folder when it starts. Each file gets a later
 * modified time than the one before it and a registered 1000 ms duration. more taps a row's
 * overflow button and then one action in the dialog that opens. It returns the latest dialog after
 * that tap, so the caller receives the follow-up box, such as the confirm or rename dialog.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCreationListActivityTest {
    File merged;

    @Before
    public void setUp() throws Exception {
        freshStart();
        merged = new File(appFolder(), "Merged");
    }

    private MyCreationListActivity openWith(String... names) throws Exception {
        merged.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File file = new File(merged, names[i] + ".mp3");
            file.createNewFile();
            // The modified time grows with the index: for ("old", "new"), old gets 1000000 and new
            // gets 2000000, so the last name passed is the newest.
            file.setLastModified(1000000L * (i + 1));
            registerAudio(file.getPath(), 1000);
        }
        // setupActivity runs create, start and resume, so every file must already exist before
        // this call.
        return Robolectric.setupActivity(MyCreationListActivity.class);
    }

    private Dialog more(MyCreationListActivity screen, int position, int action) {
        row(screen.findViewById(R.id.recyleToneList), position).findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void emptyStateAndNewMix() throws Exception {
        MyCreationListActivity screen = openWith();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        screen.findViewById(R.id.fabNew).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsNewestFirstAndOpensAndSharesARow() throws Exception {
        MyCreationListActivity screen = openWith("old", "new");
        // new was modified later, so newest-first order puts it at index 0 of the static fileNames
        // list that the screen fills.
        assertEquals(Arrays.asList("new", "old"), MyCreationListActivity.fileNames);
        assertEquals(View.GONE, screen.findViewById(R.id.emptyView).getVisibility());

        row(screen.findViewById(R.id.recyleToneList), 0).findViewById(R.id.rel).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent must carry a content URI for new.mp3 rather than a raw file path.
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("/new.mp3"));

        more(screen, 1, R.id.shareRingtone);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void tappingARowThePlayerCannotOpenStillOpensIt() throws Exception {
        merged.mkdirs();
        // This file is empty and has no registered duration, so the player cannot read it; tapping
        // the row must still send a view intent.
        new File(merged, "broken.mp3").createNewFile();
        MyCreationListActivity screen = Robolectric.setupActivity(MyCreationListActivity.class);
        row(screen.findViewById(R.id.recyleToneList), 0).findViewById(R.id.rel).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void deleteOnlyAfterConfirming() throws Exception {
        // The stub media store is registered under the "media" authority for this test only,
        // before the screen opens and the delete runs; the stub's delete returns 0.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MyCreationListActivity screen = openWith("a", "b");
        // Row 1 is "a", the older file, and it must still exist while the confirm dialog is open.
        AlertDialog confirm = (AlertDialog) more(screen, 1, R.id.deleteRingtone);
        assertTrue(new File(merged, "a.mp3").exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the confirm tap run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(new File(merged, "a.mp3").exists());
        assertEquals(Arrays.asList("b"), MyCreationListActivity.fileNames);
    }

    @Test
    public void renameRefusesBlankAndTakenNames() throws Exception {
        MyCreationListActivity screen = openWith("a", "b");
        Dialog rename = more(screen, 0, R.id.renameRingtone);
        EditText name = rename.findViewById(R.id.editText);
        // Each of these names must be refused: empty, spaces only, the name of the other existing
        // file, and a name with a path separator. After each, the dialog must stay open and show
        // an error.
        for (String refused : new String[]{"", " ", "a", "x/y"}) {
            name.setText(refused);
            rename.findViewById(R.id.okay).performClick();
            assertNotNull(name.getError());
            assertTrue(rename.isShowing());
        }
        name.setText("c");
        rename.findViewById(R.id.okay).performClick();
        // Row 0 is "b", the newer file; renaming it moves it to c.mp3, and it stays first in the
        // list.
        assertFalse(new File(merged, "b.mp3").exists());
        assertTrue(new File(merged, "c.mp3").exists());
        assertEquals(Arrays.asList("c", "a"), MyCreationListActivity.fileNames);
    }
}
