/*
 * On each click, dismisses the dialog first and then notifies the dismiss listener.
 */
package io.virtualapp.update

import android.view.View

internal class DismissClickListener(private val dialog: DialogHelper.CommonDialog, private val listener: DialogHelper.CommonDialog.DismissListener) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        listener.onDismiss()
    }
}
