// Stand-in for com.google.android.gms.maps.model.CircleOptions (Google Maps SDK,
// play-services-maps). The served library needs Google Play services on the device, so the project
// carries this plain builder. Written from the project's callers; only what they use.
package com.google.android.gms.maps.model;

import android.graphics.Color;

/**
 * What a circle is made of: centre, radius in metres, and its colours. Each setter returns this
 * object, so calls can be chained.
 */
public final class CircleOptions {

    private LatLng center;
    private double radius;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;
    private float strokeWidth = 10.0f;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        if (radius < 0) {
            throw new IllegalArgumentException("radius is negative");
        }
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        if (width < 0) {
            throw new IllegalArgumentException("line width is negative");
        }
        this.strokeWidth = width;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
