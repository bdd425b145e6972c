package com.brivira.farmTD32014.widget;

/**
 * 动画完成回调接口
 */
public interface AnimationListener {

    /**
     * 帧动画播放完一轮时调用
     */
    void onAnimationEnd();
}
