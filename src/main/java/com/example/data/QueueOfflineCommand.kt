package com.example.data

import com.example.data.entity.OfflineCommandEntity
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every call inserts a new PENDING row with a random id. Only the caller's idempotencyKey stays
 * the same across repeats of a command.
 */
suspend fun GameRepository.queueOfflineCommand(type: String, payload: String, idempotencyKey: String) {
    withContext(Dispatchers.IO) {
        db.offlineCommandDao().insertCommand(
            OfflineCommandEntity(
                id = UUID.randomUUID().toString(),
                commandType = type,
                payloadJson = payload,
                timestamp = System.currentTimeMillis(),
                idempotencyKey = idempotencyKey,
                status = "PENDING"
            )
        )
    }
}
