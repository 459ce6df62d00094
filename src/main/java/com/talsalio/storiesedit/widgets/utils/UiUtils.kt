/*
 * Small Android UI helpers: a shell probe for the soft keyboard, a long toast, a typeface setter
 * for one tab label, and the screen width. The keyboard check runs a dumpsys command, collects its
 * output and searches it for a marker string; the tab helper walks the TabLayout's child views by
 * index.
 */
package com.talsalio.storiesedit.widgets.utils

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object UiUtils {

    private val TAG: String by lazy {
        UiUtils::class.java.simpleName
    }
    private var CMD_SOFT_KEYBOARD = "dumpsys window InputMethod | grep \"mHasSurface\""

    /**
     * 判断当前软键盘状态 open or close
     */
    fun isSoftKeyboardOpen() : Boolean {
        try {
            val p = Runtime.getRuntime().exec(CMD_SOFT_KEYBOARD)
            val stdInput = BufferedReader(InputStreamReader(p.inputStream))
            val sb = StringBuilder()
            var s: String?
            try {
                // Reads lines until readLine returns null; the finally block closes the reader and
                // destroys the process even if reading throws.
                while (stdInput.readLine().also { s = it } != null) {
                    sb.append(s)
                    sb.append('\n')
                }
            } finally {
                stdInput.close()
                p.destroy()
            }
            val result = sb.toString().trim { it <= ' ' }
            Logger.e(TAG, result)
            // Empty output, or output without "mHasSurface=true", gives false; an IOException from
            // exec also gives false.
            return if(TextUtils.isEmpty(result) || !result.contains("mHasSurface=true")) false else true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    fun setTabTypeface(tabLayout: TabLayout, tab: TabLayout.Tab?, typeface: Typeface = Typeface.DEFAULT) {
        val mainView = tabLayout.getChildAt(0)             //LinearLayout
        // A null tab yields index -1, for which getChildAt returns null, so the as? casts below
        // leave every typeface unchanged.
        val tabContainer = (mainView as ViewGroup).getChildAt(tab?.position ?: -1)//LinearLayout
        // Child 1 of the tab container is taken as the label; if it is not a TextView, nothing
        // changes.
        val view = (tabContainer as? LinearLayout)?.getChildAt(1)
        (view as? TextView)?.typeface = typeface
    }

    // 获取屏幕宽度（像素）
    fun getScreenWidthInDp(context: Context): Int {
        // Gives widthPixels, a count of physical pixels.
        return context.resources.displayMetrics.widthPixels
    }
}
