/*
 * Builds a minimal binary glTF file in memory and feeds it through two paths. The first is the
 * asset loader's summary of mesh, skeleton and clips. The second is the parser plus the skin
 * converter, whose bones, clip track and skinned vertices are checked one by one. A second test
 * damages the same bytes to reach the loader's error codes. The JSON addresses every binary range
 * by byte offset, so the layout written in skinnedTriangleGlb must stay in step with its
 * bufferViews.
 */
package com.example.rendering3d

import com.example.rendering3d.asset.AssetLoadResult
import com.example.rendering3d.asset.ProductionAssetLoader
import com.example.rendering3d.gltf.GltfParseResult
import com.example.rendering3d.gltf.GltfParser
import com.example.rendering3d.gltf.GltfSkinConverter
import com.example.rendering3d.math.Vector3
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GlbAssetPipelineTest {

    /**
     * One triangle skinned to a two-bone skin (nodes 1 -> 2), its weights and joints interleaved in one
     * buffer view, and one rotation clip on the tip bone.
     */
    private fun skinnedTriangleGlb(): ByteArray {
        // 264 bytes in all: 36 of positions, 60 of interleaved weights and joints (three 20-byte
        // records), 8 of times, 32 of rotations and 128 for two 4x4 matrices.
        val bin = ByteBuffer.allocate(264).order(ByteOrder.LITTLE_ENDIAN)
        floatArrayOf(0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f).forEach { bin.putFloat(it) }      // 0: POSITION
        // Each record is four weight floats (16 bytes) followed by four joint bytes. So the
        // weights view starts at 36 and the joints view at 52, both stepping 20 bytes. Only vertex
        // 2 takes joint 1.
        for (joint in listOf<Byte>(0, 0, 1)) {                                              // 36: WEIGHTS_0 + JOINTS_0
            floatArrayOf(1f, 0f, 0f, 0f).forEach { bin.putFloat(it) }
            byteArrayOf(joint, 0, 0, 0).forEach { bin.put(it) }
        }
        floatArrayOf(0f, 1f).forEach { bin.putFloat(it) }                                   // 96: times
        // Two rotation keys, identity at time 0 and a different quaternion at time 1, so the clip
        // lasts one second.
        floatArrayOf(0f, 0f, 0f, 1f, 0f, 0f, 0.7071f, 0.7071f).forEach { bin.putFloat(it) } // 104: rotations
        // Each inverse bind is the identity with a y translation of 0, then -1. In column-major
        // order that y value sits at index 13.
        for (y in listOf(0f, -1f)) floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, y, 0f, 1f)
            .forEach { bin.putFloat(it) }                                                   // 136: inverse binds (column-major)
        val json = """{"asset":{"version":"2.0"},
          "bufferViews":[{"byteOffset":0},{"byteOffset":52,"byteStride":20},{"byteOffset":36,"byteStride":20},{"byteOffset":96},{"byteOffset":104},{"byteOffset":136}],
          "accessors":[{"bufferView":0,"count":3,"type":"VEC3"},{"bufferView":1,"count":3,"componentType":5121,"type":"VEC4"},
            {"bufferView":2,"count":3,"type":"VEC4"},{"bufferView":3,"count":2,"type":"SCALAR"},{"bufferView":4,"count":2,"type":"VEC4"},
            {"bufferView":5,"count":2,"type":"MAT4"}],
          "meshes":[{"name":"tri","primitives":[{"attributes":{"POSITION":0,"JOINTS_0":1,"WEIGHTS_0":2}}]}],
          "nodes":[{"name":"body","mesh":0,"skin":0},{"name":"root","children":[2]},{"name":"tip","translation":[0,1,0]}],
          "skins":[{"joints":[1,2],"inverseBindMatrices":5}],
          "animations":[{"name":"wave","samplers":[{"input":3,"output":4}],"channels":[{"sampler":0,"target":{"node":2,"path":"rotation"}}]}]}"""
        // Pads the JSON with spaces to a multiple of four bytes: 1001 bytes get 3 spaces, 1000 get
        // none.
        val jsonBytes = json.toByteArray().let { it + ByteArray((4 - it.size % 4) % 4) { ' '.code.toByte() } }
        // 12 bytes of file header, 8 bytes for each of the two chunk headers, plus both payloads.
        val total = 12 + 8 + jsonBytes.size + 8 + 264
        // The file header (magic, version 2, total length) comes first, then each chunk as its
        // length, its type and its data.
        return ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(0x46546C67).putInt(2).putInt(total)
            .putInt(jsonBytes.size).putInt(0x4E4F534A).put(jsonBytes)
            .putInt(264).putInt(0x004E4942).put(bin.array())
            .array()
    }

    @Test
    fun glbLoadsMeshSkeletonAndClip() {
        val glb = skinnedTriangleGlb()
        val loaded = ProductionAssetLoader().loadGlbBytes("unit_tri", glb) as AssetLoadResult.Success
        assertEquals("unit_tri", loaded.mesh.id)
        assertEquals(1, loaded.triangleCount)
        assertEquals(3, loaded.vertexCount)
        // Vertex order is kept, so v2 is the third position written, (0, 1, 0).
        assertEquals(Vector3(0f, 1f, 0f), loaded.mesh.triangles.single().v2.pos)
        assertTrue(loaded.hasSkeleton)
        assertEquals(listOf("wave"), loaded.animationClips)

        // The same bytes through the skin converter give the bones, the clip track and the vertex joints.
        val model = (GltfParser.parseGlb(glb) as GltfParseResult.Success).model
        // Skin joints [1, 2] become bones in that order: node 2 ("tip") is bone 1, and its parent
        // node 1 is bone 0.
        val skeleton = GltfSkinConverter.convertSkinToSkeleton(model)!!
        assertEquals(listOf("root", "tip"), skeleton.bones.map { it.name })
        assertEquals(0, skeleton.bones[1].parentIndex)
        assertEquals(Vector3(0f, 1f, 0f), skeleton.bones[1].restTranslation)
        // The converter turns the column-major matrix into row-major, which moves the y
        // translation from index 13 to index 7.
        assertEquals(-1f, skeleton.bones[1].inverseBindMatrix.m[7], 0f) // translation y of the row-major matrix
        val clip = GltfSkinConverter.convertAnimationClips(model).getValue("wave")
        assertEquals(1f, clip.durationSeconds, 0f)
        // The channel targets node 2, which maps to bone 1 through the skin's joint list.
        assertEquals(1, clip.tracks.single().boneIndex)
        assertEquals(2, clip.tracks.single().rotationKeys.size)
        val (verts, indices) = GltfSkinConverter.convertSkinnedVertices(model)
        // The primitive has no index accessor, yet the indices come out as 0, 1, 2.
        assertEquals(listOf(0, 1, 2), indices)
        assertEquals(1, verts[2].joints[0])
        assertEquals(Vector3(1f, 0f, 0f), verts[1].bindPos)
    }

    @Test
    fun truncatedOrWrongMagicGivesErrorCode() {
        val glb = skinnedTriangleGlb()
        val loader = ProductionAssetLoader()
        // Dropping the last 16 bytes cuts into the binary chunk, so the lengths in the headers no
        // longer fit the bytes that remain.
        val truncated = loader.loadGlbBytes("a", glb.copyOf(glb.size - 16)) as AssetLoadResult.Failure
        assertEquals("TRUNCATED_FILE", truncated.errorCode)
        // Only the first magic byte changes and every length stays valid, so only the magic check
        // can fail.
        val wrongMagic = loader.loadGlbBytes("b", glb.copyOf().also { it[0] = 'x'.code.toByte() }) as AssetLoadResult.Failure
        assertEquals("INVALID_MAGIC", wrongMagic.errorCode)
    }
}
