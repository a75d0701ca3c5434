package com.lannotix.zyfpapp.activity;

import android.content.Intent;

import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.Config;

import java.util.ArrayList;

/**
 * The same picture wall for the article editor: the chosen paths go back to
 * App.getInstance().backActivity with the type it was started with (1 = summary image).
 */
public class EduPhotoWallActivity extends PhotoWallActivity {

    @Override
    protected void back(ArrayList<String> paths) {
        Intent intent = new Intent(this, App.getInstance().backActivity);
        intent.putExtra(Config.bundle_code, 100);
        intent.putExtra(Config.bundle_type, getIntent().getIntExtra(Config.bundle_type, 0));
        intent.putStringArrayListExtra(Config.bundle_select_pic_path, paths);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
