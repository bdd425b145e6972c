/*
 * Sets the dialog's animationDone flag when the entrance animation ends, which is what lets
 * closeWithAnimation run; the start and repeat callbacks do nothing.
 */
package com.brivira.farmTD32014.widget;

import android.view.animation.Animation;

/**
 * 详情对话框进入动画监听器，动画结束时标记完成
 */
final class DetailAnimationListener implements Animation.AnimationListener {

    final ItemDetailDialog dialog;

    DetailAnimationListener(ItemDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.dialog.animationDone = true;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
