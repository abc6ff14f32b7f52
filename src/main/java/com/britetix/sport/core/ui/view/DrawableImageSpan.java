/*
 * Image span that centers its drawable against the paint's font metrics in its own draw. It keeps
 * the drawable behind a weak reference, so getSize and draw share one instance until that instance
 * is collected.
 */
package com.britetix.sport.core.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class DrawableImageSpan extends ImageSpan {
    private WeakReference<Drawable> cachedDrawable;

    public DrawableImageSpan(final Drawable b, final int verticalAlignment) {
        super(b, verticalAlignment);
    }

    /**
     * Calls getDrawable again and caches the result whenever the reference was never set or has
     * been cleared.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null) {
            d = wr.get();
        }

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(d);
        }

        return d;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x,
                     final int top, final int y, final int bottom, final Paint paint) {
        final Drawable b = getCachedDrawable();
        canvas.save();

        final int dHeight = b.getIntrinsicHeight();

        final int fontAscent = paint.getFontMetricsInt().ascent;
        final int fontDscent = paint.getFontMetricsInt().descent;

        // The first terms place the bounds' bottom at the line bottom, and the half difference
        // then centers the image. Example: bottom 100, bounds bottom 40, height 40, ascent -30 and
        // descent 8 give 60 + (40 - 8 - 30) / 2 = 61.
        final int transY = bottom - b.getBounds().bottom + (dHeight - fontDscent + fontAscent) / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text,
                       final int start, final int end,
                       final Paint.FontMetricsInt fmi) {
        final Drawable d = getCachedDrawable();
        final Rect rect = d.getBounds();

        if (fmi != null) {
            final Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // Copies the paint's own metrics, so the image never makes the line taller.
            fmi.ascent = fmPaint.ascent;
            fmi.descent = fmPaint.descent;

            fmi.top = fmPaint.top;
            fmi.bottom = fmPaint.bottom;
        }

        // The width is the bounds' right edge, so a drawable with empty bounds takes no horizontal
        // space.
        return rect.right;
    }

}
