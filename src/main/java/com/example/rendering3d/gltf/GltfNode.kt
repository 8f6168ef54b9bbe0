package com.example.rendering3d.gltf

/**
 * A scene node: local TRS (rotation as x, y, z, w), optional mesh and skin indices, and child
 * node indices into GltfModel.nodes.
 */
data class GltfNode(
    val name: String,
    val translation: FloatArray,
    val rotation: FloatArray,
    val scale: FloatArray,
    val meshIndex: Int?,
    val skinIndex: Int?,
    val children: List<Int>,
)
