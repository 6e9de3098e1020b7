package net.cytaza.routedraw

/**
 * Single source of truth: a flat list of geodetic points + the index where each stroke begins.
 * Stroke boundaries make it undoable.
 *
 * [lengthMeters] (whole route) is kept up to date as points are added.
 */
class Route {
    private val flat = ArrayList<GeoPoint>()
    private val strokeStarts = ArrayList<Int>()   // flat index where stroke k begins
    private val lengthBeforeStroke = ArrayList<Double>() // route length up to & including stroke k-1
    private var total = 0.0

    fun points(): List<GeoPoint> = flat
    fun lengthMeters(): Double = total

    fun startStroke(p: GeoPoint) {
        // Records the length before the gap from the previous stroke's end, so undo also drops
        // that connecting segment.
        lengthBeforeStroke.add(total)
        strokeStarts.add(flat.size)
        // Strokes join into one path, so the jump between strokes counts toward the total.
        flat.lastOrNull()?.let { total += RouteMath.distanceMeters(it, p) }
        flat.add(p)
    }

    fun addPoint(p: GeoPoint) {
        // Points that arrive before any stroke has started are dropped.
        if (strokeStarts.isEmpty()) return
        total += RouteMath.distanceMeters(flat.last(), p)
        flat.add(p)
    }

    /** Undo the most recent stroke. */
    fun undoStroke() {
        if (strokeStarts.isEmpty()) return
        val from = strokeStarts.removeAt(strokeStarts.lastIndex)
        total = lengthBeforeStroke.removeAt(lengthBeforeStroke.lastIndex)
        flat.subList(from, flat.size).clear()
    }

    fun clear() {
        flat.clear(); strokeStarts.clear(); lengthBeforeStroke.clear(); total = 0.0
    }

    /** start index of the stroke currently being drawn (0 if none). */
    fun getCurrentStrokeStart(): Int = strokeStarts.lastOrNull() ?: 0

    /** [lat,lng,...] for persistence. */
    fun coordinates(): DoubleArray {
        val out = DoubleArray(flat.size * 2)
        for (i in flat.indices) { out[i * 2] = flat[i].lat; out[i * 2 + 1] = flat[i].lng }
        return out
    }

    fun strokeStartIndices(): IntArray = strokeStarts.toIntArray()

    fun restore(coordinates: DoubleArray, strokeStartIndices: IntArray) {
        clear()
        val boundaries = strokeStartIndices.toHashSet()
        for (idx in 0 until coordinates.size / 2) {
            val p = GeoPoint(coordinates[idx * 2], coordinates[idx * 2 + 1])
            // Index 0 always starts a stroke even if it is missing from the indices. An odd
            // trailing coordinate is ignored.
            if (idx == 0 || boundaries.contains(idx)) startStroke(p) else addPoint(p)
        }
    }
}
