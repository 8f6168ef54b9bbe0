/*
 * Checks placements of rectangular buildings on a 24-by-24 grid and searches for a free spot.
 * findFirstValidSpot scans candidate origins row by row and returns the first that passes
 * isPositionValid. That check tests the grid bounds and overlap against each other stored
 * building.
 */
package com.example.model

import com.example.data.entity.BuildingEntity

object BaseLayoutManager {

    const val GRID_SIZE = 24

    /**
     * A building covers width by height cells from its origin, so width 3 at x 21 ends exactly at
     * 24 and fits.
     */
    fun isPositionValid(
        buildingId: String,
        type: BuildingType,
        targetX: Int,
        targetY: Int,
        allBuildings: List<BuildingEntity>
    ): Boolean {
        // Must be within boundary
        if (targetX < 0 || targetY < 0 || targetX + type.width > GRID_SIZE || targetY + type.height > GRID_SIZE) {
            return false
        }

        // Must not collide with other buildings
        for (b in allBuildings) {
            if (b.id == buildingId) continue // Skip checking against itself

            val bType = try {
                BuildingType.valueOf(b.typeName)
            } catch (e: Exception) {
                // An unrecognised stored type name is sized as GOLD_MINE, so the check still runs.
                BuildingType.GOLD_MINE // Fallback
            }

            // Simple AABB collision check
            val collisionX = targetX < b.gridX + bType.width && targetX + type.width > b.gridX
            // Spans overlap only if each starts before the other ends, so x 0 with width 3 and
            // another at x 3 may touch.
            val collisionY = targetY < b.gridY + bType.height && targetY + type.height > b.gridY

            if (collisionX && collisionY) {
                return false // Collision detected!
            }
        }

        return true
    }

    fun findFirstValidSpot(
        type: BuildingType,
        allBuildings: List<BuildingEntity>
    ): Pair<Int, Int>? {
        // Scan for first valid grid position (y then x)
        for (y in 2 until GRID_SIZE - type.height - 1) {
            for (x in 2 until GRID_SIZE - type.width - 1) {
                if (isPositionValid("temp_new", type, x, y, allBuildings)) {
                    return Pair(x, y)
                }
            }
        }
        return null
    }
}
