/*
 * Turns the bytes of a binary glTF (GLB) file into a GltfModel and reports problems as a
 * GltfParseResult.Error instead of throwing. parseGlb checks the 12-byte header and walks the
 * chunks to collect the JSON text and the BIN payload. It then passes both to parseJsonAndBin,
 * which builds materials, meshes, nodes, skins and animations in that order. The readAccessor
 * helpers read vertex, index, matrix and keyframe data out of the BIN buffer. Each helper first
 * calls checkAccessorRange and then sets the position of the shared BIN ByteBuffer itself before
 * reading.
 */
package com.example.rendering3d.gltf

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject

object GltfParser {
    /**
     * These constants are compared against ints read in little-endian order, so they match the
     * file's leading bytes as they appear on disk.
     */
    private const val GLB_MAGIC = 0x46546C67 // "glTF" in little endian
    private const val CHUNK_TYPE_JSON = 0x4E4F534A // "JSON" in little endian
    private const val CHUNK_TYPE_BIN = 0x004E4942  // "BIN\0" in little endian

    /**
     * Parses the bytes of a binary GLB: the 12-byte header, then the JSON chunk (the glTF
     * document) and the BIN chunk (the attribute data).
     */
    fun parseGlb(bytes: ByteArray): GltfParseResult {
        // The header is three 4-byte ints (magic, version, total length), so a shorter array is
        // rejected here rather than failing with a BufferUnderflowException from getInt.
        if (bytes.size < 12) {
            return GltfParseResult.Error("INVALID_HEADER", "GLB byte stream is too short (${bytes.size} bytes)")
        }
        
        // Read as little-endian
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        
        val magic = buffer.getInt()
        if (magic != GLB_MAGIC) {
            return GltfParseResult.Error("INVALID_MAGIC", "Invalid GLB magic header: 0x${Integer.toHexString(magic)}")
        }
        
        val version = buffer.getInt()
        if (version != 2) {
            return GltfParseResult.Error("UNSUPPORTED_VERSION", "Unsupported glTF version: $version (expected 2)")
        }
        
        val totalLength = buffer.getInt()
        // Only an upper bound is checked: when totalLength is smaller than the array, the chunk
        // loop stops at totalLength and any trailing bytes are ignored.
        if (totalLength > bytes.size) {
            return GltfParseResult.Error("TRUNCATED_FILE", "GLB length header ($totalLength) exceeds actual bytes (${bytes.size})")
        }

        // Both stay null until a chunk of that type is seen; if a type appears twice, the later
        // chunk replaces the earlier one.
        var jsonString: String? = null
        var binaryBuffer: ByteBuffer? = null
        
        var currentOffset = 12
        
        // Walk the GLB chunks in order
        while (currentOffset + 8 <= totalLength) {
            // The position is set explicitly on every pass because an unrecognised chunk's data is
            // never read, so the buffer position would otherwise lag behind currentOffset.
            val chunkLength = run {
                buffer.position(currentOffset)
                buffer.int
            }
            val chunkType = buffer.int
            currentOffset += 8
            
            // The length is a signed int, so negative values are rejected. Comparing against the
            // remaining bytes, rather than adding chunkLength to currentOffset, avoids int
            // overflow. The bound is the array size, not totalLength.
            if (chunkLength < 0 || chunkLength > bytes.size - currentOffset) {
                return GltfParseResult.Error("TRUNCATED_CHUNK", "Chunk extends past end of file at offset $currentOffset")
            }
            
            // Chunk types other than JSON and BIN have no branch; their data is skipped by the
            // offset advance below.
            when (chunkType) {
                CHUNK_TYPE_JSON -> {
                    val chunkBytes = ByteArray(chunkLength)
                    // This reads from the current position, which is the first data byte right
                    // after the 8-byte chunk header.
                    buffer.get(chunkBytes)
                    jsonString = String(chunkBytes, Charsets.UTF_8)
                }
                CHUNK_TYPE_BIN -> {
                    val chunkBytes = ByteArray(chunkLength)
                    buffer.get(chunkBytes)
                    // The BIN data is copied into its own array, so bufferView and accessor byte
                    // offsets are counted from index 0 of the chunk data, not from the start of
                    // the file.
                    binaryBuffer = ByteBuffer.wrap(chunkBytes).order(ByteOrder.LITTLE_ENDIAN)
                }
            }
            currentOffset += chunkLength
        }

        // A missing BIN chunk is not an error; parseJsonAndBin then leaves meshes and animations
        // empty and skips inverse bind matrices.
        if (jsonString == null) {
            return GltfParseResult.Error("MISSING_JSON_CHUNK", "GLB does not contain required JSON chunk")
        }

        // Missing required keys make the getX calls throw JSONException, and failed range checks
        // throw IllegalArgumentException from require; every such exception becomes a
        // PARSE_EXCEPTION carrying its message.
        return try {
            val root = JSONObject(jsonString)
            val model = parseJsonAndBin(root, binaryBuffer)
            GltfParseResult.Success(model)
        } catch (e: Exception) {
            GltfParseResult.Error("PARSE_EXCEPTION", e.message ?: "Unknown JSON/binary parse error")
        }
    }

