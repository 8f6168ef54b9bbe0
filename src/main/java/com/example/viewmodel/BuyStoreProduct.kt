/*
 * Records a simulated store purchase as an entitlement, then applies whichever effects the product
 * carries: gems through the resource manager, one extra builder on the village, and the premium
 * season pass flag on the progression. The flags are checked separately, so a product with several
 * of them gets every matching effect, in that order.
 */
package com.example.viewmodel

import com.example.data.entity.PlayerProgressionEntity
import com.example.data.entity.StoreEntitlementEntity
import com.example.model.StoreProduct
import kotlinx.coroutines.flow.first

suspend fun GameViewModel.buyStoreProduct(product: StoreProduct) {
    // Save entitlement
    repository.insertEntitlement(
        StoreEntitlementEntity(
            productId = product.id,
            title = product.title,
            purchaseTimestamp = System.currentTimeMillis(),
            isSimulated = true
        )
    )

    // Grant the purchased gems
    if (product.gemAmount > 0) {
        // The id joins the product id with the current time in milliseconds, so repeat purchases
        // of one product get distinct ids.
        repository.resourceManager.mutateResources(
            transactionId = "store_buy_${product.id}_${System.currentTimeMillis()}",
            gemsDelta = product.gemAmount,
            reason = "Simulated Purchase: ${product.title}"
        )
    }

    // Special store logic for extra builder, capped at 5 builders
    if (product.isExtraBuilder) {
        val currentV = repository.villageFlow.first() ?: _uiState.value.village
        // With 4 builders the result is 5, and with 5 it stays 5.
        val newBuilders = (currentV.totalBuilders + 1).coerceAtMost(5)
        repository.updateVillage(currentV.copy(totalBuilders = newBuilders))
    }

    // Season Pass
    if (product.isPremiumPass) {
        // With no saved progression, a default entity is saved with the pass flag set.
        val current = repository.getProgressionSync() ?: PlayerProgressionEntity()
        repository.saveProgression(current.copy(isPremiumSeasonPass = true))
    }
}
