package com.lannotix.zyfpapp.myview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Scrolling strip of column tabs. The left/right shade images (when given) show that more tabs
 * lie beyond that edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private int mScreenWidth;
    /** 栏目内容 */
    private View ll_content;
    private ImageView leftImage;
    private ImageView rightImage;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only the content and the shades are needed here; the "more columns" and column area views are not changed. */
    public void setParam(Activity activity, int mScreenWidth, View paramView1, ImageView paramView2,
            ImageView paramView3, View paramView4, View paramView5) {
        this.mScreenWidth = mScreenWidth;
        ll_content = paramView1;
        leftImage = paramView2;
        rightImage = paramView3;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (ll_content == null) {
            return;
        }
        int visible = getWidth() > 0 ? getWidth() : mScreenWidth;
        if (leftImage != null) {
            leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
        }
        if (rightImage != null) {
            rightImage.setVisibility(ll_content.getWidth() > l + visible ? View.VISIBLE : View.GONE);
        }
    }
}
