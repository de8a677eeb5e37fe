package com.cyteto.chinamovie.Model;

/**
 * The video API's reply: stat 10000 ok, 10004 no data; minId is the paging cursor.
 */
public class BaseModel<T> {
    private int stat;
    private String message;
    private T list;
    private int minId;

    public int getStat() { return stat; }
    public String getMess() { return message; }
    public T getList() { return list; }
    public int getMinId() { return minId; }

    @Override
    public String toString() {
        return "BaseModel{stat=" + stat + ", message=" + message + ", minId=" + minId + ", list=" + list + "}";
    }
}
