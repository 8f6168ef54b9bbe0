package com.example.rendering3d.gltf

/**
 * Keyframe i pairs with outputValues[i]; equals compares these arrays by identity.
 */
data class GltfAnimationSampler(
    val inputKeyframes: FloatArray, // time in seconds
    val outputValues: List<FloatArray>, // translation(3), rotation(4), or scale(3)
    val interpolation: String = "LINEAR",
)
