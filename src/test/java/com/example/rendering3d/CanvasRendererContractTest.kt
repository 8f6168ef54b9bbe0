/*
 * Drives the canvas renderer through its public contract. The factory returns a CanvasGameRenderer
 * even when the Filament backend is requested. Each call on that renderer is then checked against
 * the scene object it owns, which is read once and is expected to change in place. One test runs
 * an entity through its lifecycle in order: spawn, move, select, health, hit effect, draw,
 * deselect and remove. The other test checks the winding of the box mesh's triangles. NATIVE
 * graphics mode lets the draw pass paint real pixels into a bitmap.
 */
package com.example.rendering3d

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.example.rendering3d.contract.CanvasGameRenderer
import com.example.rendering3d.contract.GameRendererFactory
import com.example.rendering3d.contract.RendererBackendType
import com.example.rendering3d.contract.StandardAnimState
import com.example.rendering3d.math.Vector3
import com.example.rendering3d.mesh.MeshCatalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CanvasRendererContractTest {

    @Test
    fun factoryRendererChangesItsSceneAndDrawsIt() {
        // Filament is not on the class path, so its probe fails and the factory falls back too.
        assertTrue(GameRendererFactory.createRenderer(RendererBackendType.FILAMENT_PBR) is CanvasGameRenderer)
        val r = GameRendererFactory.createRenderer() as CanvasGameRenderer
        // The scene is fetched once, and every later assertion reads this same reference, so the
        // renderer's calls must change it in place.
        val scene = r.scene
        r.loadScene("village")
        r.spawnEntity("b1", "CANNON_TOWER", Vector3(0f, 0f, 0f), isBuilding = true)
        r.spawnEntity("u1", "char_pyromancer", Vector3(3f, 0f, 3f), isBuilding = false)
        val b = scene.buildings.single()
        // The building spawned at world x 0 lands on grid column 12, and its width and mesh follow
        // from its type name.
        assertEquals(listOf("CANNON_TOWER", 12, 2, "mesh_cannon_tower"), listOf(b.typeName, b.gridX, b.width, b.mesh.id))
        assertEquals("mesh_pyromancer", scene.units.single().mesh.id)

        r.updateTransform("b1", Vector3(1.5f, 0f, 0f))
        r.updateTransform("u1", Vector3(4f, 0f, 3f))
        assertEquals(Vector3(1.5f, 0f, 0f), scene.buildings.single().worldPos)
        assertEquals(Vector3(4f, 0f, 3f), scene.units.single().worldPos)
        r.selectEntity("b1")
        assertTrue(scene.buildings.single().isSelected)
        r.displayHealth("b1", 40f, 100f)
        // HIT spawns six sparks in the default gold.
        r.playAnimation("u1", StandardAnimState.HIT)
        assertEquals(6, scene.particles.size)
        assertTrue(scene.particles.all { it.color == 0xFFFFD700.toInt() })

        val image = ImageBitmap(320, 240)
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(image), Size(320f, 240f)) {
            // Draws into a 320 by 240 bitmap. A new bitmap has every pixel at 0, so a non-zero
            // pixel at (160, 120) shows the pass painted at the image centre.
            r.renderer.render(this, scene, r.camera, size.width, size.height, isBattle = true)
        }
        assertNotEquals(0, image.asAndroidBitmap().getPixel(160, 120))

        r.selectEntity(null)
        assertFalse(scene.buildings.single().isSelected)
        r.removeEntity("b1")
        r.removeEntity("u1")
        assertTrue(scene.buildings.isEmpty() && scene.units.isEmpty())
    }

    @Test
    fun boxFacesAreWoundOutwardSoCullingKeepsTheSidesFacingTheCamera() {
        // The renderer culls a triangle whose winding normal faces away from the eye.
        val box = MeshCatalog.createBox(2f, 2f, 2f, 1, 2)
        // A face counts as outward when its normal points from this centre towards the face's
        // centroid. For a face above the centre, the offset points up, so the normal must point up
        // too.
        val centre = Vector3(0f, 1f, 0f)
        for (t in box) {
            // The cross product of the two edges from v0 points outward when the vertices run
            // counter-clockwise as seen from outside the box.
            val normal = (t.v1.pos - t.v0.pos).cross(t.v2.pos - t.v0.pos)
            val centroid = (t.v0.pos + t.v1.pos + t.v2.pos) * (1f / 3f)
            assertTrue(normal.dot(centroid - centre) > 0f)
        }
    }
}
