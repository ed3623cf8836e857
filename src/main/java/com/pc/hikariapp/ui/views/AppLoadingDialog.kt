package com.pc.hikariapp.ui.views

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.pc.hikariapp.R

/**
 * A progress dialog with a line of text, on layout custom_progress_dialog. It can't be cancelled
 * by the user: the screen that shows it dismisses it.
 */
class AppLoadingDialog(context: Context) {
    private val dialog = Dialog(context)
    private val textView: TextView

    init {
        dialog.setContentView(R.layout.custom_progress_dialog)
        dialog.setCancelable(false)
        textView = dialog.findViewById(R.id.custom_progress_dialog_tv)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun show() {
        dialog.show()
    }

    fun dismissDialog() {
        dialog.dismiss()
    }
}
