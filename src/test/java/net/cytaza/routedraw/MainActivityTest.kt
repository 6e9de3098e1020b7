/*
 * Robolectric tests drive MainActivity against the stub MapView, using a temporary JSON file as
 * the style URL. They check the visible texts through screen(). The cases cover a failed load
 * followed by a reload; drawing, ignored multi-touch, mode switching, recreation, undo and clear;
 * and restore normalisation plus distance formatting. Start launches the activity with an optional
 * style property and prints its screen.
 */
package net.cytaza.routedraw

import android.content.Intent
import android.view.*
import android.view.MotionEvent.*
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import java.io.File

fun launch(style: String?) =
    Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_STYLE_URL, style))

/**
 * Joins the hint, distance and mode texts with " | " for one-line assertions.
 */
fun MainActivity.screen() = intArrayOf(R.id.hintText, R.id.distanceText, R.id.modeButton)
    .joinToString(" | ") { findViewById<TextView>(it).text }

/** The start: mvn test -Dtest=Start [-Dstyle=URL] */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test fun start() = println(launch(System.getProperty("style")).setup().get().screen())
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A center of 13.4,52.5 at zoom 10 keeps projected points near those coordinates, which the
     * GeoJSON regex checks.
     */
    private val style = File.createTempFile("style", ".json").apply { writeText("""{"center":[13.4,52.5],"zoom":10}""") }
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun MainActivity.touch(event: MotionEvent) = findViewById<View>(R.id.overlay).dispatchTouchEvent(event)

    /**
     * Returns the result of the ACTION_DOWN dispatch, so it is false when drawing is off. The MOVE
     * event adds 40 batched samples at y = 10 to 400.
     */
    private fun MainActivity.stroke(x: Float) = touch(obtain(0, 0, ACTION_DOWN, x, 0f, 0)).also {
        touch(obtain(0, 0, ACTION_MOVE, x, 2f, 0).apply { for (i in 1..40) addBatch(0, x, 10f * i, 1f, 1f, 0) })
    }

    /**
     * With the file deleted, reading the style fails. create() alone has not yet run the posted
     * callbacks, so the loading text still shows.
     */
    @Test fun startFailsThenReloads() {
        style.delete()
        val controller = launch("file:$style").create()
        assertEquals("Loading… | No route | Draw", controller.get().screen())
        val activity = controller.start().resume().visible().get()
        assertEquals("Map style failed | No route | Reload", activity.screen())
        style.writeText("{}")
        activity.click(R.id.modeButton)
        idleMainLooper()
        assertEquals("Move the map | No route | Draw", activity.screen())
    }

    @Test fun drawKeepUndoClearAndMove() {
        val controller = launch("file:$style").setup()
        val drawn = controller.get().run {
            click(R.id.modeButton)
            assertEquals("Draw the route | No route | Move", screen())
            // Second pointer at x = 99. ACTION_POINTER_DOWN or 256 puts pointer index 1 into the
            // action bits, since the index shift is 8.
            val twoFingers = obtain(0, 0, 0, 2, intArrayOf(0, 1), arrayOf(PointerCoords(), PointerCoords().apply { x = 99f }), 0, 1f, 1f, 0, 0, 0, 0)
            for (a in intArrayOf(ACTION_DOWN, ACTION_POINTER_DOWN or 256, ACTION_MOVE, ACTION_POINTER_UP, ACTION_MOVE)) touch(twoFingers.apply { action = a })
            stroke(100f)
            assertEquals(41, route.points().size)
            assertTrue(source!!.json!!.matches(Regex(""".*\[13\.\d+,52\.\d+]]}""")))
            val drawn = RouteMath.format(route.lengthMeters())
            assertEquals("Draw the route | $drawn | Move", screen())
            stroke(200f)
            click(R.id.modeButton)
            // After switching to move mode, the overlay no longer consumes the down event.
            assertFalse(stroke(300f))
            drawn
        }
        controller.recreate().get().run {
            // Two strokes survive recreation: one starts at 0 and the second at 41. Undo removes
            // the second, so the distance returns to the first stroke's length.
            assertArrayEquals(intArrayOf(0, 41), route.strokeStartIndices())
            assertEquals(RouteMath.pathLengthMeters(route.points()), route.lengthMeters(), 1e-6)
            click(R.id.undoButton)
            assertEquals("Move the map | $drawn | Draw", screen())
            click(R.id.clearButton)
            assertEquals("Move the map | No route | Draw", screen())
        }
    }

    @Test fun restoreAndFormatRules() {
        // Restore with a start list lacking 0 is expected to give starts [0, 1].
        assertArrayEquals(intArrayOf(0, 1), Route().apply { restore(doubleArrayOf(1.0, 2.0, 3.0, 4.0, 5.0), intArrayOf(1)) }.strokeStartIndices())
        // Below 1000 the format shows whole meters; from 1000 it shows kilometers with two
        // decimals.
        assertEquals("999 m | 1.00 km", RouteMath.format(999.0) + " | " + RouteMath.format(1000.0))
    }
}
