/*
 * Returns the same integer it receives, serving as a no-change (Int) -> Int function.
 */
package com.talvomex.quickadd

private object IdentityInt3 : (Int) -> Int {
    override fun invoke(i: Int) = i
}
