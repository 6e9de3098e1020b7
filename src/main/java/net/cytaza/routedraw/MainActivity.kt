/*
 * Hosts a map with a drawing overlay on top and keeps the drawn route in sync with both. The
 * overlay reports strokes in screen pixels through its Listener. Those pixels are turned into
 * latitude and longitude with the map projection and appended to Route. showRoute then refreshes
 * the distance text and the GeoJSON line. The route is saved to the Bundle as coordinates plus
 * stroke start indices, and restored in onCreate before the map loads. The mode button only
 * toggles drawing once a style has loaded; if loading fails, it becomes a reload button instead.
 */
package net.cytaza.routedraw

import android.app.Activity
import android.graphics.PointF
import android.os.Bundle
import android.widget.TextView
import org.maplibre.android.MapLibre
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.sources.GeoJsonSource

class MainActivity : Activity(), DrawOverlayView.Listener {
    companion object {
        /**
         * Intent extra that replaces STYLE_URL; the tests point it at a local file.
         */
        const val EXTRA_STYLE_URL = "styleUrl"
        const val STYLE_URL = "https://demotiles.maplibre.org/style.json"
    }

    /**
     * Read directly by the tests, as is source.
     */
    val route = Route()
    /**
     * Stays null until a style has loaded, so showRoute before then only updates the distance
     * text.
     */
    var source: GeoJsonSource? = null
    private var map: MapLibreMap? = null
    /**
     * These getters call findViewById on every access and cache nothing.
     */
    private val mapView get() = findViewById<MapView>(R.id.map)
    private val overlay get() = findViewById<DrawOverlayView>(R.id.overlay)
    private val hintText get() = findViewById<TextView>(R.id.hintText)
    private val modeButton get() = findViewById<TextView>(R.id.modeButton)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MapLibre.getInstance(this)
        setContentView(R.layout.activity_main)
        overlay.listener = this
        findViewById<TextView>(R.id.undoButton).setOnClickListener { route.undoStroke(); showRoute() }
        findViewById<TextView>(R.id.clearButton).setOnClickListener { route.clear(); showRoute() }
        // Restored before the first showRoute so the distance reflects the saved route. The !!
        // requires both keys whenever a state bundle exists, and onSaveInstanceState always writes
        // them.
        savedInstanceState?.let { route.restore(it.getDoubleArray("coordinates")!!, it.getIntArray("strokeStarts")!!) }
        showRoute()
        mapView.onCreate(savedInstanceState)
        // On failure, the mode button runs loadStyle. A later successful load installs the drawing
        // toggle again.
        mapView.addOnDidFailLoadingMapListener {
            hintText.setText(R.string.style_error)
            modeButton.setText(R.string.reload)
            modeButton.setOnClickListener { loadStyle() }
        }
        loadStyle()
    }

    private fun loadStyle() {
        hintText.setText(R.string.hint_loading)
        mapView.getMapAsync { map ->
            this.map = map
            map.setStyle(intent.getStringExtra(EXTRA_STYLE_URL) ?: STYLE_URL) { style ->
                source = GeoJsonSource("route").also { style.addSource(it) }
                style.addLayer(LineLayer("route", "route"))
                showRoute()
                // The activity always starts in move mode, so the user must tap the mode button to
                // draw.
                setDrawing(false)
                modeButton.setOnClickListener { setDrawing(!overlay.drawingEnabled) }
            }
        }
    }

    private fun setDrawing(on: Boolean) {
        overlay.drawingEnabled = on
        hintText.setText(if (on) R.string.hint_draw else R.string.hint_move)
        modeButton.setText(if (on) R.string.mode_move else R.string.mode_draw)
    }

    private fun toGeo(x: Float, y: Float) =
        map!!.projection.fromScreenLocation(PointF(x, y)).let { GeoPoint(it.latitude, it.longitude) }

    override fun onStrokeStart(x: Float, y: Float) = route.startStroke(toGeo(x, y))

    override fun onStrokePoints(xy: FloatArray, count: Int) {
        // xy holds x,y pairs, with point i at xy[2i] and xy[2i+1], and only the first count pairs
        // are read. For example, a count of 2 reads xy[0] to xy[3].
        for (i in 0 until count) route.addPoint(toGeo(xy[i * 2], xy[i * 2 + 1]))
        showRoute()
    }

    private fun showRoute() {
        val points = route.points()
        findViewById<TextView>(R.id.distanceText).text =
            if (points.isEmpty()) getString(R.string.distance_empty) else RouteMath.format(route.lengthMeters())
        // Builds a GeoJSON LineString with each point as [lng,lat], the order GeoJSON uses. An
        // empty route gives {"type":"LineString","coordinates":[]}.
        source?.setGeoJson(points.joinToString(",", """{"type":"LineString","coordinates":[""", "]}") { "[${it.lng},${it.lat}]" })
    }

    /**
     * Each lifecycle call is forwarded to the MapView after the Activity's own.
     */
    override fun onStart() { super.onStart(); mapView.onStart() }
    override fun onResume() { super.onResume(); mapView.onResume() }
    override fun onPause() { super.onPause(); mapView.onPause() }
    override fun onStop() { super.onStop(); mapView.onStop() }
    override fun onLowMemory() { super.onLowMemory(); mapView.onLowMemory() }
    override fun onDestroy() { super.onDestroy(); mapView.onDestroy() }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putDoubleArray("coordinates", route.coordinates())
        outState.putIntArray("strokeStarts", route.strokeStartIndices())
        mapView.onSaveInstanceState(outState)
    }
}
