/*
 * Maps LayoutSlotEntity objects to and from rows of the layout_slots table through Room. Both
 * write methods share one insert adapter that binds the five entity fields to positional
 * parameters. Both reads look up columns by name and rebuild the entity in the same way.
 * getAllLayoutSlots returns a Flow that Room re-queries whenever layout_slots changes, so
 * collectors see rows inserted through this class. getLayoutSlot is a single suspended lookup.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.LayoutSlotEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site")
public class LayoutSlotDao_Impl(
    private val __db: RoomDatabase,
) : LayoutSlotDao {
    /**
     * Built once per DAO instance and shared by both insert methods. Parameters 1 to 5 follow the
     * column list in createQuery, so adding a column means changing the SQL and bind together.
     */
    private val __insertAdapterOfLayoutSlotEntity: EntityInsertAdapter<LayoutSlotEntity> =
        object : EntityInsertAdapter<LayoutSlotEntity>() {
            // With OR REPLACE, an insert whose key conflicts with an existing row deletes that row
            // and writes the new one instead of failing.
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `layout_slots` (`slotIndex`,`layoutName`,`isWarLayout`,`buildingsJson`,`lastSavedTimestamp`) VALUES (?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: LayoutSlotEntity) {
                statement.bindLong(1, entity.slotIndex.toLong())
                statement.bindText(2, entity.layoutName)
                // SQLite has no boolean type, so the flag is stored as 1 or 0, and the readers
                // below treat any nonzero value as true.
                val _tmp: Int = if (entity.isWarLayout) 1 else 0
                statement.bindLong(3, _tmp.toLong())
                statement.bindText(4, entity.buildingsJson)
                statement.bindLong(5, entity.lastSavedTimestamp)
            }
        }

    /**
     * Runs as a write (read-only false) inside a transaction (true) and suspends until the
     * database work completes.
     */
    public override suspend fun insertLayoutSlot(slot: LayoutSlotEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfLayoutSlotEntity.insert(_connection, slot)
    }

    /**
     * The whole list is inserted in one transaction, so an exception part-way through rolls back
     * the rows already written; an empty list writes nothing.
     */
    public override suspend fun insertLayoutSlots(slots: List<LayoutSlotEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfLayoutSlotEntity.insert(_connection, slots)
    }

    /**
     * The query runs once when the Flow is collected and again whenever Room reports a change to
     * layout_slots, each time emitting a fresh list sorted by slotIndex, which may be empty.
     */
    public override fun getAllLayoutSlots(): Flow<List<LayoutSlotEntity>> {
        val _sql: String = "SELECT * FROM layout_slots ORDER BY slotIndex ASC"
        return createFlow(__db, false, arrayOf("layout_slots")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Indices are looked up by name once before stepping, so the mapping does not
                // depend on column order in SELECT *, and a missing column throws before any row
                // is read.
                val _columnIndexOfSlotIndex: Int = getColumnIndexOrThrow(_stmt, "slotIndex")
                val _columnIndexOfLayoutName: Int = getColumnIndexOrThrow(_stmt, "layoutName")
                val _columnIndexOfIsWarLayout: Int = getColumnIndexOrThrow(_stmt, "isWarLayout")
                val _columnIndexOfBuildingsJson: Int = getColumnIndexOrThrow(_stmt, "buildingsJson")
                val _columnIndexOfLastSavedTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSavedTimestamp")
                val _result: MutableList<LayoutSlotEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: LayoutSlotEntity
                    val _tmpSlotIndex: Int
                    // toInt keeps only the low 32 bits of the stored integer, so a value beyond
                    // Int range would not come back unchanged.
                    _tmpSlotIndex = _stmt.getLong(_columnIndexOfSlotIndex).toInt()
                    val _tmpLayoutName: String
                    _tmpLayoutName = _stmt.getText(_columnIndexOfLayoutName)
                    val _tmpIsWarLayout: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsWarLayout).toInt()
                    // For example, a stored 1 reads as true, 0 reads as false, and a stray 2 also
                    // reads as true.
                    _tmpIsWarLayout = _tmp != 0
                    val _tmpBuildingsJson: String
                    _tmpBuildingsJson = _stmt.getText(_columnIndexOfBuildingsJson)
                    val _tmpLastSavedTimestamp: Long
                    _tmpLastSavedTimestamp = _stmt.getLong(_columnIndexOfLastSavedTimestamp)
                    _item =
                        LayoutSlotEntity(
                            slotIndex = _tmpSlotIndex,
                            layoutName = _tmpLayoutName,
                            isWarLayout = _tmpIsWarLayout,
                            buildingsJson = _tmpBuildingsJson,
                            lastSavedTimestamp = _tmpLastSavedTimestamp,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the prepared statement even when a getter or the
                // entity constructor throws.
                _stmt.close()
            }
        }
    }

    public override suspend fun getLayoutSlot(slotIndex: Int): LayoutSlotEntity? {
        val _sql: String = "SELECT * FROM layout_slots WHERE slotIndex = ?"
        // Read-only (true) and without a transaction (false), since this is one SELECT that
        // changes nothing.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The only placeholder is the slotIndex at position 1.
                _stmt.bindLong(_argIndex, slotIndex.toLong())
                val _columnIndexOfSlotIndex: Int = getColumnIndexOrThrow(_stmt, "slotIndex")
                val _columnIndexOfLayoutName: Int = getColumnIndexOrThrow(_stmt, "layoutName")
                val _columnIndexOfIsWarLayout: Int = getColumnIndexOrThrow(_stmt, "isWarLayout")
                val _columnIndexOfBuildingsJson: Int = getColumnIndexOrThrow(_stmt, "buildingsJson")
                val _columnIndexOfLastSavedTimestamp: Int = getColumnIndexOrThrow(_stmt, "lastSavedTimestamp")
                val _result: LayoutSlotEntity?
                if (_stmt.step()) {
                    val _tmpSlotIndex: Int
                    _tmpSlotIndex = _stmt.getLong(_columnIndexOfSlotIndex).toInt()
                    val _tmpLayoutName: String
                    _tmpLayoutName = _stmt.getText(_columnIndexOfLayoutName)
                    val _tmpIsWarLayout: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsWarLayout).toInt()
                    _tmpIsWarLayout = _tmp != 0
                    val _tmpBuildingsJson: String
                    _tmpBuildingsJson = _stmt.getText(_columnIndexOfBuildingsJson)
                    val _tmpLastSavedTimestamp: Long
                    _tmpLastSavedTimestamp = _stmt.getLong(_columnIndexOfLastSavedTimestamp)
                    _result =
                        LayoutSlotEntity(
                            slotIndex = _tmpSlotIndex,
                            layoutName = _tmpLayoutName,
                            isWarLayout = _tmpIsWarLayout,
                            buildingsJson = _tmpBuildingsJson,
                            lastSavedTimestamp = _tmpLastSavedTimestamp,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * The list is empty because every column maps directly to Int, String, Boolean or Long, so
         * no type converter is needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
