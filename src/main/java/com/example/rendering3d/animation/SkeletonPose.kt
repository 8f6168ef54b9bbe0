package com.example.rendering3d.animation

import com.example.rendering3d.math.Quaternion
import com.example.rendering3d.math.Vector3

/**
 * Current pose of a skeleton — arrays of TRS per bone.
 */
class SkeletonPose(
    val translations: Array<Vector3>,
    val rotations: Array<Quaternion>,
    val scales: Array<Vector3>
) {
    /** Deep copy of this pose. */
    fun copy(): SkeletonPose {
        // New element objects are created so that edits to the copy's arrays never reach this
        // pose.
        return SkeletonPose(
            translations = translations.map { Vector3(it.x, it.y, it.z) }.toTypedArray(),
            rotations = rotations.map { Quaternion(it.x, it.y, it.z, it.w) }.toTypedArray(),
            scales = scales.map { Vector3(it.x, it.y, it.z) }.toTypedArray()
        )
    }
}
