package com.example.model

/**
 * Season tiers rise in tokensNeeded, and daily rewards run day 1 to 7.
 */
object ProgressionConfig {
    // Season Pass Tier Progression Path (5 Levels)
    val SEASON_TIERS: List<SeasonPassTier> = listOf(
        SeasonPassTier(
            level = 1, tokensNeeded = 100,
            freeRewardDesc = "5,000 Gold", freeRewardGold = 5000,
            premiumRewardDesc = "100 Crystals", premiumRewardCrystals = 100
        ),
        SeasonPassTier(
            level = 2, tokensNeeded = 250,
            freeRewardDesc = "5,000 Essence", freeRewardEssence = 5000,
            premiumRewardDesc = "150 Crystals", premiumRewardCrystals = 150
        ),
        SeasonPassTier(
            level = 3, tokensNeeded = 500,
            freeRewardDesc = "15 Crystals", freeRewardCrystals = 15,
            premiumRewardDesc = "250 Crystals", premiumRewardCrystals = 250
        ),
        SeasonPassTier(
            level = 4, tokensNeeded = 800,
            freeRewardDesc = "10,000 Gold", freeRewardGold = 10000,
            premiumRewardDesc = "400 Crystals", premiumRewardCrystals = 400
        ),
        SeasonPassTier(
            level = 5, tokensNeeded = 1200,
            freeRewardDesc = "50 Crystals", freeRewardCrystals = 50,
            premiumRewardDesc = "600 Crystals & Commander Skin", premiumRewardCrystals = 600
        )
    )

    // Daily Login Rewards List (7 Days)
    val DAILY_LOGIN_DAYS: List<DailyLoginReward> = listOf(
        DailyLoginReward(1, "1,000 Gold", rewardGold = 1000),
        DailyLoginReward(2, "1,000 Essence", rewardEssence = 1000),
        DailyLoginReward(3, "15 Gems", rewardGems = 15),
        DailyLoginReward(4, "2,500 Gold", rewardGold = 2500),
        DailyLoginReward(5, "2,500 Essence", rewardEssence = 2500),
        DailyLoginReward(6, "12h Peace Shield", grantsShield = true),
        DailyLoginReward(7, "50 Gems Vault", rewardGems = 50)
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
