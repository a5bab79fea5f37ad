/*
 * Stores callbacks under increasing integer ids; pop removes and returns one, or null when the id
 * is absent.
 */
package com.talvomex.plugin

class CallbackManager {
    private var nextIdentifier: Int = 0
    private val callbacks = mutableMapOf<Int, (Array<Any?>) -> Unit>()

    fun push(fn: (Array<Any?>) -> Unit): Int {
        try {
            callbacks[nextIdentifier] = fn
            return nextIdentifier
        } finally {
            // This runs after the return value is taken, so ids start at 0.
            nextIdentifier++
        }
    }

    fun pop(id: Int) = callbacks.remove(id)
}
