/*
 * Full-screen recharge dialog that lets the player pick a recharge amount, shows the stored trophy
 * total as a digit image, and animates in and out. The constructor picks one of two layouts by
 * carrier code: any code other than 3 gets five amount buttons including 30, and code 3 gets four
 * buttons plus three extra images placed by hand. Every size and margin goes through the game's
 * scaleWidth or scaleHeight, with the panel set to 715 by 368 units. An amount click calls
 * game.doRecharge with that amount and logs an analytics event. Closing runs cancel, then close,
 * then dismiss, which strips the kept views and nulls their fields.
 */
package com.brivira.farmTD32014.widget;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.brivira.farmTD32014.game.GameConfig;
import com.brivira.farmTD32014.game.R;
import com.brivira.farmTD32014.game.ResourceLoader;
import com.brivira.farmTD32014.game.TNTnew;
import com.jallatro.util.ChannelUtil;

public final class ChargeDialog extends Dialog {
	private ImageView fiveImage;
	private ImageView tenImage;
	private ImageView twentyImage;
	private ImageView thirtyImage;
	private ImageView twoImage;
	private LinearLayout zongxunzhangLayout;
	private ImageView zongxunzhangImage;
	private ImageView zongxunzhangNumberImage;
	/**
	 * Set through setAnimationListener; when present, close attaches it to the exit animation and
	 * does not dismiss, so the listener has to end the dialog itself.
	 */
	private AnimationListener animationListener;
	private RelativeLayout parentLayout;
	private LinearLayout buyLayout;
	/**
	 * Owning game activity, used for scaling, drawables, preferences, analytics, achievements,
	 * recharge and as the Context for loading animations.
	 */
	TNTnew game;
	private ImageView closeImage;

