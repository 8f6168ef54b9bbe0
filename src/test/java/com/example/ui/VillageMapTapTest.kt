/*
 * Renders each village view alone in a bare activity and taps it at chosen points. The selection
 * callback writes into a shared field, which the assertions then read. For the 3D view, tap points
 * are found by projecting grid cells through a fresh camera, so the taps only land where intended
 * while that camera matches the view's default.
 */
package com.example.ui

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.click
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.example.data.entity.BuildingEntity
import com.example.rendering3d.camera.CameraController3D
import com.example.rendering3d.math.Vector3
import com.example.ui.components.BuildingIsometricCanvas
import com.example.ui.components.Kingdom3DView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// A tap on either village view selects the building under it; empty ground passes null.
// The app manifest declares no ComponentActivity, so the test builds one itself.
@RunWith(RobolectricTestRunner::class)
class VillageMapTapTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun show(content: @Composable () -> Unit) {
        // Builds and starts a bare activity and hands it the composable; the empty rule can then
        // find that content's nodes.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)
    }

    // The citadel covers the grid centre (cells 11..13), which both views draw at their centre.
    private val citadel = BuildingEntity("c", "CITADEL", 1, 11, 11)
    private val mine = BuildingEntity("m", "GOLD_MINE", 1, 4, 16)
    /**
     * A sentinel set before each tap: a tap that never calls back leaves "none", which fails both
     * the id check and assertNull.
     */
    private val untapped = BuildingEntity("none", "WALL", 1, 0, 0)
    private var tapped: BuildingEntity? = null

    private fun tapAt(at: (w: Float, h: Float) -> Offset) {
        tapped = untapped
        // The point is computed from the node's measured pixel size, so the same lambda works at
        // any size.
        rule.onNodeWithTag("map").performTouchInput { click(at(width.toFloat(), height.toFloat())) }
        // Lets the tap's callback run before the assertion reads the field.
        rule.waitForIdle()
    }

    @Test
    fun tapOn3DViewPicksBuildingThroughCameraRay() {
        show {
            Kingdom3DView(listOf(citadel, mine), null, null, null, true, { tapped = it }, Modifier.size(400.dp, 300.dp).testTag("map"))
        }
        // Ground points seen through the view's default camera.
        fun ground(gx: Float, gy: Float, w: Float, h: Float) =
            CameraController3D().projectToScreen(Vector3((gx - 12f) * 1.5f, 0f, (gy - 12f) * 1.5f), w, h)!!.let { Offset(it.x, it.y) }
        tapAt { w, h -> Offset(w / 2, h / 2) }
        assertEquals("c", tapped?.id)
        tapAt { w, h -> ground(5f, 17f, w, h) }
        assertEquals("m", tapped?.id)
        // Cell (16, 8) is expected to lie outside both footprints, so the callback must receive
        // null.
        tapAt { w, h -> ground(16f, 8f, w, h) }
        assertNull(tapped)
    }

    @Test
    fun tapOn2DMapPicksBuildingUnderIt() {
        show {
            BuildingIsometricCanvas(listOf(citadel, mine), null, { tapped = it }, {}, Modifier.size(400.dp, 300.dp).testTag("map"))
        }
        tapAt { w, h -> Offset(w / 2, h / 2) }
        assertEquals("c", tapped?.id)
        // The top-left corner of the canvas is expected to hold no building.
        tapAt { _, _ -> Offset(2f, 2f) }
        assertNull(tapped)
    }
}
