/*
 * Holds one shared instance that keeps at most one Dialog reference: each show method builds and
 * shows a new Dialog from a layout, and callers then fetch it with getDialog to attach listeners
 * to its views. dissDialog and isShowing act only on the most recently shown Dialog.
 */
package b2b.tao.common;

import android.app.Dialog;
import android.content.Context;

import b2b.tao.R;

/**
 * 次级提示dialog,在这个dialog中可以通过get方法来获取dialog，然后给里面的控件添加事件。
 */
public class SecondPromptDialog {

    /** dialog对象 */
    private Dialog dialog;
    private static SecondPromptDialog secondPromptDialog = null;

    private SecondPromptDialog() {
    }

    /**
     * 获得SecondPromptDialog实例(单例模式)
     * @Return SecondPromptDialog
     */
    public static SecondPromptDialog getInstance() {
        // Created lazily on the first call; later calls return the same object.
        if (secondPromptDialog == null) {
            secondPromptDialog = new SecondPromptDialog();
        }
        return secondPromptDialog;
    }

    /**
     * 显示dialog
     * @param context
     */
    public void showDialog(Context context) {
        // The new Dialog replaces the stored reference; an earlier one is not dismissed here.
        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.check_update_dialog);
        dialog.show();
    }
    
    
    /**
     * 显示搜索结果选择dialog
     * @param context
     */
    public void showSearchDialog(Context context) {
    	dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.searchresultseleter);
        dialog.show();
    }

    /**
     * 消失dialog
     */
    public void dissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 判断dialog是否显示
     * @Return boolean
     */
    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * 获取dialog
     * @Return Dialog
     */
    public Dialog getDialog() {
        // Null until one of the show methods has run.
        return dialog;
    }

}
