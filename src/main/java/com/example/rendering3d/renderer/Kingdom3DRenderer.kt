/*
 * Draws a kingdom scene onto a Compose DrawScope with software 3D: every world point goes through
 * the camera's projectToScreen, and a null result drops the shape that needed it. render fixes the
 * layer order. Terrain and shadows come first. Then building and unit mesh triangles are gathered
 * into one list, sorted by average projected depth and filled in that order. Projectiles,
 * particles and overlays go on top. Mesh triangles are culled against the camera eye and shaded by
 * a Lambert term against the scene's sun direction, and each render call builds its own polygon
 * list.
 */
package com.example.rendering3d.renderer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

import com.example.model.BaseLayoutManager
import com.example.rendering3d.camera.CameraController3D
import com.example.rendering3d.math.Matrix4
import com.example.rendering3d.math.Vector3
import com.example.rendering3d.mesh.Mesh3D
import com.example.rendering3d.scene.BuildingRenderNode3D
import com.example.rendering3d.scene.KingdomScene3D

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sin

/**
 * Holds no fields, so nothing carries over from one render call to the next.
 */
class Kingdom3DRenderer {

    /**
     * One projected triangle ready to fill; depth is the mean of its three projected z values and
     * serves only as the sort key, where a larger value is filled earlier.
     */
    private data class DrawablePolygon(
        val p0: Offset,
        val p1: Offset,
        val p2: Offset,
        val depth: Float,
        val color: Color
    )

    /**
     * Later draws cover earlier ones, so the layer order below decides what is visible; isBattle
     * only gates the building health bars.
     */
    fun render(
        drawScope: DrawScope,
        scene: KingdomScene3D,
        camera: CameraController3D,
        screenWidth: Float,
        screenHeight: Float,
        isBattle: Boolean = false
    ) {
        // 1. Render Ground/Terrain Grid
        renderTerrain(drawScope, camera, screenWidth, screenHeight)

        // 2. Render Shadows for Structures & Units
        renderShadows(drawScope, scene, camera, screenWidth, screenHeight)

        // 3. Assemble Drawables for Depth Sorting (Painter's Algorithm)
        val polygons = mutableListOf<DrawablePolygon>()

        // Collect building triangles
        for (b in scene.buildings) {
            // Destroyed buildings skip their mesh and add a flat rubble quad to the same sorted
            // list, so units in front of the rubble still cover it.
            if (b.isDestroyed) {
                // Flat rubble base for destroyed buildings
                renderRubbleBase(polygons, b, camera, screenWidth, screenHeight)
                continue
            }
            
            // Convert mesh triangles to depth-sorted screen facets
            renderMeshTriangles(polygons, b.mesh, b.worldPos, 0f, 1f, scene.sunLightDir, camera, screenWidth, screenHeight)
        }

        // Collect unit triangles
        for (u in scene.units) {
            // abs on the next line means units only rise, never sink below their base: sin = -0.5
            // gives bobbingY -0.04, which lifts the unit by 0.04, so the bob repeats twice per
            // sine period.
            val bobbingY = sin(u.walkAnimTime) * 0.08f
            val unitPos = u.worldPos + Vector3(0f, abs(bobbingY), 0f)
            // Rotation is always 0, so every mesh keeps its model orientation; heroes are drawn at
            // 1.25 scale.
            renderMeshTriangles(polygons, u.mesh, unitPos, 0f, if (u.isHero) 1.25f else 1f, scene.sunLightDir, camera, screenWidth, screenHeight)
        }

        // Sort facets from back to front by average depth
        if (polygons.size > 1) {
            // Descending order fills the largest z first, which gives back-to-front drawing only
            // if projectToScreen's z grows with distance from the camera.
            polygons.sortByDescending { it.depth }
        }

        // Draw triangles
        val triPath = Path()
        for (poly in polygons) {
            // One Path is reused; without reset each fill would also repaint every earlier
            // triangle in the new colour.
            triPath.reset()
            triPath.moveTo(poly.p0.x, poly.p0.y)
            triPath.lineTo(poly.p1.x, poly.p1.y)
            triPath.lineTo(poly.p2.x, poly.p2.y)
            triPath.close()
            
            drawScope.drawPath(triPath, poly.color, style = Fill)
        }

        // 4. Render Particles & Projectiles
        renderProjectiles(drawScope, scene, camera, screenWidth, screenHeight)
        renderParticles(drawScope, scene, camera, screenWidth, screenHeight)

        // 5. Overlays (Selection rings, Health bars, Upgrade indicators)
        renderOverlays(drawScope, scene, camera, screenWidth, screenHeight, isBattle)
    }

