/*
 * Builds a full-width popup from a layout that holds an input field, a hint and cancel and confirm
 * buttons. It exposes the field and both buttons so the caller can read the text and attach click
 * handlers. The popup sets no listeners itself. The constructor flag decides whether the hint or
 * the input field is made visible.
 */
package com.valrobex.lupingds.fromwjm.ui.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.valrobex.lupingds.R

class ClockDiyPopup(activity: Activity, showTip: Boolean) : BasePopup(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT){

    private val mView:View

    val mInput : EditText
    val mDiyCancel : TextView
    val mDiySure : TextView

    init {
        mView = LayoutInflater.from(activity).inflate(R.layout.diy_select_popup_window , null)
        mInput = mView.findViewById<EditText>(R.id.mInput)
        mDiyCancel =  mView.findViewById<TextView>(R.id.mDiyCancel)
        mDiySure =  mView.findViewById<TextView>(R.id.mDiySure)
        contentView = mView


        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Focus lets the EditText take keyboard input while the popup is shown.
        isFocusable = true
        isOutsideTouchable = false
        setAnimationStyle(R.style.selectPopup)

        // Only one of the two views is made visible here; the other keeps whatever visibility the
        // layout gives it.
        if (showTip){
            mView.findViewById<TextView>(R.id.mHintTip).visibility = View.VISIBLE
        } else {
            mView.findViewById<EditText>(R.id.mInput).visibility = View.VISIBLE
        }

    }
}
