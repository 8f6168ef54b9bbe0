package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import com.example.data.entity.BuildingEntity
import com.example.model.BaseLayoutManager
import com.example.model.BuildingType
import com.example.rendering3d.camera.CameraController3D
import com.example.rendering3d.contract.CanvasGameRenderer
import com.example.rendering3d.contract.GameRendererFactory
import com.example.rendering3d.math.Vector3
import com.example.rendering3d.scene.BuildingRenderNode3D
import com.example.ui.theme.CombatRed
import com.example.ui.theme.SlateNight
import com.example.ui.theme.VictoryGreen

// World units per grid cell; the 24-cell grid spans -18..18 on x and z, and grid y runs along z.
private const val TILE_WORLD = 1.5f
private const val HALF_GRID = BaseLayoutManager.GRID_SIZE / 2f

// World point of a grid point (in cells); the inverse is worldToGrid.
internal fun gridToWorld(gridX: Float, gridY: Float) = Vector3((gridX - HALF_GRID) * TILE_WORLD, 0f, (gridY - HALF_GRID) * TILE_WORLD)

internal fun worldToGrid(p: Vector3) = Offset(p.x / TILE_WORLD + HALF_GRID, p.z / TILE_WORLD + HALF_GRID)

// Meshes are drawn centred on the footprint, so a building's scene position is its footprint centre.
private fun footprintCenter(b: BuildingEntity, type: BuildingType = buildingTypeOf(b)) =
    gridToWorld(b.gridX + type.width / 2f, b.gridY + type.height / 2f)

private fun meshTop(node: BuildingRenderNode3D) =
    node.mesh.triangles.maxOfOrNull { maxOf(it.v0.pos.y, it.v1.pos.y, it.v2.pos.y) } ?: 0f

/**
 * The building drawn under the screen point, or null for empty ground. The camera ray is cut with
 * horizontal planes from the tallest roof down to the ground, so the first footprint column it
 * enters (a building whose mesh reaches that plane) is the one in front.
 */
internal fun pickBuilding(
    camera: CameraController3D,
    nodes: List<BuildingRenderNode3D>,
    buildings: List<BuildingEntity>,
    screen: Offset,
    width: Float,
    height: Float
): BuildingEntity? {
    val tops = nodes.associate { it.id to meshTop(it) }
    val ray = camera.screenToWorldRay(screen.x, screen.y, width, height)
    val steps = ((tops.values.maxOrNull() ?: 0f) / 0.25f).toInt()
    for (i in steps downTo 0) {
        val planeY = i * 0.25f
        val p = ray.intersectXZPlane(planeY) ?: continue
        val g = worldToGrid(p)
        buildingAtGrid(buildings.filter { (tops[it.id] ?: 0f) >= planeY }, g.x, g.y)?.let { return it }
    }
    return null
}

/**
 * The default village view: the buildings drawn by the rendering3d canvas renderer from the
 * factory, with drag to pan and pinch to zoom. A tap selects the building under it through the
 * camera ray, and empty ground passes null. In edit mode the candidate footprint of the selected
 * building is outlined on the ground, green where it may stand and red where it may not.
 */
@Composable
fun Kingdom3DView(
    buildings: List<BuildingEntity>,
    selectedBuilding: BuildingEntity?,
    editCandidateX: Int?,
    editCandidateY: Int?,
    isEditPlacementValid: Boolean,
    onBuildingTap: (BuildingEntity?) -> Unit,
    modifier: Modifier = Modifier
) {
    val renderer = remember { GameRendererFactory.createRenderer() as CanvasGameRenderer }
    // Counts camera moves; the canvas reads it, so a pan or zoom redraws.
    var cameraMoves by remember { mutableIntStateOf(0) }
    val currentBuildings by rememberUpdatedState(buildings)
    val onTap by rememberUpdatedState(onBuildingTap)

    Canvas(
        modifier = modifier
            .pointerInput(Unit) {
                detectTapGestures { tap ->
                    onTap(pickBuilding(renderer.camera, renderer.scene.buildings, currentBuildings, tap, size.width.toFloat(), size.height.toFloat()))
                }
            }
            .pointerInput(Unit) {
                detectTransformGestures { _, pan, zoom, _ ->
                    renderer.camera.pan(pan.x, pan.y)
                    if (zoom != 1f) renderer.camera.zoom((1f - zoom) * 20f)
                    cameraMoves++
                }
            }
    ) {
        cameraMoves
        // The scene is rebuilt from the entities on each draw: one node per building at its
        // footprint centre, upgrades flagged, and the selection marked.
        val now = System.currentTimeMillis()
        renderer.loadScene("village")
        for (b in buildings) renderer.spawnEntity(b.id, b.typeName, footprintCenter(b), isBuilding = true)
        renderer.scene.buildings.replaceAll { node ->
            node.copy(isUpgrading = buildings.any { it.id == node.id && it.upgradeEndTime > now })
        }
        renderer.selectEntity(selectedBuilding?.id)

        drawRect(SlateNight)
        renderer.renderer.render(this, renderer.scene, renderer.camera, size.width, size.height, isBattle = false)

        if (editCandidateX != null && editCandidateY != null && selectedBuilding != null) {
            val type = buildingTypeOf(selectedBuilding)
            val corners = listOf(0f to 0f, type.width.toFloat() to 0f, type.width.toFloat() to type.height.toFloat(), 0f to type.height.toFloat())
                .map { (dx, dy) -> renderer.camera.projectToScreen(gridToWorld(editCandidateX + dx, editCandidateY + dy), size.width, size.height) }
            if (corners.all { it != null }) {
                val ghost = Path().apply {
                    moveTo(corners[0]!!.x, corners[0]!!.y)
                    corners.drop(1).forEach { lineTo(it!!.x, it.y) }
                    close()
                }
                val tint = if (isEditPlacementValid) VictoryGreen else CombatRed
                drawPath(ghost, tint.copy(alpha = 0.45f))
                drawPath(ghost, tint, style = Stroke(width = 3f))
            }
        }
    }
}
