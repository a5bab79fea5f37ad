package com.talvomex.quickadd

import android.os.Bundle
import com.talvomex.model.Member
import com.talvomex.model.Project

private object QAPreviewCallback : (
    String,
    Project,
    Member?,
    Long?,
    Boolean,
    String,
    List<Bundle>?
) -> Boolean {
    override fun invoke(
        p1: String,
        p2: Project,
        p3: Member?,
        p4: Long?,
        p5: Boolean,
        p6: String,
        p7: List<Bundle>?
    ): Boolean {
        return true
    }
}
