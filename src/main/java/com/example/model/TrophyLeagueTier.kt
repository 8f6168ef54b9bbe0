/*
 * Maps a trophy count to a league tier and reports progress toward the next tier. Tiers are
 * declared in ascending order of minTrophies, and every lookup depends on that order:
 * getLeagueForTrophies scans the constants from the top down, getNextLeague steps one ordinal up,
 * and getProgressToNextTier combines the two.
 */
package com.example.model

enum class TrophyLeagueTier(
    val displayNameEn: String,
    val displayNameFa: String,
    val minTrophies: Int,
    val maxTrophies: Int,
    val winBonusGold: Int,
    val winBonusEssence: Int,
    val guardDurationMinutes: Int,
    val badgeSymbol: String
) {
    BRONZE_III("Bronze League III", "لیگ برنز ۳", 0, 499, 80, 80, 30, "Bronze III"),
    BRONZE_II("Bronze League II", "لیگ برنز ۲", 500, 599, 160, 160, 30, "Bronze II"),
    BRONZE_I("Bronze League I", "لیگ برنز ۱", 600, 799, 280, 280, 30, "Bronze I"),
    SILVER_III("Silver League III", "لیگ نقره ۳", 800, 999, 450, 450, 30, "Silver III"),
    SILVER_II("Silver League II", "لیگ نقره ۲", 1000, 1199, 750, 750, 30, "Silver II"),
    SILVER_I("Silver League I", "لیگ نقره ۱", 1200, 1399, 1200, 1200, 45, "Silver I"),
    GOLD_III("Gold League III", "لیگ طلا ۳", 1400, 1599, 1800, 1800, 45, "Gold III"),
    GOLD_II("Gold League II", "لیگ طلا ۲", 1600, 1799, 2600, 2600, 45, "Gold II"),
    GOLD_I("Gold League I", "لیگ طلا ۱", 1800, 1999, 3600, 3600, 60, "Gold I"),
    CRYSTAL("Crystal League", "لیگ کریستال", 2000, 2599, 7000, 7000, 60, "Crystal"),
    MASTER("Master League", "لیگ استاد", 2600, 3199, 14000, 14000, 90, "Master"),
    CHAMPION("Champion League", "لیگ قهرمانان", 3200, 4099, 25000, 25000, 120, "Champion"),
    TITAN("Titan League", "لیگ تایتان", 4100, 4999, 38000, 38000, 180, "Titan"),
    LEGEND("Legend League", "لیگ اسطوره", 5000, Int.MAX_VALUE, 50000, 50000, 240, "Legend");

    companion object {
        fun getLeagueForTrophies(trophies: Int): TrophyLeagueTier {
            // Negative counts are clamped to 0 and so land in BRONZE_III. Scanning from the
            // highest tier down returns the first tier whose minimum is reached; for example, 1450
            // skips GOLD_II (1600) and stops at GOLD_III (1400).
            val safeTrophies = trophies.coerceAtLeast(0)
            return values().reversed().firstOrNull { safeTrophies >= it.minTrophies } ?: BRONZE_III
        }
        
        fun getNextLeague(current: TrophyLeagueTier): TrophyLeagueTier? {
            val all = values()
            val index = current.ordinal
            // Returns null only for LEGEND, the last constant.
            return if (index + 1 < all.size) all[index + 1] else null
        }
        
        fun getProgressToNextTier(trophies: Int): Float {
            val current = getLeagueForTrophies(trophies)
            val next = getNextLeague(current) ?: return 1f
            // Progress runs from this tier's minimum to the next tier's minimum. For example, 700
            // trophies is BRONZE_I (600) heading for SILVER_III (800), so the range is 200 and the
            // result is 100/200 = 0.5. LEGEND has no next tier and reports 1.
            val range = next.minTrophies - current.minTrophies
            if (range <= 0) return 1f
            val currentProgress = (trophies - current.minTrophies).coerceIn(0, range)
            return currentProgress.toFloat() / range
        }
    }
}
