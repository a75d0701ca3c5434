// Stand-in for the video-call layer's saved settings (see ConfigService): login name and video options.
package com.bairuitech.util;

public class ConfigEntity {

    /** App id on the video-call service used when none was saved. */
    public static final String DEFAULT_GUID = "ZYFP-VIDEO-CALL";

    public boolean IsSaveNameAndPw = false;
    public String name = "";
    public String guid = DEFAULT_GUID;
    /** 0 = the service's video settings, 1 = the values below. */
    public int configMode = 0;
    public int videoBitrate = 0;
    public int videoQuality = 3;
    public int videoFps = 15;
    public int videoPreset = 3;
    public int resolution_width = 320;
    public int resolution_height = 240;
    public int enableP2P = 1;
    public int videoOverlay = 1;
    public int enableAEC = 1;
    public int useHWCodec = 0;
    public int videorotatemode = 0;
    public int fixcolordeviation = 0;
    public int videoShowGPURender = 0;
    public int videoAutoRotation = 1;
}
