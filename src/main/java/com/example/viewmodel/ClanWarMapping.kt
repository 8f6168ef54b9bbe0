package com.example.viewmodel

import com.example.data.dao.ClanWarDao
import com.example.data.entity.ClanWarEntity
import com.example.model.ClanWarPhase
import com.example.model.ClanWarStateData

/**
 * The stored war as the war screen shows it. The state column holds the ClanWarPhase name; a
 * finished war (bonus claimed) shows as ended with its loot claimed.
 */
fun ClanWarEntity.toWarState(): ClanWarStateData {
    val stars = baseStarsCsv.split(',').mapNotNull { it.trim().toIntOrNull() }
    return ClanWarStateData(
        warId = warId,
        enemyClanName = enemyClanName,
        phase = ClanWarPhase.entries.find { it.name == state } ?: ClanWarPhase.ENDED,
        selectedWarBaseSlot = selectedWarBaseSlot,
        garrisonDonated = garrisonDonated,
        playerStars = playerStars,
        enemyStars = enemyStars,
        attacksUsed = attacksUsed,
        maxAttacks = maxAttacks,
        enemyBases = ClanWarStateData.defaultEnemyBases().mapIndexed { i, base ->
            val earned = stars.getOrElse(i) { 0 }
            base.copy(starsEarned = earned, isDefeated = earned == 3)
        },
        warLootGold = warLootGold,
        warLootEssence = warLootEssence,
        isLootClaimed = state == ClanWarDao.FINISHED_STATE
    )
}

/** The row that stores this war; the phase is kept under its name unless [state] is given. */
fun ClanWarStateData.toEntity(endTime: Long = 0L, state: String = phase.name) = ClanWarEntity(
    warId = warId,
    state = state,
    playerStars = playerStars,
    enemyStars = enemyStars,
    endTime = endTime,
    warLootGold = warLootGold,
    warLootEssence = warLootEssence,
    attacksUsed = attacksUsed,
    maxAttacks = maxAttacks,
    enemyClanName = enemyClanName,
    garrisonDonated = garrisonDonated,
    selectedWarBaseSlot = selectedWarBaseSlot,
    baseStarsCsv = enemyBases.joinToString(",") { it.starsEarned.toString() }
)