    private fun renderTerrain(drawScope: DrawScope, camera: CameraController3D, screenWidth: Float, screenHeight: Float) {
        // Draw huge ground quad
        val gridSize = BaseLayoutManager.GRID_SIZE
        // halfGrid is integral (the range with step 2 below needs that), so an odd size rounds
        // down: a grid size of 21 gives halfGrid 10 and a ground spanning -15..15 on x and z at
        // tileSize 1.5.
        val halfGrid = gridSize / 2
        val tileSize = 1.5f

        val pTL = camera.projectToScreen(Vector3(-halfGrid * tileSize, 0f, -halfGrid * tileSize), screenWidth, screenHeight)
        val pTR = camera.projectToScreen(Vector3(halfGrid * tileSize, 0f, -halfGrid * tileSize), screenWidth, screenHeight)
        val pBR = camera.projectToScreen(Vector3(halfGrid * tileSize, 0f, halfGrid * tileSize), screenWidth, screenHeight)
        val pBL = camera.projectToScreen(Vector3(-halfGrid * tileSize, 0f, halfGrid * tileSize), screenWidth, screenHeight)

        // If any corner fails to project, the whole ground fill and border are skipped, while the
        // grid lines below are still tried one by one.
        if (pTL != null && pTR != null && pBR != null && pBL != null) {
            val terrainPath = Path().apply {
                moveTo(pTL.x, pTL.y)
                lineTo(pTR.x, pTR.y)
                lineTo(pBR.x, pBR.y)
                lineTo(pBL.x, pBL.y)
                close()
            }

            // Terrain fill and border
            drawScope.drawPath(terrainPath, Color(0xFF1E3A2F), style = Fill)
            drawScope.drawPath(terrainPath, Color(0xFF4A5568), style = Stroke(width = 3f))
        }

        // Draw decorative isometric grid lines
        for (i in -halfGrid..halfGrid step 2) {
            // y 0.02 lifts the lines just above the ground fill; each line is drawn only if both
            // of its endpoints project.
            val pStart = camera.projectToScreen(Vector3(i * tileSize, 0.02f, -halfGrid * tileSize), screenWidth, screenHeight)
            val pEnd = camera.projectToScreen(Vector3(i * tileSize, 0.02f, halfGrid * tileSize), screenWidth, screenHeight)
            if (pStart != null && pEnd != null) {
                drawScope.drawLine(Color(0x1F2ECC71), Offset(pStart.x, pStart.y), Offset(pEnd.x, pEnd.y), strokeWidth = 1f)
            }

            val pStartCross = camera.projectToScreen(Vector3(-halfGrid * tileSize, 0.02f, i * tileSize), screenWidth, screenHeight)
            val pEndCross = camera.projectToScreen(Vector3(halfGrid * tileSize, 0.02f, i * tileSize), screenWidth, screenHeight)
            if (pStartCross != null && pEndCross != null) {
                drawScope.drawLine(Color(0x1F2ECC71), Offset(pStartCross.x, pStartCross.y), Offset(pEndCross.x, pEndCross.y), strokeWidth = 1f)
            }
        }
    }

