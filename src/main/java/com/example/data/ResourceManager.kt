package com.example.data

import androidx.room.withTransaction
import com.example.data.entity.OfflineCommandEntity
import com.example.data.entity.ResourceLedgerEntity
import com.example.model.BuildingType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

/**
 * Resource Manager implementing atomicity, ledger-based transactions, idempotency and overflow capacity.
 */
class ResourceManager(private val database: AppDatabase) {

    /**
     * Calculates current storage capacity of gold and essence based on the citadel level and the
     * Storage buildings: the maximum that the resource bar shows.
     */
    fun calculateStorageCaps(citadelLevel: Int): Pair<Int, Int> {
        val buildings = database.buildingDao().getAllBuildingsSync()
        // Each storage building adds its level's capacity on top of this base of 1500 plus 2000
        // per citadel level.
        var capGold = 1500 + citadelLevel * 2000 // Initial base capacity
        var capEssence = 1500 + citadelLevel * 2000 // Initial base capacity

        for (b in buildings) {
            // Unrecognized type names count as no building rather than failing the whole
            // calculation.
            val bType = try { BuildingType.valueOf(b.typeName) } catch (e: Exception) { null }
            if (bType == BuildingType.GOLD_STORAGE) {
                capGold += GameConfig.getBuildingSpec(bType, b.level).capacity
            } else if (bType == BuildingType.MANA_STORAGE) {
                capEssence += GameConfig.getBuildingSpec(bType, b.level).capacity
            }
        }
        return Pair(capGold, capEssence)
    }

    /**
     * Executes a transaction mutating resources. Enforces idempotency via command ID,
     * checks for non-negativity of balances with detailed metrics, and truncates overflow at storage bounds.
     */
    suspend fun mutateResources(
        transactionId: String,
        goldDelta: Int = 0,
        essenceDelta: Int = 0,
        gemsDelta: Int = 0,
        reason: String
    ): TransactionResult = database.withTransaction {
        // The checks and reads below run in the same database transaction as the write, so a
        // mutation issued at the same time waits and then reads the ledger and balance this wrote.
        // 1. Double-apply prevention check
        val existing = database.resourceLedgerDao().getEntryByCommandId(transactionId)
        // A repeated command ID returns the stored entry and writes nothing, so retries never
        // apply twice.
        if (existing != null) {
            return@withTransaction TransactionResult.AlreadyApplied(existing)
        }

        // 2. Fetch current village state
        val village = database.villageDao().getVillageSync()
            ?: return@withTransaction TransactionResult.Error("Village state not initialized")

        val currentGold = village.gold
        val currentEssence = village.mana
        val currentGems = village.crystals

        // 3. Intended post-mutation raw balances
        val targetGold = currentGold + goldDelta
        val targetEssence = currentEssence + essenceDelta
        val targetGems = currentGems + gemsDelta

        // Verify non-negative balances
        if (targetGold < 0 || targetEssence < 0 || targetGems < 0) {
            // Required amounts are shortfalls: gold 100 with goldDelta -250 reports requiredGold
            // 150. Nothing is written on this path.
            return@withTransaction TransactionResult.InsufficientFunds(
                reason = "Insufficient funds for $reason",
                requiredGold = if (targetGold < 0) Math.abs(targetGold) else 0,
                requiredEssence = if (targetEssence < 0) Math.abs(targetEssence) else 0,
                requiredGems = if (targetGems < 0) Math.abs(targetGems) else 0
            )
        }

        // 4. Cap at storage limits
        val (storageCapGold, storageCapEssence) = calculateStorageCaps(village.citadelLevel)
        
        // We only truncate if goldDelta or essenceDelta was positive, and never below the current
        // balance, so a gain never lowers a balance that is already above the cap.
        val finalGold = if (goldDelta > 0) max(currentGold, min(targetGold, storageCapGold)) else targetGold
        // Truncation applies only to gains. A spend keeps the raw target, so a balance already
        // above the cap is never clipped down by a deduction.
        val finalEssence = if (essenceDelta > 0) max(currentEssence, min(targetEssence, storageCapEssence)) else targetEssence
        val finalGems = targetGems // No limits on gems

        // The actual applied changes
        val actualGoldDelta = finalGold - currentGold
        val actualEssenceDelta = finalEssence - currentEssence
        val actualGemsDelta = finalGems - currentGems

        // 5. Transact
        val entry = ResourceLedgerEntity(
            commandId = transactionId,
            timestamp = System.currentTimeMillis(),
            goldDelta = actualGoldDelta,
            essenceDelta = actualEssenceDelta,
            gemsDelta = actualGemsDelta,
            resultingGold = finalGold,
            resultingEssence = finalEssence,
            resultingGems = finalGems,
            reason = reason
        )

        // Ledger insert and balance update are applied atomically in one database transaction.
        database.runInTransaction {
            database.resourceLedgerDao().insert(entry)
            database.villageDao().updateResources(finalGold, finalEssence, finalGems)
        }

        TransactionResult.Success(entry)
    }

    /**
     * Every call inserts a new PENDING row with a random id. Only the caller's idempotencyKey stays
     * the same across repeats of a command.
     */
    suspend fun queueCommand(type: String, payload: String, idempotencyKey: String) {
        withContext(Dispatchers.IO) {
            database.offlineCommandDao().insertCommand(
                OfflineCommandEntity(
                    commandId = UUID.randomUUID().toString(),
                    commandType = type,
                    payloadJson = payload,
                    clientTimestamp = System.currentTimeMillis(),
                    idempotencyKey = idempotencyKey,
                    status = "PENDING"
                )
            )
        }
    }

    fun getLedgerStream(): Flow<List<ResourceLedgerEntity>> {
        return database.resourceLedgerDao().getAllEntries()
    }
}
