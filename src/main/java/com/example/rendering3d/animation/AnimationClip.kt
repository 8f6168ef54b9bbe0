/*
 * Holds one named animation as per-bone keyframe tracks and writes an interpolated pose for a
 * given time into a SkeletonPose that the caller owns. sample first maps the requested time into
 * the clip's range. Then, for each track, it fills translation, rotation and scale through three
 * helpers. The helpers share the same search for the bracketing keys and differ only in how they
 * blend the two keys. Each helper expects its keys sorted by ascending time.
 */
package com.example.rendering3d.animation

import com.example.rendering3d.math.Quaternion
import com.example.rendering3d.math.Vector3

data class AnimationClip(
    val name: String,
    val durationSeconds: Float,
    val tracks: List<BoneAnimationTrack>,
    val isLooping: Boolean = true
) {
    /**
     * Samples all tracks at the given time and writes the bone transforms into outPose
     */
    fun sample(timeInSeconds: Float, skeleton: Skeleton, outPose: SkeletonPose) {
        // Looping clips wrap with % and shift negative results forward, so duration 2 and time
        // -0.5 give -0.5 and then 1.5. Non-looping clips hold at 0 or at the end. A duration of
        // 0.0001 or less always samples at 0.
        val time = if (durationSeconds > 0.0001f) {
            if (isLooping) {
                var t = timeInSeconds % durationSeconds
                if (t < 0f) t += durationSeconds
                t
            } else {
                timeInSeconds.coerceIn(0f, durationSeconds)
            }
        } else 0f

        for (track in tracks) {
            val boneIdx = track.boneIndex
            // Tracks whose bone index lies outside the skeleton's bone list are skipped.
            if (boneIdx < 0 || boneIdx >= skeleton.bones.size) continue

            // Sample translation
            if (track.translationKeys.isNotEmpty()) {
                // Only channels that have keys are written, so a bone lacking a channel keeps
                // whatever value outPose already held for it.
                outPose.translations[boneIdx] = sampleTranslation(track.translationKeys, time)
            }

            // Sample rotation
            if (track.rotationKeys.isNotEmpty()) {
                outPose.rotations[boneIdx] = sampleRotation(track.rotationKeys, time)
            }

            // Sample scale
            if (track.scaleKeys.isNotEmpty()) {
                outPose.scales[boneIdx] = sampleScale(track.scaleKeys, time)
            }
        }
    }

    private fun sampleTranslation(keys: List<Keyframe<Vector3>>, time: Float): Vector3 {
        // Single-key tracks and times at or before the first key return the first value. Times at
        // or past the last key return the last value.
        if (keys.size == 1 || time <= keys.first().time) return keys.first().value
        if (time >= keys.last().time) return keys.last().value

        for (i in 0 until keys.size - 1) {
            val k0 = keys[i]
            val k1 = keys[i + 1]
            // The first adjacent pair that brackets the time is used. alpha is the fraction of the
            // way between the two keys, so keys at 1.0 and 2.0 with time 1.25 give 0.25. Keys
            // closer than 0.00001 s give alpha 0 and therefore the earlier value.
            if (time >= k0.time && time <= k1.time) {
                val dt = k1.time - k0.time
                val alpha = if (dt > 0.00001f) (time - k0.time) / dt else 0f
                // Linear Interpolation
                return Vector3(
                    k0.value.x + (k1.value.x - k0.value.x) * alpha,
                    k0.value.y + (k1.value.y - k0.value.y) * alpha,
                    k0.value.z + (k1.value.z - k0.value.z) * alpha
                )
            }
        }
        // Reached only when no adjacent pair brackets the time, as with keys out of time order.
        return keys.last().value
    }

    private fun sampleRotation(keys: List<Keyframe<Quaternion>>, time: Float): Quaternion {
        if (keys.size == 1 || time <= keys.first().time) return keys.first().value
        if (time >= keys.last().time) return keys.last().value

        for (i in 0 until keys.size - 1) {
            val k0 = keys[i]
            val k1 = keys[i + 1]
            if (time >= k0.time && time <= k1.time) {
                val dt = k1.time - k0.time
                val alpha = if (dt > 0.00001f) (time - k0.time) / dt else 0f
                // Spherical Linear Interpolation (Slerp)
                return Quaternion.slerp(k0.value, k1.value, alpha)
            }
        }
        return keys.last().value
    }

    /**
     * Uses the same bracketing search and per-axis linear blend as sampleTranslation, applied here
     * to scale.
     */
    private fun sampleScale(keys: List<Keyframe<Vector3>>, time: Float): Vector3 {
        if (keys.size == 1 || time <= keys.first().time) return keys.first().value
        if (time >= keys.last().time) return keys.last().value

        for (i in 0 until keys.size - 1) {
            val k0 = keys[i]
            val k1 = keys[i + 1]
            if (time >= k0.time && time <= k1.time) {
                val dt = k1.time - k0.time
                val alpha = if (dt > 0.00001f) (time - k0.time) / dt else 0f
                // Linear Interpolation
                return Vector3(
                    k0.value.x + (k1.value.x - k0.value.x) * alpha,
                    k0.value.y + (k1.value.y - k0.value.y) * alpha,
                    k0.value.z + (k1.value.z - k0.value.z) * alpha
                )
            }
        }
        return keys.last().value
    }
}
