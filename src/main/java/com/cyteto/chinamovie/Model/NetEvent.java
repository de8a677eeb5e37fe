package com.cyteto.chinamovie.Model;

/**
 * Posted on EventBus to reload the tabs with another sort.
 */
public class NetEvent {
    private String sort;

    public NetEvent(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return sort;
    }
}
