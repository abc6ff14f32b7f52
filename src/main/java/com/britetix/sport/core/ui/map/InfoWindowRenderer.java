/*
 * Draws the map_info layout, with optional text, into a bitmap. The layout is inflated once on
 * first use and then reused, so each renderText call overwrites the previous text before render
 * measures it at its natural size, lays it out and draws it into a fresh transparent bitmap turned
 * by the stored quarter-turn count.
 */
package com.britetix.sport.core.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;

public class InfoWindowRenderer {
    private final Context context;
    /**
     * Quarter turns, 0 to 3; any value other than 0, 1 or 2 takes the 270-degree branch in render.
     */
    private int rotation;
    private RotationLayout rotationLayout;
    private TextView textView;
    private ViewGroup view = null;

    public InfoWindowRenderer(Context context){
        this.context = context;
    }

    private void ensureInflated() {
        if(this.view == null) {
            // The layout's first child must be a RotationLayout, or the cast fails.
            this.view = (ViewGroup)((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.map_info, null);
            this.rotationLayout = (RotationLayout)this.view.getChildAt(0);
            this.textView = (TextView)this.rotationLayout.findViewById(R.id.text);
        }

    }

    private ViewGroup getView() {
        this.ensureInflated();
        return this.view;
    }

    public Bitmap renderText(String text) {
        this.ensureInflated();
        // Without a view with id text the text is skipped, but the layout is still rendered.
        if(this.textView != null) {
            this.textView.setText(text);
        }

        return this.render();
    }

    public Bitmap render() {
        ViewGroup view = this.getView();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int noCanvasTranslate = view.getMeasuredWidth();
        int i = view.getMeasuredHeight();
        // Layout must follow measure so children have positions before draw.
        view.layout(0, 0, noCanvasTranslate, i);
        // a quarter turn swaps the bitmap's width and height
        if(this.rotation == 1 || this.rotation == 3) {
            i = view.getMeasuredWidth();
            noCanvasTranslate = view.getMeasuredHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(noCanvasTranslate, i, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        if(this.rotation == 0) {
            // drawn unrotated
        } else if(this.rotation == 1) {
            // For a 100x40 view turned once, the bitmap is 40x100; the 90-degree turn sends view x
            // downward and view y leftward, and the 40-pixel shift brings it back into 0..40.
            canvas.translate(noCanvasTranslate, 0.0F);
            canvas.rotate(90.0F);
        } else if(this.rotation == 2) {
            canvas.rotate(180.0F, noCanvasTranslate / 2, i / 2);
        } else {
            canvas.translate(0.0F, i);
            canvas.rotate(270.0F);
        }

        view.draw(canvas);
        return bitmap;
    }
}
