/*
 * Writes each emitted achievements list into the view model's UI state through an atomic update
 * that leaves other fields unchanged.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.update

internal class AchievementsCollector(
    private val viewModel: GameViewModel
) : kotlinx.coroutines.flow.FlowCollector<List<com.example.data.entity.AchievementEntity>> {
    override suspend fun emit(value: List<com.example.data.entity.AchievementEntity>) {
        viewModel._uiState.update { it.copy(achievements = value) }
    }
}
