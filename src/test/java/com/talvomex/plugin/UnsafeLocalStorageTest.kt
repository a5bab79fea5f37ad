/*
 * Exercises the storage module that JavaScript gets, through its promise-based getItem, setItem
 * and removeItem calls. After each change it checks the value that the synchronous
 * getItemSynchronously read returns.
 */
package com.talvomex.plugin

import com.talvomex.JavaScript
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnsafeLocalStorageTest {
    @Test
    fun storesReadsAndRemovesItemsThroughTheModuleJavaScriptGets() {
        val storage = JavaScript.module<UnsafeLocalStorage>("UnsafeLocalStorage")

        assertNull(JavaScript.await { storage.getItem("theme", it) })
        JavaScript.await { storage.setItem("theme", "dark", it) }
        assertEquals("dark", JavaScript.await { storage.getItem("theme", it) })
        assertEquals("dark", storage.getItemSynchronously("theme"))

        // Setting null clears the key rather than storing a value, so the synchronous read gives
        // null afterwards, the same as after removeItem.
        JavaScript.await { storage.setItem("theme", null, it) }
        assertNull(storage.getItemSynchronously("theme"))
        JavaScript.await { storage.setItem("lang", "pl", it) }
        JavaScript.await { storage.removeItem("lang", it) }
        assertNull(storage.getItemSynchronously("lang"))
    }
}
