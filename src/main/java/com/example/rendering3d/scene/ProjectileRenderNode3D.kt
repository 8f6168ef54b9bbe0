package com.example.rendering3d.scene

import com.example.rendering3d.math.Vector3

/**
 * Represents a 3D projectile in flight.
 *
 * @property id Unique identifier.
 * @property currentPos Current 3D position.
 * @property targetPos Destination coordinates.
 * @property progress Flight progress ratio [0, 1].
 * @property isBombard Whether this is a bombard projectile.
 */
data class ProjectileRenderNode3D(
    val id: String,
    var currentPos: Vector3,
    val targetPos: Vector3,
    val progress: Float,
    val isBombard: Boolean = false
)
