// Stand-in for the ViewPagerIndicator library (com.github.vivchar.viewpagerindicator), which the
// Maven registry does not serve. The app only finds it by id and sets its visibility.
package com.github.vivchar.viewpagerindicator

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class ViewPagerIndicator : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
