package com.elmemex.base.util.permission

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.elmemex.base.R

class PermissionDialog(context: Context, private val toDo: () -> Unit) : Dialog(context, R.style.MyDialog) {
    private var cancelText = "取消"
    private var confirmText = "去授权"
    /**
     * The default is a no-op, so the cancel button only dismisses when no method is set.
     */
    private var cancelMethod: () -> Unit = {}
    private var msgText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        // The window is stretched to full width, wraps its content's height and is centred.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        findViewById<TextView>(R.id.cancelBtn).text = cancelText
        findViewById<TextView>(R.id.confirmBtn).text = confirmText
        findViewById<TextView>(R.id.tv_msg).text = msgText
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            cancelMethod()
            dismiss()
        }
        findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            toDo()
            dismiss()
        }
    }

    /**
     * The new text shows only if this is called before the first show, because onCreate reads the
     * field just once.
     */
    fun setCancelText(str: String): PermissionDialog {
        cancelText = str
        return this
    }

    fun setConfirmText(str: String): PermissionDialog {
        confirmText = str
        return this
    }

    fun setCancelMethod(cancelMethod: () -> Unit): PermissionDialog {
        this.cancelMethod = cancelMethod
        return this
    }

    fun setMsg(str: String): PermissionDialog {
        msgText = str
        return this
    }
}
