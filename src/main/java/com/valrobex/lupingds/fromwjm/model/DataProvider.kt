/*
 * Supplies a fixed three-entry list of AllPowerfulBean for the sharpness rows. Kotlin builds the
 * list once, on first access to the object.
 */
package com.valrobex.lupingds.fromwjm.model

import com.valrobex.lupingds.R
import com.valrobex.lupingds.fromwjm.bean.AllPowerfulBean

object DataProvider {

    /**
     * All three entries share the same selected icon, and only the first starts with isSelect
     * true. The list is mutable and shared, so a change by any caller is seen by all.
     */
    val sharpnessData = arrayListOf<AllPowerfulBean>().apply {
        add(
            AllPowerfulBean(
                R.mipmap.icon_sharpness_select , "高清" , true
            )
        )
        add(
            AllPowerfulBean(
                R.mipmap.icon_sharpness_select , "标清", false
            )
        )
        add(
            AllPowerfulBean(
                R.mipmap.icon_sharpness_select , "超清" , false
            )
        )
    }


}
