/*
 * Shows one list in which fixed top entries come first and projects follow, each row being a
 * colored icon glyph plus a name. Pressing a row hands that entry, either a PIAST or a Project, to
 * onItemPressListener and then calls dismiss. The owner may replace projects at any time but must
 * then notify the adapter so the count and positions match.
 */
package com.talvomex.quickadd.pickers.project

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talvomex.R
import com.talvomex.model.Project
import com.talvomex.utils.PIAST

class ProjectAdapter(
    private val topItems: List<PIAST>,
    var projects: List<Project>,
    val dismiss: () -> Unit,
    val onItemPressListener: (Any) -> Unit
) : RecyclerView.Adapter<ProjectAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.project_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemIcon = holder.itemView.findViewById<AppCompatTextView>(R.id.project_item_icon)
        val name = holder.itemView.findViewById<AppCompatTextView>(R.id.project_item_name)
        val layout = holder.itemView.findViewById<ConstraintLayout>(R.id.project_item_layout)
        // Positions below topItems.size map to top entries and the rest are offset into projects,
        // so with 2 top items position 3 shows projects[1].
        if (position < topItems.size) {
            topItems[position].let {
                itemIcon.setTextColor(itemIcon.context.getColor(it.color))
                itemIcon.text = itemIcon.context.resources.getString(it.icon)
                name.text = it.getTranslatedName(itemIcon.context)
                // The listener is set again on every bind because holders are recycled, and the
                // item is reported before the dismiss callback runs.
                layout.setOnClickListener { _ ->
                    onItemPressListener(it)
                    dismiss()
                }
            }
        } else {
            // Projects supply their own icon resource and a plain name, while top entries
            // translate their name through the context.
            projects[position - topItems.size].let {
                itemIcon.setTextColor(itemIcon.context.getColor(it.color))
                itemIcon.text = itemIcon.context.resources.getString(it.iconResourceId)
                name.text = it.name
                layout.setOnClickListener { _ ->
                    onItemPressListener(it)
                    dismiss()
                }
            }
        }
    }

    /**
     * Top entries and projects are counted together, so replacing projects without notifying
     * leaves this count stale.
     */
    override fun getItemCount() = topItems.size + projects.size

    class ViewHolder(parentView: View) : RecyclerView.ViewHolder(parentView)
}
