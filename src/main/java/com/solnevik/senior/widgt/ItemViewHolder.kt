/*
 * A bare RecyclerView view holder that only keeps the item view it is given.
 */
package com.solnevik.senior.widgt

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
