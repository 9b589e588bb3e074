/*
 * A single stateless listener shared by every registration; it calls PopView.dismissAll() on each
 * scroll change, whatever the scroll offsets are.
 */
package fr.quatano.reinbow.ui.home.fragment

import androidx.core.widget.NestedScrollView

import fr.quatano.reinbow.ui.view.PopView

/**
 * [TodayFragment] OnScrollChangeListener
 */
internal object TodayFragmentScrollListener : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        PopView.dismissAll()
    }
}
