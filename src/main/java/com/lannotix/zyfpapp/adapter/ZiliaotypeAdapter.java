package com.lannotix.zyfpapp.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Picture-type picker rows showing t_imagemktype_name, in the order of the caller's list.
 */
public class ZiliaotypeAdapter extends OptionsAdapter {

    public ZiliaotypeAdapter(Context context, List<Map<String, Object>> Data) {
        super(context, Data, "t_imagemktype_name");
    }
}
