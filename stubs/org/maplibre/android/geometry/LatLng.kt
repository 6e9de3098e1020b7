// Stand-in for MapLibre, see README.
package org.maplibre.android.geometry

class LatLng(val latitude: Double, val longitude: Double)
