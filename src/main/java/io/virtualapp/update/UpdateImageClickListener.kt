/*
 * Forwards each click to the wrapped listener, always passing the stored image view as the clicked
 * view.
 */
package io.virtualapp.update

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView

internal class UpdateImageClickListener(private val listener: View.OnClickListener, private val imageView: SimpleDraweeView) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.onClick(imageView)
    }
}
