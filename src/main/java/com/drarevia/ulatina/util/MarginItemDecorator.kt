package com.drarevia.ulatina.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves the given space around every item, and only once between two items.
 */
class MarginItemDecorator(private val margin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = margin
        }
        outRect.left = margin
        outRect.right = margin
        outRect.bottom = margin
    }
}
