/*
 * Represents a load outcome as one of two cases: Success, with the built mesh and summaries of
 * skeleton, clips, material and counts, or Failure, with an error code, message and recoverability
 * flag.
 */
package com.example.rendering3d.asset

import com.example.rendering3d.mesh.Mesh3D

sealed class AssetLoadResult {
    data class Success(
        val assetId: String,
        val mesh: Mesh3D,
        val hasSkeleton: Boolean,
        val animationClips: List<String>,
        val materialType: String,
        val vertexCount: Int,
        val triangleCount: Int
    ) : AssetLoadResult()

    data class Failure(
        val assetId: String,
        val errorCode: String,
        val errorMessage: String,
        val isRecoverable: Boolean
    ) : AssetLoadResult()
}
