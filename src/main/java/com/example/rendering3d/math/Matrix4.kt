package com.example.rendering3d.math

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * 4×4 matrix, row-major.
 * Memory layout: m[0..3] is the first row, m[4..7] the second, and so on; the translation is in m[3], m[7], m[11].
 * Points transform as P' = M · P (column vector on the right).
 */
class Matrix4 {
    val m = FloatArray(16)   // row-major

    init { setIdentity() }

    fun setIdentity(): Matrix4 {
        for (i in 0..15) m[i] = 0f
        m[0] = 1f; m[5] = 1f; m[10] = 1f; m[15] = 1f
        return this
    }

    /**
     * Entry (row, col) is row of this times column of other, so a * b applies b to a point first,
     * then a.
     */
    operator fun times(other: Matrix4): Matrix4 {
        val r = Matrix4()
        for (row in 0..3) {
            for (col in 0..3) {
                var sum = 0f
                for (k in 0..3) {
                    // row-major storage:
                    // element (row, col) is at index [row * 4 + col]
                    sum += m[row * 4 + k] * other.m[k * 4 + col]
                }
                r.m[row * 4 + col] = sum
            }
        }
        return r
    }

    fun transformPoint(p: Vector3): Vector3 {
        val x = m[0]*p.x + m[1]*p.y + m[2]*p.z  + m[3]
        val y = m[4]*p.x + m[5]*p.y + m[6]*p.z  + m[7]
        val z = m[8]*p.x + m[9]*p.y + m[10]*p.z + m[11]
        val w = m[12]*p.x + m[13]*p.y + m[14]*p.z + m[15]
        // Divides only when w is neither 0 nor 1. Affine matrices give w = 1, and perspective()
        // gives w = -z of the input.
        return if (w != 0f && w != 1f) Vector3(x/w, y/w, z/w) else Vector3(x, y, z)
    }

    /**
     * Uses only the upper 3×3, so translation is ignored: translation(5, 0, 0) leaves (1, 0, 0)
     * unchanged.
     */
    fun transformDirection(v: Vector3): Vector3 {
        return Vector3(
            m[0]*v.x + m[1]*v.y + m[2]*v.z,
            m[4]*v.x + m[5]*v.y + m[6]*v.z,
            m[8]*v.x + m[9]*v.y + m[10]*v.z
        )
    }

    companion object {
        fun identity() = Matrix4()

        fun translation(x: Float, y: Float, z: Float): Matrix4 {
            val r = Matrix4(); r.m[3] = x; r.m[7] = y; r.m[11] = z; return r
        }

        fun scale(sx: Float, sy: Float, sz: Float): Matrix4 {
            val r = Matrix4(); r.m[0] = sx; r.m[5] = sy; r.m[10] = sz; return r
        }

        /** Rotation about the Y axis. */
        fun rotationY(angleRad: Float): Matrix4 {
            val r = Matrix4()
            val c = cos(angleRad)
            val s = sin(angleRad)
            r.m[0]  = c;  r.m[2]  = s
            r.m[8]  = -s; r.m[10] = c
            return r
        }

        /** Rotation about the X axis. */
        fun rotationX(angleRad: Float): Matrix4 {
            val r = Matrix4()
            val c = cos(angleRad)
            val s = sin(angleRad)
            r.m[5]  = c;  r.m[6] = -s
            r.m[9]  = s;  r.m[10] = c
            return r
        }

        /** Builds a lookAt view matrix (right-handed coordinates). */
        fun lookAt(eye: Vector3, target: Vector3, up: Vector3): Matrix4 {
            // f points from target back to eye, so the camera looks down -z in view space.
            val f = (eye - target).normalized()   // forward (pointing away)
            val r = up.cross(f).normalized()      // right
            // The cross of two perpendicular unit vectors is already unit length.
            val u = f.cross(r)                    // up (recomputed)

            val v = Matrix4()
            // row 0 = right / x-axis
            v.m[0] = r.x; v.m[1] = r.y; v.m[2] = r.z; v.m[3] = -r.dot(eye)
            // row 1 = up / y-axis
            v.m[4] = u.x; v.m[5] = u.y; v.m[6] = u.z; v.m[7] = -u.dot(eye)
            // row 2 = forward / z-axis
            v.m[8] = f.x; v.m[9] = f.y; v.m[10] = f.z; v.m[11] = -f.dot(eye)
            // row 3
            v.m[12] = 0f; v.m[13] = 0f; v.m[14] = 0f

            v.m[15] = 1f

            return v
        }

        /** Perspective projection matrix (the FOV is the vertical angle, in degrees). */
        fun perspective(fovYDeg: Float, aspect: Float, near: Float, far: Float): Matrix4 {
            // f is the cotangent of half the vertical FOV. For 90°, tan(45°) = 1, so f = 1.
            val f = 1f / tan(Math.toRadians(fovYDeg.toDouble()).toFloat() / 2f)
            val rangeInv = 1f / (near - far)
            val r = Matrix4()
            r.m[0]  = f / aspect
            r.m[5]  = f
            r.m[10] = (near + far) * rangeInv
            r.m[11] = 2f * near * far * rangeInv
            r.m[14] = -1f
            r.m[15] = 0f
            return r
        }

        /** Builds a matrix from a FloatArray in row-major order. */
        fun fromValues(values: FloatArray): Matrix4 {
            val r = Matrix4()
            // A short array fills only the leading entries and the rest stay identity. Entries
            // past 16 are ignored.
            for (i in 0 until minOf(16, values.size)) r.m[i] = values[i]
            return r
        }

        /** Builds a model matrix from translation, rotation and scale. */
        fun fromTRS(translation: Vector3, rotation: Quaternion, scale: Vector3): Matrix4 {
            val t = translation(translation.x, translation.y, translation.z)
            val r = rotation.toMatrix4()
            val s = scale(scale.x, scale.y, scale.z)
            // Scale applies first, then rotation, then translation.
            return t * r * s
        }
    }
}
