package com.example.rendering3d.scene

import com.example.model.CharacterBehaviorState
import com.example.rendering3d.math.Vector3
import kotlin.math.max

/**
 * Central Scene Graph holding all renderable 3D models.
 */
class KingdomScene3D {
    val buildings = mutableListOf<BuildingRenderNode3D>()
    val units = mutableListOf<UnitRenderNode3D>()
    val projectiles = mutableListOf<ProjectileRenderNode3D>()
    val particles = mutableListOf<Particle3D>()

    // Directional sun light direction, pointing downwards-slanting
    val sunLightDir = Vector3(-0.6f, -1.0f, -0.4f).normalized()

    // Ambient and highlight colors
    val ambientColor = 0xFF2D3748.toInt()
    val sunColor = 0xFFFFFBEB.toInt()

    /**
     * Spawns a burst of sparks at a given 3D world position.
     */
    fun spawnHitSparks(worldPos: Vector3, color: Int = 0xFFFFD700.toInt(), count: Int = 8) {
        // A count of zero or less spawns nothing.
        for (i in 0 until count) {
            // X and Z jitter lie in [-2, 2) and Y in [1, 4), so every spark starts rising.
            val jitterX = (Math.random().toFloat() - 0.5f) * 4.0f
            val jitterY = Math.random().toFloat() * 3.0f + 1.0f
            val jitterZ = (Math.random().toFloat() - 0.5f) * 4.0f

            particles.add(
                Particle3D(
                    pos = worldPos + Vector3(0f, 0.5f, 0f),
                    vel = Vector3(jitterX, jitterY, jitterZ),
                    color = color,
                    life = 0.4f,
                    maxLife = 0.4f,
                    size = 6f
                )
            )
        }
    }

    /**
     * Spawns destruction debris particles at a given 3D world position.
     */
    fun spawnDestructionDebris(worldPos: Vector3) {
        for (i in 0 until 14) {
            val jitterX = (Math.random().toFloat() - 0.5f) * 6.0f
            val jitterY = Math.random().toFloat() * 5.0f + 2.0f
            val jitterZ = (Math.random().toFloat() - 0.5f) * 6.0f

            // The 14 pieces alternate evenly, seven of each colour.
            val colorChoice = if (i % 2 == 0) 0xFF718096.toInt() else 0xFFD69E2E.toInt()

            particles.add(
                Particle3D(
                    pos = worldPos + Vector3(0f, 0.8f, 0f),
                    vel = Vector3(jitterX, jitterY, jitterZ),
                    color = colorChoice,
                    life = 0.8f,
                    maxLife = 0.8f,
                    size = 10f
                )
            )
        }
    }

    /**
     * Updates particle and unit positions/lifetimes.
     */
    fun update(dt: Float) {
        // The explicit iterator lets expired particles be removed while traversing without a
        // ConcurrentModificationException.
        val iter = particles.iterator()
        while (iter.hasNext()) {
            val p = iter.next()
            p.life -= dt
            // Life is decremented first, so a particle that expires this frame is removed without
            // a final move.
            if (p.life <= 0f) {
                iter.remove()
            } else {
                p.pos = p.pos + (p.vel * dt)
                // Gravity only lowers the position by 9.8·dt² each frame because vel is immutable;
                // at dt = 0.016 that is about 0.0025. The 0.1 floor keeps particles from sinking
                // below the ground plane.
                p.pos = Vector3(p.pos.x, max(0.1f, p.pos.y - 9.8f * dt * dt), p.pos.z)
            }
        }

        for (u in units) {
            // Advance walk bobbing time, faster while moving
            if (u.state == CharacterBehaviorState.MOVING) {
                // Moving units bob three times faster than idle ones.
                u.walkAnimTime += dt * 6.0f
            } else {
                u.walkAnimTime += dt * 2.0f
            }

            // Update procedural animator and deform mesh
            u.animator?.let { animator ->
                // Auto-transition animator based on character state
                animator.syncFromBehaviorState(u.state)
                
                // Advance animator clock
                animator.update(dt)
                
                // Deform mesh to generate animated bones geometry
                val deformedMesh = animator.generateDeformedMesh(u.mesh.id)
                // A null result keeps the previous mesh.
                if (deformedMesh != null) {
                    u.mesh = deformedMesh
                }
            }
        }
    }
}
