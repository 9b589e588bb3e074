/*
 * Measures every child with an unbounded height, keeps the tallest result, and passes it to
 * ViewPager as an exact height, so the pager is as tall as its largest child instead of filling
 * its parent.
 */
package fr.quatano.reinbow.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose height wraps its pages: it takes the height of its tallest child.
 */
class WrapContentHeightViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // UNSPECIFIED with size 0 lets each child report its natural height. The pager's width
            // spec is passed through unchanged.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            if (child.measuredHeight > height) {
                height = child.measuredHeight
            }
        }
        // With no children the height stays 0, giving a 0 px pager. Children of 300 and 450 px
        // give an EXACTLY 450 spec.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }
}
