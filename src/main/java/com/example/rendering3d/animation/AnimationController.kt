/*
 * Drives one skinned character. It picks a clip from a high-level state, advances playback time,
 * samples the clip into a shared pose and rebuilds the skinning matrices, which
 * generateDeformedMesh then applies on the CPU. Callers choose the animation with
 * syncFromBehaviorState, setAnimState or playClip. They then call update each frame before
 * generating a mesh, because the mesh uses the matrices from the latest update.
 */
package com.example.rendering3d.animation

import com.example.model.CharacterBehaviorState
import com.example.rendering3d.contract.StandardAnimState
import com.example.rendering3d.math.Matrix4
import com.example.rendering3d.mesh.Mesh3D

class AnimationController(
    val skeleton: Skeleton,
    val clips: Map<String, AnimationClip> = emptyMap(),
    val skinnedVertices: List<SkinnedVertex> = emptyList(),
    val indices: List<Int> = emptyList()
) {
    val currentClipName: String? get() = _currentClipName
    private var _currentClipName: String? = null

    var playbackTime: Float = 0f
        private set
    
    var isPlaying: Boolean = true

    /** The loop flag of the last playClip call; it decides whether the clip wraps or holds its end. */
    private var loopPlayback = true

    var currentAnimState: StandardAnimState = StandardAnimState.IDLE
        private set

    val currentPose: SkeletonPose = skeleton.createRestPose()

    /**
     * Built from the rest pose, so a mesh can be generated before the first update.
     */
    var skinMatrices: Array<Matrix4> = skeleton.computeSkinningMatrices(currentPose)
        private set

    fun setAnimState(state: StandardAnimState, loop: Boolean = true) {
        // Asking again for the current state returns early, so per-frame calls do not restart the
        // clip at time 0. The loop flag passed with such a call is also ignored.
        if (currentAnimState == state && _currentClipName != null) return
        currentAnimState = state
        
        val clipName = when (state) {
            StandardAnimState.IDLE -> "anim_idle"
            StandardAnimState.MOVE -> "anim_walk"
            StandardAnimState.ATTACK -> "anim_attack"
            StandardAnimState.HIT -> "anim_hit"
            StandardAnimState.DEATH -> "anim_death"
            StandardAnimState.ABILITY -> "anim_ability"
            StandardAnimState.VICTORY -> "anim_victory"
        }
        playClip(clipName, loop)
    }

    fun syncFromBehaviorState(state: CharacterBehaviorState) {
        val animState = when (state) {
            CharacterBehaviorState.IDLE -> StandardAnimState.IDLE
            CharacterBehaviorState.SCANNING -> StandardAnimState.IDLE
            CharacterBehaviorState.MOVING -> StandardAnimState.MOVE
            CharacterBehaviorState.ATTACKING -> StandardAnimState.ATTACK
            CharacterBehaviorState.CASTING_ABILITY -> StandardAnimState.ABILITY
            CharacterBehaviorState.RETREATING -> StandardAnimState.MOVE
            CharacterBehaviorState.DEFENDING -> StandardAnimState.IDLE
            CharacterBehaviorState.DEAD -> StandardAnimState.DEATH
        }
        // DEAD plays without looping, so the death clip holds its last frame instead of repeating.
        setAnimState(animState, loop = state != CharacterBehaviorState.DEAD)
    }

    fun playClip(clipName: String, loop: Boolean = true) {
        _currentClipName = clipName
        loopPlayback = loop
        playbackTime = 0f
        isPlaying = true
    }

    fun update(dt: Float) {
        if (!isPlaying) return
        playbackTime += dt

        val clip = _currentClipName?.let { clips[it] }
        if (clip != null) {
            // The copy replaces the clip's own isLooping with this controller's flag. playbackTime
            // keeps growing without bound, and sample wraps or clamps it. A clip name missing from
            // clips leaves the pose unchanged, but the matrices are still rebuilt below.
            clip.copy(isLooping = loopPlayback).sample(playbackTime, skeleton, currentPose)
        }

        skinMatrices = skeleton.computeSkinningMatrices(currentPose)
    }

    fun generateDeformedMesh(meshId: String): Mesh3D? {
        // Without skinned vertices or indices there is nothing to deform, so null is returned.
        if (skinnedVertices.isEmpty() || indices.isEmpty()) return null
        
        val deformedTriangles = CpuSkinning.deformMesh(
            vertices = skinnedVertices,
            indices = indices,
            skinMatrices = skinMatrices
        )
        
        return Mesh3D(meshId, deformedTriangles, 1.5f)
    }
}
