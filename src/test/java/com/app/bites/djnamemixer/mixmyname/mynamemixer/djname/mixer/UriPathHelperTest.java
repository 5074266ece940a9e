/*
 * Checks how UriPathHelper.getPath turns file, downloads and media-document URIs into plain paths,
 * and when it returns null. The stub provider is registered under both "media" and "downloads". It
 * answers any query with one row whose _data is /music/<id>.mp3, except for the id "missing",
 * which gets no row.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriPathHelperTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestSupport.MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(TestSupport.MediaStoreProvider.class, "downloads");
    }

    private String path(String uri) {
        return UriPathHelper.getPath(context, Uri.parse(uri));
    }

    @Test
    public void resolvesFileContentAndMediaDocumentUris() {
        // A file URI must be decoded, so %20 becomes a space in the path.
        assertEquals("/sdcard/Music/a b.mp3", path("file:///sdcard/Music/a%20b.mp3"));
        assertEquals("/music/7.mp3", path("content://downloads/public/7"));
        // For the document id audio:42, the 42 after the colon must be looked up in the media
        // store, giving /music/42.mp3.
        assertEquals("/music/42.mp3", path("content://com.android.providers.media.documents/document/audio%3A42"));
    }

    @Test
    public void givesNullWhenNothingResolves() {
        // An https URI, a download id with no row, and a media document of a type other than audio
        // must each give null.
        assertNull(path("https://example.org/a.mp3"));
        assertNull(path("content://downloads/public/missing"));
        assertNull(path("content://com.android.providers.media.documents/document/image%3A42"));
    }
}
