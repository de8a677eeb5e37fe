/*
 * Carries one video between the list reply, the cards and the detail screens. CardRecordAdapter
 * passes it as the Serializable "model" extra, and AppPreferences stores it as Gson JSON for
 * favourites. Every getter and setter is a plain pass-through with no logic.
 */
package com.cyteto.chinamovie.Model;

import java.io.Serializable;

/**
 * One video as the video API sends it. "vidoeTime" is the API's spelling of the duration key.
 */
public class VideoModel implements Serializable {
    /**
     * The row id that delFavVideo matches favourites on; it is separate from videoId.
     */
    private int id;
    /**
     * Appended to the mobile YouTube watch URL in VideoDetail_Webview.
     */
    private String videoId;
    private String preview;
    private String videoTitle;
    /**
     * The field must keep this spelling, because Gson maps JSON keys to field names by default.
     */
    private String vidoeTime;
    private int viewCount;
    private int uploadTime;
    private int type;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getPreview() { return preview; }
    public void setPreview(String preview) { this.preview = preview; }
    public String getVideoTitle() { return videoTitle; }
    public void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }
    public String getVidoeTime() { return vidoeTime; }
    public void setVidoeTime(String vidoeTime) { this.vidoeTime = vidoeTime; }
    public int getViewCount() { return viewCount; }
    public void setViewCount(int viewCount) { this.viewCount = viewCount; }
    public int getUploadTime() { return uploadTime; }
    public void setUploadTime(int uploadTime) { this.uploadTime = uploadTime; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
