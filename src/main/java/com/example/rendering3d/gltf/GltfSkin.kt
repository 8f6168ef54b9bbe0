/*
 * Holds one glTF skin's joint node indices and matching inverse bind matrices.
 */
package com.example.rendering3d.gltf

/**
 * Entry i of inverseBindMatrices belongs to joints[i]; GltfSkinConverter uses identity when an
 * entry is missing or shorter than 16 floats.
 */
data class GltfSkin(
    val name: String,
    val joints: List<Int>,
    val inverseBindMatrices: List<FloatArray> = emptyList(),
)
