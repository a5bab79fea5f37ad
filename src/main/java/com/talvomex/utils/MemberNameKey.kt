/*
 * Stateless function object returning a Member's name as a (Member) -> String.
 */
package com.talvomex.utils

import com.talvomex.model.Member

internal object MemberNameKey : (Member) -> String {

    override fun invoke(member: Member): String {
        return member.name
    }
}
