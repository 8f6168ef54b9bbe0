package com.example.rendering3d.animation

import com.example.rendering3d.math.Matrix4
import com.example.rendering3d.math.Quaternion
import com.example.rendering3d.math.Vector3

/**
 * A skeleton definition — list of bones with parent indices, rest pose, and inverse bind matrices.
 */
class Skeleton(
    val bones: List<Bone>
) {
    /**
     * Compute the rest pose — returns a SkeletonPose matching each bone's rest transform.
     */
    fun createRestPose(): SkeletonPose {
        val n = bones.size
        return SkeletonPose(
            translations = Array(n) { bones[it].restTranslation },
            rotations = Array(n) { bones[it].restRotation },
            scales = Array(n) { bones[it].restScale }
        )
    }

    /**
     * Compute skinning matrices for a given pose.
     * Result[i] = worldTransform[i] * inverseBindMatrix[i]
     * Bones must be in hierarchy order (parents before children).
     */
    fun computeSkinningMatrices(pose: SkeletonPose): Array<Matrix4> {
        val n = bones.size
        val boneWorld = Array(n) { Matrix4.identity() }
        val skinning = Array(n) { Matrix4.identity() }

        // Pose arrays must hold at least as many entries as there are bones.
        for (i in 0 until n) {
            val bone = bones[i]
            val local = Matrix4.fromTRS(
                pose.translations[i],
                pose.rotations[i],
                pose.scales[i]
            )
            // The parent is used only if it comes earlier in the list, so its world matrix is
            // already final. Otherwise the bone is treated as a root.
            boneWorld[i] = if (bone.parentIndex >= 0 && bone.parentIndex < i) {
                boneWorld[bone.parentIndex] * local
            } else {
                local
            }
            // The inverse bind matrix first moves a bind-pose vertex into this bone's space.
            skinning[i] = boneWorld[i] * bone.inverseBindMatrix
        }

        return skinning
    }
}
