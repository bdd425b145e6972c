/*
 * Builds and runs the item tip dialog: the constructor finds every view and wires the close
 * button, bindItem fills icon, name, description, price and button images from an item type and a
 * button mode, and showWithAnimation shows the dialog with a scale-in animation and sets the
 * game's paused flag. The entrance animation's listener sets animationDone, and closeWithAnimation
 * acts only once that flag is true, playing a scale-out animation and then either leaving the end
 * to a caller-supplied listener or dismissing at once. dismiss clears paused, strips every view of
 * background, cache and animation, and nulls all view references and the game reference.
 */
package com.brivira.farmTD32014.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivira.farmTD32014.game.R;
import com.brivira.farmTD32014.game.TNTnew;

/**
 * 道具提示对话框。
 *
 * 显示道具图标、名称、功能描述、价格以及购买/使用按钮。
 * 显示时带缩放进入动画，关闭时带缩放收缩动画；
 * 显示时设置 paused = true，关闭时设置 paused = false。
 */
public final class ItemDetailDialog extends Dialog implements View.OnClickListener {

    /** 游戏 Activity 引用 */
    private TNTnew game;

    /** 道具类型 */
    private int itemType;

    /** 按钮模式（0=购买, 1=使用, 其他见 bindItem） */
    private int purchaseMode;

    /** 根布局 */
    private FrameLayout rootLayout;

    /** 道具图标容器 */
    private LinearLayout itemContainer;

    /** 道具大图 */
    private ImageView itemImage;

    /** 内容布局 */
    private LinearLayout contentLayout;

    /** 道具名称文本 */
    private TextView nameView;

    /** 道具功能描述文本 */
    private TextView featureView;

    /** 按钮布局 */
    private LinearLayout buttonLayout;

    /** 价格文本 */
    private TextView priceView;

    /** 勋章图标 */
    private ImageView medalImage;

    /** 购买/使用按钮 */
    private ImageView buyButton;

    /** 关闭按钮 */
    private ImageView closeButton;

    /** 关闭按钮布局 */
    private LinearLayout closeLayout;

    /** 关闭动画监听器 */
    private Animation.AnimationListener animationListener;

    /** 道具图标资源 ID */
    private int iconDrawableId;

    /** 道具名称 */
    private String nameText;

    /** 道具功能描述 */
    private String featureText;

    /** 价格描述 */
    private String priceText;

    /** 按钮背景图片（传给 createStateDrawable 的第二张） */
    private int secondaryButtonDrawable;

    /** 按钮背景图片（传给 createStateDrawable 的第一张） */
    private int primaryButtonDrawable;

    /** 进入动画是否完成 */
    boolean animationDone;

    /*
     * 初始化所有视图组件并给购买按钮应用缩放动画
     */
    public ItemDetailDialog(TNTnew activity) {
        // The full-screen style goes to the Dialog constructor; the activity is kept as game for
        // resources, layout scaling and the shared paused flag.
        super(activity, R.style.dialog_fullscreen);
        // 默认值初始化
        this.nameText = "立即复活";
        // These defaults reach the views only through bindItem, which overwrites them; they equal
        // its default branch, while the icon id stays 0 until bindItem picks one.
        this.featureText = "+5点生命";
        this.priceText = "2个/20";
        this.purchaseMode = 0;
        this.iconDrawableId = 0;
        // Starts false, so closeWithAnimation ignores any close request until an entrance
        // animation has finished or showWithAnimation finds no root layout.
        this.animationDone = false;
        this.game = activity;
        // The content view must be set before the lookups below, since findViewById searches it.
        this.setContentView(R.layout.daojutishidialog);

        // 初始化所有视图
        this.rootLayout = (FrameLayout) this.findViewById(R.id.daojutishilayout);
        // Each result is cast to the type the layout is expected to hold, and a wrong type throws
        // ClassCastException here; a missing id gives null, which every later use checks for.
        this.itemContainer = (LinearLayout) this.findViewById(R.id.daojutishidaojulayout);
        this.itemImage = (ImageView) this.findViewById(R.id.daojutishidaojuimage);
        this.contentLayout = (LinearLayout) this.findViewById(R.id.daojutishicontentlayout);
        this.nameView = (TextView) this.findViewById(R.id.daojutishiname);
        this.featureView = (TextView) this.findViewById(R.id.daojutishigongneng);
        this.buttonLayout = (LinearLayout) this.findViewById(R.id.daojutishianniulayout);
        this.priceView = (TextView) this.findViewById(R.id.daojutishijiage);
        this.medalImage = (ImageView) this.findViewById(R.id.daojutishidaojuxunzhang);
        this.buyButton = (ImageView) this.findViewById(R.id.daojutishigoumai);
        this.closeButton = (ImageView) this.findViewById(R.id.daojutishiguanbi);
        this.closeLayout = (LinearLayout) this.findViewById(R.id.daojutishiguanbilayout);

        // 给关闭按钮设置点击监听器
        this.closeButton.setOnClickListener(this);

        // 启动购买按钮缩放动画
        this.buyButton.startAnimation(AnimationUtils.loadAnimation(this.game, R.anim.interpolator_scale_suofang));

        // An outside touch cancels the dialog, and cancel is overridden to close with the shrink
        // animation instead of dismissing at once.
        this.setCanceledOnTouchOutside(true);
    }

