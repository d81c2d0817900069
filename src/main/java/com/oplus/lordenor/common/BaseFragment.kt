/*
 * Routes the library's list creation through createRecyclerView, which subclasses may override,
 * while onCreateRecyclerView itself stays final. The default createRecyclerView calls the
 * library's own implementation. Because onCreatePreferences has an empty body, a subclass need not
 * load any preferences.
 */
package com.oplus.lordenor.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 设置页基类：子类在 onCreatePreferences 里加载自己的偏好项，可重写 createRecyclerView 调整列表。
 */
abstract class BaseFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    final override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView = createRecyclerView(inflater, parent, savedInstanceState)

    open fun createRecyclerView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): RecyclerView = super.onCreateRecyclerView(inflater, container, savedInstanceState)

    /** The preference list, once the view exists. */
    fun findRecyclerView(): RecyclerView = listView
}
