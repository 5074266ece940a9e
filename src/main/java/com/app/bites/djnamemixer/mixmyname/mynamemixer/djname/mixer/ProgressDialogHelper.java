package com.app.bites.djnamemixer.mixmyname.mynamemixer.djname.mixer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * Keeps at most one shared spinner dialog.
 */
public class ProgressDialogHelper {
  private static Dialog dialog;
  private static Context owner;

  public static void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  public static void show(Context context) {
    // An existing dialog is reused only by the screen that built it. dismiss clears it, so the next
    // show builds a new one.
    if (dialog == null || owner != context) {
      owner = context;
      dialog = new Dialog(context, R.style.TransDialog);
      ProgressBar progress = new ProgressBar(context);
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
      dialog.addContentView(progress, layoutParams);
      dialog.setCancelable(false);
    }
    dialog.show();
  }
}
