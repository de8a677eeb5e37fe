// Plain stand-in for the YouTube Android Player library, written for this project (not the maker's code).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING, NETWORK_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** A plain dialog that tells the user the player service is missing; nothing is installed. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The video player service is missing. Install it to play videos here.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
