package com.example.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.sin

/**
 * There are no sound files: every effect and theme is a short tone phrase synthesized as 16-bit
 * mono PCM and played through a static AudioTrack; a theme loops until another one replaces it.
 * All work, state included, runs in order on one background thread, so callers never block.
 */
class GameAudioManager private constructor(private val context: Context) {

    private val worker = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "GameAudio").apply { isDaemon = true }
    }
    private var sfxEnabled = true
    private var musicEnabled = true
    private var wantedTheme: MusicTheme? = null
    private var playingTheme: MusicTheme? = null
    private var musicTrack: AudioTrack? = null

    /** Playing the theme already heard does not restart it. */
    fun playTheme(theme: MusicTheme) = worker.execute {
        wantedTheme = theme
        updateMusic()
    }

    fun playSfx(effect: SoundEffect) = worker.execute {
        if (!sfxEnabled) return@execute
        val pcm = synth(0.5, when (effect) {
            SoundEffect.BUTTON_CLICK -> listOf(1200 to 30)
            SoundEffect.CANNON_FIRE -> listOf(110 to 80, 70 to 120, 50 to 200)
            SoundEffect.TROOP_DEPLOY -> listOf(392 to 60, 523 to 90)
            SoundEffect.VICTORY_FANFARE -> listOf(523 to 150, 659 to 150, 784 to 150, 1047 to 450)
            SoundEffect.DEFEAT_DIRGE -> listOf(392 to 350, 349 to 350, 311 to 350, 262 to 700)
        })
        val track = start(pcm, AudioAttributes.CONTENT_TYPE_SONIFICATION, loop = false)
        worker.schedule({ track.release() }, pcm.size * 500L / RATE + 100, TimeUnit.MILLISECONDS)
    }

    /**
     * Takes the settings' sfx and music flags. With music off no theme plays; turning it on again
     * resumes the last theme asked for.
     */
    fun setEnabled(sfx: Boolean, music: Boolean) = worker.execute {
        sfxEnabled = sfx
        musicEnabled = music
        updateMusic()
    }

    private fun updateMusic() {
        val target = wantedTheme.takeIf { musicEnabled }
        if (target == playingTheme) return
        musicTrack?.release()
        musicTrack = null
        playingTheme = target
        val notes = when (target ?: return) {
            MusicTheme.KINGDOM_PEACE -> listOf(262 to 400, 330 to 400, 392 to 400, 330 to 400,
                349 to 400, 440 to 400, 392 to 800, 0 to 400)
            MusicTheme.BATTLE_MARCH -> listOf(392 to 200, 392 to 200, 392 to 200, 523 to 600,
                0 to 200, 466 to 200, 440 to 200, 392 to 200, 330 to 600, 0 to 200)
        }
        musicTrack = start(synth(0.25, notes), AudioAttributes.CONTENT_TYPE_MUSIC, loop = true)
    }

    private fun start(pcm: ByteArray, contentType: Int, loop: Boolean): AudioTrack {
        val track = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(contentType).build())
            .setAudioFormat(AudioFormat.Builder().setSampleRate(RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
            .setTransferMode(AudioTrack.MODE_STATIC)
            .setBufferSizeInBytes(pcm.size)
            .build()
        track.write(pcm, 0, pcm.size)
        if (loop) track.setLoopPoints(0, pcm.size / 2, -1)
        track.play()
        return track
    }

    /** Sine tones of (Hz, ms); 0 Hz is a rest. Each note fades in and out so it does not click. */
    private fun synth(volume: Double, notes: List<Pair<Int, Int>>): ByteArray {
        val out = ByteArray(notes.sumOf { it.second * RATE / 1000 } * 2)
        var i = 0
        for ((hz, ms) in notes) {
            val n = ms * RATE / 1000
            for (k in 0 until n) {
                val fade = minOf(1.0, k / 100.0, (n - k) / 300.0)
                val v = (sin(2 * PI * hz * k / RATE) * fade * volume * Short.MAX_VALUE).toInt()
                out[i++] = v.toByte()
                out[i++] = (v shr 8).toByte()
            }
        }
        return out
    }

    companion object {
        private const val RATE = 22050

        @Volatile
        private var INSTANCE: GameAudioManager? = null

        /** One manager per process; it keeps the application context, never an Activity. */
        fun getInstance(context: Context): GameAudioManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: GameAudioManager(context.applicationContext).also { INSTANCE = it }
            }
    }
}
