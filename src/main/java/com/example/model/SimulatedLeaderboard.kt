/*
 * Builds a ranked leaderboard by merging a fixed list of simulated opponents with the player's
 * entry and ordering everyone by trophies.
 */
package com.example.model

object SimulatedLeaderboard {

    // Simulated AI opponents for the leaderboard
    val OPPONENTS = listOf(
        LeaderboardEntry(1,  "Lord Malakor",      "Apex Sovereign",    5420, 8),
        LeaderboardEntry(2,  "Queen Valeria",     "Iron Vanguards",    5180, 8),
        LeaderboardEntry(3,  "Archmage Kael",     "Arcane Citadel",    4950, 7),
        LeaderboardEntry(4,  "Commander Thorin",  "Northern Bastion",  4680, 7),
        LeaderboardEntry(5,  "Shadowblade",       "Silent Brotherhood",4410, 7),
        LeaderboardEntry(6,  "Warmaster Brutus",  "Iron Vanguards",    4150, 6),
        LeaderboardEntry(7,  "Lady Seraphina",    "Dawn Seekers",      3920, 6),
        LeaderboardEntry(8,  "Ragnar Forgefire",  "Mountain Clan",     3640, 6),
        LeaderboardEntry(9,  "Drakon Slayer",     "Dragon Guard",      3350, 5),
        LeaderboardEntry(10, "Shieldbearer Garrow","Royal Aegis",      3050, 5)
    )

    fun getStandings(playerTrophies: Int, playerCitadelLevel: Int): List<LeaderboardEntry> {
        // Copying into a new list leaves OPPONENTS unchanged across calls.
        val all = OPPONENTS.toMutableList()
        // Rank 0 is provisional; every rank is reassigned after sorting.
        val player = LeaderboardEntry(0, "You (Commander)", "Iron Vanguards", playerTrophies, playerCitadelLevel, true)
        all.add(player)
        // The sort is stable and the player is added last, so on a trophy tie the opponent ranks
        // higher; 4500 trophies places the player fifth and pushes Shadowblade to sixth.
        return all.sortedByDescending { it.trophies }
            .mapIndexed { i, e -> e.copy(rank = i + 1) }
    }
}
