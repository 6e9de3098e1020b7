// Stand-in for MapLibre, see README.
package org.maplibre.android.maps

import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import org.json.JSONObject
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.sources.GeoJsonSource
import java.net.URL
import kotlin.math.*

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun interface OnDidFailLoadingMapListener {
        fun onDidFailLoadingMap(errorMessage: String)
    }

    private val map = MapLibreMap(this)
    internal val failListeners = ArrayList<OnDidFailLoadingMapListener>()

    fun getMapAsync(callback: OnMapReadyCallback) = post { callback.onMapReady(map) }
    fun addOnDidFailLoadingMapListener(listener: OnDidFailLoadingMapListener) = failListeners.add(listener)
    // These lifecycle methods are empty here, while the real MapView needs them forwarded.
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onLowMemory() {}
    fun onDestroy() {}
    fun onSaveInstanceState(outState: Bundle) {}
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: MapLibreMap)
}

class MapLibreMap(private val view: MapView) {
    private var center = LatLng(0.0, 0.0)
    private var zoom = 0.0
    val projection get() = Projection(view, center, zoom)

    fun setStyle(url: String, callback: Style.OnStyleLoaded) {
        // This stub reads the style synchronously on the calling thread and uses only center and
        // zoom, unlike MapLibre, which loads styles asynchronously.
        val result = runCatching { JSONObject(URL(url).readText()) }
        view.post {
            result.onSuccess { style ->
                val lngLat = style.optJSONArray("center")
                center = LatLng(lngLat?.getDouble(1) ?: 0.0, lngLat?.getDouble(0) ?: 0.0)
                zoom = style.optDouble("zoom", 0.0)
                callback.onStyleLoaded(Style())
            }.onFailure { e -> view.failListeners.forEach { it.onDidFailLoadingMap(e.toString()) } }
        }
    }
}

// Web Mercator, 512 px world at zoom 0
class Projection(private val view: MapView, private val center: LatLng, zoom: Double) {
    private val worldPx = 512 * 2.0.pow(zoom)

    fun fromScreenLocation(point: PointF): LatLng {
        val x = (center.longitude + 180) / 360 + (point.x - view.width / 2.0) / worldPx
        val y = (1 - asinh(tan(Math.toRadians(center.latitude))) / PI) / 2 + (point.y - view.height / 2.0) / worldPx
        return LatLng(Math.toDegrees(atan(sinh(PI * (1 - 2 * y)))), x * 360 - 180)
    }
}

class Style {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    /**
     * This stub ignores its arguments, whereas MapLibre adds them to the style.
     */
    fun addSource(source: GeoJsonSource) {}
    fun addLayer(layer: LineLayer) {}
}
