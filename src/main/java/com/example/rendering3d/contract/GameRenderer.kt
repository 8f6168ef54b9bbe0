package com.example.rendering3d.contract

import com.example.rendering3d.math.Vector3

/**
 * Defaults in updateTransform, rotation 0 and scale 1, match the values spawnEntity assigns, so a
 * call with position only keeps an unrotated, unscaled entity. spawnVfx defaults to 8 particles.
 * Implementations may treat ids they do not know as a no-op.
 */
interface GameRenderer {
    /**
     * Loads a scene environment.
     */
    fun loadScene(sceneId: String)

    /**
     * Unloads current scene entities.
     */
    fun unloadScene()

    /**
     * Spawns a mesh entity into the scene.
     */
    fun spawnEntity(id: String, typeName: String, pos: Vector3, isBuilding: Boolean)

    /**
     * Removes an entity by ID.
     */
    fun removeEntity(id: String)

    /**
     * Updates an entity's spatial transform (position, rotation, scale).
     */
    fun updateTransform(id: String, pos: Vector3, rotationY: Float = 0f, scale: Float = 1.0f)

    /**
     * Triggers a standard animation transition.
     */
    fun playAnimation(id: String, anim: StandardAnimState, loop: Boolean = true)

    /**
     * Spawns particle emitters/VFX at world coordinates.
     */
    fun spawnVfx(vfxId: String, worldPos: Vector3, count: Int = 8)

    /**
     * Updates the camera view.
     */
    fun updateCamera(target: Vector3, distance: Float, pitchDeg: Float, yawDeg: Float)

    /**
     * Highlights an entity (e.g., selected). A null id clears the selection.
     */
    fun selectEntity(id: String?)

    /**
     * Despawns/deletes an entity.
     */
    fun destroyEntity(id: String)

    /**
     * Renders/displays entity health metrics if supported.
     */
    fun displayHealth(id: String, currentHp: Float, maxHp: Float)

    /**
     * Synchronizes internal rendering state (e.g. frame advancement).
     */
    fun synchronizeVisualState(dt: Float)

    /**
     * Returns the capabilities of this implementation.
     */
    fun getCapabilities(): RendererCapabilities
}
