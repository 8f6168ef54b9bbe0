package com.example.rendering3d.gltf

/**
 * A single skinned vertex extracted from a GLTF mesh primitive.
 */
data class GltfVertex(
    val position: FloatArray,       // x, y, z
    val normal: FloatArray = floatArrayOf(0f, 1f, 0f),
    val uv: FloatArray = floatArrayOf(0f, 0f),
    val joints: IntArray = intArrayOf(0, 0, 0, 0),
    val weights: FloatArray = floatArrayOf(1f, 0f, 0f, 0f),
)
