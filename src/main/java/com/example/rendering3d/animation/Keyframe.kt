package com.example.rendering3d.animation

/**
 * A single keyframe with a time and a value.
 */
data class Keyframe<T>(
    val time: Float,
    val value: T
)
