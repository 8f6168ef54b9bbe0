/*
 * Turns GLB bytes into a triangle mesh. GltfParser parses the bytes, and parse errors become
 * recoverable Failures. Each primitive's index list is then walked in triples to build triangles
 * tinted with the material's base color. During the walk the loader tracks the largest squared
 * distance of any used vertex from the origin to get a bounding radius. Loading by path always
 * returns a Failure, and the loader keeps no state between calls.
 */
package com.example.rendering3d.asset

import com.example.rendering3d.gltf.GltfParseResult
import com.example.rendering3d.gltf.GltfParser
import com.example.rendering3d.math.Vector3
import com.example.rendering3d.mesh.Mesh3D
import com.example.rendering3d.mesh.Triangle3D
import com.example.rendering3d.mesh.Vertex3D
import kotlin.math.max
import kotlin.math.sqrt

class ProductionAssetLoader : IAssetPipelineLoader {

    override fun isFormatSupported(extension: String): Boolean {
        // Lowercasing makes the check case-insensitive, so "GLB" passes, but a leading dot such as
        // ".glb" returns false.
        val ext = extension.lowercase()
        return ext == "glb" || ext == "gltf"
    }

    /**
     * Reads nothing and always returns a recoverable Failure that uses the path as its assetId.
     */
    override fun loadGlbAsset(assetPath: String): AssetLoadResult {
        return AssetLoadResult.Failure(
            assetId = assetPath,
            errorCode = "NATIVE_GLTFIO_UNAVAILABLE",
            errorMessage = "Path-based asset loading requires Android Context AssetManager stream or native gltfio C++ runtime.",
            isRecoverable = true
        )
    }

    override fun loadGlbBytes(assetId: String, bytes: ByteArray): AssetLoadResult {
        val parseResult = GltfParser.parseGlb(bytes)
        return when (parseResult) {
            is GltfParseResult.Error -> {
                AssetLoadResult.Failure(
                    assetId = assetId,
                    errorCode = parseResult.code,
                    errorMessage = parseResult.message,
                    isRecoverable = true
                )
            }
            is GltfParseResult.Success -> {
                val model = parseResult.model
                
                // Compile triangles from primitives with baked PBR vertex coloring
                val triangles = mutableListOf<Triangle3D>()
                // Starting at zero means a model with no kept triangles ends with radius 0, which
                // is later clamped to 0.5.
                var maxRadiusSquared = 0f
                
                model.meshes.forEach { mesh ->
                    mesh.primitives.forEach { prim ->
                        val materialColor = if (prim.materialIndex != null && prim.materialIndex in model.materials.indices) {
                            val mat = model.materials[prim.materialIndex]
                            val bc = mat.baseColorFactor
                            // Each factor is scaled and truncated, then clamped: 0.5 gives 127,
                            // 1.2 gives 306 and then 255, and a missing entry defaults to 1f and
                            // gives 255. Any fourth component is ignored, and alpha is fixed at
                            // 0xFF.
                            val r = (bc.getOrElse(0) { 1f } * 255).toInt().coerceIn(0, 255)
                            val g = (bc.getOrElse(1) { 1f } * 255).toInt().coerceIn(0, 255)
                            val b = (bc.getOrElse(2) { 1f } * 255).toInt().coerceIn(0, 255)
                            (0xFF shl 24) or (r shl 16) or (g shl 8) or b
                        } else {
                            // Used when the primitive has no material index or the index is
                            // outside the materials list.
                            0xFFCCCCCC.toInt() // Default light gray
                        }

                        val verts = prim.vertices
                        val inds = prim.indices
                        
                        var i = 0
                        // The bound keeps i+2 in range. With 7 indices, triangles start at 0 and
                        // 3, and index 6 is dropped. An empty list skips the loop.
                        while (i < inds.size - 2) {
                            val i0 = inds[i]
                            val i1 = inds[i + 1]
                            val i2 = inds[i + 2]
                            
                            // A triple with any index at or beyond the vertex count is skipped
                            // without error.
                            if (i0 < verts.size && i1 < verts.size && i2 < verts.size) {
                                val v0 = verts[i0]
                                val v1 = verts[i1]
                                val v2 = verts[i2]
                                
                                val p0 = Vector3(v0.position[0], v0.position[1], v0.position[2])
                                val p1 = Vector3(v1.position[0], v1.position[1], v1.position[2])
                                val p2 = Vector3(v2.position[0], v2.position[1], v2.position[2])
                                
                                // Only vertices of kept triangles count. Comparing squared lengths
                                // avoids a sqrt per vertex, leaving one sqrt at the end.
                                maxRadiusSquared = max(maxRadiusSquared, p0.lengthSquared())
                                maxRadiusSquared = max(maxRadiusSquared, p1.lengthSquared())
                                maxRadiusSquared = max(maxRadiusSquared, p2.lengthSquared())
                                
                                // Normals are copied as parsed and not renormalized.
                                val n0 = Vector3(v0.normal[0], v0.normal[1], v0.normal[2])
                                val n1 = Vector3(v1.normal[0], v1.normal[1], v1.normal[2])
                                val n2 = Vector3(v2.normal[0], v2.normal[1], v2.normal[2])
                                
                                // Every triangle gets its own Vertex3D objects, so vertices shared
                                // by several triangles are duplicated.
                                triangles.add(
                                    Triangle3D(
                                        Vertex3D(p0, n0, materialColor),
                                        Vertex3D(p1, n1, materialColor),
                                        Vertex3D(p2, n2, materialColor)
                                    )
                                )
                            }
                            i += 3
                        }
                    }
                }
                
                // For a farthest vertex at (3,4,0), the value is 25, giving a radius of 5. A mesh
                // lying wholly within 0.3 of the origin is raised to 0.5.
                val boundingRadius = sqrt(maxRadiusSquared).coerceAtLeast(0.5f)
                val meshModel = Mesh3D(
                    id = assetId,
                    triangles = triangles,
                    boundingRadius = boundingRadius
                )
                
                // vertexCount sums all parsed vertices, including unreferenced ones, while
                // triangleCount counts only kept triangles. materialType depends only on whether
                // any material exists.
                AssetLoadResult.Success(
                    assetId = assetId,
                    mesh = meshModel,
                    hasSkeleton = model.skins.isNotEmpty(),
                    animationClips = model.animations.map { it.name },
                    materialType = if (model.materials.isNotEmpty()) "PBR_METALLIC_ROUGHNESS" else "UNLIT",
                    vertexCount = model.meshes.sumOf { it.primitives.sumOf { p -> p.vertices.size } },
                    triangleCount = triangles.size
                )
            }
        }
    }
}
