/*
 * Stand-in for the PanoramaGL renderer library: the panorama activity. Instead of rendering a
 * sphere with OpenGL it shows the current panorama image flat across the view, with its visible
 * hotspots placed by their angles (ath across the width, turned by the camera's yaw; atv down the
 * height); tapping one calls its touchDown. It keeps the camera, lock and transition state.
 */
package com.panoramagl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.panoramagl.hotspots.PLHotspot;
import com.panoramagl.transitions.PLTransitionBlend;

public class PLView extends Activity {
    private PLSpherical2Panorama panorama;
    private PanoramaView panoramaView;
    private ProgressBar progressBar;
    private boolean locked;
    private boolean sensorialRotation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout glView = new FrameLayout(this);
        panoramaView = new PanoramaView(this);
        glView.addView(panoramaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        glView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View contentView = onContentViewCreated(glView);
        if (contentView.getParent() == null) {
            setContentView(contentView);
        }
    }

    /**
     * Lets a subclass wrap the panorama view; the returned view becomes the content.
     */
    protected View onContentViewCreated(View contentView) {
        return contentView;
    }

    public void setPanorama(PLSpherical2Panorama panorama) {
        if (this.panorama != null) {
            this.panorama.changeListener = null;
        }
        this.panorama = panorama;
        if (panorama != null) {
            panorama.changeListener = new Runnable() {
                @Override
                public void run() {
                    panoramaView.postInvalidate();
                }
            };
        }
        panoramaView.postInvalidate();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Starts turning the view with the device's rotation sensor; false when the device has none.
     */
    public boolean startSensorialRotation() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorialRotation = sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
        return sensorialRotation;
    }

    public void stopSensorialRotation() {
        sensorialRotation = false;
    }

    /**
     * While locked, touches are ignored.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Turns the current panorama's camera back to its start.
     */
    public void reset() {
        if (panorama != null) {
            panorama.getCamera().reset();
        }
    }

    /**
     * Shows the new panorama; the stand-in has no blending, so it switches at once.
     */
    public void startTransition(PLTransitionBlend transition, PLSpherical2Panorama newPanorama) {
        setPanorama(newPanorama);
    }

    private class PanoramaView extends View {

        PanoramaView(Context context) {
            super(context);
        }

        private RectF hotspotRect(PLHotspot hotspot) {
            float yaw = panorama.getCamera().getYaw();
            float x = (((hotspot.getAth() - yaw) / 360f + 0.5f) % 1f + 1f) % 1f * getWidth();
            float y = (0.5f - hotspot.getAtv() / 180f) * getHeight();
            float half = Math.max(24, hotspot.getWidth() * getWidth()) / 2;
            return new RectF(x - half, y - half, x + half, y + half);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (panorama == null) {
                return;
            }
            PLImage image = panorama.getImage();
            Bitmap bitmap = image == null ? null : image.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), null);
            }
            for (PLHotspot hotspot : panorama.getHotspots()) {
                Bitmap icon = hotspot.getImage() == null ? null : hotspot.getImage().getBitmap();
                if (hotspot.isVisible() && icon != null && !icon.isRecycled()) {
                    canvas.drawBitmap(icon, null, hotspotRect(hotspot), null);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (locked || panorama == null || event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            for (PLHotspot hotspot : panorama.getHotspots()) {
                if (hotspot.isVisible() && hotspotRect(hotspot).contains(event.getX(), event.getY())) {
                    hotspot.touchDown(new PointF(event.getX(), event.getY()));
                    break;
                }
            }
            return true;
        }
    }
}
