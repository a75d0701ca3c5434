package com.lannotix.zyfpapp.entity;

/**
 * A news column (栏目): id, title, and type = the platform it belongs to.
 */
public class NewsClassify {

    private String id;
    private String title;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
