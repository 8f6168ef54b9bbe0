package com.example.rendering3d.animation

import com.example.rendering3d.math.Matrix4
import com.example.rendering3d.math.Quaternion
import com.example.rendering3d.math.Vector3

/**
 * Represents a single bone in a skeleton hierarchy.
 */
data class Bone(
    val index: Int,
    val name: String,
    val parentIndex: Int = -1, // -1 means no parent (root)
    val restTranslation: Vector3 = Vector3(0f, 0f, 0f),
    val restRotation: Quaternion = Quaternion.IDENTITY,
    val restScale: Vector3 = Vector3(1f, 1f, 1f),
    val inverseBindMatrix: Matrix4 = Matrix4.identity()
)
