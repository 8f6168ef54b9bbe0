package com.example.rendering3d

import com.example.model.CharacterBehaviorState
import com.example.rendering3d.animation.AnimationClip
import com.example.rendering3d.animation.AnimationController
import com.example.rendering3d.animation.Bone
import com.example.rendering3d.animation.BoneAnimationTrack
import com.example.rendering3d.animation.Keyframe
import com.example.rendering3d.animation.Skeleton
import com.example.rendering3d.animation.SkinnedVertex
import com.example.rendering3d.contract.StandardAnimState
import com.example.rendering3d.math.Matrix4
import com.example.rendering3d.math.Vector3
import com.example.rendering3d.mesh.Vertex3D
import org.junit.Assert.assertEquals
import org.junit.Test

class SkeletalAnimationTest {

    @Test
    fun controllerPlaysClipAndSkinsVertexByItsBone() {
        // Bone 1 hangs one unit above the root; its walk clip slides it one unit along +x per second.
        val skeleton = Skeleton(listOf(
            Bone(0, "root"),
            Bone(1, "arm", 0, Vector3(0f, 1f, 0f), inverseBindMatrix = Matrix4.translation(0f, -1f, 0f))
        ))
        val walk = AnimationClip("anim_walk", 1f, listOf(BoneAnimationTrack(1, translationKeys = listOf(
            Keyframe(0f, Vector3(0f, 1f, 0f)), Keyframe(1f, Vector3(1f, 1f, 0f))))))
        val attack = AnimationClip("anim_attack", 0.8f, emptyList(), isLooping = false)
        val n = Vector3(0f, 0f, 1f)
        val vertices = listOf(
            SkinnedVertex(Vector3(0f, 1f, 0f), n, intArrayOf(1, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(1f, 0f, 0f), n, intArrayOf(0, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f)),
            SkinnedVertex(Vector3(0f, 0f, 1f), n, intArrayOf(7, 0, 0, 0), floatArrayOf(1f, 0f, 0f, 0f))
        )
        val ac = AnimationController(skeleton, mapOf("anim_walk" to walk, "anim_attack" to attack, "anim_death" to walk), vertices, listOf(0, 1, 2))

        ac.setAnimState(StandardAnimState.MOVE)
        ac.update(0.5f)
        assertEquals("anim_walk", ac.currentClipName)
        assertEquals(0.5f, ac.playbackTime, 1e-6f)
        val tri = ac.generateDeformedMesh("hero")!!.triangles.single()
        assertVec(Vector3(0.5f, 1f, 0f), tri.v0.pos)
        assertVec(Vector3(1f, 0f, 0f), tri.v1.pos)
        // The third vertex's only joint is outside the skeleton: origin and a zero normal, not NaN.
        assertEquals(Vertex3D(Vector3(0f, 0f, 0f), Vector3(0f, 0f, 0f)), tri.v2)

        // The same state again keeps the clock running; a new state restarts it on its own clip.
        ac.setAnimState(StandardAnimState.MOVE)
        assertEquals(0.5f, ac.playbackTime, 1e-6f)
        ac.setAnimState(StandardAnimState.ATTACK, loop = false)
        ac.update(0.1f)
        assertEquals(StandardAnimState.ATTACK, ac.currentAnimState)
        assertEquals("anim_attack", ac.currentClipName)
        assertEquals(0.1f, ac.playbackTime, 1e-6f)

        // Death plays once and holds its last frame, though its clip is marked looping.
        ac.syncFromBehaviorState(CharacterBehaviorState.DEAD)
        ac.update(1.5f)
        assertVec(Vector3(1f, 1f, 0f), ac.currentPose.translations[1])
    }

    private fun assertVec(expected: Vector3, actual: Vector3) {
        assertEquals(expected.x, actual.x, 1e-5f)
        assertEquals(expected.y, actual.y, 1e-5f)
        assertEquals(expected.z, actual.z, 1e-5f)
    }
}
