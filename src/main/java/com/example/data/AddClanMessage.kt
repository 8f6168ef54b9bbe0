package com.example.data

import com.example.data.entity.ClanMessageEntity
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Stores a clan chat message sent by the local player
suspend fun GameRepository.addClanMessage(text: String, isDonation: Boolean) {
    // The insert runs on the IO dispatcher. Each call creates a new row under a fresh UUID, always
    // using the fixed sender id and name.
    withContext(Dispatchers.IO) {
        db.clanDao().insertMessage(
            ClanMessageEntity(
                id = UUID.randomUUID().toString(),
                playerId = "My Sovereign",
                playerName = "Officer",
                messageText = text,
                timestamp = System.currentTimeMillis(),
                isDonation = isDonation
            )
        )
    }
}
