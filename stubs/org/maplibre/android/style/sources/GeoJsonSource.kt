// Stand-in for MapLibre, see README.
package org.maplibre.android.style.sources

class GeoJsonSource(id: String) {
    var json: String? = null

    fun setGeoJson(json: String) { this.json = json }
}
