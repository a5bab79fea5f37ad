package com.talvomex.quickadd.pickers.responsible

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talvomex.R
import com.talvomex.components.avatar.AvatarMemberView
import com.talvomex.model.Member

/**
 * The bottom sheet that picks a task's responsible member; a press goes to the listener.
 */
class ResponsiblePickerDialog : BottomSheetDialogFragment() {
    private var onItemPressListener: (Member) -> Unit = {}
    private val adapter = MemberAdapter { onItemPressListener(it) }

    fun setOnItemPressListener(listener: (Member) -> Unit) {
        onItemPressListener = listener
    }

    fun setMembers(members: List<Member>) {
        adapter.members = members
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(inflater.context).apply {
        layoutManager = LinearLayoutManager(inflater.context)
        adapter = this@ResponsiblePickerDialog.adapter
    }

    class MemberAdapter(
        private val onItemPress: (Member) -> Unit
    ) : RecyclerView.Adapter<MemberAdapter.ViewHolder>() {
        var members: List<Member> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.member_item, parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val member = members[position]
            val view = holder.itemView
            view.findViewById<AvatarMemberView>(R.id.member_item_avatar).member = member
            view.findViewById<AppCompatTextView>(R.id.member_item_title).text =
                if (member.isMe) "${member.preferredName} (${view.context.getString(R.string.intl_you)})"
                else member.preferredName
            view.findViewById<AppCompatTextView>(R.id.member_item_subtitle).apply {
                text = member.alias?.let { member.name }
                visibility = if (member.alias == null) View.GONE else View.VISIBLE
            }
            view.findViewById<ConstraintLayout>(R.id.member_item_layout)
                .setOnClickListener { onItemPress(member) }
        }

        override fun getItemCount() = members.size

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
