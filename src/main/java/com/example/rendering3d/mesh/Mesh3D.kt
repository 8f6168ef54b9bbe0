/*
 * Holds one mesh's id, its triangles and a bounding radius that the builder supplies.
 */
package com.example.rendering3d.mesh

data class Mesh3D(
    val id: String,
    val triangles: List<Triangle3D>,
    val boundingRadius: Float
)
