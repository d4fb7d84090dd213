package com.ixlatia.lznews.utils;

/**
 * WebView图片点击监听
 * 
 */
public interface OnWebViewImageListener {
    /**
     * 图片点击回调方法
     * 
     * @param currentImageUrl 当前点击的图片地址
     */
    void onImageClick(String currentImageUrl);
}
