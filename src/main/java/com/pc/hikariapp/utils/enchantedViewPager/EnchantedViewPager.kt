package com.pc.hikariapp.utils.enchantedViewPager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The featured slider of HomeActivity: a ViewPager that a layout can name.
 */
class EnchantedViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
