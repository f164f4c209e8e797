/*
 * Shows a street-level panorama for the position passed in the launching intent, and lets the user
 * step to neighbouring panoramas or switch the imagery layer. Each panorama lives in a Panorama
 * slot that is filled in stages. PanoDataTask fetches its metadata and calls onSlotLoaded.
 * loadTiles then requests tiles level by level through TileLoader, and onTileLoaded counts them to
 * start the next level. Neighbour slots are prefetched and previewed so the arrow hotspots can
 * appear. The chosen position or layer is returned to the caller through setResult. The shared
 * `cancelled` flag stops late callbacks once the activity is finishing.
 */
package com.garmeria.panorama;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.panoramagl.PLImage;
import com.panoramagl.PLView;
import com.panoramagl.hotspots.PLHotspot;
import com.panoramagl.transitions.PLTransitionBlend;
import com.garmeria.util.PersianDateConverter;
import com.garmeria.util.UtmConverter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives metadata, preview and tile callbacks for every slot, including neighbour slots, and
 * tells them apart by comparing each slot with currentSlot and its prev/next links.
 */
public class PanoActivity extends PLView
        implements PanoDataTask.PanoListener, Panorama.PreviewListener, TileLoader.TileListener {
    protected static final Logger log = LoggerFactory.getLogger(PanoActivity.class);

    /**
     * The slot on screen. Its prev and next links hold the prefetched neighbours, and it stays
     * null if onCreate fails before the assignment.
     */
    private Panorama currentSlot;
    /**
     * Set once by cancelLoading and never reset, so every later metadata or tile callback returns
     * early.
     */
    private Boolean cancelled = false;
    /**
     * Bottom-aligned vertical column that populateLayers refills with one button per layer.
     */
    private LinearLayout layerContainer;
    /**
     * Holds whether startSensorialRotation reported success, so the button toggles between
     * starting and stopping.
     */
    private boolean sensorialRotating = false;

    /**
     * Gives the tile count of a level and matches the grid loadTiles builds: level 0 gives 1×1=1,
     * level 1 gives 2×1=2, level 2 gives 4×2=8.
     */
    protected static int tileCountForLevel(final int level) {
        // 2^n * 2^max(n-1, 0)
        return (int) Math.pow(2, level) * (int) Math.pow(2, Math.max(level - 1, 0));
    }

    /**
     * Returns the [lat, lng] point about 10 UTM units from the feature centre, along the feature
     * angle when forward and opposite to it otherwise. For example, angle 90 forward gives cos=0
     * and sin=1, so only the second UTM coordinate grows by 10.
     */
    protected static double[] hotspotCoordinates(PanoFeature feature, boolean forward) {
        double[] centerPoint = new double[2];
        double[] newPoint = new double[2];
        // centerY is passed as latitude and centerX as longitude. The zone is kept so the shifted
        // point is converted back in the same zone.
        final int zoneNumber = UtmConverter.toUtm(feature.centerY, feature.centerX, centerPoint);
        final int pointDistance = 10;
        // The angle is in degrees. Adding 180 turns the step backwards, so a 30° feature gives
        // 210° for the backward neighbour.
        final double angleRad = (feature.angle + (forward ? 0 : 180)) * (Math.PI / 180);

        UtmConverter.toLatLng(centerPoint[0] + Math.cos(angleRad) * pointDistance,
                centerPoint[1] + Math.sin(angleRad) * pointDistance,
                zoneNumber, false, newPoint);
        // Callers read index 1 as longitude and index 0 as latitude.
        return newPoint;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Both missing coordinate extras default to NaN rather than throwing.
        super.onCreate(savedInstanceState);

        try {
            // Red tint marks the metadata stage; loadTiles switches it to green once tiles start.
            updateProgressBar(Color.RED, false, true);

            final double lng = getIntent().getDoubleExtra("com.garmeria.panorama.EXTRA_LNG", Double.NaN);
            final double lat = getIntent().getDoubleExtra("com.garmeria.panorama.EXTRA_LAT", Double.NaN);
            final String selectedLayer = getIntent().getStringExtra("com.garmeria.panorama.EXTRA_LAYER_SET");

            final Panorama slot = new Panorama(this, lng, lat, selectedLayer);
            addHotspots(slot);

            setPanorama(slot.panorama);

            // The task stores its result in slot.info and calls onSlotLoaded from onPostExecute on
            // the main thread. That runs after onCreate returns, so currentSlot is already set
            // when the slot == currentSlot check runs.
            final PanoDataTask task = new PanoDataTask(slot, this, lng, lat);
            task.execute();

            currentSlot = slot;
        } catch (OutOfMemoryError ex) {
            // Any failure here finishes with RESULT_CANCELED. currentSlot may still be null, which
            // cancelLoading tolerates.
            showError(true, "خطای کمبود حافظه", true);
        } catch (Exception e) {
            showError(true, "خطای عدم پشتیبانی", true);
        }
    }

    /**
     * Wraps the panorama view in a RelativeLayout so the rotation toggle and the layer column can
     * float above it.
     */
    @Override
    protected View onContentViewCreated(View contentView) {
        final RelativeLayout rl = new RelativeLayout(this);
        this.setContentView(rl, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.addView(contentView);
        Button b = new Button(this);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sensorialRotating) {
                    sensorialRotating = startSensorialRotation();
                } else {
                    stopSensorialRotation();
                    sensorialRotating = false;
                }
            }
        });
        b.setBackgroundResource(Resources.Drawables.ic_menu_always_landscape_portrait);
        rl.addView(b);

        layerContainer = new LinearLayout(this);
        layerContainer.setOrientation(LinearLayout.VERTICAL);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addView(layerContainer, lp);

        // The wrapper, not the bare panorama view, is handed to the superclass as the content.
        return super.onContentViewCreated(rl);
    }

    @Override
    protected void onPause() {
        // Besides finishing, the cancelled flag set on this path makes any tile or metadata result
        // that arrives later a no-op.
        super.onPause();
        // clearProgress(true) calls showError with finish true, so pausing cancels all
        // loading and finishes with RESULT_CANCELED.
        clearProgress(true);
    }

    // hotspots and transitions
    private void addHotspots(final Panorama slot) {
        // Both arrows start hidden and are revealed one by one by onPreviewLoaded once the
        // matching neighbour has a preview. Touching the prev arrow moves to slot.prev, and
        // touching the next arrow moves to slot.next.
        slot.loadImage(false);

        // add a hotspot to slot
        slot.prevHotspot = new PLHotspot(1,
                new PLImage(BitmapFactory.decodeResource(getResources(),
                        Resources.Ids.arrow)),
                -20.0f, 0, 0.05f, 0.05f) {
            @Override
            public boolean touchDown(Object position) {
                // The superclass result is returned unchanged; the slot switch is a side effect of
                // the touch.
                final boolean touched = super.touchDown(position);

                // switch to previous
                switchSlot(slot, true);

                return touched;
            }
        };
        // Uses the same arrow image as the prev hotspot but sits at 180 where prev uses 0.
        slot.nextHotspot = new PLHotspot(2,
                new PLImage(BitmapFactory.decodeResource(getResources(),
                        Resources.Ids.arrow)),
                -25.0f, 180, 0.05f, 0.05f) {
            @Override
            public boolean touchDown(Object position) {
                final boolean touched = super.touchDown(position);
                switchSlot(slot, false);
                return touched;
            }
        };
        slot.prevHotspot.setVisible(false);
        slot.nextHotspot.setVisible(false);
        slot.panorama.addHotspot(slot.prevHotspot);
        slot.panorama.addHotspot(slot.nextHotspot);
    }

    // image loader
    private void loadTiles(Panorama slot, int level) {
        // Neighbour prefetch starts only with the first level, so a slot is prefetched once per
        // loadTiles(…, 0) call.
        if (level == 0) {
            updateProgressBar(Color.GREEN, false, true);

            prefetchNeighbours(slot);
        }

        // Levels 0–2 are fetched; reaching level 3 means all of them finished, so the bar is
        // hidden and loading stops.
        if (level > 2) {
            updateProgressBar(Color.TRANSPARENT, false, false);
            return;
        }

        // create exactly specified number of threads to work in parallel
        final int maxXCount = (int) Math.pow(2, level);
        final int maxYCount = (int) Math.pow(2, Math.max(level - 1, 0));
        // The pool is as large as the level's grid: 1, 2 and then 8 threads.
        final ExecutorService executor = Executors.newFixedThreadPool(maxXCount * maxYCount);

        for (int x = 0; x < maxXCount; x++) {
            for (int y = 0; y < maxYCount; y++) {
                // fetch tile
                final TileLoader task = new TileLoader(slot, this, x, y, level);
                // Each tile result comes back through onTileLoaded, which counts completions to
                // decide when to call loadTiles for the next level.
                task.executeOnExecutor(executor);
            }
        }
        // The threads end once the level's tiles are in.
        executor.shutdown();
    }

    /**
     * forward=true moves to slot.prev, matching the prev hotspot, and forward=false moves to
     * slot.next. The neighbour on the far side is released. The old slot becomes the new slot's
     * opposite neighbour, so stepping back needs no refetch.
     */
    private void switchSlot(Panorama slot, boolean forward) {
        Panorama newSlot = null;
        if (forward) {
            // remove old next
            if (slot.next != null)
                slot.next.release(true);
            slot.next = null;

            // switch to previous
            newSlot = slot.prev;
            if (newSlot != null)
                newSlot.next = slot;
        } else {
            // remove old prev
            if (slot.prev != null)
                slot.prev.release(true);
            slot.prev = null;

            // switch to next
            newSlot = slot.next;
            if (newSlot != null)
                newSlot.prev = slot;
        }

        // Nothing happens when the target neighbour does not exist yet.
        if (newSlot == null) {
            return;
        }

        // The caller's result follows the user's current position, with no layer name.
        if (newSlot.info != null) {
            setResultLocation(newSlot.info.centerX, newSlot.info.centerY, null);
        }

        // Copying fov, yaw and pitch keeps the viewing direction steady across the blend.
        newSlot.panorama.getCamera().setFov(slot.panorama.getCamera().getFov());
        newSlot.panorama.getCamera().setYaw(slot.panorama.getCamera().getYaw());
        newSlot.panorama.getCamera().setPitch(slot.panorama.getCamera().getPitch());

        // lock the view while the transition starts
        setLocked(true);

        reset();

        // start transition
        //noinspection MagicNumber
        startTransition(new PLTransitionBlend(2f), newSlot.panorama);

        setLocked(false);

        // The old slot is still linked as newSlot's neighbour, so it is released with false rather
        // than the true used for discarded slots.
        currentSlot.release(false);
        currentSlot = newSlot;

        addHotspots(newSlot);

        // load tiles
        loadTiles(newSlot, 0);
    }

    /**
     * Relies on slot.info being set, since the neighbour points are derived from its centre and
     * angle.
     */
    private void prefetchNeighbours(final Panorama slot) {
        if (slot.prev == null) {
            // The prev neighbour uses the forward direction of hotspotCoordinates, and next uses
            // the backward one.
            final double[] newLatLng = hotspotCoordinates(slot.info, true);

            // The neighbour keeps the layer of the slot on screen. When its metadata arrives,
            // onSlotLoaded sees it is not currentSlot and calls loadPreview.
            slot.prev = new Panorama(this, newLatLng[1], newLatLng[0], currentSlot.config.selectedLayer);
            final PanoDataTask prevTask = new PanoDataTask(slot.prev, this, newLatLng[1], newLatLng[0]);
            prevTask.execute();
        } else {
            // An already known neighbour only needs its arrow shown again for the current slot.
            onPreviewLoaded(slot.prev);
        }

        if (slot.next == null) {
            final double[] newLatLng = hotspotCoordinates(slot.info, false);

            slot.next = new Panorama(this, newLatLng[1], newLatLng[0], currentSlot.config.selectedLayer);
            final PanoDataTask nextTask = new PanoDataTask(slot.next, this, newLatLng[1], newLatLng[0]);
            nextTask.execute();
        } else {
            onPreviewLoaded(slot.next);
        }
    }

    // view
    private void updateProgressBar(final int color, final boolean tintOnly, final boolean show) {
        // Posts to the UI thread because it is reached from tile and task callbacks as well as
        // from lifecycle methods.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Drawable indeterminateDrawable = getProgressBar().getIndeterminateDrawable();

                // TRANSPARENT means removing the tint, not applying a transparent filter.
                if (color == Color.TRANSPARENT) {
                    indeterminateDrawable.setColorFilter(null);
                } else {
                    //noinspection deprecation
                    indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                }

                // When tintOnly is true, only the tint changes and visibility is left as it is.
                if (!tintOnly) {
                    if (show) {
                        showProgressBar();
                    } else {
                        hideProgressBar();
                    }
                }
            }
        });
    }

    /**
     * Releases the slot and both neighbours with true.
     */
    private void cancelLoading(Panorama slot) {
        cancelled = true;

        // slot is null when onCreate failed before assigning currentSlot.
        if (slot != null) {
            slot.release(true);
            if (slot.prev != null)
                slot.prev.release(true);
            if (slot.next != null)
                slot.next.release(true);
        }
    }

    /**
     * Uses the same extra keys the activity reads in onCreate, so the caller can reopen at the
     * returned point. A null layer means no layer change was picked.
     */
    private void setResultLocation(double lng, double lat, String selectedLayer) {
        final Intent intent = new Intent();
        intent.putExtra("com.garmeria.panorama.EXTRA_LNG", lng);
        intent.putExtra("com.garmeria.panorama.EXTRA_LAT", lat);
        intent.putExtra("com.garmeria.panorama.EXTRA_LAYER_SET", selectedLayer);
        this.setResult(RESULT_OK, intent);
    }


    @Override
    public void onSlotLoaded(Panorama slot) {
        if (cancelled) {
            return;
        }

        // Only the slot on screen loads tiles and layer buttons; a neighbour slot only builds its
        // preview.
        if (slot == currentSlot) {
            if (slot.info != null) {
                setResultLocation(slot.info.centerX, slot.info.centerY, null);

                populateLayers();
                loadTiles(slot, 0);
            } else {
                // Missing metadata for the main slot is fatal: an error toast appears and the
                // activity finishes.
                showError(true, "خطای دریافت اطلاعات", true);
            }
        } else {
            if (slot.info != null) {
                slot.loadPreview();
            }
        }
    }

    /**
     * Clears the layer column and starts one task per configured layer. Each task adds its button
     * when it finishes, so the order of buttons follows completion.
     */
    private void populateLayers() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layerContainer.removeAllViews();
            }
        });

        final Set<String> layers = currentSlot.config.layers.keySet();
        for (final String layer : layers) {
            new AsyncTask<String, Void, PanoFeature>() {

                String layerName;

                @Override
                protected PanoFeature doInBackground(String... params) {
                    return loadLayer(params);
                }

                @Override
                protected void onPostExecute(PanoFeature feature) {
                    showLayerButton(feature);
                }

                protected PanoFeature loadLayer(String... params) {
                    layerName = params[0];

                    // The selected layer reuses the metadata already fetched. Other layers query
                    // the server again at the same centre with that layer's ids.
                    if (layerName.equals(currentSlot.config.selectedLayer)) {
                        return currentSlot.info;
                    } else {
                        return PanoDataTask.fetchPanoData(currentSlot.config.serverUrl,
                                currentSlot.info.centerX, currentSlot.info.centerY,
                                currentSlot.config.layers.get(params[0]));
                    }
                }

                protected void showLayerButton(PanoFeature feature) {
                    // A layer with no panorama at this point gets no button.
                    if (feature == null)
                        return;
                    //noinspection ConstantConditions
                    final Button button = new Button(PanoActivity.this);

                    // Only the text inside the first pair of parentheses is used. Without one, no
                    // button is added.
                    final Matcher tsMatcher = Pattern.compile("\\(([^)]+)\\)").matcher(feature.timestamp);
                    if (!tsMatcher.find())
                        return;

                    // Everything from the first '+' is dropped, then everything from the first
                    // '-'. For example, "(1000+0000)" and "(1000-0100)" both yield "1000", read as
                    // milliseconds.
                    final String ts = tsMatcher.group(1).split("\\+")[0];
                    final String unixTs = ts.contains("-") ? ts.substring(0, ts.indexOf("-")) : ts;

                    //noinspection ConstantConditions
                    final Calendar cal = new GregorianCalendar();
                    cal.setTimeInMillis(Long.parseLong(unixTs));
                    // The zone is set before any field is read, so year, month and day are taken
                    // in GMT+03:30.
                    cal.setTimeZone(TimeZone.getTimeZone("GMT+03:30"));
                    final PersianDateConverter.SimpleDate persianDate = PersianDateConverter.gregorianToPersian(
                            new PersianDateConverter.SimpleDate(cal.get(Calendar.YEAR),
                                    cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));

                    // Calendar months are zero-based and passed as such, so 1 is added for
                    // display. Year 1400 with month index 4 shows "1400/05".
                    button.setText(String.format(Locale.US, "%d/%02d",
                            persianDate.getYear(), persianDate.getMonth() + 1));

                    final LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    //noinspection ConstantConditions
                    final PanoConfig config = currentSlot.config.copy();
                    // The tag carries a copy of the config so each button remembers its own layer;
                    // the copy still shares the layers map.
                    config.selectedLayer = layerName;
                    button.setTag(config);
                    // The active layer is marked green and has no click handler.
                    if (layerName.equals(currentSlot.config.selectedLayer)) {
                        button.setTextColor(Color.GREEN);
                    } else {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Returns the current centre with the chosen layer name and
                                // finishes, leaving it to the caller to reopen with that layer.
                                setResultLocation(currentSlot.info.centerX, currentSlot.info.centerY,
                                        ((PanoConfig) v.getTag()).selectedLayer);
                                finish();
                            }
                        });
                    }

                    layerContainer.addView(button, buttonLayout);
                }
            }.execute(layer);
        }
    }

    /**
     * Counts every tile of a level, successful or not, so one bad tile above level 0 does not
     * stall the progression.
     */
    @Override
    public void onTileLoaded(Panorama slot, int x, int y, int level, Bitmap tile) {
        if (cancelled) {
            return;
        }

        if (tile == null) {
            // Level 0 is the single base tile; without it nothing can be shown, so the activity
            // ends.
            if (level == 0) {
                showError(true, getResources().getString(Resources.Strings.error_tile), true);
                return;
            }

        } else {
            // A failed draw only clears the bar's tint. clearProgress(false) does not finish.
            if (!slot.drawTile(tile, x, y, level)) {
                clearProgress(false);
            }

            // The bitmap is recycled right after drawing to free its pixel memory.
            tile.recycle();
        }

        slot.tilesLoaded++;
        // For example, at level 1 the second tile makes the count 2, equal to
        // tileCountForLevel(1). The counter resets and the 8 level-2 tiles start.
        if (slot.tilesLoaded == tileCountForLevel(level)) {
            slot.tilesLoaded = 0;
            // load next higher level for slot
            loadTiles(slot, level + 1);
        }
    }


    /**
     * Compares by identity with the current slot's links, so a preview for a slot that is no
     * longer adjacent reveals nothing.
     */
    @Override
    public void onPreviewLoaded(Panorama slot) {
        if (slot == currentSlot.prev) {
            currentSlot.prevHotspot.setVisible(true);
        }
        if (slot == currentSlot.next) {
            currentSlot.nextHotspot.setVisible(true);
        }
    }

    /**
     * A null message skips logging and the toast. finish=true cancels all loading, reports
     * RESULT_CANCELED and closes the activity.
     */
    public void showError(boolean finish, String message, boolean toast) {
        // tintOnly is true here, so this only clears the tint.
        updateProgressBar(Color.TRANSPARENT, true, false);
        if (message != null) {
            log.error(message);
            if (toast)
                Toast.makeText(PanoActivity.this, message, Toast.LENGTH_SHORT).show();

        }

        if (finish) {
            cancelLoading(currentSlot);

            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    /**
     * Tile errors are logged but never toasted.
     */
    @Override
    public void onTileError(boolean finish, String message) {
        showError(finish, message, false);
    }

    /**
     * Sends no message, so it only clears the tint, plus finishing when asked.
     */
    public void clearProgress(boolean finish) {
        showError(finish, null, false);
    }
}
