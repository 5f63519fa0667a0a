/*
 * Shows three kinds of dialogs on an Activity: an AlertDialog whose title, message and buttons are
 * optional, a text input dialog, and a bottom action sheet from the ActionSheetDialog library. The
 * input and sheet dialogs report the chosen string through OnDialogClickListener, passed as an
 * Object. ToastType is declared here but none of these methods uses it.
 */
package com.dalravio.gemvpn.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import cn.piesat.bottomdialog.ActionSheetDialog;

import com.dalravio.gemvpn.R;

import java.util.List;

public class PopupUtils {
    public enum ToastType {
        CENTER,
        TOP,
    }

    /**
     * Each part is added only when given, and a button needs both its text and its listener.
     * cancelable sets both back-key cancelling and dismissal by touching outside.
     */
    public static void showPopUp(Activity context, String title, String msg,
                                 String negativeText, String PositiveText,
                                 DialogInterface.OnClickListener negativeAction, DialogInterface.OnClickListener positiveAction,
                                 boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        if (msg != null) builder.setMessage(msg);
        if (negativeAction != null && negativeText != null) builder.setNegativeButton(negativeText, negativeAction);
        if (positiveAction != null && PositiveText != null) builder.setPositiveButton(PositiveText, positiveAction);

        AlertDialog notice = builder.create();
        notice.setCancelable(cancelable);
        notice.setCanceledOnTouchOutside(cancelable);

        // The dialog is neither shown nor styled while the Activity is finishing.
        if (!context.isFinishing()) {
            notice.show();
            // getButton gives the buttons only once show() has built the dialog, which is why the
            // styling follows show().
            Button negativeButton = notice.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setAllCaps(false);
            notice.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            negativeButton.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }
    }

    /**
     * content is both the prefilled text and the value the edited text is compared against; the
     * cancel button's empty listener only lets the dialog close.
     */
    public static void showInputDialog(Activity context, String title, String content, String OKText, String cancelText, final OnDialogClickListener okListener) {
        EditText editText = new EditText(context);
        editText.setText(content);

        AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
        inputDialog.setTitle(title).setView(editText);
        inputDialog.setPositiveButton(OKText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 仅在输入非空且与原内容不同时回调
                        String str = editText.getText().toString();
                        if (!str.isEmpty() && !str.equals(content)) {
                            okListener.onResult(str);
                        }
                    }
                }).setNegativeButton(cancelText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Adds one Normal-coloured row per item, in list order; tapping a row passes that row's own
     * string, not its index, so duplicate strings look the same to the listener.
     */
    public static void showSheetDialog(Activity context, List<String> items, final OnDialogClickListener listener) {
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
        dialog.setCancelable(true)
                .setCanceledOnTouchOutside(true);
        for (String item : items) {
            dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Normal,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            listener.onResult(item);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Shared callback for the input and sheet dialogs; both pass a String here, so callers can
     * cast the Object.
     */
    public interface OnDialogClickListener {
        void onResult(Object object);
    }
}