	public ChargeDialog(TNTnew game) {
		super(game, R.style.dialog_fullscreen);
		// Carrier code 3 gets the layout without the thirty button, and only the other codes look
		// up thirtyImage, so for code 3 it stays null and any code touching it must stay inside
		// the non-3 branch below.
		if (ChannelUtil.getCarrier(game) != 3) {
			setContentView(R.layout.xitongbuygold);
			thirtyImage = (ImageView) findViewById(R.id.img_thirty);
		} else {
			setContentView(R.layout.xitongbuygold_no30);
		}

		// Root panel that open and close animate and that gets the panel background in the non-3
		// branch.
		parentLayout = (RelativeLayout) findViewById(R.id.parentlayout);

		twoImage = (ImageView) findViewById(R.id.img_two);
		fiveImage = (ImageView) findViewById(R.id.img_five);
		tenImage = (ImageView) findViewById(R.id.img_ten);
		twentyImage = (ImageView) findViewById(R.id.img_twenty);
		zongxunzhangLayout = (LinearLayout) findViewById(R.id.layout_zongxunzhang);
		buyLayout = (LinearLayout) findViewById(R.id.layout_buy);
		zongxunzhangImage = (ImageView) findViewById(R.id.zongxunZhang);
		zongxunzhangNumberImage = (ImageView) findViewById(R.id.zongxunzhangnumber);

		// The close button is forced visible whatever the layout itself sets.
		closeImage = (ImageView) findViewById(R.id.guanbi);
		closeImage.setVisibility(View.VISIBLE);
		// Assigned after the lookups but before updateTrophyCount runs below, which reads game for
		// prefs, achievements and bitmaps.
		this.game = game;

		// Repeats the carrier test from above so the sizing and wiring match the content view
		// chosen there.
		if (ChannelUtil.getCarrier(game) != 3) {
			// [start]充值界面布局
			FrameLayout.LayoutParams border = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
			// Both branches give the panel the same 715 by 368 units, each converted by the game's
			// scale methods.
			border.height = game.scaleHeight(368);
			border.width = game.scaleWidth(715);
			parentLayout.setLayoutParams(border);

			// In this branch the background image goes on parentLayout; the carrier 3 branch puts
			// it on buyLayout instead.
			parentLayout.setBackgroundDrawable(game.loadDrawable(R.drawable.chongzhi1));
			// [start]设置每个图片的背景
			twoImage.setBackgroundDrawable(game.createStateDrawable(R.drawable.chongzhi2_1,
					R.drawable.chongzhi2_2));
			fiveImage.setBackgroundDrawable(game.createStateDrawable(R.drawable.chongzhi5_1,
					R.drawable.chongzhi5_2));
			tenImage.setBackgroundDrawable(game.createStateDrawable(R.drawable.chongzhi10_1,
					R.drawable.chongzhi10_2));
			twentyImage.setBackgroundDrawable(game.createStateDrawable(R.drawable.chongzhi20_1,
					R.drawable.chongzhi20_2));
			thirtyImage.setBackgroundDrawable(game.createStateDrawable(R.drawable.chongzhi30_1,
					R.drawable.chongzhi30_2));
			// One scale animation is loaded and started only on the thirty button, the single
			// animated button in this branch.
			Animation anim = AnimationUtils.loadAnimation(game, R.anim.interpolator_scale_suofang);

			// [start]重新设定每个图片坐标
			LayoutParams border2 = (LayoutParams) twoImage.getLayoutParams();
			// Buttons are placed by margins in design units: two at x 10, y 90, five at x 10, y
			// 275, ten at x 235, y 135, twenty at x 235, y 275 and thirty at x 475, y 275.
			border2.leftMargin = game.scaleWidth(10);
			border2.topMargin = game.scaleHeight(90);
			twoImage.setLayoutParams(border2);

			LayoutParams border3 = (LayoutParams) fiveImage.getLayoutParams();
			border3.leftMargin = game.scaleWidth(10);
			border3.topMargin = game.scaleHeight(275);
			fiveImage.setLayoutParams(border3);

			LayoutParams border4 = (LayoutParams) tenImage.getLayoutParams();
			border4.leftMargin = game.scaleWidth(235);
			border4.topMargin = game.scaleHeight(135);
			tenImage.setLayoutParams(border4);

			LayoutParams border5 = (LayoutParams) twentyImage.getLayoutParams();
			border5.leftMargin = game.scaleWidth(235);
			border5.topMargin = game.scaleHeight(275);
			twentyImage.setLayoutParams(border5);

			LayoutParams border6 = (LayoutParams) thirtyImage.getLayoutParams();
			border6.leftMargin = game.scaleWidth(475);
			border6.topMargin = game.scaleHeight(275);
			thirtyImage.setLayoutParams(border6);
			// Started after its margins are set, so the animation runs from the button's final
			// position.
			thirtyImage.startAnimation(anim);

			// [start]重新设定总勋章坐标
			LayoutParams border7 = (LayoutParams) zongxunzhangLayout.getLayoutParams();
			// This margin is 30 times GameConfig.widthRatio, not passed through scaleWidth like the others.
			border7.leftMargin = (int) (30 * GameConfig.widthRatio);
			// The trophy row sits 10 units from the top, while its left margin is computed from
			// the width ratio directly.
			border7.topMargin = game.scaleHeight(10);
			zongxunzhangLayout.setLayoutParams(border7);

			// Draws the trophy digits now; the same refresh runs again on every window focus
			// change.
			updateTrophyCount();

			// Each amount button passes its face value to game.doRecharge and then logs a
			// btn_<amount> event under charge_ac; in this branch the recharge comes before the
			// log, in the carrier 3 branch the log comes first.
			twoImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ChargeDialog.this.game.doRecharge(2);
					game.analytics.logEvent("btn_2", "charge_ac", "");
				}
			});

			fiveImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ChargeDialog.this.game.doRecharge(5);
					game.analytics.logEvent("btn_5", "charge_ac", "");
				}
			});

			tenImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ChargeDialog.this.game.doRecharge(10);
					game.analytics.logEvent("btn_10", "charge_ac", "");
				}
			});

			twentyImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ChargeDialog.this.game.doRecharge(20);
					game.analytics.logEvent("btn_20", "charge_ac", "");
				}
			});

			thirtyImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ChargeDialog.this.game.doRecharge(30);
					game.analytics.logEvent("btn_30", "charge_ac", "");
				}
			});

			closeImage.setBackgroundDrawable(game.loadDrawable(R.drawable.chongzhisongcha1));

			// The close click logs its event and calls cancel, which this class routes to close,
			// so the exit animation logic runs instead of Dialog's default cancel.
			closeImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					game.analytics.logEvent("closeImage", "charge_ac", "");
					cancel();
				}
			});

			LayoutParams border8 = (LayoutParams) closeImage.getLayoutParams();
			// Close button at x 650, y 15, near the right edge of the 715-unit-wide panel.
			border8.leftMargin = game.scaleWidth(650);
			border8.topMargin = game.scaleHeight(15);
			closeImage.setLayoutParams(border8);

		} else {
			// [start]充值界面布局
			FrameLayout.LayoutParams border = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
			// Carrier 3 branch: same panel size as the other branch.
			border.height = game.scaleHeight(368);
			border.width = game.scaleWidth(715);
			parentLayout.setLayoutParams(border);

			// Here the background goes on buyLayout, sized to the same 715 by 368 units as the
			// panel, rather than on parentLayout.
			buyLayout.setBackgroundDrawable(game.loadDrawable(R.drawable.chongzhi1_no30));
			LayoutParams border10 = (LayoutParams) buyLayout.getLayoutParams();
			border10.height = game.scaleHeight(368);
			border10.width = game.scaleWidth(715);
			buyLayout.setLayoutParams(border10);
			// 0 times widthRatio is always 0, so this clears any padding the layout sets.
			buyLayout.setPadding((int) (0 * GameConfig.widthRatio), 0, (int) (0 * GameConfig.widthRatio), 0);

			// [start]设置每个图片的背景
			twoImage.setBackgroundDrawable(game.createStateDrawable(
					R.drawable.chongzhi2_1_no30, R.drawable.chongzhi2_2_no30));
			fiveImage.setBackgroundDrawable(game.createStateDrawable(
					R.drawable.chongzhi5_1_no30, R.drawable.chongzhi5_2_no30));
			tenImage.setBackgroundDrawable(game.createStateDrawable(R.drawable.chongzhi10_1_no30,
					R.drawable.chongzhi10_2_no30));
			twentyImage.setBackgroundDrawable(game.createStateDrawable(
					R.drawable.chongzhi20_1_no30, R.drawable.chongzhi20_2_no30));

			Animation anim = AnimationUtils.loadAnimation(game, R.anim.interpolator_scale_suofang);
			// [start]重新设定每个图片坐标
			LayoutParams border2 = (LayoutParams) twoImage.getLayoutParams();
			// Positions in this layout: two at x 10, y 70, five at x 10, y 230, ten at x 240, y
			// 230 and twenty at x 470, y 230.
			border2.leftMargin = game.scaleWidth(10);
			border2.topMargin = game.scaleHeight(70);
			twoImage.setLayoutParams(border2);
			// 言语信息
			LayoutParams border20 = (LayoutParams) findViewById(R.id.img_song_five)
					.getLayoutParams();
			// img_song_five, img_song_ten and img_song_twenty exist only in this layout and are
			// looked up inline rather than kept in fields, so dismiss does not touch them.
			border20.leftMargin = game.scaleWidth(50);
			border20.topMargin = game.scaleHeight(140);
			findViewById(R.id.img_song_five).setLayoutParams(border20);

			LayoutParams border3 = (LayoutParams) fiveImage.getLayoutParams();
			border3.leftMargin = game.scaleWidth(10);
			border3.topMargin = game.scaleHeight(230);
			fiveImage.setLayoutParams(border3);

			LayoutParams border4 = (LayoutParams) tenImage.getLayoutParams();
			border4.leftMargin = game.scaleWidth(240);
			border4.topMargin = game.scaleHeight(230);
			tenImage.setLayoutParams(border4);
			// 言语信息
			LayoutParams border40 = (LayoutParams) findViewById(R.id.img_song_ten).getLayoutParams();
			border40.leftMargin = game.scaleWidth(255);
			border40.topMargin = game.scaleHeight(75);
			findViewById(R.id.img_song_ten).setLayoutParams(border40);

			LayoutParams border5 = (LayoutParams) twentyImage.getLayoutParams();
			border5.leftMargin = game.scaleWidth(470);
			border5.topMargin = game.scaleHeight(230);
			twentyImage.setLayoutParams(border5);
			// With no thirty button here, the twenty button is the one that gets the scale
			// animation.
			twentyImage.startAnimation(anim);
			// 言语信息
			LayoutParams border50 = (LayoutParams) findViewById(R.id.img_song_twenty)
					.getLayoutParams();
			border50.leftMargin = game.scaleWidth(485);
			border50.topMargin = game.scaleHeight(65);
			findViewById(R.id.img_song_twenty).setLayoutParams(border50);

			// [start]重新设定总勋章坐标
			LayoutParams border7 = (LayoutParams) zongxunzhangLayout.getLayoutParams();
			// Same trophy row placement as the other branch.
			border7.leftMargin = (int) (30 * GameConfig.widthRatio);
			border7.topMargin = game.scaleHeight(10);
			zongxunzhangLayout.setLayoutParams(border7);

			updateTrophyCount();

			// In this branch each amount click logs btn_<amount> under charge_ac before calling
			// doRecharge with the face value.
			twoImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					game.analytics.logEvent("btn_2", "charge_ac", "");
					ChargeDialog.this.game.doRecharge(2);
				}
			});

			fiveImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					game.analytics.logEvent("btn_5", "charge_ac", "");
					ChargeDialog.this.game.doRecharge(5);
				}
			});

			tenImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					game.analytics.logEvent("btn_10", "charge_ac", "");
					ChargeDialog.this.game.doRecharge(10);
				}
			});

			twentyImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					game.analytics.logEvent("btn_20", "charge_ac", "");
					ChargeDialog.this.game.doRecharge(20);
				}
			});

			closeImage.setBackgroundDrawable(game.loadDrawable(R.drawable.chongzhisongcha1));

			closeImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					game.analytics.logEvent("closeImage", "charge_ac", "");
					// Same route as the other branch: cancel leads to close and its exit
					// animation.
					ChargeDialog.this.cancel();
				}
			});

			LayoutParams border8 = (LayoutParams) closeImage.getLayoutParams();
			border8.leftMargin = game.scaleWidth(650);
			border8.topMargin = game.scaleHeight(15);
			closeImage.setLayoutParams(border8);
		}
	}

	// 更新总奖章图片
	private void updateTrophyCount() {
		// Reads trophyTotal from prefs, with 0 when it is missing, unlocks achievements, then
		// renders the number; the null check lets the refresh do nothing once dismiss has cleared
		// the number view.
		if (zongxunzhangNumberImage != null) {

			int trophyCount = game.prefs.getInt("trophyTotal", 0);

			// 成就
			if (trophyCount >= 50) {
				game.unlockAchievement(6);
			}
			if (trophyCount >= 100) {
				game.unlockAchievement(7);
			}
			if (trophyCount >= 200) {
				game.unlockAchievement(8);
			}
			if (trophyCount >= 500) {
				game.unlockAchievement(9);
			}

			// Splits the decimal text into one-character strings, e.g. 125 becomes "1", "2", "5",
			// which NumberImageRenderer turns into one bitmap from the game_number1 image along
			// with the value 13.
			String scoreStringLabel = String.valueOf(trophyCount);
			String[] scoreChar = new String[scoreStringLabel.length()];
			for (int i = 0; i < scoreStringLabel.length(); i++) {
				scoreChar[i] = String.valueOf(scoreStringLabel.charAt(i));
			}
			Bitmap scoreBitmap = NumberImageRenderer.createNumberBitmap(
					ResourceLoader.loadBitmap(game, R.drawable.game_number1), 13, scoreChar);
			// The rendered number becomes the view's background, replacing whatever the previous
			// refresh set.
			zongxunzhangNumberImage.setBackgroundDrawable(game.toBitmapDrawable(scoreBitmap));
		}
	}

	public void open() {
		// Being cancelable lets the back key call cancel, which this class routes to close and its
		// exit animation.
		setCancelable(true);
		this.show();
		// The entrance animation is loaded fresh on each open; the null check skips it once
		// dismiss has nulled parentLayout.
		Animation anim = AnimationUtils.loadAnimation(game, R.anim.interpolator_scale);
		if (parentLayout != null) {
			parentLayout.startAnimation(anim);
		}
	}

	public void setAnimationListener(AnimationListener listener) {
		this.animationListener = listener;
	}

	public void close() {
		// Plays the exit animation on the root panel, then either hands it to the registered
		// listener, which must dismiss the dialog, or dismisses at once when no listener is set.
		Animation anim = AnimationUtils.loadAnimation(game, R.anim.interpolator_scale_out);
		if (parentLayout != null) {
			parentLayout.startAnimation(anim);
		}
		if (animationListener != null) {
			anim.setAnimationListener(animationListener);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void cancel() {
		// The back key and the close button both land here, so every cancel goes through close
		// rather than Dialog's own cancel.
		this.close();
	}

	@Override
	public void dismiss() {
		// After the window is dismissed, each kept view loses its drawables, drawing cache and
		// animation and its field is nulled, so later calls of open, close or updateTrophyCount
		// find nulls and skip that view.
		super.dismiss();
		if (twoImage != null) {
			twoImage.setBackgroundDrawable(null);
			twoImage.setImageDrawable(null);
			twoImage.destroyDrawingCache();
			twoImage.clearAnimation();
			twoImage = null;
		}
		if (fiveImage != null) {
			fiveImage.setBackgroundDrawable(null);
			fiveImage.setImageDrawable(null);
			fiveImage.destroyDrawingCache();
			fiveImage.clearAnimation();
			fiveImage = null;
		}
		if (tenImage != null) {
			tenImage.setBackgroundDrawable(null);
			tenImage.setImageDrawable(null);
			tenImage.destroyDrawingCache();
			tenImage.clearAnimation();
			tenImage = null;
		}
		if (twentyImage != null) {
			twentyImage.setBackgroundDrawable(null);
			twentyImage.setImageDrawable(null);
			twentyImage.destroyDrawingCache();
			twentyImage.clearAnimation();
			twentyImage = null;
		}
		if (zongxunzhangImage != null) {
			zongxunzhangImage.setBackgroundDrawable(null);
			zongxunzhangImage.setImageDrawable(null);
			zongxunzhangImage.destroyDrawingCache();
			zongxunzhangImage.clearAnimation();
			zongxunzhangImage = null;
		}
		if (zongxunzhangNumberImage != null) {
			zongxunzhangNumberImage.setBackgroundDrawable(null);
			zongxunzhangNumberImage.setImageDrawable(null);
			zongxunzhangNumberImage.destroyDrawingCache();
			zongxunzhangNumberImage.clearAnimation();
			zongxunzhangNumberImage = null;
		}
		// Layouts also drop all their child views before being nulled.
		if (zongxunzhangLayout != null) {
			zongxunzhangLayout.setBackgroundDrawable(null);
			zongxunzhangLayout.destroyDrawingCache();
			zongxunzhangLayout.removeAllViews();
			zongxunzhangLayout.removeAllViewsInLayout();
			zongxunzhangLayout.clearAnimation();
			zongxunzhangLayout = null;
		}
		if (buyLayout != null) {
			buyLayout.setBackgroundDrawable(null);
			buyLayout.destroyDrawingCache();
			buyLayout.removeAllViews();
			buyLayout.removeAllViewsInLayout();
			buyLayout.clearAnimation();
			buyLayout = null;
		}
		if (parentLayout != null) {
			parentLayout.setBackgroundDrawable(null);
			parentLayout.destroyDrawingCache();
			parentLayout.removeAllViews();
			parentLayout.removeAllViewsInLayout();
			parentLayout.clearAnimation();
			parentLayout = null;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Refreshes trophy digits and achievements both when focus is gained and when it is lost,
		// since hasFocus is not checked.
		super.onWindowFocusChanged(hasFocus);
		updateTrophyCount();
	}
}
