package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize
import com.example.data.GameConfig
import com.example.data.entity.BuildingEntity
import com.example.model.BaseLayoutManager
import com.example.model.BuildingCategory
import com.example.model.BuildingType
import com.example.model.CollectorFillState
import com.example.ui.theme.CombatRed
import com.example.ui.theme.CrystalPurple
import com.example.ui.theme.ForgeGold
import com.example.ui.theme.ForgeGoldLight
import com.example.ui.theme.GrassMeadow
import com.example.ui.theme.GrassMeadowDark
import com.example.ui.theme.ManaCyan
import com.example.ui.theme.RoadStone
import com.example.ui.theme.SlateNight
import com.example.ui.theme.TextLight
import kotlin.math.min

// Footprint of a stored building; an unknown type name counts as the citadel, as elsewhere.
internal fun buildingTypeOf(building: BuildingEntity): BuildingType =
    try { BuildingType.valueOf(building.typeName) } catch (e: IllegalArgumentException) { BuildingType.CITADEL }

/**
 * The building whose footprint covers the grid point (gridX, gridY), in cells (fractions inside a
 * cell), or null for empty ground. Both village views pick the tapped building with this.
 */
internal fun buildingAtGrid(buildings: List<BuildingEntity>, gridX: Float, gridY: Float): BuildingEntity? =
    buildings.lastOrNull { b ->
        val type = buildingTypeOf(b)
        gridX >= b.gridX && gridX < b.gridX + type.width && gridY >= b.gridY && gridY < b.gridY + type.height
    }

// Fill colour of a footprint by what the building is for.
internal fun buildingColor(type: BuildingType): Color = when {
    type == BuildingType.CITADEL -> CrystalPurple
    type == BuildingType.OBSTACLE_TREE -> Color(0xFF166534)
    type == BuildingType.OBSTACLE_ROCK -> Color(0xFF78716C)
    type == BuildingType.WALL -> Color(0xFF9CA3AF)
    type.category == BuildingCategory.ECONOMY -> if (type.name.startsWith("MANA")) ManaCyan else ForgeGold
    type.category == BuildingCategory.DEFENSE -> CombatRed
    type.category == BuildingCategory.MILITARY -> Color(0xFF2563EB)
    else -> Color(0xFFB45309)
}

/**
 * The isometric grid that maps the 24x24 cells onto the canvas: a cell is twice as wide as it is
 * tall, and the whole diamond is centred.
 */
private class IsoGrid(size: IntSize) {
    val tileW = min(size.width / BaseLayoutManager.GRID_SIZE.toFloat(), size.height / 12f) * 0.95f
    val tileH = tileW / 2f
    val originX = size.width / 2f
    val originY = (size.height - BaseLayoutManager.GRID_SIZE * tileH) / 2f

    fun toScreen(gx: Float, gy: Float) = Offset(originX + (gx - gy) * tileW / 2f, originY + (gx + gy) * tileH / 2f)

    fun toGrid(p: Offset): Offset {
        val u = (p.x - originX) / (tileW / 2f)
        val v = (p.y - originY) / (tileH / 2f)
        return Offset((u + v) / 2f, (v - u) / 2f)
    }

    fun diamond(gx: Float, gy: Float, w: Float, h: Float) = Path().apply {
        val a = toScreen(gx, gy); val b = toScreen(gx + w, gy); val c = toScreen(gx + w, gy + h); val d = toScreen(gx, gy + h)
        moveTo(a.x, a.y); lineTo(b.x, b.y); lineTo(c.x, c.y); lineTo(d.x, d.y); close()
    }
}

// A producing building with something to collect shows a badge; its size follows the fill state.
private fun collectBadgeRadius(building: BuildingEntity, grid: IsoGrid): Float? {
    if (building.uncollectedResource <= 0) return null
    val spec = GameConfig.getBuildingSpec(buildingTypeOf(building), building.level)
    if (spec.productionRatePerHour <= 0) return null
    return when (CollectorFillState.getFillState(building.uncollectedResource, spec.capacity)) {
        CollectorFillState.EMPTY -> 0.35f
        CollectorFillState.HALF -> 0.5f
        CollectorFillState.FULL -> 0.65f
    } * grid.tileW
}

private fun badgeCenter(building: BuildingEntity, grid: IsoGrid): Offset {
    val type = buildingTypeOf(building)
    return grid.toScreen(building.gridX + type.width / 2f, building.gridY + type.height / 2f) - Offset(0f, grid.tileW)
}

/**
 * The 2D village map: the 24x24 grid seen from above at an isometric angle, each building a solid
 * diamond over its footprint. A tap on a collect badge collects; otherwise a tap selects the
 * building under it, and empty ground passes null.
 */
@Composable
fun BuildingIsometricCanvas(
    buildings: List<BuildingEntity>,
    selectedBuilding: BuildingEntity?,
    onBuildingClick: (BuildingEntity?) -> Unit,
    onResourceCollect: (BuildingEntity) -> Unit,
    modifier: Modifier = Modifier
) {
    val currentBuildings by rememberUpdatedState(buildings)
    val onClick by rememberUpdatedState(onBuildingClick)
    val onCollect by rememberUpdatedState(onResourceCollect)
    val now = System.currentTimeMillis()

    Canvas(
        modifier = modifier.pointerInput(Unit) {
            detectTapGestures { tap ->
                val grid = IsoGrid(size)
                val badgeHit = currentBuildings.lastOrNull { b ->
                    collectBadgeRadius(b, grid)?.let { r -> (badgeCenter(b, grid) - tap).getDistance() <= r } ?: false
                }
                if (badgeHit != null) {
                    onCollect(badgeHit)
                } else {
                    val g = grid.toGrid(tap)
                    onClick(buildingAtGrid(currentBuildings, g.x, g.y))
                }
            }
        }
    ) {
        drawRect(SlateNight)
        val grid = IsoGrid(IntSize(size.width.toInt(), size.height.toInt()))
        val n = BaseLayoutManager.GRID_SIZE
        // Checkered grass, with the outer ring of cells drawn as the stone road.
        for (gy in 0 until n) for (gx in 0 until n) {
            val edge = gx == 0 || gy == 0 || gx == n - 1 || gy == n - 1
            drawPath(grid.diamond(gx.toFloat(), gy.toFloat(), 1f, 1f), if (edge) RoadStone else if ((gx + gy) % 2 == 0) GrassMeadow else GrassMeadowDark)
        }
        // Back to front, so nearer buildings paint over farther ones.
        for (b in buildings.sortedBy { it.gridX + it.gridY }) {
            val type = buildingTypeOf(b)
            val footprint = grid.diamond(b.gridX.toFloat(), b.gridY.toFloat(), type.width.toFloat(), type.height.toFloat())
            drawPath(footprint, buildingColor(type))
            drawPath(footprint, SlateNight, style = Stroke(width = 1.5f))
            // An upgrade in progress gets a light outline, the selection a thick gold one.
            if (b.upgradeEndTime > now) drawPath(footprint, TextLight, style = Stroke(width = 3f))
            if (b.id == selectedBuilding?.id) drawPath(footprint, ForgeGoldLight, style = Stroke(width = 5f))
            collectBadgeRadius(b, grid)?.let { r ->
                val c = badgeCenter(b, grid)
                drawCircle(SlateNight, r + 2f, c)
                drawCircle(if (type == BuildingType.MANA_EXTRACTOR) ManaCyan else ForgeGold, r, c)
            }
        }
    }
}
