/*
 * Credits a building's harvested amount as gold or essence through a resource transaction, and
 * empties the building's storage only if that transaction succeeds; after that it bumps mission m1
 * for gold and advances the tutorial when it sits at step 2.
 */
package com.example.viewmodel

import com.example.data.TransactionResult
import com.example.data.entity.BuildingEntity

internal suspend fun GameViewModel.collectResource(building: BuildingEntity, amount: Int, state: GameUiState) {
    // Any typeName other than GOLD_MINE counts as essence, so the amount always lands in exactly
    // one of the two deltas.
    val isGold = building.typeName == "GOLD_MINE"
    repository.resourceManager.mutateResources(
        transactionId = "collect_${building.id}_${System.currentTimeMillis()}",
        goldDelta = if (isGold) amount else 0,
        essenceDelta = if (!isGold) amount else 0,
        reason = "Harvest ${building.typeName}"
    ).let {
        // A failed transaction leaves the building, missions and tutorial untouched
        if (it !is TransactionResult.Success) return
        // Empty the building's storage
        repository.updateBuilding(building.copy(uncollectedResource = 0, lastCollectedTime = System.currentTimeMillis()))
    }
    // Update missions & tutorials
    if (isGold) {
        updateMissionProgress("m1", amount)
    }
    if (state.tutorialStep == 2) {
        advanceTutorial()
    }
}
