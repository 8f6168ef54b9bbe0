/*
 * Loader contract: check an extension, then load by path or from raw GLB bytes, with each load
 * returning an AssetLoadResult.
 */
package com.example.rendering3d.asset

interface IAssetPipelineLoader {
    fun isFormatSupported(extension: String): Boolean
    fun loadGlbAsset(assetPath: String): AssetLoadResult
    fun loadGlbBytes(assetId: String, bytes: ByteArray): AssetLoadResult
}
