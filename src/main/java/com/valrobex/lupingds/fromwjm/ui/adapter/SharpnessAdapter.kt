/*
 * Binds AllPowerfulBean rows so that the row at a stored position is highlighted and every other
 * row gets a neutral style. Callers move the highlight through setSelectPosition, which rebinds
 * every row. Each item's isSelect flag is never read.
 */
package com.valrobex.lupingds.fromwjm.ui.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valrobex.lupingds.R
import com.valrobex.lupingds.fromwjm.bean.AllPowerfulBean
import kotlinx.android.synthetic.main.item_sharpness_container.view.*

class SharpnessAdapter : BaseQuickAdapter<AllPowerfulBean, BaseViewHolder>(R.layout.item_sharpness_container){

    // Index of the highlighted row; it starts at 0, so the first row is highlighted before any
    // call.
    private var mPosition = 0

    // All rows are redrawn because the row that was highlighted before must also be rebound to
    // lose its highlight. A position outside the list leaves no row highlighted.
    fun setSelectPosition(position : Int){
        this.mPosition=position
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AllPowerfulBean) {
        holder.itemView.apply {
            mSharpnessTitle.text =  item.title
            // Every row first gets its own icon; unselected rows then swap in the normal icon, so
            // the item's icon stays only on the highlighted row.
            mSharpnessIcon.setImageResource(item.icon)

            if (holder.adapterPosition == mPosition){
                mSharpnessIcon.setImageResource(item.icon)
                mSharpnessTitle.setTextColor(ContextCompat.getColor(context , R.color.white))
                mSharpnessContainer.setBackgroundResource(R.drawable.shape_sharpness_item_bg)
            } else {
                mSharpnessTitle.setTextColor(ContextCompat.getColor(context , R.color.un_select_theme_color))
                mSharpnessContainer.setBackgroundResource(R.color.transparent)
                mSharpnessIcon.setImageResource(R.mipmap.icon_sharpness_normal)
            }


        }
    }


}
