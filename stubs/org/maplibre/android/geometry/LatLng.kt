// Stand-in for MapLibre's Android SDK, see README.
package org.maplibre.android.geometry

class LatLng(val latitude: Double, val longitude: Double)
