package com.example.rendering3d.contract

/**
 * Factory creator that abstracts renderer backend instantiation.
 */
object GameRendererFactory {

    /**
     * Creates a renderer implementation of the given backend type.
     * Falls back to Canvas3D if Filament is unavailable.
     */
    fun createRenderer(preferredBackend: RendererBackendType = RendererBackendType.CANVAS_3D): GameRenderer {
        // This when is exhaustive, so adding a backend type fails to compile until it has a branch
        // here.
        return when (preferredBackend) {
            RendererBackendType.CANVAS_3D -> CanvasGameRenderer()
            RendererBackendType.FILAMENT_PBR -> {
                val spike = FilamentGameRenderer()
                // A probe failure means Canvas is returned, and the unused Filament instance is
                // dropped.
                if (spike.getCapabilities().isHardwareAccelerated) {
                    spike
                } else {
                    CanvasGameRenderer()
                }
            }
        }
    }
}
