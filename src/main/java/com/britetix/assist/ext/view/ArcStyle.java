/*
 * Holds the points of an arc path together with the settings used to draw it: color, stroke width,
 * rounding and a path effect. The color, stroke width and rounded setters return the same
 * instance, so calls can be chained.
 */
package com.britetix.assist.ext.view;

import android.graphics.Color;
import android.graphics.PathEffect;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets you define the arc path, and the style used to draw the path.
 */
public class ArcStyle {
    private PathEffect pathEffect;
    private List<PointF> points;
    /**
     * Every instance starts with this color, parsed from a hex string when the object is created.
     */
    private int color = Color.parseColor("#DFDFDF");
    private float strokeWidth = 3;
    private boolean rounded;

    public ArcStyle() {
        points = new ArrayList<>();
    }

    public ArcStyle(List<PointF> points) {
        setPoints(points);
    }

    public List<PointF> getPoints() {
        return points;
    }

    /**
     * A null argument is replaced with a new empty list, so getPoints never returns null; a
     * non-null list is kept by reference, so later changes made through it show up here.
     */
    public void setPoints(List<PointF> points) {
        if (points == null) this.points = new ArrayList<>();
        else this.points = points;
    }

    public int getColor() {
        return color;
    }

    public ArcStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public PathEffect getPathEffect() {
        return pathEffect;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public ArcStyle setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public boolean isRounded() {
        return rounded;
    }

    public ArcStyle setRounded(boolean rounded) {
        this.rounded = rounded;
        return this;
    }
}
