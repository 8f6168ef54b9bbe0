package com.example.rendering3d.animation

import com.example.rendering3d.math.Quaternion
import com.example.rendering3d.math.Vector3

/**
 * Animation track for one bone. Contains keyframe lists for TRS.
 */
data class BoneAnimationTrack(
    val boneIndex: Int,
    val translationKeys: List<Keyframe<Vector3>> = emptyList(),
    val rotationKeys: List<Keyframe<Quaternion>> = emptyList(),
    val scaleKeys: List<Keyframe<Vector3>> = emptyList()
)
