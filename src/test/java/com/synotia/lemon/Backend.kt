package com.synotia.lemon

import java.io.File
import java.net.Socket

/**
 * Runs the stand-in backend (stubs/backend/server.py) on 127.0.0.1:8089, where R.string.baseUrl points,
 * from a fresh copy of its data for each test.
 */
object Backend {
    private var process: Process? = null

    /** The backend's working copy of its data (what the app has sent), written after every change. */
    lateinit var state: File
        private set

    fun start() {
        stop()
        // Robolectric gives each test a new data folder; FileProvider would keep the first test's roots.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        state = File.createTempFile("lemon-backend", ".json").apply { delete() }
        process = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "8089", "--state", state.path, "--reset")
            .redirectErrorStream(true).redirectOutput(File("target/backend.log")).start()
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", 8089).close() }.isSuccess) return
            Thread.sleep(100)
        }
        error("the stand-in backend did not start: see target/backend.log")
    }

    fun stop() {
        process?.destroy()
        process?.waitFor()
        process = null
    }
}
