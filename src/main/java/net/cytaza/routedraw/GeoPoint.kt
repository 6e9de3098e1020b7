package net.cytaza.routedraw

/** One vertex of the drawn route on the geodetic ground. */
data class GeoPoint(val lat: Double, val lng: Double)
