/*
 * Converts battle commands and buildings to and from JSON array text with org.json, one object per
 * element, in list order. Enum fields are stored as their constant names and read back with
 * valueOf, so an unknown name throws. For buildings, only layout, stats, loot, weight and the trap
 * flag are written. Reading rebuilds each building with combat state reset and fills absent
 * optional keys with defaults. Blank input on either read path yields an empty list.
 */
package com.example.model

import org.json.JSONArray
import org.json.JSONObject

object BattleReplaySerializer {

    fun serializeCommands(commands: List<BattleCommand>): String {
        val array = JSONArray()
        for (cmd in commands) {
            val obj = JSONObject().apply {
                put("tick", cmd.tick)
                put("type", cmd.commandType.name)
                put("entityId", cmd.entityId)
                put("targetX", cmd.targetX)
                put("targetY", cmd.targetY)
                // A null troop or spell is left out rather than written as null, and
                // deserializeCommands turns an absent key back into null through has().
                if (cmd.troopType != null) {
                    put("troopType", cmd.troopType.name)
                }
                if (cmd.spellType != null) {
                    put("spellType", cmd.spellType.name)
                }
            }
            array.put(obj)
        }
        return array.toString()
    }

    fun deserializeCommands(json: String): List<BattleCommand> {
        val list = mutableListOf<BattleCommand>()
        // Blank text returns an empty list before any parsing is attempted.
        if (json.isBlank()) return list
        val array = JSONArray(json)
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            val type = BattleCommandType.valueOf(obj.getString("type"))
            val troop = if (obj.has("troopType")) TroopType.valueOf(obj.getString("troopType")) else null
            val spell = if (obj.has("spellType")) SpellType.valueOf(obj.getString("spellType")) else null

            list.add(
                BattleCommand(
                    tick = obj.getInt("tick"),
                    commandType = type,
                    entityId = obj.getString("entityId"),
                    targetX = obj.getDouble("targetX").toFloat(),
                    targetY = obj.getDouble("targetY").toFloat(),
                    troopType = troop,
                    spellType = spell
                )
            )
        }
        return list
    }

    /**
     * Cooldown, destroyed, triggered and garrison fields are not written, so they come back at
     * their reset values after a round trip.
     */
    fun serializeBuildings(buildings: List<BattleBuilding>): String {
        val array = JSONArray()
        for (b in buildings) {
            val obj = JSONObject().apply {
                put("id", b.id)
                put("type", b.type.name)
                put("gridX", b.gridX)
                put("gridY", b.gridY)
                put("currentHp", b.currentHp)
                put("maxHp", b.maxHp)
                put("dps", b.dps)
                put("range", b.range)
                put("lootGold", b.lootGold)
                put("lootMana", b.lootMana)
                put("destructionWeight", b.destructionWeight)
                put("isTrap", b.isTrap)
            }
            array.put(obj)
        }
        return array.toString()
    }

    fun deserializeBuildings(json: String): List<BattleBuilding> {
        val list = mutableListOf<BattleBuilding>()
        if (json.isBlank()) return list
        val array = JSONArray(json)
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            val buildingType = BuildingType.valueOf(obj.getString("type"))
            val maxHpVal = obj.getDouble("maxHp").toFloat()
            // A missing currentHp means full health; for example, maxHp 1200 with no currentHp key
            // gives currentHp 1200.
            val currentHpVal = if (obj.has("currentHp")) obj.getDouble("currentHp").toFloat() else maxHpVal
            val dpsVal = obj.getDouble("dps").toFloat()
            val rangeVal = obj.getDouble("range").toFloat()
            // Absent loot keys default to 500 gold and 500 mana.
            val lootGoldVal = if (obj.has("lootGold")) obj.getInt("lootGold") else 500
            val lootManaVal = if (obj.has("lootMana")) obj.getInt("lootMana") else 500
            val trapFlag = if (obj.has("isTrap")) obj.getBoolean("isTrap") else false
            // An explicit destructionWeight always wins; otherwise traps get 0 and other buildings
            // get 1.0, so a trap with no weight key ends up at 0f.
            val weightVal = if (obj.has("destructionWeight")) obj.getDouble("destructionWeight").toFloat() else if (trapFlag) 0f else 1.0f

            list.add(
                BattleBuilding(
                    id = obj.getString("id"),
                    type = buildingType,
                    gridX = obj.getInt("gridX"),
                    gridY = obj.getInt("gridY"),
                    currentHp = currentHpVal,
                    maxHp = maxHpVal,
                    dps = dpsVal,
                    range = rangeVal,
                    attackCooldown = 0f,
                    lootGold = lootGoldVal,
                    lootMana = lootManaVal,
                    isDestroyed = false,
                    destructionWeight = weightVal,
                    isTrap = trapFlag,
                    isTriggered = false,
                    hasGarrisonEmerged = false,
                    garrisonTroops = emptyList()
                )
            )
        }
        return list
    }
}
