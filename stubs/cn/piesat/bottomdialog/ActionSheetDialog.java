/*
 * Stand-in for the bottom action sheet (cn.piesat.bottomdialog), which is not available here: a
 * dialog at the bottom of the screen listing text items. Its views are built in code.
 */
package cn.piesat.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ActionSheetDialog {

    /** Text colour of an item. */
    public enum SheetItemColor {
        Normal(Color.BLACK);

        private final int mColor;

        SheetItemColor(int color) {
            mColor = color;
        }

        public int getColor() {
            return mColor;
        }
    }

    public interface OnSheetItemClickListener {
        /** which is the item's position, counted from 1 in the order the items were added. */
        void onClick(int which);
    }

    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mItems;

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /** Creates the dialog; call before the other methods. */
    public ActionSheetDialog builder() {
        mItems = new LinearLayout(mContext);
        mItems.setOrientation(LinearLayout.VERTICAL);
        mItems.setBackgroundColor(Color.WHITE);

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(mItems, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(scrollView);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.START);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Adds a row below the others; a tap on it calls listener and closes the dialog. */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        int which = mItems.getChildCount() + 1;
        float density = mContext.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        TextView item = new TextView(mContext);
        item.setText(text);
        item.setTextColor(color.getColor());
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> {
            listener.onClick(which);
            mDialog.dismiss();
        });
        mItems.addView(item, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
