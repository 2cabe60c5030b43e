package com.cydeto.ebeat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.MapView;

/**
 * A MapView that can be dragged inside a scrolling form: while a finger is on the map, the parents
 * are kept from taking the gesture for their own scrolling.
 */
public class CustomMap extends MapView {

    public CustomMap(Context context) {
        super(context);
    }

    public CustomMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
