// Stand-in for MapLibre's Android SDK, see README.
package org.maplibre.android.style.layers

class LineLayer(id: String, sourceId: String)
