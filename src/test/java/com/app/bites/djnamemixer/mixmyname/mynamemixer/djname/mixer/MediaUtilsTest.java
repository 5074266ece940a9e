/*
 * Checks that stripExtension removes only a dot suffix of the last path segment and passes null
 * through. lastDotIndex returns -1 when the last dot lies in a folder name.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import static org.junit.Assert.*;

import org.junit.Test;

public class MediaUtilsTest {
    @Test
    public void stripsOnlyAnExtensionOfTheLastName() {
        assertEquals("song", MediaUtils.stripExtension("song.mp3"));
        assertEquals("dir/my.song", MediaUtils.stripExtension("dir/my.song.mp3"));
        // The dot is inside the folder name, so nothing is removed.
        assertEquals("dir.v2/track", MediaUtils.stripExtension("dir.v2/track"));
        assertEquals("track", MediaUtils.stripExtension("track"));
        assertNull(MediaUtils.stripExtension(null));
        // The only dot comes before the last slash, so it does not count and the result is -1.
        assertEquals(-1, MediaUtils.lastDotIndex("a.b/c"));
        // The dot in "a/b.c" is at index 3.
        assertEquals(3, MediaUtils.lastDotIndex("a/b.c"));
    }
}
