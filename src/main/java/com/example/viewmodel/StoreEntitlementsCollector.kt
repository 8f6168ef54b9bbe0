/*
 * Stores each emitted list of store entitlements as ownedEntitlements in the view model's UI
 * state, through one atomic update.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.update

internal class StoreEntitlementsCollector(
    private val viewModel: GameViewModel
) : kotlinx.coroutines.flow.FlowCollector<List<com.example.data.entity.StoreEntitlementEntity>> {
    override suspend fun emit(value: List<com.example.data.entity.StoreEntitlementEntity>) {
        viewModel._uiState.update { it.copy(ownedEntitlements = value) }
    }
}
