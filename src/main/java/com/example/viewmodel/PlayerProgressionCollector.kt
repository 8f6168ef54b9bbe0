/*
 * Mirrors each emitted player progression row into the view model's UI state atomically; a null
 * emission sets playerProgression to null.
 */
package com.example.viewmodel

import kotlinx.coroutines.flow.update

internal class PlayerProgressionCollector(
    private val viewModel: GameViewModel
) : kotlinx.coroutines.flow.FlowCollector<com.example.data.entity.PlayerProgressionEntity?> {
    override suspend fun emit(value: com.example.data.entity.PlayerProgressionEntity?) {
        viewModel._uiState.update { it.copy(playerProgression = value) }
    }
}
