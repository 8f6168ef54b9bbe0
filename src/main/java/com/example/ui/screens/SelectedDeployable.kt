/*
 * Holds one of three choices: a troop with its TroopType, a spell with its SpellType, or the hero,
 * which carries no data.
 */
package com.example.ui.screens

import com.example.model.SpellType
import com.example.model.TroopType

sealed class SelectedDeployable {
    data class Troop(val type: TroopType) : SelectedDeployable()
    data class Spell(val type: SpellType) : SelectedDeployable()
    object Hero : SelectedDeployable()
}
