// Stand-in for MapLibre, see README.
package org.maplibre.android.style.layers

class LineLayer(id: String, sourceId: String)
