/*
 * Holds the per-unit state for a 3D scene unit: position, mesh, behavior state, walk animation
 * time, health and an optional animator.
 */
package com.example.rendering3d.scene

import com.example.model.CharacterBehaviorState
import com.example.rendering3d.animation.AnimationController
import com.example.rendering3d.math.Vector3
import com.example.rendering3d.mesh.Mesh3D

/**
 * Position, mesh, state, walk time, current hp and animator can be changed in place, while id,
 * typeName, maxHp and isHero stay fixed.
 */
data class UnitRenderNode3D(
    val id: String,
    val typeName: String,
    var worldPos: Vector3,
    var mesh: Mesh3D,
    var state: CharacterBehaviorState = CharacterBehaviorState.IDLE,
    var walkAnimTime: Float = 0f,
    var currentHp: Float = 100f,
    val maxHp: Float = 100f,
    val isHero: Boolean = false,
    var animator: AnimationController? = null
)
