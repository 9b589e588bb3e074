/*
 * ViewPager that ignores user touches, so pages change only from code, and animates page changes
 * with a fixed 350 ms decelerating scroll. Both constructors install the custom scroller by
 * reflection.
 */
package fr.quatano.reinbow.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class NonSwipeViewPager: ViewPager {
    constructor(context: Context) : super(context) {
        setMyScroller()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setMyScroller()
    }

    /**
     * Returning false from both touch handlers means swipes are neither intercepted nor consumed
     * by this pager.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    // Replaces ViewPager's private scroller to force a fixed scroll duration
    private fun setMyScroller() {
        // If the field lookup or assignment fails, the error is only printed and the default
        // scroller stays in use.
        try {
            val viewPagerClass = ViewPager::class.java
            val scrollerField = viewPagerClass.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scrollerField.set(this, MyScroller(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    inner class MyScroller(context: Context): Scroller(context, DecelerateInterpolator()) {
        /**
         * Any requested duration is replaced by 350 ms.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, 350)
        }
    }
}
