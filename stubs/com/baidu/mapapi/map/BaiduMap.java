// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps the map status and the overlays; its MapView draws them. */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private static final int REASON_GESTURE = 1;
    private static final int REASON_API = 3;
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status;
    private int mapType;
    private boolean myLocationEnabled;
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view, BaiduMapOptions options) {
        this.view = view;
        status = options.mapStatus != null ? options.mapStatus.over(new MapStatus(new LatLng(0, 0), 4f, 0f, 0f))
                : new MapStatus(new LatLng(0, 0), 4f, 0f, 0f);
        mapType = options.mapType;
        uiSettings.compassEnabled = options.compassEnabled;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        refresh();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * In this stub the flag is kept but nothing is drawn for it, unlike the Baidu SDK, which shows
     * a location layer once location data is set.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.apply(status, view.width(), view.height()), REASON_API);
    }

    /** Moves at once; the listener hears of the move after this returns, as after an animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus target = update.apply(status, view.width(), view.height());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                moveTo(target, REASON_API);
            }
        });
    }

    void moveTo(MapStatus target, int reason) {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChangeStart(status, reason);
        }
        status = target;
        refresh();
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        refresh();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        refresh();
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        refresh();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        refresh();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        refresh();
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(view.width(), view.height(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), view.width(), view.height());
        callback.onSnapshotReady(bitmap);
    }

    void refresh() {
        view.postInvalidate();
    }

    void draw(Canvas canvas, int width, int height) {
        // This stub fills the whole map with one flat colour per map type before drawing overlays,
        // unlike the Baidu SDK, which draws map tiles.
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xff35503a : 0xfff2efe9);
        for (Overlay overlay : overlays) {
            if (overlay.visible) {
                overlay.draw(canvas, status, width, height);
            }
        }
        if (infoWindow != null) {
            Bitmap b = infoWindow.view.getBitmap();
            float[] p = Projection.toScreen(infoWindow.position, status, width, height);
            canvas.drawBitmap(b, p[0] - b.getWidth() / 2f, p[1] + infoWindow.yOffset - b.getHeight(), null);
        }
    }

    /** A tap: on the info window, else on the topmost marker, else on the map. */
    void tap(float x, float y, int width, int height) {
        if (infoWindow != null && infoWindow.listener != null) {
            Bitmap b = infoWindow.view.getBitmap();
            float[] p = Projection.toScreen(infoWindow.position, status, width, height);
            float top = p[1] + infoWindow.yOffset - b.getHeight();
            if (Math.abs(x - p[0]) <= b.getWidth() / 2f && y >= top && y <= top + b.getHeight()) {
                infoWindow.listener.onInfoWindowClick();
                return;
            }
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && o.visible && ((Marker) o).hit(x, y, status, width, height)) {
                if (markerListener != null) {
                    markerListener.onMarkerClick((Marker) o);
                }
                return;
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(Projection.fromScreen(x, y, status, width, height));
        }
    }

    /** A drag by gesture moves the map by the pixels dragged. */
    void drag(float dx, float dy, int width, int height) {
        if (uiSettings.gesturesEnabled) {
            LatLng target = Projection.fromScreen(width / 2f - dx, height / 2f - dy, status, width, height);
            moveTo(new MapStatus(target, status.zoom, status.rotate, status.overlook), REASON_GESTURE);
        }
    }

    void zoomBy(float delta) {
        moveTo(new MapStatus(status.target, Math.max(3f, Math.min(Projection.MAX_ZOOM, status.zoom + delta)), status.rotate, status.overlook), REASON_API);
    }
}
