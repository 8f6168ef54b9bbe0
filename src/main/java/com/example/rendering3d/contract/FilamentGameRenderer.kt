/*
 * Keeps an in-memory record, keyed by id, of each spawned entity's type, position, rotation, scale
 * and animation. Its capabilities depend on whether a class lookup for the Filament runtime
 * succeeded at construction. Loading or unloading a scene clears the record. Spawning overwrites
 * any entry with the same id, and transform and animation updates for unknown ids do nothing. VFX,
 * camera, selection, health and frame sync calls have no effect.
 */
package com.example.rendering3d.contract

import com.example.rendering3d.math.Vector3

class FilamentGameRenderer : GameRenderer {
    /**
     * Set once in init, and every hardware-related capability flag reported by getCapabilities
     * mirrors it.
     */
    private var isNativeEngineLoaded = false
    private var activeSceneId: String? = null
    private val entities = mutableMapOf<String, EntityTransform>()

    init {
        // Catching Throwable means linkage errors also leave the flag false instead of failing
        // construction.
        try {
            // Probe for the Filament runtime on the classpath
            Class.forName("com.google.android.filament.Filament")
            isNativeEngineLoaded = true
        } catch (_: Throwable) {
            isNativeEngineLoaded = false
        }
    }

    override fun loadScene(sceneId: String) {
        activeSceneId = sceneId
        // Entities from the previous scene do not carry over, so each id must be spawned again
        // after a load.
        entities.clear()
    }

    override fun unloadScene() {
        activeSceneId = null
        entities.clear()
    }

    override fun spawnEntity(id: String, typeName: String, pos: Vector3, isBuilding: Boolean) {
        // A duplicate id replaces the earlier entry, which resets rotation to 0, scale to 1 and
        // animation to IDLE.
        entities[id] = EntityTransform(
            typeName = typeName,
            pos = pos,
            rotationY = 0f,
            scale = 1.0f,
            currentAnim = StandardAnimState.IDLE,
            isBuilding = isBuilding
        )
    }

    override fun removeEntity(id: String) {
        entities.remove(id)
    }

    override fun updateTransform(id: String, pos: Vector3, rotationY: Float, scale: Float) {
        // An id that was never spawned, or was already removed, is ignored without error.
        entities[id]?.let {
            it.pos = pos
            it.rotationY = rotationY
            it.scale = scale
        }
    }

    override fun playAnimation(id: String, anim: StandardAnimState, loop: Boolean) {
        entities[id]?.let { it.currentAnim = anim }
    }

    override fun spawnVfx(vfxId: String, worldPos: Vector3, count: Int) {
    }

    override fun updateCamera(target: Vector3, distance: Float, pitchDeg: Float, yawDeg: Float) {
    }

    override fun selectEntity(id: String?) {
    }

    /**
     * Has the same effect as removeEntity: the entry is dropped, and later updates for this id are
     * ignored.
     */
    override fun destroyEntity(id: String) {
        entities.remove(id)
    }

    override fun displayHealth(id: String, currentHp: Float, maxHp: Float) {
    }

    override fun synchronizeVisualState(dt: Float) {
    }

    override fun getCapabilities(): RendererCapabilities {
        return RendererCapabilities(
            rendererName = "FilamentGameRenderer (Spike Prototype)",
            isHardwareAccelerated = isNativeEngineLoaded,
            supportsGltf = isNativeEngineLoaded,
            supportsSkeletalAnimation = isNativeEngineLoaded,
            supportsPbrRoughnessMetallic = isNativeEngineLoaded,
            supportsDynamicDepthShadows = isNativeEngineLoaded,
            supportsPlanarShadows = false,
            runsOnRobolectricJvm = false
        )
    }

    /**
     * The fields are mutable so that updateTransform and playAnimation can change the stored
     * record in place.
     */
    data class EntityTransform(
        val typeName: String,
        var pos: Vector3,
        var rotationY: Float,
        var scale: Float,
        var currentAnim: StandardAnimState,
        var isBuilding: Boolean
    )
}
