package com.ixlatia.lznews.view.dialog;

/**
 * Lets callers show and hide a shared wait dialog, with no text or with text given directly or as
 * a string resource.
 */
public interface DialogControl {


    /**
     * 显示 等待对话框
     */
    public WaitDialog showWaitDialog();

    /**
     * 显示带文字的 等待对话框
     */
    public WaitDialog showWaitDialog(String message);

    /**
     * 显示带文字的 等待对话框
     */
    public WaitDialog showWaitDialog(int resid);

    /**
     * 隐藏 等待对话框
     */
    public void hideWaitDialog();

}
