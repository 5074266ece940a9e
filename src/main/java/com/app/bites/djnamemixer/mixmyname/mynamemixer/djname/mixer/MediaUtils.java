/*
 * Holds app-wide static settings, namely echo filter values kept as strings and the selected music
 * and delay indexes, together with helpers for file names and the media store. stripExtension
 * relies on lastDotIndex, so a dot that sits inside a folder name is never treated as an
 * extension.
 */
package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

public class MediaUtils {
  public static String echoDecay = "0.5";
  public static String echoDelay = "110";
  public static String echoInGain = "0.6";
  public static String echoOutGain = "0.6";
  public static int selectedMusicIndex = 0;
  public static int selectedDelayIndex = 0;

  /**
   * Returns the index of the last '.', or -1 if there is none or it comes before the last '/'. For
   * example, "a.b/c" gives -1.
   */
  public static int lastDotIndex(String str) {
    if (str == null) {
      return -1;
    }
    int pos = str.lastIndexOf('.');
    if (str.lastIndexOf('/') > pos) {
      return -1;
    }
    return pos;
  }

  public static void notifyMediaChange(Context context, File output, String type) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
      if (type.equals("video/*")) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[]{output.getAbsolutePath()});
      } else {
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[]{output.getAbsolutePath()});
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      scanIntent.setData(Uri.fromFile(output));
      context.sendBroadcast(scanIntent);
    } else {
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(output)));
    }
  }

  /**
   * For example, "mix.mp3" gives "mix", while "my.dir/mix" is returned unchanged because its only
   * dot comes before the last '/'. Null gives null.
   */
  public static String stripExtension(String str) {
    if (str == null) {
      return null;
    }
    int pos = lastDotIndex(str);
    if (pos == -1) {
      return str;
    }
    return str.substring(0, pos);
  }
}
