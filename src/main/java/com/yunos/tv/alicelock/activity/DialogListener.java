package com.yunos.tv.alicelock.activity;

/**
 * 弹出框交互接口
 */
public interface DialogListener {
	
    /**
     * 交互动作
     * @param back true为确认，false为返回
     * @param which 哪个选择项
     */
    public void onDialogReturn(boolean back, int which);
}
