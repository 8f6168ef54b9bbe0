/*
 * Groups an animation's channels and samplers under a name and duration.
 */
package com.example.rendering3d.gltf

data class GltfAnimation(
    val name: String,
    val durationSeconds: Float,
    val channels: List<GltfAnimationChannel>,
    val samplers: List<GltfAnimationSampler>,
)
