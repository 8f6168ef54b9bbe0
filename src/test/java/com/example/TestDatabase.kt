package com.example

import android.content.Context
import com.example.data.AppDatabase

/**
 * AppDatabase keeps one instance per process, while Robolectric gives every test a new app:
 * closes and forgets the previous test's database so each test starts from an empty file.
 */
fun freshDatabase(context: Context): AppDatabase {
    forgetDatabase()
    context.deleteDatabase("kingdoms_forge_database")
    return AppDatabase.getDatabase(context)
}

/** Closes the process's database instance and forgets it, so the next getDatabase builds one. */
fun forgetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}
