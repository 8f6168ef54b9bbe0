package com.example.model

// Result of decoding a layout
data class DecodedLayout(
    val isValid: Boolean,
    val buildings: List<BattleBuilding>,
    val errorMessage: String? = null
)
