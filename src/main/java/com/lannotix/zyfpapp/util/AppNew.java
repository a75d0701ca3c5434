/*
 * A plain bean for the newest release: its download link, version number and update notes. Setters
 * fill it and getters read it back unchanged, with no checks, so any field stays null until it is
 * set.
 */
package com.lannotix.zyfpapp.util;

/**
 * The newest app version, as findAppNew_appIndex.do sends it in "data".
 */
public class AppNew {

    private String downloadLink;
    private String versionNumber;
    private String updatedInstructions;

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getUpdatedInstructions() {
        return updatedInstructions;
    }

    public void setUpdatedInstructions(String updatedInstructions) {
        this.updatedInstructions = updatedInstructions;
    }
}
