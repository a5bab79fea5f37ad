package com.talvomex.utils

import android.os.Debug

object MemoryUtils {
    /**
     * The process's proportional set size (PSS) in kB.
     */
    fun getPss(): Long {
        val memoryInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(memoryInfo)
        return memoryInfo.totalPss.toLong()
    }
}
