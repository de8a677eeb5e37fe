/*
 * Holds one comment: its id, the commenter's uid, uname and upic, the text and the time. Each
 * field has a getter and a setter, with no checks.
 */
package com.cyteto.chinamovie.Model;

/**
 * One comment of a video; time is in seconds.
 */
public class CommentModel {
    private int id;
    private int uid;
    private String uname;
    private String upic;
    private String content;
    /**
     * Kept as a String even though it holds seconds, so callers must parse it first. TimeUtil's
     * methods take milliseconds, so the parsed value needs multiplying by 1000.
     */
    private String time;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getUpic() { return upic; }
    public void setUpic(String upic) { this.upic = upic; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
