/*
 * Copies every emitted campaign progress list into the view model's UI state atomically, replacing
 * campaignProgress and keeping all other fields.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.update

internal class CampaignProgressCollector(
    private val viewModel: GameViewModel
) : kotlinx.coroutines.flow.FlowCollector<List<com.example.data.entity.CampaignProgressEntity>> {
    override suspend fun emit(value: List<com.example.data.entity.CampaignProgressEntity>) {
        viewModel._uiState.update { it.copy(campaignProgress = value) }
    }
}
