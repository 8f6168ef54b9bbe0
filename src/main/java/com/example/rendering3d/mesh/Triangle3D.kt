/*
 * Groups three vertices into a triangle whose face normal and centroid are recomputed from the
 * positions on every access.
 */
package com.example.rendering3d.mesh

import com.example.rendering3d.math.Vector3

data class Triangle3D(
    val v0: Vertex3D,
    val v1: Vertex3D,
    val v2: Vertex3D
) {
    val normal: Vector3
        get() = (v1.pos - v0.pos).cross(v2.pos - v0.pos).normalized()

    val center: Vector3
        get() = (v0.pos + v1.pos + v2.pos) / 3f
}
