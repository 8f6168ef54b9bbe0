/*
 * Top-level container for nodes, meshes, materials, skins and animations, each empty by default,
 * plus a generator string.
 */
package com.example.rendering3d.gltf

data class GltfModel(
    val generator: String = "KingdomsForge",
    val nodes: List<GltfNode> = emptyList(),
    val meshes: List<GltfMesh> = emptyList(),
    val materials: List<GltfMaterial> = emptyList(),
    val skins: List<GltfSkin> = emptyList(),
    val animations: List<GltfAnimation> = emptyList(),
)
