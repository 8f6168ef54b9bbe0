package com.example.model

/**
 * Season tiers rise in pointsRequired, and daily rewards run day 1 to 7.
 */
object ProgressionConfig {
    // Season Pass Tier Progression Path (5 Levels)
    val SEASON_TIERS: List<SeasonPassTier> = listOf(
        SeasonPassTier(
            tier = 1, pointsRequired = 100,
            freeRewardDesc = "5,000 Gold", freeRewardGold = 5000,
            premiumRewardDesc = "100 Crystals", premiumRewardGems = 100
        ),
        SeasonPassTier(
            tier = 2, pointsRequired = 250,
            freeRewardDesc = "5,000 Essence", freeRewardEssence = 5000,
            premiumRewardDesc = "150 Crystals", premiumRewardGems = 150
        ),
        SeasonPassTier(
            tier = 3, pointsRequired = 500,
            freeRewardDesc = "15 Crystals", freeRewardGems = 15,
            premiumRewardDesc = "250 Crystals", premiumRewardGems = 250
        ),
        SeasonPassTier(
            tier = 4, pointsRequired = 800,
            freeRewardDesc = "10,000 Gold", freeRewardGold = 10000,
            premiumRewardDesc = "400 Crystals", premiumRewardGems = 400
        ),
        SeasonPassTier(
            tier = 5, pointsRequired = 1200,
            freeRewardDesc = "50 Crystals", freeRewardGems = 50,
            premiumRewardDesc = "600 Crystals & Commander Skin", premiumRewardGems = 600
        )
    )

    // Daily Login Rewards List (7 Days)
    val DAILY_LOGIN_DAYS: List<DailyLoginReward> = listOf(
        DailyLoginReward(1, "1,000 Gold", gold = 1000),
        DailyLoginReward(2, "1,000 Essence", essence = 1000),
        DailyLoginReward(3, "15 Gems", gems = 15),
        DailyLoginReward(4, "2,500 Gold", gold = 2500),
        DailyLoginReward(5, "2,500 Essence", essence = 2500),
        DailyLoginReward(6, "12h Peace Shield", givesShield = true),
        DailyLoginReward(7, "50 Gems Vault", gems = 50)
    )

    // Convert CSV strings back into unique integer identifiers
    fun parseCsvToSet(csv: String): Set<Int> {
        // Blank or whitespace-only input gives an empty set instead of a parse.
        if (csv.isBlank()) return emptySet()
        // Non-numeric entries are dropped and duplicates collapse, so " 3, x,3" gives {3}.
        return csv.split(",").mapNotNull { it.trim().toIntOrNull() }.toSet()
    }

    // Serializes the set as sorted CSV
    fun setToStringCsv(set: Set<Int>): String {
        // Sorting keeps the output stable, so {5, 1, 3} always becomes "1,3,5".
        return set.sorted().joinToString(",")
    }

    // Days check to see if current date is larger than last login date
    fun isDailyRewardAvailable(lastEpochDay: Long, currentEpochDay: Long): Boolean {
        // The comparison is strict, so a same or earlier day, such as a clock moved back, gives no
        // reward.
        return currentEpochDay > lastEpochDay
    }
}
