/*
 * Defines four fixed categories: economy, military, defense and utility.
 */
package com.example.model

enum class BuildingCategory {
    ECONOMY,
    MILITARY,
    DEFENSE,
    UTILITY
}
