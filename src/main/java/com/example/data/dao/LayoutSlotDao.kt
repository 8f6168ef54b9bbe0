/*
 * Declares Room access to layout_slots. Single and list inserts overwrite a conflicting slot, a
 * Flow emits every slot after each change, and a lookup by slotIndex returns null when no row has
 * that index.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.LayoutSlotEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface LayoutSlotDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLayoutSlot(slot: LayoutSlotEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLayoutSlots(slots: List<LayoutSlotEntity>)

    @Query("SELECT * FROM layout_slots")
    fun getAllLayoutSlots(): Flow<List<LayoutSlotEntity>>

    @Query("SELECT * FROM layout_slots WHERE slotIndex = :slotIndex")
    suspend fun getLayoutSlot(slotIndex: Int): LayoutSlotEntity?
}
