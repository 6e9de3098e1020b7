// Stand-in for MapLibre, see README.
package org.maplibre.android

import android.content.Context

object MapLibre {
    fun getInstance(context: Context): MapLibre = this
}
