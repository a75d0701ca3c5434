/*
 * Inserts a local picture into the edited text at the cursor, scaled to the usable text width.
 * insertBitmap first reads only the image bounds to choose a power-of-two sample size, then
 * decodes the picture and sizes its drawable. It then splices the marked ImageSpan into the
 * Editable, adding the newlines that keep the picture on a line of its own, and moves the caret
 * past it.
 */
package com.lannotix.zyfpapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Article editor with pictures. Each picture is the text "☆localPath☆" on a line of its own,
 * shown as an ImageSpan whose source is localPath, so Html.toHtml writes it as
 * <img src="localPath"> (EditArticleActivity swaps those for the uploaded URLs).
 */
public class PictureAndTextEditorView extends EditText {

    public PictureAndTextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 在光标处插入图片 */
    public void insertBitmap(String localPath) {
        // The stored screen width is 0 until ScreenUtils.initScreen has run, so the view's own
        // width is used then; that is also 0 before layout, and then no downsampling or scaling
        // happens.
        int width = ScreenUtils.getScreenW();
        if (width <= 0) {
            width = getWidth();
        }
        // Padding is taken off so the picture fits inside the text area rather than the whole
        // view.
        width -= getPaddingLeft() + getPaddingRight();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, opts);
        opts.inSampleSize = 1;
        // Doubles the sample only while halving once more would still leave at least width pixels,
        // so the decoded picture is never narrower than the target. Example: outWidth 3000 and
        // width 700 give sample 1, then 2 (1500 ≥ 700), then 4 (750 ≥ 700), and it stops because
        // 375 < 700.
        while (width > 0 && opts.outWidth / (opts.inSampleSize * 2) >= width) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(localPath, opts);
        // decodeFile gives null for a missing or undecodable file, and then nothing is inserted.
        if (bitmap == null) {
            return;
        }
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        if (width > 0) {
            // The height keeps the aspect ratio with integer division: a 750×1000 bitmap at width
            // 700 gets 1000*700/750 = 933.
            drawable.setBounds(0, 0, width, bitmap.getHeight() * width / bitmap.getWidth());
        } else {
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        String mark = "☆" + localPath + "☆";
        SpannableString span = new SpannableString(mark);
        span.setSpan(new ImageSpan(drawable, localPath), 0, mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable text = getEditableText();
        // With no selection (-1), the picture goes at the end of the text.
        int start = getSelectionStart() < 0 ? text.length() : getSelectionStart();
        SpannableStringBuilder insert = new SpannableStringBuilder();
        // A newline is added first unless the cursor is already at the start of the text or of a
        // line.
        if (start > 0 && text.charAt(start - 1) != '\n') {
            insert.append("\n");
        }
        insert.append(span).append("\n");
        text.insert(start, insert);
        // The caret ends up after the trailing newline, on the empty line below the picture.
        setSelection(start + insert.length());
    }
}
