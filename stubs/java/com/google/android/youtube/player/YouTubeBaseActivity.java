// Plain stand-in for the YouTube Android Player library, written for this project (not the maker's code).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
