/*
 * Predicate that is true for every Member whose isMe flag is false.
 */
package com.talvomex.utils

import com.talvomex.model.Member

internal object MemberNotMeKey : (Member) -> Boolean {
    override fun invoke(member: Member): Boolean {
        return !member.isMe
    }
}
