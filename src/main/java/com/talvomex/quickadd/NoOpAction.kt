/*
 * A callback with no behaviour, for places that require an action to pass.
 */
package com.talvomex.quickadd

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
