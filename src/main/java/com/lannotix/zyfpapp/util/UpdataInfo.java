/*
 * Plain bean with three string properties, all null until their setters run; nothing here fills or
 * checks them, and the version is kept as text.
 */
package com.lannotix.zyfpapp.util;

/**
 * An available update: download address, version and what it changes.
 */
public class UpdataInfo {

    private String url;
    private String version;
    private String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
