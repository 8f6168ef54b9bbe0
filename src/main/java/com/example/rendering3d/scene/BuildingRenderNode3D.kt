package com.example.rendering3d.scene

import com.example.rendering3d.math.Vector3
import com.example.rendering3d.mesh.Mesh3D

/**
 * Represents a 3D building structure in the grid.
 *
 * @property id Unique identifier for the structure.
 * @property typeName Text name of the building type.
 * @property gridX X coordinate in the game grid.
 * @property gridY Y coordinate in the game grid.
 * @property width GridWidth size of the template footprint.
 * @property height GridHeight size of the template footprint.
 * @property worldPos Center base position in world 3D space.
 * @property mesh 3D triangle geometry of the structure.
 * @property isUpgrading Whether the structure is currently being upgraded.
 * @property isSelected Whether the structure is currently selected by the user.
 * @property currentHp Current health points.
 * @property maxHp Maximum health points.
 * @property isDestroyed Whether the structure is fully destroyed/collapsed.
 */
data class BuildingRenderNode3D(
    val id: String,
    val typeName: String,
    val gridX: Int,
    val gridY: Int,
    val width: Int,
    val height: Int,
    val worldPos: Vector3,
    val mesh: Mesh3D,
    val isUpgrading: Boolean = false,
    val isSelected: Boolean = false,
    val currentHp: Float = 100f,
    val maxHp: Float = 100f,
    val isDestroyed: Boolean = false
)
