/*
 * Lists the five factions a character definition can belong to.
 */
package com.example.model

enum class CharacterFaction {
    IRON_VANGUARDS,
    ARCANE_LEY_WEAVERS,
    SHADOW_STALKERS,
    PRIMORDIAL_BEHEMOTHS,
    CLOCKWORK_LEGION
}
