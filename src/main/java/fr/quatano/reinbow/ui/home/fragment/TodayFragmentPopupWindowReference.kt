/*
 * A bound mutable property reference to one TodayFragment's popupWindow. The constructor passes
 * the receiver, the class, the name and the getter signature to the base class; get and set then
 * cast the receiver to reach the property.
 */
package fr.quatano.reinbow.ui.home.fragment

import android.widget.PopupWindow

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * [TodayFragment].popupWindow reference
 */
internal class TodayFragmentPopupWindowReference : MutablePropertyReference0Impl {
    constructor(owner: TodayFragment) : super(
        owner,
        TodayFragment::class.java,
        "popupWindow",
        "getPopupWindow()Landroid/widget/PopupWindow;",
        0
    )

    override fun get(): Any? {
        return (receiver as TodayFragment).popupWindow
    }

    /**
     * Only a non-null PopupWindow can be written; null or any other type throws at the cast.
     */
    override fun set(value: Any?) {
        (receiver as TodayFragment).popupWindow = value as PopupWindow
    }
}
