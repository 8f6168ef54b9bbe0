/*
 * Settles a finished raid by paying loot plus league bonus, clamping the new trophy count and
 * writing a battle log and a replay. On a win it also updates mission, achievement and campaign
 * progress. Each repository call is awaited before the next one starts.
 */
package com.example.viewmodel

import com.example.data.entity.BattleLogEntity
import com.example.data.entity.CampaignProgressEntity
import java.util.UUID
import kotlinx.coroutines.flow.first

internal suspend fun GameViewModel.endBattle(
    state: GameUiState,
    leagueBonusGold: Int,
    leagueBonusEssence: Int,
    trophyChange: Int,
    isWin: Boolean,
    finalHash: Long
) {
    // For example, 300 gold looted plus a 50 gold league bonus gives 350, which is both credited
    // and recorded in the log.
    val totalGoldLoot = state.battleGoldLooted + leagueBonusGold
    val totalEssenceLoot = state.battleManaLooted + leagueBonusEssence

    // No transaction is made when neither total is positive, but the log below is still written
    // with these totals.
    if (totalGoldLoot > 0 || totalEssenceLoot > 0) {
        repository.resourceManager.mutateResources(
            transactionId = "battle_loot_${System.currentTimeMillis()}",
            goldDelta = totalGoldLoot,
            essenceDelta = totalEssenceLoot,
            reason = "Battle Raid Loot & League Bonus"
        )
    }

    // The count is clamped at zero, so 10 trophies with a change of -25 gives 0, not -15. The base
    // is the state's trophy count, not the freshly read village.
    val newTrophies = (state.village.trophies + trophyChange).coerceAtLeast(0)
    // Reads the latest stored village so that fields written since the state snapshot are kept,
    // and falls back to the state copy when the flow yields null.
    val currentV = repository.villageFlow.first() ?: state.village
    repository.updateVillage(currentV.copy(trophies = newTrophies))

    // Write battle log
    val log = BattleLogEntity(
        id = UUID.randomUUID().toString(),
        opponentName = state.currentOpponent.name,
        stars = state.battleStars,
        destructionPercent = state.battleDestructionPercent,
        goldLooted = totalGoldLoot,
        manaLooted = totalEssenceLoot,
        trophyChange = trophyChange,
        timestamp = System.currentTimeMillis(),
        isDefense = false
    )
    repository.insertBattleLog(log)

    // Save battle replay
    val replay = com.example.data.entity.BattleReplayEntity(
        id = log.id,
        opponentName = state.currentOpponent.name,
        timestamp = log.timestamp,
        initialBuildingsJson = com.example.model.BattleReplaySerializer.serializeBuildings(state.currentOpponent.buildings),
        commandsJson = com.example.model.BattleReplaySerializer.serializeCommands(recordedBattleCommands),
        seed = GameViewModel.BATTLE_SEED,
        finalHash = finalHash,
        stars = state.battleStars,
        destructionPercent = state.battleDestructionPercent
    )
    // The replay shares its id and timestamp with the log, so the two records pair up.
    repository.insertBattleReplay(replay)

    // Update Mission / Achievement counters
    if (isWin) {
        // Mission m2 asks for a win with 2+ stars.
        if (state.battleStars >= 2) updateMissionProgress("m2", 1)
        updateAchievementProgress("ach_win_battles", 1)

        // Record campaign progress if applicable
        if (state.isCampaignBattle && state.currentCampaignLevel != null) {
            val lvl = state.currentCampaignLevel
            val currentProgressList = repository.campaignProgressFlow.first()
            val existingProgress = currentProgressList.firstOrNull { it.levelIndex == lvl.levelIndex }
            
            // Keeps the best result, so a 2-star win on a level that already has 3 stars stays at
            // 3. rewardClaimed is carried over so a replay doesn't reset it.
            val newStars = Math.max(existingProgress?.starsEarned ?: 0, state.battleStars)
            repository.updateCampaignProgress(
                CampaignProgressEntity(
                    levelIndex = lvl.levelIndex,
                    starsEarned = newStars,
                    isUnlocked = true,
                    rewardClaimed = existingProgress?.rewardClaimed ?: false
                )
            )
            
            // Unlock next
            if (lvl.levelIndex < 10) {
                // Re-reads the flow after the write above. Only an existing entry that is still
                // locked gets unlocked, and a missing entry is not created.
                val nextLvl = repository.campaignProgressFlow.first().firstOrNull { it.levelIndex == lvl.levelIndex + 1 }
                if (nextLvl != null && !nextLvl.isUnlocked) {
                    repository.updateCampaignProgress(nextLvl.copy(isUnlocked = true))
                }
            }
        }
    }
}
