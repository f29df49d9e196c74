package io.tormera.sdk

import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Counts durationMs across pauses: stop() adds the elapsed time and start() waits only for the
 * rest, e.g. 5000 ms stopped after 2000 ms waits 3000 more.
 */
class AdaptiveTimer(
    private val durationMs: Long,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val completion: suspend () -> Unit,
) {

    private var timerJob: Job? = null
    private var elapsedMs: Long = 0
    private var startedAt: Long = 0

    fun stop() {
        val timerJob = timerJob ?: return

        timerJob.cancel()
        this.timerJob = null

        val currentDate = Date()

        elapsedMs += currentDate.time - startedAt
    }

    fun start() {
        if (timerJob != null) return

        // After completion elapsedMs equals durationMs, so the timer never restarts.
        if (elapsedMs >= durationMs) return

        // Taken before the launch, so a stop() before the coroutine runs measures from here.
        val currentDate = Date()

        startedAt = currentDate.time

        timerJob = CoroutineScope(ioDispatcher).launch {
            // Wait only for the part of the duration that has not elapsed yet
            delay(durationMs - elapsedMs)

            withContext(mainDispatcher) {
                // Cleared first so a later stop() returns early without adding more elapsed time.
                timerJob = null

                elapsedMs = durationMs

                completion()
            }
        }
    }
}
