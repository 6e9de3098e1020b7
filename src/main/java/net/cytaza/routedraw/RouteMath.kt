/*
 * Computes great-circle distances between GeoPoints by the haversine formula on a mean Earth
 * radius, sums them along a point list, and formats meters as text.
 */
package net.cytaza.routedraw

import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Pure geodesy: total path length in meters (Haversine). */
object RouteMath {
    private const val EARTH_RADIUS_M = 6_371_008.8

    fun distanceMeters(a: GeoPoint, b: GeoPoint): Double {
        val lat1 = Math.toRadians(a.lat)
        val lat2 = Math.toRadians(b.lat)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(b.lng - a.lng)
        val h = sin(dLat / 2).pow(2) +
            cos(lat1) * cos(lat2) * sin(dLng / 2).pow(2)
        // Clamping to 1.0 keeps rounding error from pushing asin past its domain, which would
        // yield NaN for near-antipodal points.
        return 2 * EARTH_RADIUS_M * asin(min(1.0, sqrt(h)))
    }

    fun pathLengthMeters(points: List<GeoPoint>): Double {
        var total = 0.0
        // Fewer than two points returns 0.0.
        for (i in 1 until points.size) total += distanceMeters(points[i - 1], points[i])
        return total
    }

    /**
     * The unit is picked before rounding, so 999.6 prints "1000 m" while 1234.0 prints "1.23 km".
     */
    fun format(meters: Double): String =
        if (meters < 1000) "%.0f m".format(Locale.US, meters) else "%.2f km".format(Locale.US, meters / 1000)
}
