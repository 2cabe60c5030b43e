// Stand-in for com.google.android.gms.maps.MapView (Google Maps SDK, play-services-maps).
// The served MapView needs Google Play services and never calls onMapReady under Robolectric.
// This one is a plain view with a solid map-coloured background: getMapAsync hands its GoogleMap to
// the callback on the main looper, and a tap on the view reaches the map's click listener with the
// point under the finger. Written from the project's callers; only what they use.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final int MAP_BACKGROUND = 0xFFE8E4D8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pendingCallbacks = new ArrayList<>();
    private GoogleMap googleMap;
    private boolean destroyed;
    private float downX;
    private float downY;
    private boolean tapCandidate;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(MAP_BACKGROUND);
        setClickable(true);
    }

    /**
     * The map is handed over in a later pass of the main looper, never during this call. After
     * onDestroy no callback is made.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (destroyed) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                pendingCallbacks.remove(this);
                if (!destroyed) {
                    callback.onMapReady(getMap());
                }
            }
        };
        pendingCallbacks.add(delivery);
        mainHandler.post(delivery);
    }

    private GoogleMap getMap() {
        if (googleMap == null) {
            googleMap = new GoogleMap(this);
        }
        return googleMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    /**
     * This, onResume, onPause, onStop and onLowMemory do nothing here, while the real MapView
     * passes each lifecycle call on to its map renderer.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        for (Runnable r : pendingCallbacks) {
            mainHandler.removeCallbacks(r);
        }
        pendingCallbacks.clear();
    }

    /**
     * Nothing is written to the bundle, so the camera is not restored after recreation, unlike the
     * real MapView, which saves the map's state here.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    /**
     * A press and release within the touch slop is a tap on the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are read: drags and pinches never move the camera, whereas the real map pans,
        // zooms and rotates under gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    tapCandidate = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapCandidate) {
                    tapCandidate = false;
                    performClick();
                    if (googleMap != null) {
                        googleMap.onTap(event.getX(), event.getY());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
