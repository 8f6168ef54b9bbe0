/*
 * Builds every mesh from axis-aligned boxes. createBox turns one box's size, two colors and base
 * height into ten triangles. Each get...Mesh method concatenates the triangles of one or more
 * boxes and wraps them in a Mesh3D with a fixed id and a hand-set radius. No state is kept between
 * calls: each call allocates new vertices, triangles and lists.
 */
package com.example.rendering3d.mesh

import com.example.rendering3d.math.Vector3

object MeshCatalog {

    /**
     * Width and depth are halved but height is not, so the box is centered on the Y axis and rises
     * from offsetY to offsetY + height. The box gets two triangles for the top and two for each
     * side, with no bottom. Example: createBox(1f, 1f, 1f, ...) spans x and z from -0.5 to 0.5 and
     * y from 0 to 1. The sides reuse the top vertices, so the upper corners of each side carry
     * colorTop and the upward normal.
     */
    fun createBox(
        width: Float,
        height: Float,
        depth: Float,
        colorTop: Int,
        colorSide: Int,
        offsetY: Float = 0f
    ): List<Triangle3D> {
        val w = width / 2f
        val h = height
        val d = depth / 2f
        val y = offsetY

        // Base normals point diagonally outward in X and Z and are left unnormalized, with length
        // sqrt(2).
        val v000 = Vertex3D(Vector3(-w, y, -d), Vector3(-1f, 0f, -1f), colorSide)
        val v100 = Vertex3D(Vector3(w, y, -d), Vector3(1f, 0f, -1f), colorSide)
        val v101 = Vertex3D(Vector3(w, y, d), Vector3(1f, 0f, 1f), colorSide)
        val v001 = Vertex3D(Vector3(-w, y, d), Vector3(-1f, 0f, 1f), colorSide)

        val v010 = Vertex3D(Vector3(-w, y + h, -d), Vector3(0f, 1f, 0f), colorTop)
        val v110 = Vertex3D(Vector3(w, y + h, -d), Vector3(0f, 1f, 0f), colorTop)
        val v111 = Vertex3D(Vector3(w, y + h, d), Vector3(0f, 1f, 0f), colorTop)
        val v011 = Vertex3D(Vector3(-w, y + h, d), Vector3(0f, 1f, 0f), colorTop)

        // No bottom face is emitted
        val triangles = mutableListOf<Triangle3D>()
        // Top
        triangles.add(Triangle3D(v010, v111, v110))
        // Each pair is wound so that (v1 - v0) cross (v2 - v0), under the usual right-handed cross
        // product, points out of the box. For the first top triangle this gives (0, 4*w*d, 0),
        // which points straight up.
        triangles.add(Triangle3D(v010, v011, v111))
        // +Z side
        triangles.add(Triangle3D(v001, v101, v111))
        triangles.add(Triangle3D(v001, v111, v011))
        // +X side
        triangles.add(Triangle3D(v100, v111, v101))
        triangles.add(Triangle3D(v100, v110, v111))
        // -Z side
        triangles.add(Triangle3D(v000, v110, v100))
        triangles.add(Triangle3D(v000, v010, v110))
        // -X side
        triangles.add(Triangle3D(v000, v001, v011))
        triangles.add(Triangle3D(v000, v011, v010))

        return triangles
    }

