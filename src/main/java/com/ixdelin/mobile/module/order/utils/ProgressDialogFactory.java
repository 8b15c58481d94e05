package com.ixdelin.mobile.module.order.utils;

import android.app.Dialog;
import android.content.Context;

import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.common.widget.CustomDialog;

public class ProgressDialogFactory {

    public static Dialog createProgressDialog(Context context) {
        // Uses CustomDialog with the module's custom style; the caller is responsible for showing
        // and dismissing it.
        final Dialog progressDialog = new CustomDialog(context, R.style.CustomizeDialog);
        progressDialog.setContentView(R.layout.morder_dialog_progress);
        return progressDialog;
    }
}
