/*
 * Names a mesh and holds its list of primitives.
 */
package com.example.rendering3d.gltf

data class GltfMesh(
    val name: String,
    val primitives: List<GltfPrimitive>,
)