    /**
     * Each offsetY is the previous offset plus the previous height: 0 + 0.8 = 0.8, 0.8 + 1.4 =
     * 2.2, 2.2 + 1.2 = 3.4.
     */
    fun getCitadelMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        // Level 1
        tris.addAll(createBox(3.2f, 0.8f, 3.2f, 0xFF4A5568.toInt(), 0xFF2D3748.toInt(), 0f))
        // Level 2
        tris.addAll(createBox(2.4f, 1.4f, 2.4f, 0xFF718096.toInt(), 0xFF4A5568.toInt(), 0.8f))
        // Level 3
        tris.addAll(createBox(1.4f, 1.2f, 1.4f, 0xFFCBD5E0.toInt(), 0xFF718096.toInt(), 2.2f))
        // Top
        tris.addAll(createBox(0.8f, 0.6f, 0.8f, 0xFFE53E3E.toInt(), 0xFF9B2C2C.toInt(), 3.4f))
        // 4f equals the top of the highest box, 3.4 + 0.6. The radius is a constant and is not
        // computed from the triangles.
        return Mesh3D("mesh_citadel", tris, 4f)
    }

    /**
     * The offsets stack: 0 + 0.5 = 0.5 and 0.5 + 1.2 = 1.7, so the mesh tops out at 2.1.
     */
    fun getGoldStorageMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(2.2f, 0.5f, 2.2f, 0xFF2D3748.toInt(), 0xFF1A202C.toInt(), 0f))
        tris.addAll(createBox(1.8f, 1.2f, 1.8f, 0xFFD69E2E.toInt(), 0xFFB7791F.toInt(), 0.5f))
        tris.addAll(createBox(0.8f, 0.4f, 0.8f, 0xFFECC94B.toInt(), 0xFFD69E2E.toInt(), 1.7f))
        return Mesh3D("mesh_gold_storage", tris, 2.5f)
    }

    /**
     * The boxes are 2.0, 1.2 and 0.6 wide and start at heights 0, 0.6 and 2.3.
     */
    fun getManaStorageMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(2.0f, 0.6f, 2.0f, 0xFF2B6CB0.toInt(), 0xFF1A365D.toInt(), 0f))
        tris.addAll(createBox(1.2f, 1.6f, 1.2f, 0xFF63B3ED.toInt(), 0xFF3182CE.toInt(), 0.6f))
        tris.addAll(createBox(0.6f, 0.8f, 0.6f, 0xFFEBF8FF.toInt(), 0xFF90CDF4.toInt(), 2.3f))
        return Mesh3D("mesh_mana_storage", tris, 2.8f)
    }

    /**
     * The 2.0-wide second box overhangs the 1.8 base by 0.1 on each side. The third box is 1.4
     * deep but 0.6 wide, so it extends along Z.
     */
    fun getCannonTowerMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(1.8f, 1.8f, 1.8f, 0xFF4A5568.toInt(), 0xFF2D3748.toInt(), 0f))
        tris.addAll(createBox(2.0f, 0.4f, 2.0f, 0xFF718096.toInt(), 0xFF4A5568.toInt(), 1.8f))
        tris.addAll(createBox(0.6f, 0.6f, 1.4f, 0xFF1A202C.toInt(), 0xFF2D3748.toInt(), 2.2f))
        return Mesh3D("mesh_cannon_tower", tris, 2.8f)
    }

    /**
     * A single unit cube, so createBox's list is used as it is.
     */
    fun getWallMesh(): Mesh3D {
        val tris = createBox(1.0f, 1.0f, 1.0f, 0xFF718096.toInt(), 0xFF4A5568.toInt(), 0f)
        return Mesh3D("mesh_wall", tris, 1.2f)
    }

    /**
     * The post starts exactly at the plate's 0.15 height.
     */
    fun getSpikeTrapMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.9f, 0.15f, 0.9f, 0xFF475569.toInt(), 0xFF334155.toInt(), 0f))
        tris.addAll(createBox(0.2f, 0.3f, 0.2f, 0xFFCBD5E1.toInt(), 0xFF94A3B8.toInt(), 0.15f))
        return Mesh3D("mesh_spike_trap", tris, 1.0f)
    }

    /**
     * The smaller layer starts at 0.2, the top of the base.
     */
    fun getSpringTrapMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.9f, 0.2f, 0.9f, 0xFF78350F.toInt(), 0xFF451A03.toInt(), 0f))
        tris.addAll(createBox(0.7f, 0.15f, 0.7f, 0xFFD97706.toInt(), 0xFFB45309.toInt(), 0.2f))
        return Mesh3D("mesh_spring_trap", tris, 1.0f)
    }

    /**
     * The 0.5 cube rests on the 0.1-thick base.
     */
    fun getArcaneBombMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.9f, 0.1f, 0.9f, 0xFF1E1B4B.toInt(), 0xFF0F172A.toInt(), 0f))
        tris.addAll(createBox(0.5f, 0.5f, 0.5f, 0xFFA855F7.toInt(), 0xFF7E22CE.toInt(), 0.1f))
        return Mesh3D("mesh_arcane_bomb", tris, 1.0f)
    }

    /**
     * The middle box starts at 0.4, above the 0.1-tall base. The top box sits on it at 0.4 + 0.5 =
     * 0.9.
     */
    fun getSeekingAirMineMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.4f, 0.1f, 0.4f, 0xFF334155.toInt(), 0xFF1E293B.toInt(), 0f))
        tris.addAll(createBox(0.5f, 0.5f, 0.5f, 0xFF0F172A.toInt(), 0xFF020617.toInt(), 0.4f))
        tris.addAll(createBox(0.2f, 0.2f, 0.2f, 0xFFEF4444.toInt(), 0xFFDC2626.toInt(), 0.9f))
        return Mesh3D("mesh_seeking_air_mine", tris, 1.2f)
    }

    /**
     * createBox takes no X or Z offset, so every box shares one vertical axis and parts overlap.
     * Here the 0.15-deep third box lies within the body's 0.5 depth and rises 0.1 above the body's
     * top at 1.0.
     */
    fun getVanguardMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.6f, 0.8f, 0.5f, 0xFF3182CE.toInt(), 0xFF2B6CB0.toInt(), 0.2f))
        tris.addAll(createBox(0.4f, 0.4f, 0.4f, 0xFFCBD5E0.toInt(), 0xFF718096.toInt(), 1.0f))
        tris.addAll(createBox(0.6f, 0.9f, 0.15f, 0xFFD69E2E.toInt(), 0xFFB7791F.toInt(), 0.2f))
        return Mesh3D("mesh_vanguard", tris, 1.5f)
    }

    /**
     * The 0.1-wide third box runs from 0.3 to 1.1, past the body's top at 0.9.
     */
    fun getRangerMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.4f, 0.7f, 0.4f, 0xFF38A169.toInt(), 0xFF276749.toInt(), 0.2f))
        tris.addAll(createBox(0.35f, 0.35f, 0.35f, 0xFF2F855A.toInt(), 0xFF22543D.toInt(), 0.9f))
        tris.addAll(createBox(0.1f, 0.8f, 0.4f, 0xFF7B341E.toInt(), 0xFF5A2514.toInt(), 0.3f))
        return Mesh3D("mesh_ranger", tris, 1.3f)
    }

    /**
     * The 1.6-wide third box sticks out 0.2 past the 1.2 body on each X side, between heights 0.8
     * and 1.4.
     */
    fun getSiegeMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(1.2f, 1.2f, 1.0f, 0xFF4A5568.toInt(), 0xFF2D3748.toInt(), 0.3f))
        tris.addAll(createBox(0.6f, 0.5f, 0.6f, 0xFF718096.toInt(), 0xFF4A5568.toInt(), 1.5f))
        tris.addAll(createBox(1.6f, 0.6f, 0.5f, 0xFF2D3748.toInt(), 0xFF1A202C.toInt(), 0.8f))
        return Mesh3D("mesh_siege", tris, 2.2f)
    }

    /**
     * The lowest box is the one added last, starting at 0.2, below the body at 0.3.
     */
    fun getHeroValeriusMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        // Body
        tris.addAll(createBox(0.8f, 1.0f, 0.6f, 0xFFD69E2E.toInt(), 0xFFB7791F.toInt(), 0.3f))
        // Head
        tris.addAll(createBox(0.5f, 0.5f, 0.5f, 0xFFECC94B.toInt(), 0xFFD69E2E.toInt(), 1.3f))
        // Lance
        tris.addAll(createBox(0.15f, 1.4f, 0.25f, 0xFFE2E8F0.toInt(), 0xFFCBD5E0.toInt(), 0.4f))
        // Shield
        tris.addAll(createBox(0.7f, 1.1f, 0.1f, 0xFFE53E3E.toInt(), 0xFF9B2C2C.toInt(), 0.2f))
        return Mesh3D("mesh_hero_valerius", tris, 2.0f)
    }

    /**
     * The pole spans 0.2 to 1.8, rising 0.7 above the body's top at 1.1.
     */
    fun getHalberdierMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.6f, 0.9f, 0.5f, 0xFF4A5568.toInt(), 0xFF2D3748.toInt(), 0.2f))
        tris.addAll(createBox(0.1f, 1.6f, 0.1f, 0xFF718096.toInt(), 0xFF4A5568.toInt(), 0.2f))
        return Mesh3D("mesh_halberdier", tris, 1.6f)
    }

    /**
     * The 0.6-wide bar extends 0.05 past the 0.5 body on each side.
     */
    fun getCrossbowmanMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.5f, 0.8f, 0.5f, 0xFF744210.toInt(), 0xFF552D08.toInt(), 0.2f))
        tris.addAll(createBox(0.6f, 0.2f, 0.5f, 0xFF1A202C.toInt(), 0xFF2D3748.toInt(), 0.6f))
        return Mesh3D("mesh_crossbowman", tris, 1.4f)
    }

    /**
     * The small box sits on the cube's top at 1.0 and reaches 1.3.
     */
    fun getBombAutomatonMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.8f, 0.8f, 0.8f, 0xFF1A202C.toInt(), 0xFF2D3748.toInt(), 0.2f))
        tris.addAll(createBox(0.15f, 0.3f, 0.15f, 0xFFE53E3E.toInt(), 0xFFC53030.toInt(), 1.0f))
        return Mesh3D("mesh_bomb_automaton", tris, 1.2f)
    }

    /**
     * The narrower box is stacked on the base at 0.8 and reaches 1.6.
     */
    fun getClockworkSentryMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(1.0f, 0.7f, 1.0f, 0xFFB7791F.toInt(), 0xFF744210.toInt(), 0.1f))
        tris.addAll(createBox(0.5f, 0.8f, 0.5f, 0xFFD69E2E.toInt(), 0xFFB7791F.toInt(), 0.8f))
        return Mesh3D("mesh_clockwork_sentry", tris, 1.8f)
    }

    /**
     * The 0.7 by 0.1 bar passes through the 0.4 body between heights 0.6 and 1.0.
     */
    fun getHealerMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.4f, 0.8f, 0.4f, 0xFF63B3ED.toInt(), 0xFF3182CE.toInt(), 0.4f))
        tris.addAll(createBox(0.7f, 0.4f, 0.1f, 0xFFEBF8FF.toInt(), 0xFFBEE3F8.toInt(), 0.6f))
        return Mesh3D("mesh_healer", tris, 1.5f)
    }

    /**
     * The thin box reaches 1.5, which is 0.5 above the body's top.
     */
    fun getPyromancerMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.5f, 0.8f, 0.5f, 0xFFDD6B20.toInt(), 0xFFC05621.toInt(), 0.2f))
        tris.addAll(createBox(0.1f, 1.2f, 0.1f, 0xFF7B341E.toInt(), 0xFF5A2514.toInt(), 0.3f))
        return Mesh3D("mesh_pyromancer", tris, 1.4f)
    }

    /**
     * The panel is wider than the body but stays within the body's height.
     */
    fun getHeroLyraMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.6f, 1.0f, 0.5f, 0xFF805AD5.toInt(), 0xFF553C9A.toInt(), 0.3f))
        tris.addAll(createBox(0.8f, 0.8f, 0.1f, 0xFFD6BCFA.toInt(), 0xFFB794F4.toInt(), 0.4f))
        return Mesh3D("mesh_hero_lyra", tris, 2.0f)
    }

    /**
     * The inner box reaches 1.4, which is 0.2 above the body's top at 1.2.
     */
    fun getHeroKaelenMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(0.6f, 1.0f, 0.5f, 0xFF1A202C.toInt(), 0xFF171923.toInt(), 0.2f))
        tris.addAll(createBox(0.1f, 0.9f, 0.2f, 0xFF4A5568.toInt(), 0xFF2D3748.toInt(), 0.5f))
        return Mesh3D("mesh_hero_kaelen", tris, 1.8f)
    }

    /**
     * The inner box reaches 0.5 + 1.8 = 2.3, above the outer top at 1.9.
     */
    fun getHeroBrutusMesh(): Mesh3D {
        val tris = mutableListOf<Triangle3D>()
        tris.addAll(createBox(1.5f, 1.6f, 1.2f, 0xFF4A5568.toInt(), 0xFF2D3748.toInt(), 0.3f))
        tris.addAll(createBox(0.6f, 1.8f, 0.6f, 0xFF2D3748.toInt(), 0xFF1A202C.toInt(), 0.5f))
        return Mesh3D("mesh_hero_brutus", tris, 2.6f)
    }
}
