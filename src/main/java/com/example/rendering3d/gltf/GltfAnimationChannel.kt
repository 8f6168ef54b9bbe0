/*
 * Links a sampler index to a target node index and path.
 */
package com.example.rendering3d.gltf

data class GltfAnimationChannel(
    val samplerIndex: Int,
    val targetNodeIndex: Int,
    val targetPath: String, // "translation", "rotation", "scale"
)
