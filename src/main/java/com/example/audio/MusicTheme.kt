package com.example.audio

enum class MusicTheme {
    KINGDOM_PEACE, BATTLE_MARCH
}