    /**
     * Shadows are flat quads at y 0.01 shifted by a fixed offset that ignores the scene's sun
     * direction; they are drawn before the meshes, outside the sort, so meshes always cover them.
     */
    private fun renderShadows(drawScope: DrawScope, scene: KingdomScene3D, camera: CameraController3D, screenWidth: Float, screenHeight: Float) {
        // Shadows are cast with a fixed ground offset
        val shadowOffset = Vector3(0.6f, 0f, 0.5f)
        val shadowColor = Color(0x40000000)

        for (b in scene.buildings) {
            if (b.isDestroyed) continue
            // Footprint half-sizes use tile size 1.5, with height taken along z: width 2 gives hw
            // 1.5.
            val hw = b.width * 1.5f / 2f
            val hd = b.height * 1.5f / 2f
            val base = b.worldPos + shadowOffset

            // A corner that fails to project drops only this building's shadow.
            val p0 = camera.projectToScreen(base + Vector3(-hw, 0.01f, -hd), screenWidth, screenHeight) ?: continue
            val p1 = camera.projectToScreen(base + Vector3(hw, 0.01f, -hd), screenWidth, screenHeight) ?: continue
            val p2 = camera.projectToScreen(base + Vector3(hw, 0.01f, hd), screenWidth, screenHeight) ?: continue
            val p3 = camera.projectToScreen(base + Vector3(-hw, 0.01f, hd), screenWidth, screenHeight) ?: continue

            val shadowPath = Path().apply {
                moveTo(p0.x, p0.y)
                lineTo(p1.x, p1.y)
                lineTo(p2.x, p2.y)
                lineTo(p3.x, p3.y)
                close()
            }
            drawScope.drawPath(shadowPath, shadowColor, style = Fill)
        }

        for (u in scene.units) {
            // Unit shadows are circles of a fixed 8-pixel radius, so they do not scale with zoom.
            val center = camera.projectToScreen(u.worldPos + Vector3(0.2f, 0.01f, 0.2f), screenWidth, screenHeight) ?: continue
            drawScope.drawCircle(Color(0x55000000), radius = 8f, center = Offset(center.x, center.y))
        }
    }

    private fun renderMeshTriangles(
        polygons: MutableList<DrawablePolygon>,
        mesh: Mesh3D,
        worldPos: Vector3,
        rotY: Float,
        scale: Float,
        sunDir: Vector3,
        camera: CameraController3D,
        screenWidth: Float,
        screenHeight: Float
    ) {
        // Construct model matrix
        val modelMat = Matrix4.translation(worldPos.x, worldPos.y, worldPos.z) *
                       Matrix4.rotationY(rotY) *
                       Matrix4.scale(scale, scale, scale)

        // The eye is read once per mesh and shared by all of its triangles.
        val eyePos = camera.getEye()

        for (tri in mesh.triangles) {
            val wp0 = modelMat.transformPoint(tri.v0.pos)
            val wp1 = modelMat.transformPoint(tri.v1.pos)
            val wp2 = modelMat.transformPoint(tri.v2.pos)

            // Calculate world-space surface normal
            val edge1 = wp1 - wp0
            val edge2 = wp2 - wp0
            // The normal's direction follows the vertex winding, so meshes must wind their faces
            // so that the cross product points outward, or those faces get culled.
            val worldNormal = edge1.cross(edge2).normalized()

            // 1. Backface Culling
            // Dot product between the direction to the camera and surface normal
            val toCamera = (eyePos - wp0).normalized()
            // The 0.01 margin also drops faces seen almost edge-on; the view direction is taken
            // from wp0 per triangle rather than one fixed camera direction.
            if (worldNormal.dot(toCamera) <= 0.01f) continue

            // 2. Clipping / Projection (If vertex is behind the camera, skip the triangle)
            val sp0 = camera.projectToScreen(wp0, screenWidth, screenHeight) ?: continue
            val sp1 = camera.projectToScreen(wp1, screenWidth, screenHeight) ?: continue
            val sp2 = camera.projectToScreen(wp2, screenWidth, screenHeight) ?: continue

            // 3. Directional Lighting / Lambert Shading
            val diffuse = max(0f, worldNormal.dot(sunDir * -1f))
            // Luminosity factor clamped between 0.2 and 1.0
            val lightIntensity = (0.45f + 0.55f * diffuse).coerceIn(0.2f, 1.0f)

            // Apply shading to RGB color
            val baseColor = Color(tri.v0.color)
            val shadedColor = Color(
                red = (baseColor.red * lightIntensity).coerceIn(0f, 1f),
                green = (baseColor.green * lightIntensity).coerceIn(0f, 1f),
                blue = (baseColor.blue * lightIntensity).coerceIn(0f, 1f),
                alpha = baseColor.alpha
            )

            // The mean z becomes the sort key used in render.
            val avgDepth = (sp0.z + sp1.z + sp2.z) / 3f

            polygons.add(
                DrawablePolygon(
                    Offset(sp0.x, sp0.y),
                    Offset(sp1.x, sp1.y),
                    Offset(sp2.x, sp2.y),
                    avgDepth,
                    shadedColor
                )
            )
        }
    }

