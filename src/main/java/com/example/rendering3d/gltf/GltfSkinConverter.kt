package com.example.rendering3d.gltf

import com.example.rendering3d.animation.AnimationClip
import com.example.rendering3d.animation.Bone
import com.example.rendering3d.animation.BoneAnimationTrack
import com.example.rendering3d.animation.Keyframe
import com.example.rendering3d.animation.Skeleton
import com.example.rendering3d.animation.SkinnedVertex
import com.example.rendering3d.math.Matrix4
import com.example.rendering3d.math.Quaternion
import com.example.rendering3d.math.Vector3

/**
 * Converts a parsed [GltfModel] (with skins, nodes, animations) into the
 * project's animation & skinning system types ([Skeleton], [AnimationClip],
 * [SkinnedVertex]).
 */
object GltfSkinConverter {

    /**
     * Build a [Skeleton] of [Bone]s from skin [skinIndex] inside [model].
     *
     * - Bone order preserved: bone [i] = joints[i].
     * - Parent linking walks `node.children` to find each joint's parent within
     *   the skin's joint list.
     * - Rest pose TRS is taken from the corresponding GLTF node.
     * - `inverseBindMatrix` is read from `skin.inverseBindMatrices` accessor data,
     *   which glTF stores column-major, into the row-major Matrix4 storage.
     */
    fun convertSkinToSkeleton(model: GltfModel, skinIndex: Int = 0): Skeleton? {
        // An out-of-range skin index returns null rather than throwing.
        if (skinIndex < 0 || skinIndex >= model.skins.size) return null
        val skin = model.skins[skinIndex]
        val joints = skin.joints

        val bones = ArrayList<Bone>(joints.size)
        for (i in joints.indices) {
            val nodeIdx = joints[i]
            val node = model.nodes.getOrNull(nodeIdx)
            // Falls back to "joint_$i" when the joint's node index is out of range.
            val name = node?.name ?: "joint_$i"

            // Find parent within this skin's joint list; -1 if none is found.
            var parentIndex = -1
            // Quadratic scan: the first joint whose node lists nodeIdx as a child becomes the
            // parent. A parent node outside this skin leaves -1, so that bone is treated as a
            // root.
            for (j in joints.indices) {
                val parentNode = model.nodes.getOrNull(joints[j])
                if (parentNode != null && nodeIdx in parentNode.children) {
                    parentIndex = j
                    break
                }
            }

            // Rest pose from node TRS.
            val position = if (node != null && node.translation.size >= 3) {
                Vector3(node.translation[0], node.translation[1], node.translation[2])
            } else Vector3(0f, 0f, 0f)

            val rotation = if (node != null && node.rotation.size >= 4) {
                Quaternion(
                    node.rotation[0], node.rotation[1],
                    node.rotation[2], node.rotation[3],
                )
            } else Quaternion.IDENTITY

            val scale = if (node != null && node.scale.size >= 3) {
                Vector3(node.scale[0], node.scale[1], node.scale[2])
            } else Vector3(1f, 1f, 1f)

            // Inverse bind matrix: glTF column-major storage, transposed into row-major Matrix4.
            val inverseBind = if (i < skin.inverseBindMatrices.size) {
                val storage = skin.inverseBindMatrices[i]
                if (storage.size >= 16) {
                    // Element (row, col) is storage[col * 4 + row]; floats past the first 16 are
                    // ignored.
                    Matrix4().also { for (r in 0..3) for (c in 0..3) it.m[r * 4 + c] = storage[c * 4 + r] }
                } else Matrix4.identity()
            } else Matrix4.identity()

            bones += Bone(
                index = i,
                name = name,
                parentIndex = parentIndex,
                restTranslation = position,
                restRotation = rotation,
                restScale = scale,
                inverseBindMatrix = inverseBind,
            )
        }
        return Skeleton(bones)
    }