    /**
     * Builds the model from the glTF JSON, reading attributes through the bufferViews/accessors offsets.
     */
    private fun parseJsonAndBin(root: JSONObject, bin: ByteBuffer?): GltfModel {
        // Absent arrays become empty ones, so any accessor or bufferView lookup against them
        // throws and is reported through parseGlb.
        val bufferViews = root.optJSONArray("bufferViews") ?: JSONArray()
        
        val accessors = root.optJSONArray("accessors") ?: JSONArray()
        
        // 1. Materials
        val mats = mutableListOf<GltfMaterial>()
        root.optJSONArray("materials")?.let { array ->
            for (i in 0 until array.length()) {
                val matObj = array.getJSONObject(i)
                val pbr = matObj.optJSONObject("pbrMetallicRoughness")
                
                // The factor is taken only when it has exactly four entries; any other length
                // falls back to opaque white.
                val baseColorFactor = pbr?.optJSONArray("baseColorFactor")?.let { colorArray ->
                    if (colorArray.length() == 4) {
                        floatArrayOf(
                            colorArray.getDouble(0).toFloat(),
                            colorArray.getDouble(1).toFloat(),
                            colorArray.getDouble(2).toFloat(),
                            colorArray.getDouble(3).toFloat()
                        )
                    } else null
                } ?: floatArrayOf(1f, 1f, 1f, 1f)
                
                // The same defaults (metallic 0, roughness 1) apply both when the pbr object lacks
                // the key and when there is no pbr object at all.
                val metallic = pbr?.optDouble("metallicFactor", 0.0)?.toFloat() ?: 0.0f
                val roughness = pbr?.optDouble("roughnessFactor", 1.0)?.toFloat() ?: 1.0f
                // This is null only when normalTexture is absent; a normalTexture without an index
                // yields 0 from optInt.
                val normalTex = matObj.optJSONObject("normalTexture")?.optInt("index")
                
                mats.add(
                    GltfMaterial(
                        name = matObj.optString("name", "Material_$i"),
                        baseColorFactor = baseColorFactor,
                        metallicFactor = metallic,
                        roughnessFactor = roughness,
                        normalTextureIndex = normalTex
                    )
                )
            }
        }
        
        // 2. Meshes (only when a BIN chunk is present)
        val meshes = mutableListOf<GltfMesh>()
        // Without a BIN chunk the mesh list stays empty, even if nodes refer to mesh indices.
        if (bin != null) root.optJSONArray("meshes")?.let { array ->
            for (i in 0 until array.length()) {
                val meshObj = array.getJSONObject(i)
                val meshName = meshObj.optString("name", "Mesh_$i")
                // Both primitives and attributes are required through getJSONArray and
                // getJSONObject, so a mesh without them aborts the whole parse.
                val primitivesArray = meshObj.getJSONArray("primitives")
                val primitives = mutableListOf<GltfPrimitive>()
                
                for (j in 0 until primitivesArray.length()) {
                    val primObj = primitivesArray.getJSONObject(j)
                    val attrs = primObj.getJSONObject("attributes")
                    
                    // Retrieve arrays
                    val posIndex = attrs.getInt("POSITION")
                    // POSITION is mandatory, and its element count sets the number of vertices
                    // built below.
                    val positions = readAccessorFloatArray(posIndex, accessors, bufferViews, bin, 3)
                    
                    // A default of -1 marks an absent attribute; a negative index written in the
                    // JSON is treated the same way.
                    val normIndex = attrs.optInt("NORMAL", -1)
                    val normals = if (normIndex >= 0) {
                        readAccessorFloatArray(normIndex, accessors, bufferViews, bin, 3)
                    } else null
                    
                    val uvIndex = attrs.optInt("TEXCOORD_0", -1)
                    val uvs = if (uvIndex >= 0) {
                        readAccessorFloatArray(uvIndex, accessors, bufferViews, bin, 2)
                    } else null
                    
                    // Joint indices are read as integers in the accessor's componentType, four per
                    // vertex.
                    val jointIndex = attrs.optInt("JOINTS_0", -1)
                    val joints = if (jointIndex >= 0) {
                        readAccessorIntArray(jointIndex, accessors, bufferViews, bin, 4)
                    } else null
                    
                    val weightIndex = attrs.optInt("WEIGHTS_0", -1)
                    val weights = if (weightIndex >= 0) {
                        readAccessorFloatArray(weightIndex, accessors, bufferViews, bin, 4)
                    } else null
                    
                    // Build the vertices
                    val vertices = mutableListOf<GltfVertex>()
                    // The vertex count comes from the positions. Shorter attribute lists fall
                    // back, per vertex, to these defaults: normal pointing up +Y, UV origin,
                    // joints all zero, and full weight on the first joint. Extra entries in longer
                    // lists are ignored.
                    for (k in positions.indices) {
                        vertices.add(
                            GltfVertex(
                                position = positions[k],
                                normal = normals?.getOrNull(k) ?: floatArrayOf(0f, 1f, 0f),
                                uv = uvs?.getOrNull(k) ?: floatArrayOf(0f, 0f),
                                joints = joints?.getOrNull(k) ?: intArrayOf(0, 0, 0, 0),
                                weights = weights?.getOrNull(k) ?: floatArrayOf(1f, 0f, 0f, 0f)
                            )
                        )
                    }
                    
                    // Index array
                    val indices = mutableListOf<Int>()
                    // Index values are stored as read and are not checked against the vertex
                    // count.
                    if (primObj.has("indices")) {
                        val idxAccessorIdx = primObj.getInt("indices")
                        indices.addAll(readAccessorIndices(idxAccessorIdx, accessors, bufferViews, bin))
                    } else {
                        // Without an index accessor, vertices are used in sequential order
                        for (k in positions.indices) indices.add(k)
                    }
                    
                    primitives.add(
                        GltfPrimitive(
                            vertices = vertices,
                            indices = indices,
                            materialIndex = if (primObj.has("material")) primObj.getInt("material") else null
                        )
                    )
                }
                meshes.add(GltfMesh(name = meshName, primitives = primitives))
            }
        }
        
        // 3. Nodes
        val nodes = mutableListOf<GltfNode>()
        root.optJSONArray("nodes")?.let { array ->
            for (i in 0 until array.length()) {
                val nodeObj = array.getJSONObject(i)
                // Each transform part is used only when its array has the exact length. Otherwise
                // the identity defaults apply: zero translation, unit quaternion with w last, and
                // unit scale.
                val translation = nodeObj.optJSONArray("translation")?.let { transArray ->
                    if (transArray.length() == 3) {
                        floatArrayOf(
                            transArray.getDouble(0).toFloat(),
                            transArray.getDouble(1).toFloat(),
                            transArray.getDouble(2).toFloat()
                        )
                    } else null
                } ?: floatArrayOf(0f, 0f, 0f)
                
                val rotation = nodeObj.optJSONArray("rotation")?.let { rotArray ->
                    if (rotArray.length() == 4) {
                        floatArrayOf(
                            rotArray.getDouble(0).toFloat(),
                            rotArray.getDouble(1).toFloat(),
                            rotArray.getDouble(2).toFloat(),
                            rotArray.getDouble(3).toFloat()
                        )
                    } else null
                } ?: floatArrayOf(0f, 0f, 0f, 1f)
                
                val scale = nodeObj.optJSONArray("scale")?.let { scaleArray ->
                    if (scaleArray.length() == 3) {
                        floatArrayOf(
                            scaleArray.getDouble(0).toFloat(),
                            scaleArray.getDouble(1).toFloat(),
                            scaleArray.getDouble(2).toFloat()
                        )
                    } else null
                } ?: floatArrayOf(1f, 1f, 1f)
                
                val meshIndex = if (nodeObj.has("mesh")) nodeObj.getInt("mesh") else null
                val skinIndex = if (nodeObj.has("skin")) nodeObj.getInt("skin") else null
                
                // Child entries are stored as given, without checking that they refer to existing
                // nodes.
                val children = mutableListOf<Int>()
                nodeObj.optJSONArray("children")?.let { childArray ->
                    for (k in 0 until childArray.length()) {
                        children.add(childArray.getInt(k))
                    }
                }
                
                nodes.add(
                    GltfNode(
                        name = nodeObj.optString("name", "Node_$i"),
                        translation = translation,
                        rotation = rotation,
                        scale = scale,
                        meshIndex = meshIndex,
                        skinIndex = skinIndex,
                        children = children
                    )
                )
            }
        }
        
        // 4. Skins
        val skins = mutableListOf<GltfSkin>()
        root.optJSONArray("skins")?.let { array ->
            for (i in 0 until array.length()) {
                val skinObj = array.getJSONObject(i)
                val jointsArray = skinObj.getJSONArray("joints")
                val joints = mutableListOf<Int>()
                for (j in 0 until jointsArray.length()) {
                    joints.add(jointsArray.getInt(j))
                }
                
                val matrices = mutableListOf<FloatArray>()
                // Matrices are read only when both the accessor and a BIN chunk exist; otherwise
                // the joints are kept with an empty matrix list. Each matrix is 16 floats in
                // buffer order, which glTF defines as column-major.
                if (skinObj.has("inverseBindMatrices") && bin != null) {
                    val ibmAccessorIdx = skinObj.getInt("inverseBindMatrices")
                    // Mat4 is 16 components per float element
                    val matFloats = readAccessorFloatArray(ibmAccessorIdx, accessors, bufferViews, bin, 16)
                    matrices.addAll(matFloats)
                }
                
                skins.add(
                    GltfSkin(
                        name = skinObj.optString("name", "Skin_$i"),
                        joints = joints,
                        inverseBindMatrices = matrices
                    )
                )
            }
        }
        
        // 5. Animations (only when a BIN chunk is present)
        val anims = mutableListOf<GltfAnimation>()
        // Without a BIN chunk, animations are skipped entirely.
        if (bin != null) root.optJSONArray("animations")?.let { array ->
            for (i in 0 until array.length()) {
                val animObj = array.getJSONObject(i)
                val samplersArray = animObj.getJSONArray("samplers")
                
                val samplers = mutableListOf<GltfAnimationSampler>()
                // The duration is the largest final timestamp across the samplers. It stays 0 when
                // every input is empty or ends at or below 0.
                var maxTime = 0.0f
                
                for (j in 0 until samplersArray.length()) {
                    val samplerObj = samplersArray.getJSONObject(j)
                    val inputAccessor = samplerObj.getInt("input")
                    val outputAccessor = samplerObj.getInt("output")
                    val interpolation = samplerObj.optString("interpolation", "LINEAR")
                    
                    // Timestamps are scalar floats (1 component)
                    val timestamps = readAccessorScalars(inputAccessor, accessors, bufferViews, bin)
                    
                    // The last entry is taken as the sampler's end time, which relies on the
                    // timestamps being ascending.
                    if (timestamps.isNotEmpty()) {
                        val lastTime = timestamps.last()
                        if (lastTime > maxTime) maxTime = lastTime
                    }
                    
                    // Values output: number of components follows the output accessor type
                    val accessorType = accessors.getJSONObject(outputAccessor).getString("type")
                    // Four-component outputs fit rotation quaternions and three fit translation or
                    // scale. Any other type, such as a morph-weight layout, is read as three
                    // components.
                    val comp = when (accessorType) {
                        "SCALAR" -> 1
                        "VEC3" -> 3
                        "VEC4" -> 4
                        else -> 3
                    }
                    
                    // Values are kept one FloatArray per output element, with no regrouping for
                    // the interpolation mode.
                    val values = readAccessorFloatArray(outputAccessor, accessors, bufferViews, bin, comp)
                    
                    samplers.add(
                        GltfAnimationSampler(
                            inputKeyframes = timestamps,
                            outputValues = values,
                            interpolation = interpolation
                        )
                    )
                }
                
                val channelsArray = animObj.getJSONArray("channels")
                val channels = mutableListOf<GltfAnimationChannel>()
                for (j in 0 until channelsArray.length()) {
                    val chObj = channelsArray.getJSONObject(j)
                    // The sampler index refers into this animation's samplers list and is stored
                    // without a range check.
                    val samplerIndex = chObj.getInt("sampler")
                    val targetObj = chObj.getJSONObject("target")
                    val nodeIndex = targetObj.getInt("node")
                    // The target path string is kept verbatim, for example "rotation" or
                    // "translation".
                    val path = targetObj.getString("path")
                    channels.add(GltfAnimationChannel(samplerIndex, nodeIndex, path))
                }
                
                anims.add(
                    GltfAnimation(
                        name = animObj.optString("name", "Anim_$i"),
                        durationSeconds = maxTime,
                        channels = channels,
                        samplers = samplers
                    )
                )
            }
        }
        
        return GltfModel(
            nodes = nodes,
            meshes = meshes,
            materials = mats,
            skins = skins,
            animations = anims
        )
    }

