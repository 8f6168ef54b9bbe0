/*
 * Declares the store_entitlements access: inserts that replace a conflicting row, and a Flow of
 * all entitlements ordered by purchaseTimestamp, latest first.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.StoreEntitlementEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StoreEntitlementDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEntitlement(entitlement: StoreEntitlementEntity)

    @Query("SELECT * FROM store_entitlements ORDER BY purchaseTimestamp DESC")
    fun getAllEntitlements(): Flow<List<StoreEntitlementEntity>>
}
