/*
 * Each emitted battle replay list replaces the battleReplays field of the view model's UI state in
 * one atomic update.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.update

internal class BattleReplaysCollector(
    private val viewModel: GameViewModel
) : kotlinx.coroutines.flow.FlowCollector<List<com.example.data.entity.BattleReplayEntity>> {
    override suspend fun emit(value: List<com.example.data.entity.BattleReplayEntity>) {
        viewModel._uiState.update { it.copy(battleReplays = value) }
    }
}
