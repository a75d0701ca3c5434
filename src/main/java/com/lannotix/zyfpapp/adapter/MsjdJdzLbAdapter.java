package com.lannotix.zyfpapp.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Rows of a group-name search result, showing T_DQ_NAME as the picker rows of
 * SpinerMsjdJdzWindow do.
 */
public class MsjdJdzLbAdapter extends OptionsAdapter {

    public MsjdJdzLbAdapter(Context context, List<Map<String, Object>> Data) {
        super(context, Data);
    }
}
