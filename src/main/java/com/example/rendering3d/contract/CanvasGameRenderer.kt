/*
 * Adapts the GameRenderer calls to a software 3D scene: each call edits the scene's building,
 * unit, projectile and particle lists or the camera, and synchronizeVisualState advances the scene
 * by a time step. Buildings are replaced in their list by modified copies, while units are changed
 * in place, so both kinds of node are found by id with a linear search. Entities are expected to
 * be spawned after loadScene, because loading a scene clears every list. Calls naming an unknown
 * id find nothing and change nothing.
 */
package com.example.rendering3d.contract

import com.example.model.BuildingType
import com.example.model.CharacterBehaviorState
import com.example.rendering3d.camera.CameraController3D
import com.example.rendering3d.math.Vector3
import com.example.rendering3d.mesh.MeshCatalog
import com.example.rendering3d.renderer.Kingdom3DRenderer
import com.example.rendering3d.scene.BuildingRenderNode3D
import com.example.rendering3d.scene.KingdomScene3D
import com.example.rendering3d.scene.UnitRenderNode3D
import com.example.rendering3d.vfx.VfxCatalog

class CanvasGameRenderer(
    val scene: KingdomScene3D = KingdomScene3D(),
    val camera: CameraController3D = CameraController3D()
) : GameRenderer {

    private var activeSceneId: String? = null
    val renderer: Kingdom3DRenderer = Kingdom3DRenderer()

    /**
     * Only the id is stored; the lists are emptied so the new scene starts with no entities,
     * projectiles or particles.
     */
    override fun loadScene(sceneId: String) {
        activeSceneId = sceneId
        scene.buildings.clear()
        scene.units.clear()
        scene.projectiles.clear()
        scene.particles.clear()
    }

    override fun unloadScene() {
        activeSceneId = null
        scene.buildings.clear()
        scene.units.clear()
        scene.projectiles.clear()
        scene.particles.clear()
    }

    /**
     * Buildings and units are kept in separate lists, so isBuilding decides which list the node
     * joins and how the mesh is chosen.
     */
    override fun spawnEntity(id: String, typeName: String, pos: Vector3, isBuilding: Boolean) {
        if (isBuilding) {
            // An unknown type name falls back to CITADEL. Its mesh and grid footprint are then
            // used, while typeName keeps the original string.
            val bType = try {
                BuildingType.valueOf(typeName)
            } catch (e: Exception) {
                BuildingType.CITADEL
            }

            val mesh = when (bType) {
                BuildingType.CITADEL -> MeshCatalog.getCitadelMesh()
                // All four tower kinds share the cannon tower mesh; other types not listed here
                // get it too through the else branch.
                BuildingType.CANNON_TOWER, BuildingType.ARCHER_TOWER, BuildingType.MAGIC_TOWER, BuildingType.MORTAR -> MeshCatalog.getCannonTowerMesh()
                BuildingType.GOLD_STORAGE -> MeshCatalog.getGoldStorageMesh()
                BuildingType.MANA_STORAGE -> MeshCatalog.getManaStorageMesh()
                BuildingType.WALL -> MeshCatalog.getWallMesh()
                BuildingType.SPIKE_TRAP -> MeshCatalog.getSpikeTrapMesh()
                BuildingType.SPRING_TRAP -> MeshCatalog.getSpringTrapMesh()
                BuildingType.ARCANE_BOMB -> MeshCatalog.getArcaneBombMesh()
                BuildingType.SEEKING_AIR_MINE -> MeshCatalog.getSeekingAirMineMesh()
                else -> MeshCatalog.getCannonTowerMesh()
            }

            // The grid cell comes from dividing world position by 1.5 and adding 12, then
            // truncating; for example pos.x = 3 gives 2 + 12 = 14, and pos.x = -18 gives 0.
            scene.buildings.add(
                BuildingRenderNode3D(
                    id = id,
                    typeName = typeName,
                    gridX = ((pos.x / 1.5f) + 12).toInt(),
                    gridY = ((pos.z / 1.5f) + 12).toInt(),
                    width = bType.width,
                    height = bType.height,
                    worldPos = pos,
                    mesh = mesh
                )
            )
        } else {
            // Both long ids and short upper-case names are matched; any other name gets the
            // vanguard mesh.
            val mesh = when (typeName) {
                "char_pyromancer" -> MeshCatalog.getPyromancerMesh()
                "char_crossbowman" -> MeshCatalog.getCrossbowmanMesh()
                "char_scout_ranger" -> MeshCatalog.getRangerMesh()
                "char_celestial_healer" -> MeshCatalog.getHealerMesh()
                "char_clockwork_sentry" -> MeshCatalog.getClockworkSentryMesh()
                "char_bomb_automaton" -> MeshCatalog.getBombAutomatonMesh()
                "char_siege_breaker" -> MeshCatalog.getSiegeMesh()
                "char_halberdier" -> MeshCatalog.getHalberdierMesh()
                "hero_valerius" -> MeshCatalog.getHeroValeriusMesh()
                "RANGER" -> MeshCatalog.getRangerMesh()
                "HERO" -> MeshCatalog.getHeroValeriusMesh()
                "SIEGE" -> MeshCatalog.getSiegeMesh()
                else -> MeshCatalog.getVanguardMesh()
            }

            scene.units.add(
                UnitRenderNode3D(
                    id = id,
                    typeName = typeName,
                    worldPos = pos,
                    mesh = mesh
                )
            )
        }
    }

    /**
     * Removes matching nodes from both lists.
     */
    override fun removeEntity(id: String) {
        scene.buildings.removeAll { it.id == id }
        scene.units.removeAll { it.id == id }
    }

    override fun updateTransform(id: String, pos: Vector3, rotationY: Float, scale: Float) {
        // Only the first building with this id is replaced; only its position changes.
        val bIdx = scene.buildings.indexOfFirst { it.id == id }
        if (bIdx != -1) {
            scene.buildings[bIdx] = scene.buildings[bIdx].copy(worldPos = pos)
        }

        // Units are moved in place, so the same node object stays in the list.
        scene.units.find { it.id == id }?.apply {
            worldPos = pos
        }
    }

    override fun playAnimation(id: String, anim: StandardAnimState, loop: Boolean) {
        // Only units animate; a building id returns here with no effect. The state is still set
        // below even when the unit has no animator.
        val unit = scene.units.find { it.id == id } ?: return
        unit.animator?.setAnimState(anim, loop)

        when (anim) {
            StandardAnimState.IDLE -> {
                unit.state = CharacterBehaviorState.IDLE
            }
            StandardAnimState.MOVE -> {
                unit.state = CharacterBehaviorState.MOVING
            }
            StandardAnimState.ATTACK -> {
                unit.state = CharacterBehaviorState.ATTACKING
                // Advances walkAnimTime by half a unit on each attack call.
                unit.walkAnimTime += 0.5f
            }
            StandardAnimState.DEATH -> {
                unit.state = CharacterBehaviorState.DEAD
            }
            StandardAnimState.HIT -> {
                // HIT leaves the behaviour state as it was and only adds 6 sparks at the unit.
                scene.spawnHitSparks(unit.worldPos, count = 6)
            }
            else -> {}
        }
    }

    override fun spawnVfx(vfxId: String, worldPos: Vector3, count: Int) {
        when (vfxId) {
            "vfx_hit_sparks" -> {
                scene.particles.addAll(VfxCatalog.createHitSparks(worldPos, count, false))
            }
            "vfx_critical_hit" -> {
                scene.particles.addAll(VfxCatalog.createHitSparks(worldPos, count, true))
            }
            "vfx_destruction" -> {
                scene.spawnDestructionDebris(worldPos)
            }
            "vfx_upgrade_burst" -> {
                scene.particles.addAll(VfxCatalog.createUpgradeBurst(worldPos, count))
            }
            "vfx_heal_aura" -> {
                scene.particles.addAll(VfxCatalog.createHealSparkles(worldPos, count))
            }
            else -> {
                // Any unknown vfx id falls back to plain hit sparks with the given count; the
                // destruction case ignores count.
                scene.spawnHitSparks(worldPos, count = count)
            }
        }
    }

    override fun updateCamera(target: Vector3, distance: Float, pitchDeg: Float, yawDeg: Float) {
        camera.target = target
        // With the default limits a distance of 80 becomes 60 and 5 becomes 14; pitch and yaw are
        // taken as given, and the target is not held to panLimit as focusOn does.
        camera.distance = distance.coerceIn(camera.minDistance, camera.maxDistance)
        camera.pitchDeg = pitchDeg
        camera.yawDeg = yawDeg
    }

    override fun selectEntity(id: String?) {
        // Every building is rewritten, so the matching one is selected and all others are cleared;
        // a null id clears all selections. Units are not touched.
        for (i in scene.buildings.indices) {
            val b = scene.buildings[i]
            scene.buildings[i] = b.copy(isSelected = (b.id == id))
        }
    }

    override fun destroyEntity(id: String) {
        val bIdx = scene.buildings.indexOfFirst { it.id == id }
        if (bIdx != -1) {
            val b = scene.buildings[bIdx]
            // The building stays in the list, flagged destroyed, and debris is spawned at its
            // position.
            scene.buildings[bIdx] = b.copy(isDestroyed = true)
            scene.spawnDestructionDebris(b.worldPos)
        }

        val u = scene.units.find { it.id == id }
        if (u != null) {
            // The unit also stays in the list, marked dead, with 8 sparks at its position.
            u.state = CharacterBehaviorState.DEAD
            scene.spawnHitSparks(u.worldPos, count = 8)
        }
    }

    override fun displayHealth(id: String, currentHp: Float, maxHp: Float) {
        val bIdx = scene.buildings.indexOfFirst { it.id == id }
        if (bIdx != -1) {
            val b = scene.buildings[bIdx]
            // isDestroyed follows the new health each time, so 0 sets it and any positive value
            // clears it again.
            scene.buildings[bIdx] = b.copy(
                currentHp = currentHp,
                maxHp = maxHp,
                isDestroyed = currentHp <= 0f
            )
        }

        val u = scene.units.find { it.id == id }
        if (u != null) {
            u.currentHp = currentHp
            // A unit is marked dead at zero or less health, but positive health does not change
            // its state back.
            if (currentHp <= 0f) {
                u.state = CharacterBehaviorState.DEAD
            }
        }
    }

    override fun synchronizeVisualState(dt: Float) {
        // All time-based scene changes, such as particle movement, happen inside scene.update with
        // this dt.
        scene.update(dt)
    }

    override fun getCapabilities(): RendererCapabilities {
        // Software drawing with Lambert shading and flat ground shadows (Kingdom3DRenderer), and
        // CPU skinning through each unit's animator.
        return RendererCapabilities(
            rendererName = "CanvasGameRenderer",
            isHardwareAccelerated = false,
            supportsGltf = false,
            supportsSkeletalAnimation = true,
            supportsPbrRoughnessMetallic = false,
            supportsDynamicDepthShadows = false,
            supportsPlanarShadows = true,
            runsOnRobolectricJvm = true
        )
    }
}
