/*
 * Builds a full-width popup that offers two text choices, exposed as mCut and mGif so the caller
 * can attach click handlers. It applies the same transparent background, focus, outside-touch and
 * animation setup as ClockDiyPopup, and sets no listeners of its own.
 */
package com.valrobex.lupingds.fromwjm.ui.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valrobex.lupingds.R

class DiyCutPopup (activity: Activity) : BasePopup(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT){

    private val mView:View

    val mCut : TextView
    val mGif : TextView

    init {
        mView = LayoutInflater.from(activity).inflate(R.layout.diy_cut_popup_window , null)
        mCut = mView.findViewById<TextView>(R.id.mToCut)
        mGif = mView.findViewById<TextView>(R.id.mToGif)
        contentView = mView
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = true
        isOutsideTouchable = false
        setAnimationStyle(R.style.selectPopup)

    }
}
