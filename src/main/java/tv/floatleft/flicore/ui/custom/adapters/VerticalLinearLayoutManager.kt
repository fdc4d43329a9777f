/*
 * Gives a LinearLayoutManager fixed to vertical, non-reversed orientation for subclasses to
 * extend.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

open class VerticalLinearLayoutManager(context: Context)
    : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