    /**
     * Reads count elements of componentsPerElement little-endian 32-bit floats, starting at the
     * bufferView offset plus the accessor offset. The accessor's componentType is not consulted,
     * so data is always read as floats. For example, a VEC3 with no byteStride has a stride of 12,
     * so element 2 starts at start + 24.
     */
    private fun readAccessorFloatArray(
        accessorIdx: Int,
        accessors: JSONArray,
        bufferViews: JSONArray,
        bin: ByteBuffer,
        componentsPerElement: Int
    ): List<FloatArray> {
        val accessor = accessors.getJSONObject(accessorIdx)
        val count = accessor.getInt("count")
        val accessorByteOffset = accessor.optInt("byteOffset", 0)
        val bvIdx = accessor.getInt("bufferView")
        val bv = bufferViews.getJSONObject(bvIdx)
        
        val bvByteOffset = bv.optInt("byteOffset", 0)
        val byteStride = bv.optInt("byteStride", componentsPerElement * 4) // default to tight packing of floats
        
        val result = mutableListOf<FloatArray>()
        val startOffset = bvByteOffset + accessorByteOffset
        // Checking the whole range before reading makes a bad accessor fail with a descriptive
        // message instead of a buffer exception partway through.
        checkAccessorRange(bin, startOffset, count, byteStride, componentsPerElement * 4)
        
        for (i in 0 until count) {
            val elementOffset = startOffset + i * byteStride
            // Each element is positioned absolutely because the stride may be larger than the
            // element when data is interleaved.
            bin.position(elementOffset)
            val arr = FloatArray(componentsPerElement)
            for (j in 0 until componentsPerElement) {
                arr[j] = bin.float
            }
            result.add(arr)
        }
        return result
    }