    /**
     * Uses the same footprint as the shadow at y 0.05, split along the p0–p2 diagonal into two
     * triangles of different dark shades; these are neither lit nor culled, and a failed corner
     * adds nothing.
     */
    private fun renderRubbleBase(polygons: MutableList<DrawablePolygon>, b: BuildingRenderNode3D, camera: CameraController3D, screenWidth: Float, screenHeight: Float) {
        // Flat two-triangle quad covering the building footprint
        val hw = b.width * 1.5f / 2f
        val hd = b.height * 1.5f / 2f

        val p0 = camera.projectToScreen(b.worldPos + Vector3(-hw, 0.05f, -hd), screenWidth, screenHeight) ?: return
        val p1 = camera.projectToScreen(b.worldPos + Vector3(hw, 0.05f, -hd), screenWidth, screenHeight) ?: return
        val p2 = camera.projectToScreen(b.worldPos + Vector3(hw, 0.05f, hd), screenWidth, screenHeight) ?: return
        val p3 = camera.projectToScreen(b.worldPos + Vector3(-hw, 0.05f, hd), screenWidth, screenHeight) ?: return

        val col = Color(0xFF2D3748)
        polygons.add(DrawablePolygon(Offset(p0.x, p0.y), Offset(p1.x, p1.y), Offset(p2.x, p2.y), (p0.z + p1.z + p2.z) / 3f, col))
        polygons.add(DrawablePolygon(Offset(p0.x, p0.y), Offset(p2.x, p2.y), Offset(p3.x, p3.y), (p0.z + p2.z + p3.z) / 3f, Color(0xFF1A202C)))
    }

    private fun renderProjectiles(drawScope: DrawScope, scene: KingdomScene3D, camera: CameraController3D, screenWidth: Float, screenHeight: Float) {
        for (proj in scene.projectiles) {
            // Arc height along the flight path
            val arcHeight = sin(proj.progress * PI.toFloat()) * 3.5f
            val posWithArc = proj.currentPos + Vector3(0f, arcHeight, 0f)

            val sp = camera.projectToScreen(posWithArc, screenWidth, screenHeight) ?: continue
            
            val projColor = if (proj.isBombard) Color(0xFFFF9900) else Color(0xFF00E5FF)
            // Each projectile is a solid core plus a larger 40%-alpha halo: 8 and 14 pixels for
            // bombard shots, 5 and 9 for others.
            drawScope.drawCircle(color = projColor, radius = if (proj.isBombard) 8f else 5f, center = Offset(sp.x, sp.y))
            drawScope.drawCircle(color = projColor.copy(alpha = 0.4f), radius = if (proj.isBombard) 14f else 9f, center = Offset(sp.x, sp.y))
        }
    }

