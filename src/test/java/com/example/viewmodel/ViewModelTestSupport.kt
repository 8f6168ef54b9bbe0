package com.example.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.example.freshDatabase
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** A GameViewModel on the test Application and a fresh, seeded database. */
fun seededViewModel(): GameViewModel {
    val app = ApplicationProvider.getApplicationContext<Application>()
    freshDatabase(app)
    return GameViewModel(app).also { vm -> vm.settle { vm.uiState.value.buildings.isNotEmpty() && vm.uiState.value.achievements.isNotEmpty() } }
}

/** Runs main-looper work until no action of [this] is left running and [done] holds (5 s at most). */
fun GameViewModel.settle(done: () -> Boolean = { true }) {
    val job = viewModelScope.coroutineContext[Job]!!
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (job.children.count() <= 1 && done()) return
        check(System.currentTimeMillis() < end) { "view model did not settle" }
        Thread.sleep(5)
    }
}

/** Reads the database on the test thread. */
fun <T> GameViewModel.db(read: suspend com.example.data.GameRepository.() -> T): T = runBlocking { repository.read() }
