/*
 * Maps every integer to itself, usable where an integer transform is required.
 */
package com.talvomex.quickadd

private object IdentityInt4 : (Int) -> Int {
    override fun invoke(i: Int) = i
}
