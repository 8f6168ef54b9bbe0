package com.example.rendering3d.math

/**
 * 3D ray: [origin] + t * [direction] (t >= 0).
 */
data class Ray3D(val origin: Vector3, val direction: Vector3) {

    /**
     * Intersects the horizontal plane y = planeY; returns the hit point, or null.
     */
    fun intersectXZPlane(planeY: Float = 0f): Vector3? {
        // A ray nearly parallel to the plane gives no hit.
        if (kotlin.math.abs(direction.y) < 0.0001f) return null
        val t = (planeY - origin.y) / direction.y
        // A negative t means the plane lies behind the origin.
        if (t < 0) return null
        return origin + direction * t
    }
}
