package com.example.rendering3d.contract

/**
 * Each value needs a branch in GameRendererFactory.createRenderer.
 */
enum class RendererBackendType {
    CANVAS_3D,    // Software canvas renderer
    FILAMENT_PBR  // Hardware-accelerated Filament PBR renderer
}