    /**
     * Convert each [GltfAnimation] in [model] into an [AnimationClip].
     *
     * The returned map is keyed by animation name. Channels are matched against
     * skin joints (only `translation`, `rotation` and `scale` target-paths are
     * converted; `weights` is ignored).
     */
    fun convertAnimationClips(model: GltfModel, skinIndex: Int = 0): Map<String, AnimationClip> {
        // A bad skin index yields no clips at all, not clips without tracks.
        if (skinIndex < 0 || skinIndex >= model.skins.size) return emptyMap()
        val skin = model.skins[skinIndex]
        val joints = skin.joints

        val clips = mutableMapOf<String, AnimationClip>()
        for (anim in model.animations) {
            // Group channels by target joint index.
            val byJoint = mutableMapOf<Int, MutableTrack>()
            for (channel in anim.channels) {
                // Bone index is the node's position in joints, the first one if a node is listed
                // twice. Channels aimed at nodes outside this skin are dropped.
                val boneIndex = joints.indexOf(channel.targetNodeIndex)
                if (boneIndex < 0) continue
                // A bad sampler index skips the channel instead of throwing.
                if (channel.samplerIndex !in anim.samplers.indices) continue

                val sampler = anim.samplers[channel.samplerIndex]
                // The track exists before any keyframe is checked, so a joint whose only channel
                // is "weights" still gets a track with three empty lists.
                val track = byJoint.getOrPut(boneIndex) { MutableTrack(boneIndex) }

                val times = sampler.inputKeyframes
                val outs = sampler.outputValues
                // Mismatched lengths are cut to the shorter one: 10 times and 8 outputs give 8
                // keyframes.
                val n = times.size.coerceAtMost(outs.size)

                for (k in 0 until n) {
                    val t = times[k]
                    val v = outs[k]
                    when (channel.targetPath) {
                        "translation" -> if (v.size >= 3) {
                            track.translations += Keyframe(t, Vector3(v[0], v[1], v[2]))
                        }
                        "rotation" -> if (v.size >= 4) {
                            track.rotations += Keyframe(
                                t,
                                Quaternion(v[0], v[1], v[2], v[3]),
                            )
                        }
                        "scale" -> if (v.size >= 3) {
                            track.scales += Keyframe(t, Vector3(v[0], v[1], v[2]))
                        }
                        // "weights" (morph target weights) are ignored.
                    }
                }
            }

            // Tracks keep the order in which each joint was first seen among the channels.
            val tracks = byJoint.values.map { mt ->
                BoneAnimationTrack(
                    boneIndex = mt.boneIndex,
                    translationKeys = mt.translations,
                    rotationKeys = mt.rotations,
                    scaleKeys = mt.scales,
                )
            }
            // Every clip is marked looping, whatever the source data says.
            val clip = AnimationClip(
                name = anim.name,
                durationSeconds = anim.durationSeconds,
                tracks = tracks,
                isLooping = true,
            )
            // A later animation with the same name replaces the earlier one.
            clips[anim.name] = clip
        }
        return clips
    }

    /**
     * Extract skinned vertices from the primitives of the mesh at [meshIndex].
     *
     * Iterates [GltfMesh.primitives]; for each primitive transforms its
     * [GltfVertex]s into [SkinnedVertex]s and offsets the index buffer
     * accordingly so that all primitives share a single contiguous index array.
     *
     * @return pair of `(skinnedVertices, indices)`.
     */
    fun convertSkinnedVertices(model: GltfModel, meshIndex: Int = 0): Pair<List<SkinnedVertex>, List<Int>> {
        // A bad mesh index gives two empty lists.
        if (meshIndex < 0 || meshIndex >= model.meshes.size) return Pair(emptyList(), emptyList())
        val mesh = model.meshes[meshIndex]

        val verts = ArrayList<SkinnedVertex>()
        val indices = ArrayList<Int>()
        var baseIndex = 0

        for (prim in mesh.primitives) {
            for (v in prim.vertices) {
                // Position and normal must hold at least three floats; these reads have no
                // fallback.
                verts += SkinnedVertex(
                    bindPos = Vector3(v.position[0], v.position[1], v.position[2]),
                    bindNormal = Vector3(v.normal[0], v.normal[1], v.normal[2]),
                    joints = v.joints,
                    weights = v.weights,
                )
            }
            for (idx in prim.indices) {
                // Offsets indices into the merged buffer: if the first primitive has 4 vertices,
                // index 0 of the second becomes 4.
                indices += idx + baseIndex
            }
            baseIndex += prim.vertices.size
        }
        return Pair(verts, indices)
    }

    /**
     * Keyframes are appended in channel and sampler order and never sorted, so two channels on one
     * path for a joint are concatenated.
     */
    private class MutableTrack(val boneIndex: Int) {
        val translations = mutableListOf<Keyframe<Vector3>>()
        val rotations = mutableListOf<Keyframe<Quaternion>>()
        val scales = mutableListOf<Keyframe<Vector3>>()
    }
}
