package com.example.viewmodel

import com.example.model.DecodedLayout
import com.example.data.entity.LayoutSlotEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Keeps only each building's village id and grid position; every import is saved as slot 1,
 * stamped with the current time.
 */
internal suspend fun GameViewModel.importBaseCodeLayout(decoded: DecodedLayout) {
    val buildingsArray = org.json.JSONArray()
    // The code's n-th building of a type takes the place of the village's n-th building of that
    // type; village buildings the code has no place for keep theirs.
    val village = repository.buildingsFlow.first().groupBy { it.typeName }
    decoded.buildings.groupBy { it.type.name }.forEach { (typeName, placed) ->
        placed.zip(village[typeName].orEmpty()).forEach { (b, own) ->
            val position = org.json.JSONObject().apply {
                put("id", own.id)
                put("gridX", b.gridX)
                put("gridY", b.gridY)
            }
            buildingsArray.put(position)
        }
    }

    val imported = LayoutSlotEntity(
        slotIndex = 1, layoutName = "Imported Base", isWarLayout = false,
        buildingsJson = buildingsArray.toString(), lastSavedTimestamp = System.currentTimeMillis()
    )
    repository.saveLayoutSlot(imported)

    // Clears the import error only after the save call returns.
    _uiState.update { it.copy(baseCodeImportError = null) }
}
