/*
 * Shows a bottom sheet listing share platforms, given as integer codes, in a five-column grid with
 * a cancel button. The layout is set at construction. onCreate then wires the cancel button and
 * builds the grid from the same platforms array that the adapter displays. Tapping a cell passes
 * that cell's code to onPlatformSelect and then closes the sheet, while the adapter turns each
 * code into an icon and a label.
 */
package com.valvitec.video.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.LinearLayout
import com.valvitec.video.R

class SharePlatformDialog(context: Context, private val platforms: Array<Int?>) : BottomSheetDialog(context) {
    init {
        setContentView(R.layout.layout_share_platform_dialog)
    }

    /**
     * 平台被选中
     */
    var onPlatformSelect: ((platform: Int?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatButton>(R.id.shareCancelButton).setOnClickListener { dismiss() }
        findViewById<GridView>(R.id.sharePlatformsGridView).apply {
            numColumns = 5
            stretchMode = GridView.STRETCH_COLUMN_WIDTH
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adapter = SharePlatformsAdapter(this@SharePlatformDialog.context, platforms)
            // The position indexes platforms directly because the adapter was built from the same
            // array, so the code passed on matches the tapped cell; with no callback set, the tap
            // only closes the sheet.
            setOnItemClickListener { _, _, position, _ ->
                onPlatformSelect?.invoke(platforms[position])
                // Dismissal is posted 2 ms later on the grid rather than done inline, so it runs
                // after the callback and the click handling have returned.
                postDelayed({ dismiss() }, 2)
            }
        }
    }

    /**
     * Passes 0 as the item layout because getView inflates item_share_platform itself.
     */
    class SharePlatformsAdapter(context: Context, platforms: Array<Int?>) : ArrayAdapter<Int?>(context, 0, platforms) {
        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val rootView = LayoutInflater.from(this.context).inflate(R.layout.item_share_platform, parent, false)
            val itemObject = this.getItem(position)
            val iconImageView = rootView.findViewById<AppCompatImageView>(R.id.sharePlatformIconImageView)
            val nameTextView = rootView.findViewById<AppCompatTextView>(R.id.sharePlatformNameTextView)
            // Codes 1 to 5 each set one icon and one label; any other value, null included, leaves
            // the row as inflated, with neither set.
            when (itemObject) {
                1 -> {
                    iconImageView.setBackgroundResource(R.mipmap.share_wechat_icon)
                    nameTextView.text = context.getText(R.string.share_text_weixin_key)
                }
                2 -> {
                    iconImageView.setBackgroundResource(R.mipmap.share_weixin_friend_circle_icon)
                    nameTextView.text = context.getText(R.string.share_text_weixin_circle_key)
                }
                3 -> {
                    iconImageView.setBackgroundResource(R.mipmap.share_weibo_icon)
                    nameTextView.text = context.getText(R.string.share_text_sina_key)
                }
                4 -> {
                    iconImageView.setBackgroundResource(R.mipmap.share_qq_icon)
                    nameTextView.text = context.getText(R.string.share_text_qq_key)
                }
                5 -> {
                    iconImageView.setBackgroundResource(R.mipmap.share_qq_zone_icon)
                    nameTextView.text = context.getText(R.string.share_text_qq_zone_key)
                }
            }
            return rootView
        }
    }
}
