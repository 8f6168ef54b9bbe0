package com.example.audio

enum class SoundEffect {
    BUTTON_CLICK, CANNON_FIRE, TROOP_DEPLOY, VICTORY_FANFARE, DEFEAT_DIRGE
}
