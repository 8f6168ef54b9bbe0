/*
 * Holds material factors; defaults are all-ones base color, metallic 0, roughness 1, no normal
 * texture.
 */
package com.example.rendering3d.gltf

data class GltfMaterial(
    val name: String,
    val baseColorFactor: FloatArray = floatArrayOf(1f, 1f, 1f, 1f),
    val metallicFactor: Float = 0f,
    val roughnessFactor: Float = 1f,
    val normalTextureIndex: Int? = null,
)
