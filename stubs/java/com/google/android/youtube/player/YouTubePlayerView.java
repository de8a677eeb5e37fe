// Plain stand-in for the YouTube Android Player library, written for this project (not the maker's code).
// Nothing is streamed: the view only shows the player's state as text.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    static final String SERVICE_PACKAGE = "com.google.android.youtube";
    private final TextView stateView;
    private Player player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) player.setFullscreen(!player.fullscreen);
            }
        });
    }

    @Override
    public void initialize(String apiKey, final YouTubePlayer.OnInitializedListener listener) {
        // This stub never reads apiKey, whereas the real player needs a valid developer key.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!serviceInstalled()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.SERVICE_MISSING);
                } else if (!networkConnected()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.NETWORK_ERROR);
                } else {
                    if (player == null) player = new Player();
                    listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
                }
            }
        });
    }

    private boolean serviceInstalled() {
        try {
            getContext().getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean networkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private class Player implements YouTubePlayer {
        boolean fullscreen;
        int flags;
        OnFullscreenListener fullscreenListener;
        PlayerStateChangeListener stateListener;

        @Override
        public void loadVideo(String videoId) {
            // Unlike the real player, which reports these as the video loads, this stub fires
            // onLoading, onLoaded and onVideoStarted at once, in that order.
            stateView.setText("Playing " + videoId);
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
                stateListener.onVideoStarted();
            }
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            // Here only the flag and listener change; the real player also resizes itself to fill
            // the screen.
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            this.flags = flags;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }
    }
}
