package com.example.audio

import android.media.AudioAttributes
import android.media.AudioTrack
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GameAudioManagerTest {

    @Test
    fun themesLoopOncePerChangeAndSfxFollowsTheSetting() {
        // Every PCM write the AudioTrack shadow receives, in order (the manager works on one thread),
        // with the track's content type read at once: an effect's track is released soon after.
        val writes = LinkedBlockingQueue<Triple<AudioTrack, Int, ByteArray>>()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { t, data, _ ->
            writes.add(Triple(t, t.audioAttributes.contentType, data))
        }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            val audio = GameAudioManager.getInstance(ApplicationProvider.getApplicationContext())
            audio.setEnabled(sfx = true, music = false)
            audio.playTheme(MusicTheme.KINGDOM_PEACE)
            audio.setEnabled(sfx = true, music = true)  // resumes the theme asked for while muted
            audio.playTheme(MusicTheme.KINGDOM_PEACE)   // already playing: no restart
            audio.playSfx(SoundEffect.BUTTON_CLICK)
            audio.setEnabled(sfx = false, music = true)
            audio.playSfx(SoundEffect.CANNON_FIRE)      // sfx off: nothing
            audio.playTheme(MusicTheme.BATTLE_MARCH)
            audio.setEnabled(sfx = true, music = true)
            audio.playSfx(SoundEffect.TROOP_DEPLOY)     // written after the march has been started

            val played = List(4) { writes.poll(10, TimeUnit.SECONDS)!! }
            val music = AudioAttributes.CONTENT_TYPE_MUSIC
            val sfx = AudioAttributes.CONTENT_TYPE_SONIFICATION
            assertEquals(listOf(music, sfx, music, sfx), played.map { it.second })
            // The second theme written is the march, not the peace theme started again.
            assertFalse(played[2].third.contentEquals(played[0].third))
            assertEquals(AudioTrack.PLAYSTATE_PLAYING, played[2].first.playState)
            assertEquals(AudioTrack.PLAYSTATE_STOPPED, played[0].first.playState)
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }
}
