package com.example.model

import com.example.data.GameConfig
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

object BaseCodeSerializer {
    /**
     * decode rejects any trimmed code that does not begin with this header.
     */
    const val PREFIX = "KF1:"

    /**
     * Builds a BattleBuilding from the GameConfig spec for the given type and level.
     */
    fun createBattleBuilding(id: String, type: BuildingType, gridX: Int, gridY: Int, level: Int = 1): BattleBuilding {
        // Level is clamped to 1..10 before the spec lookup, so out-of-range imported levels still
        // resolve.
        val spec = GameConfig.getBuildingSpec(type, level.coerceIn(1, 10))
        val isTrap = type.name.contains("TRAP") || type.name.contains("BOMB") || type == BuildingType.SEEKING_AIR_MINE
        // Starts at full health. An imported layout is fought without loot, so it holds none.
        return BattleBuilding(
            id = id,
            type = type,
            gridX = gridX,
            gridY = gridY,
            maxHp = spec.maxHp.toFloat(),
            currentHp = spec.maxHp.toFloat(),
            dps = spec.damagePerSecond.toFloat(),
            range = spec.rangeTiles,
            lootGold = 0,
            lootMana = 0,
            isTrap = isTrap
        )
    }

    /**
     * Serializes a list of BattleBuildings into a prefixed Base64 string.
     */
    fun encode(buildings: List<BattleBuilding>): String {
        // Wire format is a 2-byte count, then per building a UTF type name, a level byte, an x
        // byte and a y byte. decode reads in this same order, so both must change together.
        val bos = ByteArrayOutputStream()
        val dos = DataOutputStream(bos)

        // 1. Write building count (Short = 2 bytes)
        dos.writeShort(buildings.size)

        // 2. Write each building
        for (b in buildings) {
            // Write enum name as UTF string
            dos.writeUTF(b.type.name)
            // Write level; always 1 for now.
            dos.writeByte(1)
            // Write Coordinates
            dos.writeByte(b.gridX.coerceIn(0, 23))
            // Clamping to 0..23 keeps each coordinate in one byte and inside decode's bounds
            // check.
            dos.writeByte(b.gridY.coerceIn(0, 23))
        }

        // Flushed so every written byte is in the buffer before it is copied.
        dos.flush()
        val rawBytes = bos.toByteArray()

        // 3. Pure-Kotlin Base64 String encoding
        val base64 = Base64Pure.encode(rawBytes)
        return PREFIX + base64
    }

    /**
     * Deserializes the Base64 string starting with "KF1:" back into a list of building blueprints.
     */
    fun decode(code: String): DecodedLayout {
        val trimmed = code.trim()
        if (!trimmed.startsWith(PREFIX)) {
            return DecodedLayout(false, emptyList(), "Invalid layout code format (missing KF1: header)")
        }

        return try {
            val base64Payload = trimmed.substring(PREFIX.length)
            val bytes = Base64Pure.decode(base64Payload)

            // Parse buildings
            val dis = DataInputStream(ByteArrayInputStream(bytes))
            // The count is a signed 16-bit value. Only 1..100 is accepted, so an encoded empty
            // list does not decode.
            val count = dis.readShort().toInt()

            // Safety checks on layout capacity
            if (count < 1 || count > 100) {
                return DecodedLayout(false, emptyList(), "Invalid building count: $count")
            }

            val parsedList = mutableListOf<BattleBuilding>()
            val occupiedPoints = mutableSetOf<Pair<Int, Int>>()

            for (i in 0 until count) {
                val typeName = dis.readUTF()
                // readByte is signed, so stored values above 127 come back negative.
                val level = dis.readByte().toInt()
                val gx = dis.readByte().toInt()
                val gy = dis.readByte().toInt()

                val type = try {
                    BuildingType.valueOf(typeName)
                } catch (e: Exception) {
                    return DecodedLayout(false, emptyList(), "Unknown building type: $typeName")
                }

                // Coordinates must be within the safe constraints
                if (gx !in 0..23 || gy !in 0..23) {
                    return DecodedLayout(false, emptyList(), "Grid coordinates out of bounds: ($gx, $gy)")
                }

                // Ensure structures do not collide (simplified check: same origin cell)
                val originCell = Pair(gx, gy)
                // Only identical origin cells count as a collision. Overlapping footprints are not
                // checked here.
                if (occupiedPoints.contains(originCell)) {
                    return DecodedLayout(false, emptyList(), "Building coordinate collision at ($gx, $gy)")
                }
                occupiedPoints.add(originCell)

                parsedList.add(
                    createBattleBuilding(
                        id = "imported_${type.name}_$i",
                        type = type,
                        gridX = gx,
                        gridY = gy,
                        level = level
                    )
                )
            }

            DecodedLayout(true, parsedList)
        } catch (e: Exception) {
            // Truncated or malformed bytes end here, and any partly parsed list is discarded.
            DecodedLayout(false, emptyList(), "Decoding failed: ${e.message}")
        }
    }
}