    private fun renderParticles(drawScope: DrawScope, scene: KingdomScene3D, camera: CameraController3D, screenWidth: Float, screenHeight: Float) {
        for (p in scene.particles) {
            val sp = camera.projectToScreen(p.pos, screenWidth, screenHeight) ?: continue
            // Both alpha and radius scale with remaining life: life 0.5 of maxLife 2 gives alpha
            // 0.25 and a quarter of the particle's size.
            val alpha = (p.life / p.maxLife).coerceIn(0f, 1f)
            drawScope.drawCircle(Color(p.color).copy(alpha = alpha), radius = p.size * alpha, center = Offset(sp.x, sp.y))
        }
    }

    /**
     * Drawn after everything else, so overlays are never hidden by meshes.
     */
    private fun renderOverlays(drawScope: DrawScope, scene: KingdomScene3D, camera: CameraController3D, screenWidth: Float, screenHeight: Float, isBattle: Boolean) {
        for (b in scene.buildings) {
            if (b.isDestroyed) continue

            // 1. Draw selection ring on the floor
            if (b.isSelected) {
                val baseSp = camera.projectToScreen(b.worldPos + Vector3(0f, 0.05f, 0f), screenWidth, screenHeight)
                if (baseSp != null) {
                    // The ring radius is in screen pixels from width alone, so it keeps its size
                    // when the camera zooms.
                    val radius = b.width * 18f
                    drawScope.drawCircle(
                        Color(0xFFE2B714), 
                        radius = radius, 
                        center = Offset(baseSp.x, baseSp.y), 
                        style = Stroke(width = 3f)
                    )
                }
            }

            // 2. Health HP bars
            if (isBattle && b.currentHp < b.maxHp) {
                val topSp = camera.projectToScreen(b.worldPos + Vector3(0f, 3.2f, 0f), screenWidth, screenHeight)
                if (topSp != null) {
                    val barWidth = 44f
                    val barHeight = 5f
                    val hpPercent = (b.currentHp / b.maxHp).coerceIn(0f, 1f)

                    drawScope.drawRect(Color(0xCC000000), topLeft = Offset(topSp.x - barWidth / 2f, topSp.y), size = Size(barWidth, barHeight))
                    // Green above 40% health, red at or below it: 300 of 1000 hp gives a red bar
                    // 13.2 pixels wide.
                    drawScope.drawRect(
                        if (hpPercent > 0.4f) Color(0xFF2ECC71) else Color(0xFFE74C3C),
                        topLeft = Offset(topSp.x - barWidth / 2f, topSp.y),
                        size = Size(barWidth * hpPercent, barHeight)
                    )
                }
            }

            // 3. Upgrade in progress indicator
            if (b.isUpgrading) {
                // continue only skips this building's indicator, since it is the last step of the
                // loop.
                val topSp = camera.projectToScreen(b.worldPos + Vector3(0f, 3.8f, 0f), screenWidth, screenHeight) ?: continue
                drawScope.drawCircle(Color(0xFFE2B714), radius = 8f, center = Offset(topSp.x, topSp.y))
            }
        }

        // Unit health bars
        for (u in scene.units) {
            // Unit bars are drawn always, even at full health and outside battle; a hero at half
            // health gets an 18-pixel gold fill on a 36-pixel bar.
            val topSp = camera.projectToScreen(u.worldPos + Vector3(0f, 1.8f, 0f), screenWidth, screenHeight) ?: continue
            val barWidth = if (u.isHero) 36f else 24f
            val barHeight = 4f
            val hpPercent = (u.currentHp / u.maxHp).coerceIn(0f, 1f)

            drawScope.drawRect(Color(0xCC000000), topLeft = Offset(topSp.x - barWidth / 2f, topSp.y), size = Size(barWidth, barHeight))
            drawScope.drawRect(
                if (u.isHero) Color(0xFFFFD700) else Color(0xFF2ECC71),
                topLeft = Offset(topSp.x - barWidth / 2f, topSp.y),
                size = Size(barWidth * hpPercent, barHeight)
            )
        }
    }
}
