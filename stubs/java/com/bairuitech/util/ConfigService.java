// Stand-in for the video-call layer's settings store: ConfigEntity kept in SharedPreferences.
package com.bairuitech.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigService {

    private static final String PREFS = "anychat_config";

    /** The saved settings, each missing one at ConfigEntity's default; an empty guid gets the default. */
    public static ConfigEntity LoadConfig(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ConfigEntity c = new ConfigEntity();
        c.IsSaveNameAndPw = p.getBoolean("IsSaveNameAndPw", c.IsSaveNameAndPw);
        c.name = p.getString("name", c.name);
        c.guid = p.getString("guid", c.guid);
        if (c.guid == null || c.guid.isEmpty()) {
            c.guid = ConfigEntity.DEFAULT_GUID;
        }
        c.configMode = p.getInt("configMode", c.configMode);
        c.videoBitrate = p.getInt("videoBitrate", c.videoBitrate);
        c.videoQuality = p.getInt("videoQuality", c.videoQuality);
        c.videoFps = p.getInt("videoFps", c.videoFps);
        c.videoPreset = p.getInt("videoPreset", c.videoPreset);
        c.resolution_width = p.getInt("resolution_width", c.resolution_width);
        c.resolution_height = p.getInt("resolution_height", c.resolution_height);
        c.enableP2P = p.getInt("enableP2P", c.enableP2P);
        c.videoOverlay = p.getInt("videoOverlay", c.videoOverlay);
        c.enableAEC = p.getInt("enableAEC", c.enableAEC);
        c.useHWCodec = p.getInt("useHWCodec", c.useHWCodec);
        c.videorotatemode = p.getInt("videorotatemode", c.videorotatemode);
        c.fixcolordeviation = p.getInt("fixcolordeviation", c.fixcolordeviation);
        c.videoShowGPURender = p.getInt("videoShowGPURender", c.videoShowGPURender);
        c.videoAutoRotation = p.getInt("videoAutoRotation", c.videoAutoRotation);
        return c;
    }

    public static void SaveConfig(Context context, ConfigEntity c) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("IsSaveNameAndPw", c.IsSaveNameAndPw)
                .putString("name", c.name)
                .putString("guid", c.guid)
                .putInt("configMode", c.configMode)
                .putInt("videoBitrate", c.videoBitrate)
                .putInt("videoQuality", c.videoQuality)
                .putInt("videoFps", c.videoFps)
                .putInt("videoPreset", c.videoPreset)
                .putInt("resolution_width", c.resolution_width)
                .putInt("resolution_height", c.resolution_height)
                .putInt("enableP2P", c.enableP2P)
                .putInt("videoOverlay", c.videoOverlay)
                .putInt("enableAEC", c.enableAEC)
                .putInt("useHWCodec", c.useHWCodec)
                .putInt("videorotatemode", c.videorotatemode)
                .putInt("fixcolordeviation", c.fixcolordeviation)
                .putInt("videoShowGPURender", c.videoShowGPURender)
                .putInt("videoAutoRotation", c.videoAutoRotation)
                .apply();
    }
}
