/*
 * Harvests every collector in one transaction: gold mine stock is credited as gold and mana
 * extractor stock as essence. The emptied copies of the buildings are written back only after the
 * credit succeeds. Then mission m1 gets the gold amount, and the tutorial moves on if it is at
 * step 2.
 */
package com.example.viewmodel

import com.example.data.TransactionResult
import com.example.data.entity.BuildingEntity

suspend fun GameViewModel.collectAllResources(state: GameUiState) {
    var totalGold = 0
    var totalMana = 0
    // The buildings are emptied only once the harvest is credited, so a failed transaction keeps it.
    val emptied = mutableListOf<BuildingEntity>()
    state.buildings.forEach { b ->
        if (b.uncollectedResource > 0) {
            if (b.typeName == "GOLD_MINE") {
                totalGold += b.uncollectedResource
            }
            if (b.typeName == "MANA_EXTRACTOR") {
                totalMana += b.uncollectedResource
            }
            // Every building with stock is queued for reset, whatever its type, with its
            // collection time set to now.
            emptied += b.copy(uncollectedResource = 0, lastCollectedTime = System.currentTimeMillis())
        }
    }
    // If no gold mine or mana extractor holds stock, both totals stay 0 and no building is
    // written.
    if (totalGold > 0 || totalMana > 0) {
        val res = repository.resourceManager.mutateResources(
            transactionId = "collect_all_${System.currentTimeMillis()}",
            goldDelta = totalGold,
            essenceDelta = totalMana,
            reason = "Harvest All Collectors"
        )
        if (res is TransactionResult.Success) {
            emptied.forEach { repository.updateBuilding(it) }
            // For example, two mines holding 120 and 180 add 300 to m1.
            if (totalGold > 0) updateMissionProgress("m1", totalGold)
            if (state.tutorialStep == 2) advanceTutorial()
        }
    }
}
