/*
 * Implements StoreEntitlementDao on top of Room for the store_entitlements table. One insert
 * adapter is built in the constructor and reused; insertEntitlement suspends while it writes
 * inside a transaction. getAllEntitlements returns a Flow that reruns its query on table changes
 * and maps each row to a StoreEntitlementEntity, turning the stored integer flag back into a
 * Boolean.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.StoreEntitlementEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ConvertSecondaryConstructorToPrimary", "ClassName", "REDUNDANT_PROJECTION",
    "RemoveRedundantQualifierName", "UNCHECKED_CAST", "LocalVariableName",
    "RemoveExplicitTypeArguments", "PrivatePropertyName")
public class StoreEntitlementDao_Impl(
  __db: RoomDatabase,
) : StoreEntitlementDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfStoreEntitlementEntity: EntityInsertAdapter<StoreEntitlementEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfStoreEntitlementEntity = object : EntityInsertAdapter<StoreEntitlementEntity>() {
      // With no nullif, every column, productId included, is written exactly as the entity holds
      // it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `store_entitlements` (`productId`,`title`,`purchaseTimestamp`,`isSimulated`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StoreEntitlementEntity) {
        statement.bindText(1, entity.productId)
        statement.bindText(2, entity.title)
        statement.bindLong(3, entity.purchaseTimestamp)
        // SQLite has no boolean type, so isSimulated is stored as 1 for true and 0 for false.
        val _tmp: Int = if (entity.isSimulated) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
  }

  public override suspend fun insertEntitlement(entitlement: StoreEntitlementEntity) {
    // Writes inside a transaction, suspending the caller instead of blocking it.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfStoreEntitlementEntity.insert(_connection, entitlement)
    }
  }

  public override fun getAllEntitlements(): Flow<List<StoreEntitlementEntity>> {
    val _sql: String = "SELECT * FROM store_entitlements ORDER BY purchaseTimestamp DESC"
    return createFlow(__db, false, arrayOf("store_entitlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPurchaseTimestamp: Int = getColumnIndexOrThrow(_stmt, "purchaseTimestamp")
        val _columnIndexOfIsSimulated: Int = getColumnIndexOrThrow(_stmt, "isSimulated")
        val _result: MutableList<StoreEntitlementEntity> = mutableListOf()
        while (_stmt.step()) {
          var _item: StoreEntitlementEntity
          val _tmpProductId: String
          _tmpProductId = _stmt.getText(_columnIndexOfProductId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPurchaseTimestamp: Long
          _tmpPurchaseTimestamp = _stmt.getLong(_columnIndexOfPurchaseTimestamp)
          val _tmpIsSimulated: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSimulated).toInt()
          // Any nonzero value reads as true, so a stored 1 gives true and 0 gives false.
          _tmpIsSimulated = _tmp != 0
          _item = StoreEntitlementEntity(_tmpProductId,_tmpTitle,_tmpPurchaseTimestamp,_tmpIsSimulated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because all columns are text or integers and need no converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
