package com.lannotix.zyfpapp.util;

/**
 * Intent-extra keys of the photo picker protocol, and the upload states OssRunable reports.
 */
public class Config {

    /** 100 = the intent carries a picker result */
    public static final String bundle_code = "code";
    /** 1 = the summary image was picked */
    public static final String bundle_type = "type";
    /** ArrayList<String> of the picked local paths */
    public static final String bundle_select_pic_path = "paths";

    public enum Upload_Status {
        Uploading(0), UploadFinish(1), UploadFail(2);

        private int id;

        Upload_Status(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
