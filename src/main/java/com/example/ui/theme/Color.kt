package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Primary: gold tones
val ForgeGold = Color(0xFFF59E0B)
val ForgeGoldLight = Color(0xFFFDE047)
val ForgeGoldDark = Color(0xFFB45309)

// Secondary: cyan tones
val ManaCyan = Color(0xFF06B6D4)
val ManaCyanLight = Color(0xFF67E8F9)
val ManaCyanDark = Color(0xFF0E7490)

// Tertiary: purple tones
val CrystalPurple = Color(0xFFA855F7)
val CrystalPurpleLight = Color(0xFFC084FC)

// Neutral: slate grays
val SlateNight = Color(0xFF0B0F17) // Background, status and navigation bars
val SlateDark = Color(0xFF111827) // Surface variant
val SlateSurface = Color(0xFF1E293B) // Surface
val SlateBorder = Color(0xFF334155) // Outline
val SlateTextMuted = Color(0xFF94A3B8) // Text on surface variant
val TextMutedLight = Color(0xFFCBD5E1) // Secondary text on dark rows

// Utility Colors
val TextLight = Color(0xFFF8FAFC)
val CombatRed = Color(0xFFEF4444)
val CombatRedLight = Color(0xFFF87171)
val CombatRedDark = Color(0xFFB91C1C)
val VictoryGreen = Color(0xFF10B981)
val VictoryGreenDark = Color(0xFF047857)

/**
 * This is an alias, not a separate value, so changing VictoryGreen also recolors emeralds.
 */
val GemEmerald = VictoryGreen
val GrassMeadow = Color(0xFF2E6334)
val GrassMeadowDark = Color(0xFF1F4323)
val RoadStone = Color(0xFF525E54)
