/*
 * Shows the options as a vertical list. setOptions installs a new adapter over the given list each
 * time, so the list is captured, not updated in place. Rows bind a title and an icon and forward
 * clicks to the screen.
 */
package tv.floatleft.flicore.ui.menu.options

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.R

/**
 * The options list of [OptionsScreen]: one row (icon and title) per option.
 */
class OptionsView(ctx: Context) : BaseScreenView<OptionsScreen>(ctx) {

    private val list: RecyclerView

    init {
        inflate(ctx, R.layout.options_view, this)
        list = findViewById(R.id.optionsList)
        list.layoutManager = LinearLayoutManager(ctx)
    }

    fun setOptions(options: List<OptionsScreen.Option>) {
        // A new adapter per call drops the old one and its list instead of diffing them.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.options_item, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val option = options[position]
                holder.itemView.findViewById<TextView>(R.id.optionTitle).text = option.title
                // The icon string is looked up as a drawable name in this package. getIdentifier
                // gives 0 when no such drawable exists, as for link options with an empty icon,
                // and setImageResource(0) then shows no image.
                val icon = context.resources.getIdentifier(option.icon, "drawable", context.packageName)
                holder.itemView.findViewById<ImageView>(R.id.optionIcon).setImageResource(icon)
                // The listener is set on every bind, so a recycled row always reports its current
                // option.
                holder.itemView.setOnClickListener { screen.onOptionSelected(option) }
            }

            override fun getItemCount() = options.size
        }
    }
}
