/*
 * Stand-in for the AMap SDK's Marker: a point on the stand-in map that keeps what the app sets
 * (position, title, icon, anchor, rotation, visibility, alpha, the object attached to it) and
 * whether its info window is shown. remove() takes it off the map; an animation set on it runs on
 * the main looper and changes what it animates (the alpha of an AlphaAnimation).
 */
package com.amap.api.maps.model;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.model.animation.Animation;

public final class Marker {

    /** The map that holds a marker (the stand-in AMap); not an SDK type. */
    public interface Owner {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private static final long FRAME_MS = 16;

    private final String id;
    private final Owner owner;
    private volatile LatLng position;
    private volatile String title;
    private volatile String snippet;
    private volatile BitmapDescriptor icon;
    private volatile float anchorU;
    private volatile float anchorV;
    private volatile float rotateAngle;
    private volatile float alpha = 1f;
    private volatile boolean visible = true;
    private final boolean flat;
    private volatile Object object;
    private volatile boolean infoWindowShown;
    private volatile boolean removed;
    private Animation animation;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.flat = options.isFlat();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Only kept, as nothing is drawn; in the SDK, position, icon, anchor, rotation, alpha and
     * visibility change the marker on screen.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        if (removed) {
            return;
        }
        infoWindowShown = true;
        owner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            owner.hideInfoWindow(this);
        }
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Plays the animation set last, frame by frame on the main looper, over its duration. */
    public void startAnimation() {
        final Animation a = animation;
        if (a == null) {
            return;
        }
        final long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (removed) {
                    return;
                }
                long elapsed = SystemClock.uptimeMillis() - start;
                float fraction = a.getDuration() <= 0 ? 1f : Math.min(1f, elapsed / (float) a.getDuration());
                a.apply(Marker.this, fraction);
                if (fraction < 1f) {
                    handler.postDelayed(this, FRAME_MS);
                }
            }
        });
    }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        infoWindowShown = false;
        owner.removeMarker(this);
    }

    @Override
    public String toString() {
        return id + " " + position + (title != null ? " " + title : "");
    }
}
