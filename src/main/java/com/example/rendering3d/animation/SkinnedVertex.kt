/*
 * Holds one vertex's bind-pose position and normal, joint indices, weights and a packed color that
 * defaults to 0xFFFFFFFF.
 */
package com.example.rendering3d.animation

import com.example.rendering3d.math.Vector3

data class SkinnedVertex(
    val bindPos: Vector3,
    val bindNormal: Vector3,
    val joints: IntArray,
    val weights: FloatArray,
    val color: Int = 0xFFFFFFFF.toInt()
)
