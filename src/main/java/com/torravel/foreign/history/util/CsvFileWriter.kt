package com.torravel.foreign.history.util

import java.io.File

/**
 * Writes the history CSV export; false when the file cannot be written.
 */
object CsvFileWriter {
    fun writeFile(path: String, content: String): Boolean = try {
        File(path).apply { parentFile?.mkdirs() }.writeText(content)
        true
    } catch (e: Exception) {
        false
    }
}
