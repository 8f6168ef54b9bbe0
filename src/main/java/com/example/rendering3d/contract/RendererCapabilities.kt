package com.example.rendering3d.contract

/**
 * Capability matrix of a renderer backend.
 */
data class RendererCapabilities(
    val rendererName: String,
    val isHardwareAccelerated: Boolean,
    val supportsGltf: Boolean,
    val supportsSkeletalAnimation: Boolean,
    val supportsPbrRoughnessMetallic: Boolean,
    val supportsDynamicDepthShadows: Boolean,
    val supportsPlanarShadows: Boolean,
    val runsOnRobolectricJvm: Boolean
)
