/*
 * Holds one selectable list entry: an icon resource, a title and a selection flag.
 */
package com.valrobex.lupingds.fromwjm.bean

data class AllPowerfulBean(var icon : Int = 0, var title : String = "", var isSelect : Boolean = false)
