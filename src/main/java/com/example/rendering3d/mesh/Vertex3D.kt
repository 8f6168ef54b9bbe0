/*
 * Pairs a position and a normal with an Int color whose default has all bits set.
 */
package com.example.rendering3d.mesh

import com.example.rendering3d.math.Vector3

data class Vertex3D(
    val pos: Vector3,
    val normal: Vector3,
    val color: Int = 0xFFFFFFFF.toInt()
)
