package com.example.rendering3d.math

import kotlin.math.sqrt

/**
 * Immutable 3D vector; operations return new vectors.
 */
data class Vector3(val x: Float, val y: Float, val z: Float) {

    operator fun plus(o: Vector3) = Vector3(x + o.x, y + o.y, z + o.z)

    operator fun minus(o: Vector3) = Vector3(x - o.x, y - o.y, z - o.z)

    operator fun times(s: Float) = Vector3(x * s, y * s, z * s)

    operator fun div(s: Float) = Vector3(x / s, y / s, z / s)

    fun dot(o: Vector3): Float = x * o.x + y * o.y + z * o.z

    fun cross(o: Vector3) = Vector3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x)

    fun lengthSquared(): Float = x * x + y * y + z * z

    fun normalized(): Vector3 {
        val len = sqrt(lengthSquared())
        // A near-zero length gives the zero vector instead of NaN components, as Quaternion does.
        return if (len > 1e-5f) Vector3(x / len, y / len, z / len) else Vector3(0f, 0f, 0f)
    }

    companion object {
        val UP = Vector3(0f, 1f, 0f)
    }
}
