/*
 * Runs GameRepository against a real Room database that is emptied before each test, so every case
 * starts from an unseeded file. It checks that seeding happens once, that resource changes go
 * through the ledger under a transaction id and apply at most once per id, that storage caps clamp
 * gains, and that concurrent mutations and concurrent database opens stay consistent.
 */
package com.example.data

import androidx.test.core.app.ApplicationProvider
import com.example.forgetDatabase
import com.example.freshDatabase
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.Executors
import com.example.model.TroopType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameRepositoryTest {
    private lateinit var db: AppDatabase
    private lateinit var repository: GameRepository

    @Before
    fun setUp() {
        // freshDatabase closes the previous test's instance and deletes the file, so
        // initializeIfEmpty below sees empty tables.
        db = freshDatabase(ApplicationProvider.getApplicationContext())
        repository = GameRepository(db)
    }

    @Test
    fun firstStartSeedsOnceAndSecondStartAddsNothing() = runBlocking {
        // The first call seeds every table; the counts below are the seed's sizes.
        repository.initializeIfEmpty()
        val village = repository.villageFlow.first()
        assertNotNull(village)
        assertEquals(999_999_999, village!!.gold)
        val buildings = repository.buildingsFlow.first()
        assertEquals(16, buildings.size)
        assertTrue(buildings.any { it.typeName == "CITADEL" && it.level == 10 })
        assertEquals(TroopType.values().size, repository.troopsFlow.first().size)
        assertEquals(5, repository.missionsFlow.first().size)
        assertEquals(5, repository.achievementsFlow.first().size)
        assertEquals((1..10).toList(), repository.campaignProgressFlow.first().map { it.levelIndex }.sorted())
        assertNotNull(repository.getProgressionSync())

        // A second call must add nothing: building and mission counts stay at their seeded values.
        repository.initializeIfEmpty()
        assertEquals(16, repository.buildingsFlow.first().size)
        assertEquals(5, repository.missionsFlow.first().size)
        assertEquals(3, repository.clanMessagesFlow.first().size)
    }

    @Test
    fun resourcesMoveThroughTheLedgerOncePerTransaction() = runBlocking {
        repository.initializeIfEmpty()
        val manager = repository.resourceManager
        // Fixed balances make the deltas below easy to trace.
        repository.updateVillage(repository.villageFlow.first()!!.copy(gold = 1000, mana = 1000, crystals = 50))

        // Spending 400 of 1000 gold leaves 600; the repeat under the same id returns
        // AlreadyApplied and deducts nothing more.
        val spent = manager.mutateResources(transactionId = "tx1", goldDelta = -400, reason = "upgrade")
        assertTrue(spent is TransactionResult.Success)
        assertTrue(manager.mutateResources(transactionId = "tx1", goldDelta = -400, reason = "upgrade") is TransactionResult.AlreadyApplied)
        assertEquals(600, repository.villageFlow.first()!!.gold)

        // Spending 80 gems with 50 crystals is refused, and requiredGems reports the shortfall, 80
        // - 50 = 30; the balance is left unchanged.
        val refused = manager.mutateResources(transactionId = "tx2", gemsDelta = -80, reason = "rush")
        assertEquals(30, (refused as TransactionResult.InsufficientFunds).requiredGems)
        assertEquals(50, repository.villageFlow.first()!!.crystals)

        // Gains stop at storage capacity (base plus both seeded storages) ...
        val (capGold, _) = withContext(Dispatchers.IO) { manager.calculateStorageCaps(repository.villageFlow.first()!!.citadelLevel) }
        // A gain of ten million is cut to the gold cap, not added in full.
        manager.mutateResources(transactionId = "tx3", goldDelta = 10_000_000, reason = "loot")
        assertEquals(capGold, repository.villageFlow.first()!!.gold)
        // ... and never lower a balance that is already above it.
        repository.updateVillage(repository.villageFlow.first()!!.copy(mana = 5_000_000))
        // The essence gain lands on mana; with mana already above its cap, the recorded delta is
        // 0, not a negative amount that would pull mana down to the cap.
        val gain = manager.mutateResources(transactionId = "tx4", essenceDelta = 100, reason = "collect")
        assertEquals(0, (gain as TransactionResult.Success).entry.essenceDelta)
        assertEquals(5_000_000, repository.villageFlow.first()!!.mana)
        // An entry written again under its command id replaces the stored one.
        val again = (spent as TransactionResult.Success).entry.copy(reason = "again")
        // Inserting the tx1 entry again replaces it rather than adding a row: the ledger holds
        // tx1, tx3 and tx4, three rows, because the refused tx2 wrote none.
        withContext(Dispatchers.IO) { db.resourceLedgerDao().insert(again) }
        assertEquals("again", withContext(Dispatchers.IO) { db.resourceLedgerDao().getEntryByCommandId("tx1") }!!.reason)
        assertEquals(3, repository.resourceLedgerFlow.first().size)
    }

    @Test
    fun mutationsIssuedTogetherEachApplyOnce() = runBlocking {
        repository.initializeIfEmpty()
        val manager = repository.resourceManager
        repository.updateVillage(repository.villageFlow.first()!!.copy(gold = 1000))
        // Twenty rewards and five repeats of one spend, all at once: each reward counts, the spend once.
        val rewards = (1..20).map { i -> async(Dispatchers.IO) { manager.mutateResources(transactionId = "reward_$i", goldDelta = 10, reason = "reward") } }
        val spends = (1..5).map { async(Dispatchers.IO) { manager.mutateResources(transactionId = "spend", goldDelta = -100, reason = "spend") } }
        assertTrue((rewards + spends).awaitAll().all { it is TransactionResult.Success || it is TransactionResult.AlreadyApplied })
        // 1000 + 20 × 10 - 100 = 1100, and 21 ledger rows: twenty rewards plus one spend.
        assertEquals(1000 + 200 - 100, repository.villageFlow.first()!!.gold)
        assertEquals(21, repository.resourceLedgerFlow.first().size)
    }

    @Test
    fun threadsOpeningTheDatabaseTogetherShareOneInstance() {
        // Dropping the instance forces all four threads to build one; the barrier releases them
        // together, and a set of size 1 shows they all got the same object.
        forgetDatabase()
        val barrier = CyclicBarrier(4)
        val pool = Executors.newFixedThreadPool(4)
        val opened = (1..4).map { pool.submit<AppDatabase> { barrier.await(); AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()) } }
        assertEquals(1, opened.map { it.get() }.toSet().size)
        pool.shutdown()
    }
}
