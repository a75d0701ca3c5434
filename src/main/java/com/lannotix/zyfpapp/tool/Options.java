package com.lannotix.zyfpapp.tool;

import com.lannotix.zyfpapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader settings shared by the lists.
 */
public class Options {

    private static DisplayImageOptions listOptions;

    /** Cached in memory and on disk; a missing or failed picture shows R.drawable.erro. */
    public static DisplayImageOptions getListOptions() {
        if (listOptions == null) {
            listOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.erro)
                    .showImageOnFail(R.drawable.erro)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return listOptions;
    }
}
