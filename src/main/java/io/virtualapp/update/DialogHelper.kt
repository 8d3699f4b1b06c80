/*
 * Builds the app's dialogs on CommonDialog, a Dialog that can size itself to the screen minus the
 * status bar each time it is shown and that skips show() while already showing. Each factory
 * function inflates a layout, finds its views and wires listeners. createUpdateDialog loads an
 * image and forwards clicks on it to the caller's listener.
 */
package io.virtualapp.update

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import io.virtualapp.R

object DialogHelper {
    /**
     * Only the four- and five-argument constructors set fullScreen and cancel-on-outside-touch;
     * the two-argument one keeps Dialog defaults.
     */
    open class CommonDialog : Dialog {
        var messageView: TextView? = null
        private var fullScreen: Boolean = false

        /**
         * The !! throws at once if context is null.
         */
        constructor(context: Context?, theme: Int) : super(context!!, theme)

        constructor(context: Context, theme: Int, animation: Int, gravity: Int, fullScreen: Boolean) : super(context, theme) {
            setCanceledOnTouchOutside(true)
            this.fullScreen = fullScreen
            window!!.setWindowAnimations(animation)
            window!!.setGravity(gravity)
        }

        constructor(context: Context, theme: Int, gravity: Int, fullScreen: Boolean) : super(context, theme) {
            setCanceledOnTouchOutside(true)
            this.fullScreen = fullScreen
            window!!.setGravity(gravity)
        }

        override fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
            super.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }

        /**
         * In full-screen mode, width is the screen width and height is the screen height minus the
         * status bar; for example, 1920 - 72 gives 1848.
         */
        override fun show() {
            if (fullScreen) {
                val attrs = window!!.attributes
                attrs.width = ScreenTools.instance(context).width()
                attrs.height = ScreenTools.instance(context).height() - ScreenTools.getStatusBarHeight(context)
                window!!.attributes = attrs
            }
            // Prevents a second super.show() on a dialog that is already visible.
            if (!isShowing) {
                super.show()
            }
        }

        interface DismissListener {
            fun onDismiss()
        }

    }

    fun createProgressDialog(activity: Activity, content: String): CommonDialog {
        val dialog = CommonDialog(activity, R.style.DialogCommonStyle, Gravity.CENTER, true)
        dialog.setContentView(R.layout.qbb_progress_dialog)
        // Overrides the true set by the constructor, so outside touches do not close this dialog.
        dialog.setCanceledOnTouchOutside(false)
        val message: TextView = dialog.findViewById<TextView>(R.id.tvMsg) as TextView
        if (!TextUtils.isEmpty(content)) {
            message.text = content
        }
        dialog.messageView = message
        return dialog
    }

    fun createNoRewardDialog(activity: Activity, content: String, videoCount: Int, dialogDismissListener: CommonDialog.DismissListener): CommonDialog {
        val dialog = CommonDialog(activity, R.style.DialogCommonStyle, R.style.dialogWindowAnim, Gravity.CENTER, true)
        dialog.setContentView(R.layout.no_reward_dialog)
        dialog.setCanceledOnTouchOutside(false)
        val queding: TextView = dialog.findViewById<TextView>(R.id.ok_tv) as TextView
        val timeText: TextView = dialog.findViewById<TextView>(R.id.dialog_red_bag_time_tv) as TextView
        // A videoCount of 9 gives "再来一次"; 10 or more gives "我知道了".
        queding.text = if (videoCount < 10) "再来一次" else "我知道了"
        timeText.text = content
        // Dismisses first, then runs the caller's callback.
        queding.setOnClickListener(DismissClickListener(dialog, dialogDismissListener))
        return dialog
    }

    internal fun createUpdateDialog(context: Activity, url: String, listener: View.OnClickListener): CommonDialog {
        val dialog = CommonDialog(context, R.style.CustomConfirmDialog)
        dialog.setContentView(R.layout.mine_dialog_confirm_update_app)
        val window = dialog.window
        val wl = window!!.attributes
        wl.gravity = Gravity.CENTER// 设置重力

        // Image is requested at ScreenTools' toPx(315).
        val imageView = dialog.findViewById<SimpleDraweeView>(R.id.iv_update) as SimpleDraweeView
        ImageLoader.showImage(imageView, url, ScreenTools.instance(context).toPx(315), null)
        // The image is the only view given the listener, so it is the only way to confirm.
        imageView.setOnClickListener(UpdateImageClickListener(listener, imageView))

        return dialog
    }
}
