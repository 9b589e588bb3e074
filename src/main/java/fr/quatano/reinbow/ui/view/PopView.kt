/*
 * Shows a small text bubble in a PopupWindow under a touched view and closes it again. Builder
 * fills in a private PopView, and build can register it in a shared list; the PopView is then used
 * as a touch listener. A touch-down closes every registered popup, builds a TextView with a
 * rounded coloured background shape and opens it as a drop-down below the touched view. Clicking
 * the bubble runs action, which by default dismisses it.
 */
package fr.quatano.reinbow.ui.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape
import android.text.SpannedString
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import kotlin.math.roundToInt

class PopView private constructor() : View.OnTouchListener {
    companion object {
        const val NORMAL = "normal"
        const val SPANNABLE = "spannable"
        /**
         * Shared by all PopView instances. Only builds that called Builder.addToStack land here,
         * so dismissAll closes those popups and no others.
         */
        private val popViewStack = mutableListOf<PopView>()

        private fun addToStack(popView: PopView) {
            popViewStack.add(popView)
        }

        /**
         * Calls dismiss on each registered PopView; one that is not showing is left as it is.
         */
        fun dismissAll() {
            for (popView in popViewStack) {
                popView.dismiss()
            }
        }
    }

    /**
     * Called with the clicked bubble view and this PopView when the bubble is clicked; the default
     * just closes the bubble.
     */
    var action: (view: View, instance: PopView) -> Unit = { view, instance ->
        instance.dismiss()
    }

    /**
     * Replaced with the newest window on each show, so dismiss only reaches the last window this
     * PopView opened.
     */
    private var popupWindow: PopupWindow? = null

    private var text = "Hello, World!"
    private var textSize = 13f
    private var backgroundColor = Color.RED
    private var typeface = Typeface.DEFAULT!!
    /**
     * NORMAL shows text; any other value, such as SPANNABLE, shows textSpannable.
     */
    private var type = NORMAL
    private var textSpannable: SpannedString = SpannedString("")

    /**
     * Only a touch-down opens the bubble: it first closes all registered popups, then shows a
     * fresh one and returns performClick's result. Other events return false and pass on.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            dismissAll()
            show(v)
            return v.performClick()
        }
        return false
    }

    /**
     * The isShowing check ends the back-and-forth with dismissAll: once this window is closed, the
     * dismissAll pass finds it not showing and skips it, while closing the other registered
     * popups.
     */
    fun dismiss() {
        popupWindow?.apply {
            if (isShowing) {
                dismiss()
                dismissAll()
            }
        }
    }

    /**
     * A new content view and PopupWindow are made on every call, so the builder's settings are
     * read at show time.
     */
    private fun show(parentView: View) {
        val contentView = createPopView(parentView).apply {
            setOnClickListener {
                action(it, this@PopView)
            }
        }
        val popUp =
            PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                animationStyle = android.R.style.Animation_Dialog
            }
        this.popupWindow = popUp

        // The x offset, half the anchor width minus 115 dp, centres the 230 dp bubble on the
        // anchor. With a 300 px anchor at density 2 the offset is 150 - 230 = -80 px, so the 460
        // px bubble spans -80 to 380 and its middle sits at 150.
        with(popUp) {
            // With outside-touchable and focusable both set, a touch outside the window closes it.
            isOutsideTouchable = true
            isFocusable = true

            // Set a transparent background
            setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )

            // Get the coordinates of the selected view on the screen
            val location = IntArray(2)
            parentView.getLocationOnScreen(location)

            // Show the popup window below the selected view, horizontally centred on it
            showAsDropDown(parentView, parentView.width / 2 - parentView.toPx(115), 0, Gravity.TOP or Gravity.START)
        }
    }

    /**
     * Builds the bubble's TextView: a fixed 230 dp width, white text, size and typeface from the
     * builder, and the custom shape as its background.
     */
    private fun createPopView(view: View): View {
        val context = view.context

        return TextView(context).apply {
            val padding = toPx(8)
            id = View.generateViewId()

            layoutParams =
                LinearLayout.LayoutParams(toPx(230), ViewGroup.LayoutParams.WRAP_CONTENT)
            // Keeps the text within 230 dp, the same width show uses to centre the bubble.
            maxWidth = toPx(230)
            text = if (type == NORMAL) {
                this@PopView.text
            } else {
                textSpannable
            }
            setTextColor(Color.WHITE)
            // TextView reads this value as sp.
            textSize = this@PopView.textSize
            typeface = this@PopView.typeface
            textAlignment = View.TEXT_ALIGNMENT_GRAVITY
            // The doubled top padding (16 dp) keeps the text below the 6 dp strip that the
            // background shape leaves empty at its top.
            setPadding(padding, padding * 2, padding, padding)
            background = null
            // ShapeDrawable resizes the shape to the TextView's bounds, which gives
            // PopupBackgroundShape the width and height it draws with.
            background = ShapeDrawable(PopupBackgroundShape(view))
        }
    }

    /** Convert given dp value to pixels */
    private fun View.toPx(dp: Number): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    ).roundToInt()

    /** Convert given dp value to float pixel */
    private fun View.toPxF(dp: Number): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    )

    private inner class PopupBackgroundShape(private val parentView: View) : Shape() {
        private val triangleXOffsetF = parentView.toPxF(10)
        private val triangleYOffsetF = parentView.toPxF(6)
        private val cornerRadiusF = parentView.toPxF(4)

        // Paints a rounded rectangle in backgroundColor, starting triangleYOffsetF below the top
        // and filling the rest of the shape's size.
        override fun draw(canvas: Canvas, paint: Paint) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            // Dessiner le fond du tooltip
            paint.color = backgroundColor
            paint.isAntiAlias = true
            val rect = RectF(0f, triangleYOffsetF, width, height)
            canvas.drawRoundRect(rect, cornerRadiusF, cornerRadiusF, paint)
        }
    }

    /**
     * Each Builder owns one PopView and writes its private fields directly; build returns that
     * same instance.
     */
    class Builder {
        private val popView = PopView()
        private var needToAddToStack = false

        fun setType(text: String): Builder {
            popView.type = text
            return this
        }

        fun setText(text: String): Builder {
            popView.text = text
            return this
        }

        fun setSpannableText(text: SpannedString): Builder {
            popView.textSpannable = text
            return this
        }

        fun setTextSize(textSize: Float): Builder {
            popView.textSize = textSize
            return this
        }

        fun setBackgroundColor(backgroundColor: Int): Builder {
            popView.backgroundColor = backgroundColor
            return this
        }

        fun setTypeface(typeface: Typeface): Builder {
            popView.typeface = typeface
            return this
        }

        fun setOnPopViewClick(block: (view: View, instance: PopView) -> Unit): Builder {
            popView.action = block
            return this
        }

        fun addToStack(): Builder {
            needToAddToStack = true
            return this
        }

        fun build(): PopView {
            val popView = this.popView
            // Only flagged builds are registered, so dismissAll and the sweep in onTouch never
            // close an unregistered PopView.
            if (needToAddToStack) {
                PopView.addToStack(popView)
            }

            return popView
        }
    }
}
