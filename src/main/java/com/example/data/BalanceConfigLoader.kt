/*
 * Turns balance JSON into typed tier records. loadCitadelTiers reads the bundled citadel asset,
 * parses it with parseCitadelJson and keeps a non-empty result in the object's shared cache.
 * parseLeaguesJson converts a leagues document into TrophyLeagueTierConfig rows. Both parsers
 * expect a root object holding a named array and build one record per element, in array order.
 * Being a singleton object, its cache lasts for the whole process and every later caller receives
 * the same list.
 */
package com.example.data

import android.content.Context
import com.example.model.BuildingType
import com.example.model.CitadelProgressionTable
import com.example.model.CitadelTierInfo
import com.example.model.SpellType
import com.example.model.TroopType
import org.json.JSONArray
import org.json.JSONObject

/**
 * Data-driven balance loader for KingdomsForge strategy mechanics.
 *
 * Citadel tiers are read from the bundled asset JSON when a context is given; otherwise, or when the
 * asset yields no tiers, the canonical [CitadelProgressionTable] is used.
 */
object BalanceConfigLoader {
    /**
     * This cache is set only after a non-empty asset parse. While it is null, each call tries the
     * asset again, so an early call without a context does not stop a later call with one from
     * loading it.
     */
    private var citadelTiersCache: List<CitadelTierInfo>? = null
    private var leagueTiersCache: List<TrophyLeagueTierConfig>? = null

    /**
     * One trophy league band: the inclusive-looking range minTrophies to maxTrophies, the win
     * bonuses, the guard length in minutes and the trophy value applied at season reset.
     */
    data class TrophyLeagueTierConfig(
        val tier: String,
        val minTrophies: Int,
        val maxTrophies: Int,
        val winBonusGold: Int,
        val winBonusEssence: Int,
        val guardMinutes: Int,
        val seasonResetTrophies: Int
    )

    fun loadCitadelTiers(context: Context? = null): List<CitadelTierInfo> {
        val cached = citadelTiersCache
        if (cached != null) return cached
        /**
         * The try covers only opening and reading the asset, so a missing file yields null and
         * falls through to the table. A null context also falls through, via the safe calls.
         * Parsing runs outside the try, so malformed JSON throws out of this method.
         */
        val fromAssets = (try {
            context?.assets?.open("balance/citadel.json")?.bufferedReader()?.use { it.readText() }
        } catch (e: Exception) {
            null
        })?.let { parseCitadelJson(it) }?.takeIf { it.isNotEmpty() }
        // Only asset-loaded tiers are cached; the fallback table is returned as is
        if (fromAssets != null) {
            citadelTiersCache = fromAssets
            return fromAssets
        }
        return CitadelProgressionTable.TIERS
    }

    /**
     * getInt and getString throw JSONException when the root lacks citadel_tiers or a tier lacks
     * any scalar field. No partial list is returned in that case.
     */
    fun parseCitadelJson(jsonStr: String): List<CitadelTierInfo> {
        val root = JSONObject(jsonStr)
        val arr = root.getJSONArray("citadel_tiers")
        val list = mutableListOf<CitadelTierInfo>()
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            // optJSONArray returns null for a missing or non-array value, which becomes an empty
            // array, so all five list fields are optional.
            val bldgArr = obj.optJSONArray("unlockedBuildings") ?: JSONArray()
            val troopArr = obj.optJSONArray("unlockedTroops") ?: JSONArray()
            val heroArr = obj.optJSONArray("unlockedHeroes") ?: JSONArray()
            val spellArr = obj.optJSONArray("unlockedSpells") ?: JSONArray()
            val highlightsArr = obj.optJSONArray("highlights") ?: JSONArray()

            // valueOf throws for a name that is not an exact, case-sensitive enum constant, and
            // the catch maps that to null, which mapNotNull drops. For example, three building
            // names with one unknown yield two entries. Hero ids and highlights are kept as raw
            // strings without any check.
            list.add(
                CitadelTierInfo(
                    tier = obj.getInt("tier"),
                    title = obj.getString("title"),
                    titleFa = obj.getString("titleFa"),
                    upgradeCostGold = obj.getInt("upgradeCostGold"),
                    upgradeTimeSec = obj.getInt("upgradeTimeSec"),
                    maxHp = obj.getInt("maxHp"),
                    unlockedBuildings = (0 until bldgArr.length()).mapNotNull { idx ->
                        try { BuildingType.valueOf(bldgArr.getString(idx)) } catch (e: Exception) { null }
                    },
                    unlockedTroops = (0 until troopArr.length()).mapNotNull { idx ->
                        try { TroopType.valueOf(troopArr.getString(idx)) } catch (e: Exception) { null }
                    },
                    unlockedHeroes = (0 until heroArr.length()).map { idx -> heroArr.getString(idx) },
                    unlockedSpells = (0 until spellArr.length()).mapNotNull { idx ->
                        try { SpellType.valueOf(spellArr.getString(idx)) } catch (e: Exception) { null }
                    },
                    maxWalls = obj.getInt("maxWalls"),
                    goldCapacity = obj.getInt("goldCapacity"),
                    essenceCapacity = obj.getInt("essenceCapacity"),
                    highlights = (0 until highlightsArr.length()).map { idx -> highlightsArr.getString(idx) }
                )
            )
        }
        return list
    }

    /**
     * Every field is required here, so one missing key throws JSONException for the whole
     * document. Trophy bounds are copied as given, without checking their order or overlap between
     * leagues.
     */
    fun parseLeaguesJson(jsonStr: String): List<TrophyLeagueTierConfig> {
        val root = JSONObject(jsonStr)
        val arr = root.getJSONArray("leagues")
        val list = mutableListOf<TrophyLeagueTierConfig>()
        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            list.add(
                TrophyLeagueTierConfig(
                    tier = obj.getString("tier"),
                    minTrophies = obj.getInt("minTrophies"),
                    maxTrophies = obj.getInt("maxTrophies"),
                    winBonusGold = obj.getInt("winBonusGold"),
                    winBonusEssence = obj.getInt("winBonusEssence"),
                    guardMinutes = obj.getInt("guardMinutes"),
                    seasonResetTrophies = obj.getInt("seasonResetTrophies")
                )
            )
        }
        return list
    }
}
