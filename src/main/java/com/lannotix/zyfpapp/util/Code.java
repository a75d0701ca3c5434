/*
 * Draws a four-character captcha on a 120×48 bitmap and keeps its text in one shared instance. A
 * check against the typed text must read getCode from the same instance after the createBitmap
 * that drew the picture shown, because each later call replaces the text.
 */
package com.lannotix.zyfpapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Captcha: createBitmap draws a new random code, getCode returns the code last drawn.
 */
public class Code {

    private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 120, HEIGHT = 48, FONT_SIZE = 36, LINES = 4;

    private static Code bmpCode;

    private String code;
    private Random random = new Random();

    /**
     * Lazily made on first call; every caller then shares this one instance and its current code.
     */
    public static Code getInstance() {
        if (bmpCode == null) {
            bmpCode = new Code();
        }
        return bmpCode;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // The text is stored before drawing, so getCode matches the bitmap this call returns.
        code = sb.toString();

        Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);
        c.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(FONT_SIZE);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // The x positions for characters 0 to 3 are 8, 36, 64 and 92, and each baseline lands
            // at a random height from 36 to 43 within the 48-pixel height.
            c.drawText(String.valueOf(code.charAt(i)), 8 + i * 28, 36 + random.nextInt(8), paint);
        }
        paint.setStrokeWidth(2);
        // The lines are drawn after the text, so they cross the glyphs, each between two random
        // points inside the bitmap.
        for (int i = 0; i < LINES; i++) {
            paint.setColor(randomColor());
            c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
                    random.nextInt(HEIGHT), paint);
        }
        return bp;
    }

    /**
     * This is null until createBitmap has run once.
     */
    public String getCode() {
        return code;
    }

    // dark colours, readable on white
    private int randomColor() {
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
