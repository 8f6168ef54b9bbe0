/*
 * Deforms a skinned mesh on the CPU. Each vertex's bind-pose position and normal are transformed
 * by up to four weighted skin matrices, indexed by joint, and the results are summed. Index
 * triples are then assembled into triangles over the deformed vertices.
 */
package com.example.rendering3d.animation

import com.example.rendering3d.math.Matrix4
import com.example.rendering3d.math.Vector3
import com.example.rendering3d.mesh.Triangle3D
import com.example.rendering3d.mesh.Vertex3D

/**
 * CPU skinning: produces skinned Triangle3D objects from skeletal poses.
 * Each mesh vertex is transformed by weighted bone matrices.
 */
object CpuSkinning {

    /**
     * Skin a single vertex using bone matrices.
     */
    fun deformVertex(vertex: SkinnedVertex, skinMatrices: Array<Matrix4>): Pair<Vector3, Vector3> {
        var px = 0f; var py = 0f; var pz = 0f
        var nx = 0f; var ny = 0f; var nz = 0f

        for (i in 0 until 4) {
            val w = vertex.weights.getOrElse(i) { 0f }
            // Near-zero weights are skipped, and weights are not renormalized: a lone weight of
            // 0.5 yields half the transformed position.
            if (w <= 0.0001f) continue
            val jointIdx = vertex.joints.getOrElse(i) { 0 }
            // An out-of-range joint drops its weight from the sum.
            if (jointIdx < 0 || jointIdx >= skinMatrices.size) continue

            val m = skinMatrices[jointIdx]
            val tp = m.transformPoint(vertex.bindPos)
            px += tp.x * w; py += tp.y * w; pz += tp.z * w

            val tn = m.transformDirection(vertex.bindNormal)
            nx += tn.x * w; ny += tn.y * w; nz += tn.z * w
        }

        // Only the normal is normalized, because a blend of unit vectors is generally shorter than
        // unit length.
        return Pair(Vector3(px, py, pz), Vector3(nx, ny, nz).normalized())
    }

    /**
     * Skin all vertices and produce a Triangle3D list.
     */
    fun deformMesh(
        vertices: List<SkinnedVertex>,
        indices: List<Int>,
        skinMatrices: Array<Matrix4>
    ): List<Triangle3D> {
        // Deform all vertices
        val deformed = vertices.map { v ->
            val (pos, normal) = deformVertex(v, skinMatrices)
            Vertex3D(pos, normal, v.color)
        }

        // Build triangles
        val triangles = ArrayList<Triangle3D>(indices.size / 3)
        // Leftover indices that do not form a full triple are ignored. For example, 7 indices give
        // two triangles, at t=0 and t=3.
        for (t in 0 until indices.size - 2 step 3) {
            val i0 = indices[t]
            val i1 = indices[t + 1]
            val i2 = indices[t + 2]
            // A triangle that references a vertex past the end of the list is skipped.
            if (i0 < deformed.size && i1 < deformed.size && i2 < deformed.size) {
                triangles.add(Triangle3D(deformed[i0], deformed[i1], deformed[i2]))
            }
        }

        return triangles
    }
}
