package com.example.rendering3d.scene

import com.example.rendering3d.math.Vector3

/**
 * Represents a visual 3D particle in the scene.
 *
 * @property pos Initial/current 3D world position.
 * @property vel Velocity vector in units per second.
 * @property color Particle color packed ARGB integer.
 * @property life Remaining life before expiration.
 * @property maxLife Maximum lifetime of the particle.
 * @property size Base diameter of the particle.
 */
data class Particle3D(
    var pos: Vector3,
    val vel: Vector3,
    val color: Int,
    var life: Float,
    val maxLife: Float,
    val size: Float
)
