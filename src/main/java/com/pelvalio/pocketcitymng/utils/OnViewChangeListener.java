package com.pelvalio.pocketcitymng.utils;

/**
 * 图片的滚动状态监听器。
 */
public interface OnViewChangeListener {

    /**
     * 当前页面发生切换时回调该方法。
     * 
     * @param viewIndex 当前页面的下标值，从0开始计算。
     */
    void OnViewChange(int viewIndex);
}
