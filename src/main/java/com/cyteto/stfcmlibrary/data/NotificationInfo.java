package com.cyteto.stfcmlibrary.data;

/**
 * A local notification an app may ask the push library to post.
 */
public class NotificationInfo {
    public String title;
    public String content;
}
