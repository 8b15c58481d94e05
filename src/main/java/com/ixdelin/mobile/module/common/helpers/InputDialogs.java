/*
 * Builds the app's dialogs: a loading dialog, a quantity picker and a one-line text input dialog.
 * The quantity dialog is kept in the static countDialog and reused while the caller's context
 * matches. Its minus, add and cancel buttons and its text watcher are wired once, when the dialog
 * is created, while the starting value and the confirm handler are set again on each call. The
 * buttons and the watcher keep the count between 0 and 999, and an entry that can't be parsed
 * reaches the listener as 999. The text input dialog is made anew on each call and reports through
 * OnInputListener.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.ResIds;
import com.ixdelin.mobile.module.common.widget.CustomDialog;

public class InputDialogs {

    /**
     * Holds the last quantity dialog, and with it its context, until a call with another context
     * replaces it.
     */
    public static Dialog countDialog;

    /**
     * Returns the dialog without showing it; the caller shows and dismisses it.
     */
    public static Dialog createProgressDialog(Context context) {
        CustomDialog loadingDialog = new CustomDialog(context, ResIds.StyleRes.CustomizeDialog);
        loadingDialog.setContentView(ResIds.LayoutRes.mcommon_dialog_progress);
        return loadingDialog;
    }

    public static void showCountInput(Context context, int count, OnCountConfirmListener listener) {
        final String countText = String.valueOf(count);
        final EditText countInput;
        // Reuse depends on the two contexts' toString values being equal; otherwise a new dialog
        // is built and wired.
        if (countDialog != null && countDialog.getContext().toString().equals(context.toString())) {
            countInput = (EditText) countDialog.findViewById(ResIds.IdRes.buy_no);
        } else {
            // Built without a style argument, unlike the other two dialogs here.
            countDialog = new CustomDialog(context);
            countDialog.setContentView(LayoutInflater.from(context).inflate(ResIds.LayoutRes.mcommon_dialog_input_count, null, false));
            countInput = (EditText) countDialog.findViewById(ResIds.IdRes.buy_no);

            countDialog.findViewById(ResIds.IdRes.btn_minus).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Empty or non-numeric text makes valueOf throw; the exception is caught
                        // and the text is left as it is.
                        int value = Integer.valueOf(countInput.getText().toString());
                        value--;
                        // The count never drops below 0, so pressing minus at "0" leaves "0".
                        if (value < 0) value = 0;
                        countInput.setText(String.valueOf(value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            countDialog.findViewById(ResIds.IdRes.btn_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        int value = Integer.valueOf(countInput.getText().toString());
                        value++;
                        // The count never rises above 999.
                        if (value > 999) value = 999;
                        countInput.setText(String.valueOf(value));
                    } catch (Exception e) {
                        //直接输入的字符串 解析失败 直接 附上最大值 999
                        e.printStackTrace();
                        countInput.setText(String.valueOf(999));
                    }
                }
            });

            countDialog.findViewById(ResIds.IdRes.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel only dismisses the dialog; the listener is not called.
                    countDialog.dismiss();
                }
            });

            countInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Empty text, or a number beyond the int range, throws here and is left as
                        // typed.
                        int value = Integer.valueOf(countInput.getText().toString());

                        // Rewrites the text to its parsed form, capped at 999, after each edit,
                        // which strips leading zeros. The replace calls the watcher again, which
                        // stops once the text is unchanged.
                        if (value > 999 || !s.toString().equals(String.valueOf(value))) {
                            // Example: "1500" becomes "999"; "007" becomes "7". On the next
                            // watcher call the text equals its parsed form and nothing changes.
                            if (value > 999) s.replace(0, s.length(), String.valueOf(999));
                            else s.replace(0, s.length(), String.valueOf(value));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // setText runs the watcher, so a starting count above 999 is shown as 999; the cursor is
        // then put at the end.
        countInput.setText(countText);
        countInput.setSelection(countText.length());

        // Set on every call, so a reused dialog reports to the latest listener and not to one from
        // an earlier call.
        countDialog.findViewById(ResIds.IdRes.btn_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        // Example: empty text makes valueOf throw, so the listener gets 999.
                        int value = Integer.valueOf(countInput.getText().toString());
                        listener.onConfirm(value);
                    } catch (Exception e) {
                        //直接输入的字符串 解析失败 直接 附上最大值 999
                        e.printStackTrace();
                        listener.onConfirm(999);
                    }
                }
                countDialog.dismiss();
            }
        });

        countDialog.show();
    }

    /**
     * Receives the parsed count when the confirm button is pressed.
     */
    public interface OnCountConfirmListener {
        void onConfirm(int count);
    }

    /**
     * A new dialog on each call; a null title, hint or text leaves the layout's own value in
     * place.
     */
    public static void showInputDialog(Context context, String title, String hint, String text, OnInputListener listener) {
        final Dialog dialog = new CustomDialog(context, ResIds.StyleRes.CustomizeDialog);
        dialog.setContentView(ResIds.LayoutRes.mcommon_dialog_input_info);
        final EditText input = (EditText) dialog.findViewById(ResIds.IdRes.dialog_input);
        final TextView titleView = (TextView) dialog.findViewById(ResIds.IdRes.dialog_title);
        final TextView cancel = (TextView) dialog.findViewById(ResIds.IdRes.dialog_cancel);
        final TextView ok = (TextView) dialog.findViewById(ResIds.IdRes.dialog_ok);
        if (null != title)
            titleView.setText(title);
        if (null != hint)
            input.setHint(hint);
        if (null != text) {
            input.setText(text);
            input.setSelection(text.length());
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons call the listener, when one is given, and then dismiss the dialog.
                if (listener != null)
                    listener.onCancel();
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onInput(input.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public interface OnInputListener {
        void onCancel();

        void onInput(String text);
    }

}
