package com.example.rendering3d.gltf

/**
 * Sealed, so a when over a parse result needs no else branch. code is one of the fixed error
 * codes GltfParser returns, such as INVALID_MAGIC or TRUNCATED_FILE.
 */
sealed class GltfParseResult {
    data class Success(val model: GltfModel) : GltfParseResult()

    data class Error(val code: String, val message: String) : GltfParseResult()
}