    /**
     * Reads count contiguous floats and ignores any byteStride on the view. For example, count 3
     * at offset 8 must fit within byte 8 + 2*4 + 4 = 20.
     */
    private fun readAccessorScalars(
        accessorIdx: Int,
        accessors: JSONArray,
        bufferViews: JSONArray,
        bin: ByteBuffer
    ): FloatArray {
        val accessor = accessors.getJSONObject(accessorIdx)
        val count = accessor.getInt("count")
        val accessorByteOffset = accessor.optInt("byteOffset", 0)
        val bvIdx = accessor.getInt("bufferView")
        val bv = bufferViews.getJSONObject(bvIdx)
        
        val bvByteOffset = bv.optInt("byteOffset", 0)
        val startOffset = bvByteOffset + accessorByteOffset
        
        checkAccessorRange(bin, startOffset, count, 4, 4)
        bin.position(startOffset)
        val result = FloatArray(count)
        for (i in 0 until count) {
            result[i] = bin.float
        }
        return result
    }

    /**
     * Each component is read as 1, 2 or 4 bytes according to componentType. Byte and short values
     * are masked to give unsigned results, and every other type is read as a signed 32-bit int.
     */
    private fun readAccessorIntArray(
        accessorIdx: Int,
        accessors: JSONArray,
        bufferViews: JSONArray,
        bin: ByteBuffer,
        componentsPerElement: Int
    ): List<IntArray> {
        val accessor = accessors.getJSONObject(accessorIdx)
        val count = accessor.getInt("count")
        val componentType = accessor.getInt("componentType")
        val accessorByteOffset = accessor.optInt("byteOffset", 0)
        val bvIdx = accessor.getInt("bufferView")
        val bv = bufferViews.getJSONObject(bvIdx)
        
        val bvByteOffset = bv.optInt("byteOffset", 0)
        val startOffset = bvByteOffset + accessorByteOffset
        
        val componentSize = when (componentType) {
            5121 -> 1
            5123 -> 2
            else -> 4
        }
        val elementSize = componentSize * componentsPerElement
        // Without a byteStride on the buffer view the elements are tightly packed: for example, 4
        // unsigned-byte joints take 4 bytes per vertex. Interleaved data gives a larger stride.
        val byteStride = bv.optInt("byteStride", elementSize)
        // The last element only needs elementSize bytes, not a full stride, so that is what the
        // range check uses.
        checkAccessorRange(bin, startOffset, count, byteStride, elementSize)
        val result = mutableListOf<IntArray>()
        for (i in 0 until count) {
            bin.position(startOffset + i * byteStride)
            val elem = IntArray(componentsPerElement)
            for (j in 0 until componentsPerElement) {
                elem[j] = when (componentType) {
                    5121 -> bin.get().toInt() and 0xFF
                    5123 -> bin.short.toInt() and 0xFFFF
                    else -> bin.int
                }
            }
            result.add(elem)
        }
        return result
    }

