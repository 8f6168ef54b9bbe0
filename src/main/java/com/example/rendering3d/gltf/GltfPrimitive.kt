/*
 * One mesh primitive: vertices, indices into them, optional material index.
 */
package com.example.rendering3d.gltf

data class GltfPrimitive(
    val vertices: List<GltfVertex>,
    val indices: List<Int>,
    val materialIndex: Int? = null
)
