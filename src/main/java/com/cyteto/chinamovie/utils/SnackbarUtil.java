package com.cyteto.chinamovie.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Shows a snackbar under the given view's nearest suitable parent.
 */
public class SnackbarUtil {
    public static void show(View view, String msg, int duration) {
        Snackbar.make(view, msg, duration).show();
    }
}
