/*
 * Callback that receives a single Int value.
 */
package com.elmemex.base.widget.Rx

interface OnDoIntListener {
    fun doSomething(intValue: Int)
}
