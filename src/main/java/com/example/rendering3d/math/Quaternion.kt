/*
 * Represents rotations as quaternions. fromAxisAngle and slerp build new values, and toMatrix4
 * turns one into a row-major Matrix4. Each of these three passes its result or input through
 * normalized(), which falls back to IDENTITY for near-zero input.
 */
package com.example.rendering3d.math

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Quaternion stored as (x, y, z, w); w is the real part.
 */
data class Quaternion(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f, val w: Float = 1f) {

    /**
     * Divides each component by the 4D length; a length below 1e-5 counts as zero and returns
     * IDENTITY instead of dividing by nearly nothing.
     */
    fun normalized(): Quaternion {
        val len = sqrt(x*x + y*y + z*z + w*w)
        return if (len > 1e-5f) Quaternion(x/len, y/len, z/len, w/len) else IDENTITY
    }

    /** Converts to a rotation matrix (applied to a column vector as R * p; row-major output). */
    fun toMatrix4(): Matrix4 {
        // Normalizing first keeps the result a pure rotation even if the stored quaternion has
        // drifted from unit length.
        val qn = normalized()
        val x2 = qn.x * qn.x; val xy = qn.x * qn.y; val xz = qn.x * qn.z; val xw = qn.x * qn.w
        val y2 = qn.y * qn.y; val yz = qn.y * qn.z; val yw = qn.y * qn.w
        val z2 = qn.z * qn.z; val zw = qn.z * qn.w

        val r = Matrix4()
        // Each source line fills one matrix column (col, col+4, col+8, col+12); e.g.
        // q=(0,0,0.707,0.707), a 90° turn about Z, gives m[1]=-1 and m[4]=1, sending +X to +Y.
        r.m[0]  = 1f - 2f*(y2 + z2); r.m[4]  = 2f*(xy + zw);        r.m[8]  = 2f*(xz - yw);        r.m[12] = 0f
        r.m[1]  = 2f*(xy - zw);       r.m[5]  = 1f - 2f*(x2 + z2);   r.m[9]  = 2f*(yz + xw);        r.m[13] = 0f
        r.m[2]  = 2f*(xz + yw);       r.m[6]  = 2f*(yz - xw);        r.m[10] = 1f - 2f*(x2 + y2);   r.m[14] = 0f
        r.m[3]  = 0f;                 r.m[7]  = 0f;                  r.m[11] = 0f;                   r.m[15] = 1f
        return r
    }

    companion object {
        val IDENTITY = Quaternion(0f, 0f, 0f, 1f)

        /** Builds a quaternion from an axis and an angle. */
        fun fromAxisAngle(axis: Vector3, angleRad: Float): Quaternion {
            val a = axis.normalized()
            // Quaternions carry half the angle: 180° about Y gives h=π/2 and (0,1,0,0).
            val h = 0.5f * angleRad
            val s = sin(h)
            return Quaternion(a.x * s, a.y * s, a.z * s, cos(h)).normalized()
        }

        /** Spherical linear interpolation slerp(q0, q1, t). */
        fun slerp(q0: Quaternion, q1: Quaternion, t: Float): Quaternion {
            // 4D dot product; for unit inputs it is the cosine of the half-angle between them.
            var cosHalf = q0.x * q1.x + q0.y * q1.y + q0.z * q1.z + q0.w * q1.w
            var q1p = q1
            // Take the shortest path
            if (cosHalf < 0f) {
                // q and -q are the same rotation, so flipping q1 keeps the arc under 180°.
                q1p = Quaternion(-q1.x, -q1.y, -q1.z, -q1.w)
                cosHalf = -cosHalf
            }
            // Nearly equal rotations make sinHalfTheta tiny, so a normalized lerp avoids dividing
            // by it.
            if (cosHalf >= 0.9999f) {
                // Linear interpolation
                return Quaternion(
                    q0.x + (q1p.x - q0.x)*t, q0.y + (q1p.y - q0.y)*t,
                    q0.z + (q1p.z - q0.z)*t, q0.w + (q1p.w - q0.w)*t
                ).normalized()
            }
            val halfTheta = acos(cosHalf.coerceIn(-1f, 1f))
            val sinHalfTheta = sqrt(1f - cosHalf * cosHalf)
            if (sinHalfTheta < 0.001f) {
                return Quaternion(
                    q0.x * 0.5f + q1p.x * 0.5f, q0.y * 0.5f + q1p.y * 0.5f,
                    q0.z * 0.5f + q1p.z * 0.5f, q0.w * 0.5f + q1p.w * 0.5f
                ).normalized()
            }
            // t=0 gives a=1, b=0 (q0); t=1 gives q1p; t is not clamped.
            val a = sin((1 - t) * halfTheta) / sinHalfTheta
            val b = sin(t * halfTheta) / sinHalfTheta
            return Quaternion(
                q0.x * a + q1p.x * b, q0.y * a + q1p.y * b,
                q0.z * a + q1p.z * b, q0.w * a + q1p.w * b
            ).normalized()
        }
    }
}
