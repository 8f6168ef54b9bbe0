/*
 * Builds short bursts of particles for hit, heal and upgrade effects at a world position. Each
 * function returns a new list of count Particle3D values, each with a fixed color and size and
 * with life equal to maxLife. Velocities come from Math.random, so repeated calls give different
 * spreads. Nothing is stored in the object, and the caller owns the returned list.
 */
package com.example.rendering3d.vfx

import com.example.rendering3d.math.Vector3
import com.example.rendering3d.scene.Particle3D
import kotlin.math.cos
import kotlin.math.sin

object VfxCatalog {
    fun createHitSparks(worldPos: Vector3, count: Int = 8, isCrit: Boolean = false): List<Particle3D> {
        val color = if (isCrit) 0xFFFF3333.toInt() else 0xFFFFD700.toInt()
        // A negative count makes the ArrayList constructor throw IllegalArgumentException, and a
        // count of zero returns an empty list.
        val list = ArrayList<Particle3D>(count)
        
        // Math.random is in [0, 1), so horizontal speeds fall in (-speedMult/2, speedMult/2) and
        // vy falls in [1, speedMult + 1). Sparks always rise, with vy below 7 on a crit and below
        // 4.5 otherwise.
        val speedMult = if (isCrit) 6.0f else 3.5f
        for (i in 0 until count) {
            val vx = (Math.random().toFloat() - 0.5f) * speedMult
            val vy = Math.random().toFloat() * speedMult + 1.0f
            val vz = (Math.random().toFloat() - 0.5f) * speedMult
            
            // Life starts equal to maxLife, so every particle begins with its full lifetime.
            list.add(
                Particle3D(
                    pos = worldPos + Vector3(0f, 0.4f, 0f),
                    vel = Vector3(vx, vy, vz),
                    color = color,
                    life = if (isCrit) 0.5f else 0.35f,
                    maxLife = if (isCrit) 0.5f else 0.35f,
                    size = if (isCrit) 8f else 5f
                )
            )
        }
        return list
    }

    fun createHealSparkles(worldPos: Vector3, count: Int = 10): List<Particle3D> {
        val list = ArrayList<Particle3D>(count)
        val sparkleColor = 0xFF00FFCC.toInt()
        for (i in 0 until count) {
            // Spaces the particles evenly around a circle: with count 10, i = 1 gives about 0.628
            // rad, or 36 degrees. A count of 0 skips the loop, so this division never runs with a
            // zero divisor.
            val angle = (i.toFloat() / count.toFloat()) * Math.PI.toFloat() * 2f
            val radius = 0.6f
            // Velocity points outward along the same angle as the start offset, so the ring widens
            // while rising with vy in [1.2, 2.7).
            val vx = cos(angle) * 0.8f
            val vy = 1.2f + Math.random().toFloat() * 1.5f
            val vz = sin(angle) * 0.8f
            
            list.add(
                Particle3D(
                    pos = worldPos + Vector3(cos(angle) * radius, 0.2f, sin(angle) * radius),
                    vel = Vector3(vx, vy, vz),
                    color = sparkleColor,
                    life = 0.6f,
                    maxLife = 0.6f,
                    size = 6.0f
                )
            )
        }
        return list
    }

    fun createUpgradeBurst(worldPos: Vector3, count: Int = 16): List<Particle3D> {
        val list = ArrayList<Particle3D>(count)
        val burstColor = 0xFFECC94B.toInt()
        for (i in 0 until count) {
            val vx = (Math.random().toFloat() - 0.5f) * 4.0f
            // Upward speed is always in [2, 6) and horizontal speed in (-2, 2). The particles
            // start 1.2 above worldPos.
            val vy = 2.0f + Math.random().toFloat() * 4.0f
            val vz = (Math.random().toFloat() - 0.5f) * 4.0f
            
            list.add(
                Particle3D(
                    pos = worldPos + Vector3(0f, 1.2f, 0f),
                    vel = Vector3(vx, vy, vz),
                    color = burstColor,
                    life = 0.8f,
                    maxLife = 0.8f,
                    size = 9.0f
                )
            )
        }
        return list
    }
}
