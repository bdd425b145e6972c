/*
 * Full-screen, non-cancelable reward dialog whose confirm button shows a looping frame animation
 * and whose close button dismisses it. The constructor inflates the layout, installs the
 * AnimationDrawable as the confirm background and posts an AnimationStarter so the start runs from
 * the button's queue rather than inside the constructor. Callers attach the confirm action through
 * setConfirmListener; open sizes the window, logs an analytics event when analytics exist and
 * shows the dialog.
 */
package com.brivira.farmTD32014.widget;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.brivira.farmTD32014.game.GameConfig;
import com.brivira.farmTD32014.game.R;
import com.brivira.farmTD32014.game.TNTnew;

public final class RewardDialog extends Dialog implements View.OnClickListener {

	TNTnew game;
	private ImageButton cancelButton;
	private ImageButton confirmButton;
	private ImageButton closeButton;
	private Window window = null;

	public RewardDialog(TNTnew game) {
		super(game, R.style.dialog_fullscreen);
		setContentView(R.layout.jiesuoguanqiadialog);
		this.game = game;
		confirmButton = (ImageButton) findViewById(R.id.queding);
		closeButton = (ImageButton) findViewById(R.id.closeid);
		closeButton.setOnClickListener(this);

		AnimationDrawable anim = (AnimationDrawable) (game.getResources().getDrawable(R.anim.lingqu));
		// Looping frames, stopped first so the posted AnimationStarter is what starts them.
		anim.setOneShot(false);
		anim.stop();
		confirmButton.setBackgroundDrawable(anim);
		confirmButton.post(new AnimationStarter(this, anim));
	}

	public void open() {
		// Not cancelable, so the back key does not close it; only the close button or a caller's
		// dismiss does.
		setCancelable(false);
		window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;// 新位置Y坐标
		lp.alpha = 1.0f; // 透明度
		// One pixel under the screen in each direction, e.g. 799 by 479 on an 800 by 480 screen.
		window.setLayout(GameConfig.screenWidth - 1, GameConfig.screenHeight - 1);
		window.setAttributes(lp);
		setTitle("系统");
		if (game.analytics != null) {
			game.analytics.logEvent("show_lingqulibao", "显示领取礼包页面", "");
		}
		show();
	}

	public void setConfirmListener(View.OnClickListener listener) {
		// Does nothing once dismiss has nulled confirmButton.
		if (confirmButton != null) {
			confirmButton.setOnClickListener(listener);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (cancelButton != null) {
			cancelButton.setBackgroundDrawable(null);
			cancelButton = null;
		}
		if (confirmButton != null) {
			confirmButton.setBackgroundDrawable(null);
			confirmButton = null;
		}
		if (closeButton != null) {
			closeButton.setBackgroundDrawable(null);
			closeButton = null;
		}

	}

	@Override
	public void onClick(View v) {
		// Only clicks on the close button are handled, and after dismiss closeButton is null so
		// further clicks do nothing.
		if (v != null && closeButton != null && closeButton.equals(v)) {
			// Closing while game.menuState is 1 steps game.currentChapter back by one before
			// dismissing; other states dismiss without touching the chapter.
			if (game != null && game.menuState == 1) {
				game.currentChapter--;
			}
			this.dismiss();
		}
	}

}
