/*
 * Base view holder that keeps a view binding and uses the binding's root view as the item view.
 */
package com.oplus.lordenor.vallerel.view

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BindingViewHolder(val viewBinding: ViewBinding) : RecyclerView.ViewHolder(viewBinding.root)