    /**
     * Reads count contiguous index values; any byteStride on the view is ignored. An unrecognised
     * componentType is treated as 2-byte unsigned for both the size and the read.
     */
    private fun readAccessorIndices(
        accessorIdx: Int,
        accessors: JSONArray,
        bufferViews: JSONArray,
        bin: ByteBuffer
    ): List<Int> {
        val accessor = accessors.getJSONObject(accessorIdx)
        val count = accessor.getInt("count")
        val componentType = accessor.getInt("componentType") // 5121=UNSIGNED_BYTE, 5123=UNSIGNED_SHORT, 5125=UNSIGNED_INT
        val accessorByteOffset = accessor.optInt("byteOffset", 0)
        val bvIdx = accessor.getInt("bufferView")
        val bv = bufferViews.getJSONObject(bvIdx)
        
        val bvByteOffset = bv.optInt("byteOffset", 0)
        val startOffset = bvByteOffset + accessorByteOffset
        
        val indexSize = when (componentType) {
            5121 -> 1
            5125 -> 4
            else -> 2
        }
        // The stride equals indexSize because indices are read back to back from startOffset.
        checkAccessorRange(bin, startOffset, count, indexSize, indexSize)
        bin.position(startOffset)
        val result = mutableListOf<Int>()
        for (i in 0 until count) {
            val idx = when (componentType) {
                5121 -> bin.get().toInt() and 0xFF
                5123 -> bin.short.toInt() and 0xFFFF
                5125 -> bin.int
                else -> bin.short.toInt() and 0xFFFF
            }
            result.add(idx)
        }
        return result
    }

    /**
     * Computes end = start + (count - 1) * stride + elementSize in Long, so large counts cannot
     * overflow Int. For example, start 0, count 3, stride 12 and element 12 give 36, which must
     * not exceed bin.limit(). A count of 0 returns before the stride is checked, and nothing is
     * read. Failures throw IllegalArgumentException.
     */
    private fun checkAccessorRange(bin: ByteBuffer, startOffset: Int, count: Int, stride: Int, elementSize: Int) {
        require(count >= 0) { "Invalid accessor count: $count" }
        require(startOffset >= 0) { "Invalid accessor offset: $startOffset" }
        if (count == 0) return
        require(stride > 0) { "Invalid byte stride: $stride" }
        val end = startOffset.toLong() + (count - 1).toLong() * stride + elementSize
        require(end <= bin.limit()) { "Accessor range ($end) exceeds binary buffer size (${bin.limit()})" }
    }
}