    /*
     * 使用缩放动画显示对话框，并设置 game.paused = true
     */
    public final void showWithAnimation() {
        this.show();
        Animation scaleAnim = AnimationUtils.loadAnimation(this.game, R.anim.interpolator_scale);
        if (this.rootLayout != null) {
            // Cleared so that closeWithAnimation waits for this animation's end callback to set it
            // again.
            this.animationDone = false;
            this.rootLayout.startAnimation(scaleAnim);
            // The listener is attached after startAnimation; it still gets the end callback, since
            // the animation runs over later frames, not within this call.
            scaleAnim.setAnimationListener(new DetailAnimationListener(this));
        } else {
            // With no root layout nothing animates, so closing is allowed at once.
            this.animationDone = true;
        }
        // paused is set on both paths, and in this class only dismiss clears it, so the game stays
        // paused until the dialog is dismissed.
        this.game.paused = true;
    }

    /*
     * 根据道具类型和按钮模式绑定图标、名称、价格、功能描述和按钮样式
     *
     * @params itemType 道具类型
     * @params mode 按钮模式
     */
    public final void bindItem(int itemType, int mode) {
        // Only fields and views change here; the constructor applies none of the item data, so
        // bindItem must run before showing for the texts, icon and button images to appear. Types
        // outside 3 to 14 fall to the revive defaults.
        this.itemType = itemType;
        this.purchaseMode = mode;
        switch (itemType) {
            case 3:
                // 南瓜守卫
                this.iconDrawableId = R.drawable.tujiandaoju3;
                this.nameText = "南瓜守卫";
                this.priceText = "5个/20";
                this.featureText = "碾碎它们";
                break;
            case 4:
                // 闪电风暴
                this.iconDrawableId = R.drawable.tujiandaoju5;
                this.nameText = "闪电风暴";
                this.priceText = "5个/20";
                this.featureText = "空中管制";
                break;
            case 5:
                // 辣椒炸弹
                this.iconDrawableId = R.drawable.tujiandaoju1;
                this.nameText = "辣椒炸弹";
                this.priceText = "5个/20";
                this.featureText = "拖动释放";
                break;
            case 6:
                // 金水壶
                this.iconDrawableId = R.drawable.shuihu8;
                this.nameText = "金水壶";
                // The price reads cacheA at index game.score, so score must be a valid index into
                // cacheA or this throws ArrayIndexOutOfBoundsException.
                this.priceText = "1个/" + this.game.cacheA[this.game.score];
                this.featureText = "畅快生长";
                break;
            case 7:
                // 水壶蓄满
                this.iconDrawableId = R.drawable.shuihu8;
                this.nameText = "水壶蓄满";
                this.priceText = "蓄满/" + 1;
                this.featureText = "快速蓄满";
                break;
            case 8:
                // 体验：玉米散弹
                this.iconDrawableId = R.drawable.hengsao_yumen;
                this.nameText = "玉米散弹";
                // Trial types 8, 9 and 10 read spawnCounts at 0, 1 and 2, so that array needs at
                // least three entries.
                this.priceText = "体验" + this.game.spawnCounts[0];
                this.featureText = "体验一局";
                break;
            case 9:
                // 体验：花生大炮
                this.iconDrawableId = R.drawable.hengsao_huasheng;
                this.nameText = "花生大炮";
                this.priceText = "体验" + this.game.spawnCounts[1];
                this.featureText = "体验一局";
                break;
            case 10:
                // 体验：激光番茄
                this.iconDrawableId = R.drawable.hengsaowuqi_type_fanqie1;
                this.nameText = "激光番茄";
                this.priceText = "体验" + this.game.spawnCounts[2];
                this.featureText = "体验一局";
                break;
            case 11:
                // 永久使用：玉米散弹
                this.iconDrawableId = R.drawable.hengsao_yumen;
                this.nameText = "玉米散弹";
                this.priceText = "" + 25;
                this.featureText = "永久使用";
                break;
            case 12:
                // 永久使用：花生番茄
                this.iconDrawableId = R.drawable.saodangwuqizuhe;
                this.nameText = "花生番茄";
                this.priceText = "5 元 解锁";
                this.featureText = "永久使用";
                break;
            case 13:
                // 购买金币
                this.iconDrawableId = R.drawable.saodangwuqizuhe;
                this.nameText = "购买金币";
                this.priceText = "10000金币/" + 10;
                this.featureText = "畅快杀怪";
                break;
            case 14:
                // 补满必杀槽
                this.iconDrawableId = R.drawable.bisha_bg;
                this.nameText = "花费5勋章补满必杀槽";
                this.priceText = "5金币/" + 10;
                this.featureText = "补满必杀";
                break;
            default:
                // 立即复活（默认值）
                this.iconDrawableId = R.drawable.tujiandaoju2;
                this.nameText = "立即复活";
                this.priceText = "2个/20";
                this.featureText = "+5点生命";
                break;
        }

        // 根据按钮模式设置按钮样式
        if (mode == 0) {
            // 购买模式
            this.secondaryButtonDrawable = R.drawable.buy2;
            // Mode 0 and mode 4 both use the buy images and keep the type's price; the medal icon
            // below still shows only for mode 0.
            this.primaryButtonDrawable = R.drawable.buy1;
        } else if (mode == 1) {
            // 使用模式（不显示价格）
            this.secondaryButtonDrawable = R.drawable.shiyong2;
            this.primaryButtonDrawable = R.drawable.shiyong1;
            // Mode 1 replaces the type's price with an empty text, so no price shows beside the
            // use button.
            this.priceText = "";
        } else if (mode == 3) {
            // 复活模式
            this.secondaryButtonDrawable = R.drawable.shiyong2;
            this.primaryButtonDrawable = R.drawable.shiyong1;
            // Mode 3 replaces every type's price with one fixed revive price text.
            this.priceText = "0.1元复活";
        } else if (mode == 4) {
            this.secondaryButtonDrawable = R.drawable.buy2;
            this.primaryButtonDrawable = R.drawable.buy1;
        } else {
            // 其他模式（免费赠送）
            this.secondaryButtonDrawable = R.drawable.shiyong2;
            this.primaryButtonDrawable = R.drawable.shiyong1;
            this.priceText = "免费赠送";
        }

        // 模式 2 下，道具类型 5 显示进入按钮
        if (mode == 2) {
            // Mode 2 has already passed the free-gift branch above, so for type 5 only the button
            // images change to the enter pair and the free-gift price stays.
            if (this.itemType == 5) {
                this.secondaryButtonDrawable = R.drawable.enter2;
                this.primaryButtonDrawable = R.drawable.enter1;
            }
        }

        // 设置各视图资源和布局参数
        if (this.rootLayout != null) {
            // Backgrounds are loaded again on each bind through game.loadDrawable; dismiss later
            // sets them all to null.
            this.rootLayout.setBackgroundDrawable(this.game.loadDrawable(R.drawable.tishikuang));
        }
        if (this.itemContainer != null) {
            this.itemContainer.setBackgroundDrawable(this.game.loadDrawable(R.drawable.iconbk));
            // The cast needs this view's parent to be a FrameLayout; fixed offsets such as 63 here
            // are passed through game.scaleWidth and scaleHeight before use as margins.
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) this.itemContainer.getLayoutParams();
            fl.leftMargin = this.game.scaleWidth(63);
            fl.gravity = Gravity.CENTER_VERTICAL;
            this.itemContainer.setLayoutParams(fl);
        }
        if (this.itemImage != null) {
            this.itemImage.setBackgroundDrawable(this.game.loadDrawable(this.iconDrawableId));
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) this.itemImage.getLayoutParams();
            // The params go back unchanged; setLayoutParams still asks for a new layout pass.
            this.itemImage.setLayoutParams(ll);
        }
        if (this.contentLayout != null) {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) this.contentLayout.getLayoutParams();
            fl.leftMargin = this.game.scaleWidth(228);
            fl.gravity = Gravity.CENTER_VERTICAL;
            this.contentLayout.setLayoutParams(fl);
        }
        if (this.nameView != null) {
            this.nameView.setText(this.nameText);
            // setTextSize(float) reads its value as scaled pixels; name and description use
            // scaleWidthZoomed(17), the price scaleWidthZoomed(14).
            this.nameView.setTextSize(this.game.scaleWidthZoomed(17));
        }
        if (this.featureView != null) {
            this.featureView.setText(this.featureText);
            this.featureView.setTextSize(this.game.scaleWidthZoomed(17));
        }
        if (this.buttonLayout != null) {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) this.buttonLayout.getLayoutParams();
            fl.leftMargin = this.game.scaleWidth(353);
            fl.topMargin = this.game.scaleHeight(20);
            fl.gravity = Gravity.CENTER_VERTICAL;
            this.buttonLayout.setLayoutParams(fl);
        }
        if (this.priceView != null) {
            this.priceView.setText(this.priceText);
            this.priceView.setTextSize(this.game.scaleWidthZoomed(14));
        }
        if (this.medalImage != null) {
            this.medalImage.setBackgroundDrawable(this.game.loadDrawable(R.drawable.tubiao_xunzhang));
            // 0 is View.VISIBLE and 8 is View.GONE, so the medal shows only in mode 0 and takes no
            // space otherwise, mode 4 included.
            this.medalImage.setVisibility(0);
            if (this.purchaseMode != 0) {
                this.medalImage.setVisibility(8);
            }
        }
        if (this.buyButton != null) {
            // The button background is built from both images chosen above, the primary one passed
            // first.
            this.buyButton.setBackgroundDrawable(this.game.createStateDrawable(primaryButtonDrawable, secondaryButtonDrawable));
        }
        if (this.closeButton != null) {
            this.closeButton.setBackgroundDrawable(this.game.loadDrawable(R.drawable.tishiguanbi));
        }
        if (this.closeLayout != null) {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) this.closeLayout.getLayoutParams();
            fl.leftMargin = this.game.scaleWidth(470);
            fl.topMargin = this.game.scaleHeight(55);
            // Unlike the other boxes this one uses LEFT gravity, which leaves it top-aligned in
            // the FrameLayout, so its scaled topMargin of 55 is measured from the top edge.
            fl.gravity = Gravity.LEFT;
            this.closeLayout.setLayoutParams(fl);
        }
    }

    /*
     * 设置购买按钮的点击监听器
     *
     * @params listener 点击监听器
     */
    public final void setBuyClickListener(android.view.View.OnClickListener listener) {
        // After dismiss buyButton is null and the listener is dropped without error.
        if (this.buyButton != null) {
            this.buyButton.setOnClickListener(listener);
        }
    }

    /*
     * 设置关闭动画的监听器
     *
     * @params animationListener 动画监听器
     */
    public final void setAnimationListener(Animation.AnimationListener animationListener) {
        // When set, this listener gets the scale-out animation's callbacks and closeWithAnimation
        // no longer calls dismiss, so the listener must end by calling dismiss or the dialog stays
        // up and paused stays true.
        this.animationListener = animationListener;
    }

    /*
     * 获取关闭动画的监听器
     *
     * @return AnimationListener
     */
    public final Animation.AnimationListener getAnimationListener() {
        return this.animationListener;
    }

    /*
     * 使用缩放收缩动画关闭对话框；进入动画未完成时不做处理
     */
    public final void closeWithAnimation() {
        // With game null, as after dismiss, this just dismisses again; otherwise a request made
        // while animationDone is false is dropped, not queued, so a tap during the entrance
        // animation does nothing.
        if (this.game != null) {
            if (this.animationDone) {
                Animation scaleOutAnim = AnimationUtils.loadAnimation(this.game, R.anim.interpolator_scale_out);
                if (this.rootLayout != null) {
                    this.rootLayout.startAnimation(scaleOutAnim);
                }
                // Without a listener, dismiss runs right after the animation starts, without
                // waiting for it to end.
                if (this.animationListener != null) {
                    scaleOutAnim.setAnimationListener(this.animationListener);
                } else {
                    this.dismiss();
                }
            }
        } else {
            this.dismiss();
        }
    }

    /*
     * 取消时改为动画关闭
     */
    @Override
    public final void cancel() {
        // Back presses and outside touches arrive here, so they get the same gated, animated close
        // as the close button.
        this.closeWithAnimation();
    }

    /*
     * 关闭对话框并清理资源，设置 game.paused = false
     */
    @Override
    public final void dismiss() {
        // The cleanup below is null-guarded because dismiss can run again after the fields are
        // nulled, for example from closeWithAnimation once game is null.
        super.dismiss();
        if (this.game != null) {
            // Undoes the pause set by showWithAnimation.
            this.game.paused = false;
        }
        if (this.rootLayout != null) {
            // Each view drops its background drawable, drawing cache and any running animation.
            this.rootLayout.setBackgroundDrawable(null);
            this.rootLayout.destroyDrawingCache();
            this.rootLayout.clearAnimation();
        }
        if (this.itemContainer != null) {
            this.itemContainer.setBackgroundDrawable(null);
            this.itemContainer.destroyDrawingCache();
            this.itemContainer.clearAnimation();
        }
        if (this.itemImage != null) {
            this.itemImage.setBackgroundDrawable(null);
            this.itemImage.destroyDrawingCache();
            this.itemImage.clearAnimation();
        }
        if (this.contentLayout != null) {
            this.contentLayout.setBackgroundDrawable(null);
            this.contentLayout.destroyDrawingCache();
            this.contentLayout.clearAnimation();
        }
        if (this.nameView != null) {
            this.nameView.setBackgroundDrawable(null);
            this.nameView.destroyDrawingCache();
            this.nameView.clearAnimation();
        }
        if (this.featureView != null) {
            this.featureView.setBackgroundDrawable(null);
            this.featureView.destroyDrawingCache();
            this.featureView.clearAnimation();
        }
        if (this.buttonLayout != null) {
            this.buttonLayout.setBackgroundDrawable(null);
            this.buttonLayout.destroyDrawingCache();
            this.buttonLayout.clearAnimation();
        }
        if (this.priceView != null) {
            this.priceView.setBackgroundDrawable(null);
            this.priceView.destroyDrawingCache();
            this.priceView.clearAnimation();
        }
        if (this.medalImage != null) {
            this.medalImage.setBackgroundDrawable(null);
            this.medalImage.destroyDrawingCache();
            this.medalImage.clearAnimation();
        }
        if (this.buyButton != null) {
            this.buyButton.setBackgroundDrawable(null);
            this.buyButton.destroyDrawingCache();
            // This also stops the animation the constructor started on the buy button.
            this.buyButton.clearAnimation();
        }
        if (this.closeButton != null) {
            this.closeButton.setBackgroundDrawable(null);
            this.closeButton.destroyDrawingCache();
            this.closeButton.clearAnimation();
        }
        if (this.closeLayout != null) {
            this.closeLayout.setBackgroundDrawable(null);
            this.closeLayout.destroyDrawingCache();
            this.closeLayout.clearAnimation();
        }
        // References are nulled last, after their cleanup; later setBuyClickListener,
        // closeWithAnimation or dismiss calls then find null and skip view work.
        this.rootLayout = null;
        this.itemContainer = null;
        this.itemImage = null;
        this.contentLayout = null;
        this.nameView = null;
        this.featureView = null;
        this.buttonLayout = null;
        this.priceView = null;
        this.medalImage = null;
        this.buyButton = null;
        this.closeButton = null;
        this.closeLayout = null;
        this.game = null;
    }

    /*
     * 响应关闭按钮点击，触发动画关闭
     */
    @Override
    public final void onClick(View view) {
        // Only the close button is registered with this listener, by the constructor; the buy
        // button's clicks go to the listener from setBuyClickListener.
        if (view != null && this.closeButton != null && this.closeButton.equals(view)) {
            this.closeWithAnimation();
        }
    }
}
