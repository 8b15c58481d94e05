/*
 * Stand-in for the social share panel, whose share services are not rebuilt here: it offers the
 * system share only.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixdelin.mobile.module.common.ResIds;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.ShareContent;

public class ShareDialog {

    private final BaseActivity activity;
    private final ShareContent content;

    public ShareDialog(BaseActivity activity, ShareContent content) {
        this.activity = activity;
        this.content = content;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(content.getTitle())
                .setItems(new CharSequence[]{activity.getString(ResIds.StringRes.mcommon_share)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShareHelper.dispatchShare(activity, content, false);
                    }
                })
                .show();
    }
}
