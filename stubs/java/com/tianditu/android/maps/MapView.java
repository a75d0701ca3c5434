// Stand-in for the TianDiTu map SDK's map view: plain, in-process, no tiles, no network. It draws a
// plain background and the text of its centre and zoom (also its content description).
package com.tianditu.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class MapView extends View {

    GeoPoint center = new GeoPoint(0, 0);
    int zoom;
    private boolean builtInZoomControls;
    private final MapController controller = new MapController(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        refresh();
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public MapController getController() {
        return controller;
    }

    /** "中心 27.957212, 107.195899  缩放 7" */
    String text() {
        return String.format(Locale.US, "中心 %.6f, %.6f  缩放 %d",
                center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6, zoom);
    }

    void refresh() {
        setContentDescription(text());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(text(), getWidth() / 2f, getHeight() / 2f, paint);
    }
}
