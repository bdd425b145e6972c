/*
 * Runs an in-game item shop screen with six item slots, a detail panel, a buy button and a trophy
 * counter. onResume rebuilds all of it from scratch each time. It builds the property list, fills
 * a drawable cache keyed by resource id, binds views, sizes them through the host activity's
 * scaleWidth/scaleHeight, and then draws slot 0. A slot tap sets selectedIndex and
 * selectedProperty; a buy tap dispatches on selectedIndex to a payment dialog or, for the shovel,
 * spends trophies stored in SharedPreferences. Every click ends by redrawing the detail panel and
 * then the slot highlight, and both read their images only from drawableCache, so the cache must
 * be filled first.
 */
package com.jallatro.xitong.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivira.farmTD32014.game.GameConfig;
import com.brivira.farmTD32014.game.R;
import com.brivira.farmTD32014.game.ResourceLoader;
import com.brivira.farmTD32014.game.TNTnew;
import com.brivira.farmTD32014.widget.NumberImageRenderer;
import com.jallatro.util.ChannelUtil;
import com.jallatro.xitong.util.GridUtil;
import com.jallatro.xitong.util.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ItemShopFragment extends Fragment implements View.OnClickListener {
    private Button buyButton;
    private RelativeLayout buyLayout;
    /**
     * Slot codes used by highlightSlot, updateDetailPanel and the buy switch in onClick; there is
     * no code 4, so those switches have no case for it.
     */
    private final int ITEM_LIBAO = 0;
    private final int ITEM_RECOVER = 1;
    private final int ITEM_LEIDIAN = 2;
    private final int ITEM_PEPPER = 3;
    private final int ITEM_PUMPKIN = 5;
    private final int ITEM_SHOVEL = 6;
    
    /**
     * Minimum gap in milliseconds between two accepted buy taps, compared against lastClickTime in
     * onClick.
     */
    private final int CLICK_INTERVAL_MS = 500;
    
    /**
     * Wall-clock time of the last accepted buy tap; it starts at 0, so the first buy tap always
     * passes the interval check.
     */
    private long lastClickTime;
    /**
     * Holds one of the slot codes above; onResume resets it to 0, so the shop always reopens on
     * the pack slot.
     */
    private int selectedIndex;
    /**
     * Entry of properties whose name, text, icon ids and price fill the detail panel; onClick
     * picks it by a fixed list index per slot.
     */
    private Property selectedProperty;
    private View rootView;
    private Context appContext;
    private RelativeLayout libaoLayout;
    private RelativeLayout recoverLayout;
    private RelativeLayout leidianLayout;
    private RelativeLayout pepperLayout;
    private RelativeLayout shovelLayout;
    private RelativeLayout pumpkinLayout;
    private ImageView libaoButton;
    private ImageView recoverButton;
    private ImageView leidianButton;
    private ImageView pepperButton;
    private ImageView pumpkinButton;
    private ImageView shovelButton;
    private ImageView usingTimesImage;
    private ImageView propertyHeadImage;
    private TextView propertyNameText;
    private TextView propertyContentText;
    private ImageView trophyNumberImage;
    private View libaoContentLayout;
    private View propertyContentLayout;
    /**
     * Built by Property.createList in onResume; onClick reads indexes 0 to 4, so the list needs at
     * least five entries before any slot is tapped.
     */
    private List properties;
    /**
     * The host activity cast to TNTnew, set in onCreate and nulled in onDestroy; it supplies
     * prefs, sounds, dialogs, analytics and the scale helpers.
     */
    private TNTnew gameActivity;
    private ImageView recoverBuyNumImage, leidianBuyNumImage, pepperBuyNumImage,
            pumpkinBuyNumImage, shovelBuyNumImage;
    /**
     * Maps a resource id (as Integer) to its loaded Drawable; a lookup of an id that
     * cacheDrawables did not put yields null, which leaves the view with no background.
     */
    private Map drawableCache;

    // Marks the selected item slot and resets the others.
    private void highlightSlot(int slot) {
        // The chosen slot gets daojukuang1_2; when unselected, the pack slot uses daojukuang1_1
        // and the other five use daojukuang1_3. Example: slot 3 gives the pepper frame 1_2, the
        // pack frame 1_1 and the rest 1_3. A code with no case, such as 4, leaves every frame as
        // it was.
        switch (slot) {
            case 0:
                this.libaoLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_2)));
                this.shovelLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pepperLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.recoverLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pumpkinLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.leidianLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                break;
            case 1:
                this.libaoLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_1)));
                this.shovelLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pepperLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.recoverLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_2)));
                this.pumpkinLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.leidianLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                break;
            case 2:
                this.libaoLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_1)));
                this.shovelLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pepperLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.recoverLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pumpkinLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.leidianLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_2)));
                break;
            case 3:
                this.libaoLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_1)));
                this.shovelLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pepperLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_2)));
                this.recoverLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pumpkinLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.leidianLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                break;
            case 5:
                this.libaoLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_1)));
                this.shovelLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pepperLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.recoverLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pumpkinLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_2)));
                this.leidianLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                break;
            case 6:
                this.libaoLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_1)));
                this.shovelLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_2)));
                this.pepperLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.recoverLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.pumpkinLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                this.leidianLayout
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer.valueOf(R.drawable.daojukuang1_3)));
                break;
        }
    }

    /**
     * Renders an integer as a row of digit glyphs cut from the shopping_daoju_number strip,
     * passing the constant 10 to the renderer. A null view is skipped. Example: 42 becomes the
     * strings "4" and "2"; a negative value would also pass a "-" entry.
     */
    private void setNumberImage(ImageView view, int value) {
        if (view != null) {
            String str = String.valueOf(value);
            String[] arrayOfString = new String[str.length()];
            for (int i = 0; i < arrayOfString.length; i++)
                arrayOfString[i] = ("" + str.charAt(i));
            BitmapDrawable localBitmapDrawable = new BitmapDrawable(
                    NumberImageRenderer.createNumberBitmap(
                            ResourceLoader.loadBitmap(getActivity(),
                                    R.drawable.shopping_daoju_number), 10,
                            arrayOfString));
            // The target density comes from GameConfig.paddingX truncated to int, and it controls
            // the size at which the bitmap is drawn.
            localBitmapDrawable.setTargetDensity((int) GameConfig.paddingX);
            view.setImageDrawable(localBitmapDrawable);
        }
    }

    /**
     * Looks up every view this class holds from rootView, so it must run after onCreateView has
     * inflated the layout. It also registers this fragment as the click listener for the six slot
     * layouts, the buy layout and the buy button.
     */
    private void bindViews() {
        buyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_buy);
        buyLayout.setOnClickListener(this);
        libaoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_libao);
        recoverLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_huifu);
        leidianLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_leidian);
        pepperLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_lajiao);
        shovelLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_chanzi);
        pumpkinLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_nangua);
        libaoButton = (ImageView) rootView.findViewById(R.id.btn_libao);
        recoverButton = (ImageView) rootView.findViewById(R.id.btn_recover);
        leidianButton = (ImageView) rootView.findViewById(R.id.btn_leidian);
        pepperButton = (ImageView) rootView.findViewById(R.id.btn_pepper);
        pumpkinButton = (ImageView) rootView.findViewById(R.id.btn_pumpkin);
        shovelButton = (ImageView) rootView.findViewById(R.id.btn_shovel);
        buyButton = (Button) rootView.findViewById(R.id.btn_buy);
        usingTimesImage = (ImageView) rootView
                .findViewById(R.id.img_usingTimes);
        propertyHeadImage = (ImageView) rootView
                .findViewById(R.id.img_PropertyContent_head);
        propertyNameText = (TextView) rootView
                .findViewById(R.id.text_PropertyContent_name);
        propertyContentText = (TextView) rootView
                .findViewById(R.id.text_PropertyContent_Content);
        trophyNumberImage = (ImageView) rootView
                .findViewById(R.id.zongxunzhangnumber);
        // Called here, right after trophyNumberImage is bound, so its null check passes and the
        // badge is drawn on first bind.
        updateTrophyBadge();
        libaoContentLayout = rootView.findViewById(R.id.layout_libao_content);
        propertyContentLayout = rootView
                .findViewById(R.id.layout_PropertyContent);
        recoverBuyNumImage = (ImageView) rootView
                .findViewById(R.id.recover_buy_Num);
        leidianBuyNumImage = (ImageView) rootView
                .findViewById(R.id.leidian_buy_num);
        pepperBuyNumImage = (ImageView) rootView
                .findViewById(R.id.pepper_buy_num);
        pumpkinBuyNumImage = (ImageView) rootView
                .findViewById(R.id.pumpkin_buy_num);
        shovelBuyNumImage = (ImageView) rootView
                .findViewById(R.id.shovel_buy_Num);
        // Slot taps arrive through these layout ids, which are the ids that onClick switches on;
        // the icon image views get no listener of their own.
        libaoLayout.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);
        pepperLayout.setOnClickListener(this);
        shovelLayout.setOnClickListener(this);
        leidianLayout.setOnClickListener(this);
        pumpkinLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * Works in two stages. First it picks the panel: any non-zero slot shows the property panel,
     * while slot 0 shows the pack panel, whose background depends on the carrier code and the
     * "xinshou" preference (default true). Second it fills the buy button: slot 6 shows a trophy
     * price from GameConfig.spawnIntervals[6]; other slots show the digits of selectedProperty's
     * price. selectedProperty must already match the slot when this runs.
     */
    private void updateDetailPanel(int paramInt) {
        if (paramInt != 0) {
            libaoContentLayout.setVisibility(View.GONE);
            propertyContentLayout.setVisibility(View.VISIBLE);
            propertyHeadImage
                    .setBackgroundDrawable((Drawable) drawableCache
                            .get(Integer.valueOf(R.drawable.daojupaopao)));
            // The head icon is looked up by the property's icon id, which is only present because
            // cacheDrawables adds every property icon.
            propertyHeadImage
                    .setImageDrawable((Drawable) drawableCache
                            .get(Integer.valueOf(selectedProperty.getIconId())));
            // getTimesIconId returns a string that is parsed to an int here; a non-numeric value
            // throws NumberFormatException, and an id not in the cache leaves no background.
            usingTimesImage
                    .setBackgroundDrawable((Drawable) drawableCache
                            .get(Integer.valueOf(Integer
                                    .parseInt(selectedProperty.getTimesIconId()))));
            propertyContentText.setText(selectedProperty.getContent());
            propertyNameText.setText(selectedProperty.getName());
            // Slot 6 hides both the use-count image and the img_cheng image; every other non-zero
            // slot shows them again, because the same views are reused across slots.
            if (paramInt == 6) {
                usingTimesImage.setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.img_cheng).setVisibility(View.INVISIBLE);
            }
            else {
                usingTimesImage.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.img_cheng).setVisibility(View.VISIBLE);
            }
            // The count drawn for each slot is read from GameConfig.enemyCounts: slot 2 uses index
            // 4, slot 5 uses 3, slot 1 uses 2 and slot 3 uses 5. Slot 6 has no case, so its hidden
            // image keeps whatever it last showed.
            switch (paramInt) {
                case 2:
                    setNumberImage(this.usingTimesImage,
                            GameConfig.enemyCounts[4]);
                    break;
                case 5:
                    setNumberImage(this.usingTimesImage,
                            GameConfig.enemyCounts[3]);
                    break;
                case 1:
                    setNumberImage(this.usingTimesImage,
                            GameConfig.enemyCounts[2]);
                    break;
                case 3:
                    setNumberImage(this.usingTimesImage,
                            GameConfig.enemyCounts[5]);
                    break;
            }
        }
        else if (paramInt == 0) {
            propertyContentLayout.setVisibility(View.GONE);
            libaoContentLayout.setVisibility(View.VISIBLE);
            // Under carrier code 3 the pack panel always uses daojudalibao1_2; otherwise a true
            // "xinshou" preference selects xinshou_libao_content instead.
            if (ChannelUtil.getCarrier(appContext) != 3) {
                if (gameActivity.prefs.getBoolean("xinshou", true))
                    libaoContentLayout
                            .setBackgroundDrawable((Drawable) drawableCache
                                    .get(Integer
                                            .valueOf(R.drawable.xinshou_libao_content)));
                else
                    libaoContentLayout
                            .setBackgroundDrawable((Drawable) drawableCache.get(Integer
                                    .valueOf(R.drawable.daojudalibao1_2)));
            }
            else
                libaoContentLayout
                        .setBackgroundDrawable((Drawable) drawableCache.get(Integer
                                .valueOf(R.drawable.daojudalibao1_2)));
        }
        // The shovel is priced in trophies, so its button uses the daojuanniu1 background and the
        // number from spawnIntervals[6], and it hides the img_buy_yuan image.
        if (paramInt == 6) {
            rootView.findViewById(R.id.layout_buy).setBackgroundDrawable((Drawable) drawableCache.get(Integer
                    .valueOf(R.drawable.daojuanniu1)));
            String str = "" + GameConfig.spawnIntervals[6];
            String[] arrayOfString = new String[str.length()];
            for (int i = 0; i < arrayOfString.length; i++)
                arrayOfString[i] = ("" + str.charAt(i));
            BitmapDrawable localBitmapDrawable1 = new BitmapDrawable(
                    NumberImageRenderer.createNumberBitmap(
                            ResourceLoader.loadBitmap(getActivity(),
                                    R.drawable.shopping_daoju_number), 10,
                            arrayOfString));
            // Density comes from paddingX here, while the price branch below uses widthScale.
            localBitmapDrawable1.setTargetDensity((int) GameConfig.paddingX);
            ((ImageView) rootView.findViewById(R.id.img_buy_num))
                    .setBackgroundDrawable(localBitmapDrawable1);
            rootView.findViewById(R.id.img_buy_yuan).setVisibility(View.INVISIBLE);
        }
        else {
            // Each character of the price string becomes one glyph entry, so any non-digit
            // character in the price is passed to the renderer as well.
            String str = selectedProperty.getPrice();
            String[] arrayOfString = new String[str.length()];
            for (int i = 0; i < arrayOfString.length; i++)
                arrayOfString[i] = ("" + str.charAt(i));
            // The ordinary buy background is restored here because slot 6 replaces it with
            // daojuanniu1.
            rootView.findViewById(R.id.layout_buy)
                    .setBackgroundDrawable((Drawable) drawableCache.get(Integer
                            .valueOf(R.drawable.daojuanniu)));
            BitmapDrawable localBitmapDrawable2 = new BitmapDrawable(
                    NumberImageRenderer.createNumberBitmap(
                            ResourceLoader.loadBitmap(getActivity(),
                                    R.drawable.shopping_daoju_number), 10,
                            arrayOfString));
            localBitmapDrawable2.setTargetDensity((int) GameConfig.widthScale);
            // For the pack while "xinshou" is true and the carrier code is not 3, a fixed price
            // image is shown instead of the rendered digits, and img_buy_yuan is hidden. The
            // return skips the lines below that would set the rendered bitmap and show
            // img_buy_yuan.
            if (ChannelUtil.getCarrier(appContext) != 3 && paramInt == 0
                    && gameActivity.prefs.getBoolean("xinshou", true)) {
                ((ImageView) rootView.findViewById(R.id.img_buy_num))
                        .setBackgroundDrawable((Drawable) drawableCache
                                .get(Integer
                                        .valueOf(R.drawable.xinshou_libao_price)));
                rootView.findViewById(R.id.img_buy_yuan).setVisibility(4);
                return;
            }
            ((ImageView) rootView.findViewById(R.id.img_buy_num))
                    .setBackgroundDrawable(localBitmapDrawable2);
            rootView.findViewById(R.id.img_buy_yuan).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the map on first use and then loads a fixed set of images through
     * TNTnew.loadDrawable, keyed by resource id, so repeated calls overwrite entries instead of
     * duplicating them. It reads properties at the end, so onResume must build the list before
     * calling this.
     */
    private void cacheDrawables() {
        if (drawableCache == null)
            drawableCache = new HashMap();
        TNTnew localActivity = (TNTnew) getActivity();
        drawableCache
                .put(Integer.valueOf(R.drawable.xinshou_libao_content),
                        localActivity
                                .loadDrawable(R.drawable.xinshou_libao_content));
        drawableCache
                .put(Integer.valueOf(R.drawable.xinshou_libao_price),
                        localActivity
                                .loadDrawable(R.drawable.xinshou_libao_price));
        drawableCache.put(Integer.valueOf(R.drawable.xinshou_libao),
                localActivity.loadDrawable(R.drawable.xinshou_libao));
        drawableCache.put(Integer.valueOf(R.drawable.xinshoulibao_text),
                localActivity.loadDrawable(R.drawable.xinshoulibao_text));
        drawableCache.put(Integer.valueOf(R.drawable.yigoumai),
                localActivity.loadDrawable(R.drawable.yigoumai));
        drawableCache.put(Integer.valueOf(R.drawable.tujiandaoju6),
                localActivity.loadDrawable(R.drawable.tujiandaoju6));
        drawableCache.put(Integer.valueOf(R.drawable.daojuanniu1),
                localActivity.loadDrawable(R.drawable.daojuanniu1));
        drawableCache.put(Integer.valueOf(R.drawable.shopping_yongjiu),
                localActivity.loadDrawable(R.drawable.shopping_yongjiu));
        drawableCache.put(Integer.valueOf(R.drawable.bg_btn_libao),
                localActivity.loadDrawable(R.drawable.bg_btn_libao));
        drawableCache.put(Integer.valueOf(R.drawable.daojudalibao1_2),
                localActivity.loadDrawable(R.drawable.daojudalibao1_2));
        drawableCache.put(Integer.valueOf(R.drawable.daojuyuandian1),
                localActivity.loadDrawable(R.drawable.daojuyuandian1));
        drawableCache.put(Integer.valueOf(R.drawable.tubiao_xunzhang),
                localActivity.loadDrawable(R.drawable.tubiao_xunzhang));
        drawableCache.put(Integer.valueOf(R.drawable.shopping_cheng),
                localActivity.loadDrawable(R.drawable.shopping_cheng));
        drawableCache.put(Integer.valueOf(R.drawable.tujiandaoju1),
                localActivity.loadDrawable(R.drawable.tujiandaoju1));
        drawableCache.put(Integer.valueOf(R.drawable.tujiandaoju2),
                localActivity.loadDrawable(R.drawable.tujiandaoju2));
        drawableCache.put(Integer.valueOf(R.drawable.tujiandaoju3),
                localActivity.loadDrawable(R.drawable.tujiandaoju3));
        drawableCache.put(Integer.valueOf(R.drawable.tujiandaoju4),
                localActivity.loadDrawable(R.drawable.tujiandaoju4));
        drawableCache.put(Integer.valueOf(R.drawable.tujiandaoju5),
                localActivity.loadDrawable(R.drawable.tujiandaoju5));
        drawableCache.put(Integer.valueOf(R.drawable.daojukuang1_1),
                localActivity.loadDrawable(R.drawable.daojukuang1_1));
        drawableCache.put(Integer.valueOf(R.drawable.daojukuang1_2),
                localActivity.loadDrawable(R.drawable.daojukuang1_2));
        drawableCache.put(Integer.valueOf(R.drawable.daojukuang1_3),
                localActivity.loadDrawable(R.drawable.daojukuang1_3));
        drawableCache.put(Integer.valueOf(R.drawable.daojupaopao),
                localActivity.loadDrawable(R.drawable.daojupaopao));
        drawableCache.put(Integer.valueOf(R.drawable.daojuanniu),
                localActivity.loadDrawable(R.drawable.daojuanniu));
        drawableCache.put(Integer.valueOf(R.drawable.daojuyuan),
                localActivity.loadDrawable(R.drawable.daojuyuan));
        drawableCache.put(Integer.valueOf(R.drawable.name_huifu),
                localActivity.loadDrawable(R.drawable.name_huifu));
        drawableCache.put(Integer.valueOf(R.drawable.name_jiaxue),
                localActivity.loadDrawable(R.drawable.name_jiaxue));
        drawableCache.put(Integer.valueOf(R.drawable.name_pepper),
                localActivity.loadDrawable(R.drawable.name_pepper));
        drawableCache.put(Integer.valueOf(R.drawable.name_shovel),
                localActivity.loadDrawable(R.drawable.name_shovel));
        drawableCache.put(Integer.valueOf(R.drawable.name_libao),
                localActivity.loadDrawable(R.drawable.name_libao));
        drawableCache.put(Integer.valueOf(R.drawable.name_pumpkin),
                localActivity.loadDrawable(R.drawable.name_pumpkin));
        // Adds each property's icon so updateDetailPanel can find the head image by getIconId; two
        // properties sharing an icon id map to one entry.
        Iterator localIterator = properties.iterator();
        while (localIterator.hasNext()) {
            Property localProperty = (Property) localIterator.next();
            drawableCache.put(Integer.valueOf(localProperty.getIconId()),
                    localActivity.loadDrawable(localProperty.getIconId()));
        }
    }

    /**
     * Reads "trophyTotal" (default 0), unlocks achievements for each threshold reached, and draws
     * the total with the game_number1 digit strip, passing the constant 13. It does nothing while
     * trophyNumberImage is unbound.
     */
    private void updateTrophyBadge() {
        if (trophyNumberImage != null) {
            int i = gameActivity.prefs.getInt("trophyTotal", 0);
            String str = String.valueOf(i);
            // The thresholds are checked one after another, so they add up: a total of 250 calls
            // unlockAchievement with 6, 7 and 8, but not 9. They run on every redraw, so the same
            // unlocks are requested again each time.
            if (i >= 50) {
                gameActivity.unlockAchievement(6);
            }
            if (i >= 100) {
                gameActivity.unlockAchievement(7);
            }
            if (i >= 200) {
                gameActivity.unlockAchievement(8);
            }
            if (i >= 500) {
                gameActivity.unlockAchievement(9);
            }
            String[] arrayOfString = new String[str.length()];
            for (int j = 0; j < str.length(); j++) {
                arrayOfString[j] = String.valueOf(str.charAt(j));
            }
            BitmapDrawable localBitmapDrawable = new BitmapDrawable(
                    NumberImageRenderer.createNumberBitmap(
                            ResourceLoader.loadBitmap(getActivity(),
                                    R.drawable.game_number1), 13,
                            arrayOfString));
            // Same density rule as setNumberImage; the result is set as the background, whereas
            // setNumberImage sets the foreground image.
            localBitmapDrawable.setTargetDensity((int) GameConfig.paddingX);
            trophyNumberImage.setBackgroundDrawable(localBitmapDrawable);
        }
    }

    /**
     * Redraws the owned counts of four consumables from their preference keys, each defaulting to
     * 0. It repeats the matching lines in onResume, so the two must stay in step if the keys
     * change. The shovel is left out because it shows a bought flag instead of a count.
     */
    public final void refreshBuyCounts() {
        setNumberImage(recoverBuyNumImage,
                gameActivity.prefs.getInt("shengminghuifu", 0));
        setNumberImage(pumpkinBuyNumImage,
                gameActivity.prefs.getInt("daoju_number4", 0));
        setNumberImage(pepperBuyNumImage,
                gameActivity.prefs.getInt("daoju_number2", 0));
        setNumberImage(leidianBuyNumImage,
                gameActivity.prefs.getInt("daoju_number3", 0));
    }

    /**
     * The first cases map a slot's layout id to its code and list entry. The list index does not
     * follow slot order: recover uses 4, leidian 2, pepper 3, pumpkin 1, and both pack and shovel
     * use 0. The two buy ids share the throttled purchase switch. Every path, including ignored
     * taps and unknown ids, falls through to the redraw at the end.
     */
    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.layout_libao:
                this.selectedIndex = this.ITEM_LIBAO;
                this.selectedProperty = ((Property) this.properties.get(0));
                break;
            case R.id.layout_huifu:
                this.selectedIndex = this.ITEM_RECOVER;
                this.selectedProperty = ((Property) this.properties.get(4));
                break;
            case R.id.layout_leidian:
                this.selectedIndex = this.ITEM_LEIDIAN;
                this.selectedProperty = ((Property) this.properties.get(2));
                break;
            case R.id.layout_lajiao:
                this.selectedIndex = this.ITEM_PEPPER;
                this.selectedProperty = ((Property) this.properties.get(3));
                break;
            case R.id.layout_nangua:
                this.selectedIndex = this.ITEM_PUMPKIN;
                this.selectedProperty = ((Property) this.properties.get(1));
                break;
            case R.id.layout_chanzi:
                this.selectedIndex = this.ITEM_SHOVEL;
                this.selectedProperty = ((Property) this.properties.get(0));
                break;
            case R.id.btn_buy:
            case R.id.layout_buy:
                int i = this.selectedIndex;
                // Ignore repeated buy taps within the click interval
                if (System.currentTimeMillis() - this.lastClickTime >= this.CLICK_INTERVAL_MS) {
                    // Only accepted taps move this mark, so the window counts from the last
                    // accepted tap. Taps at 1000, 1300 and 1600 ms accept the first, drop the
                    // second (300 < 500) and accept the third (600 >= 500).
                    this.lastClickTime = System.currentTimeMillis();
                    switch (this.selectedIndex) {
                        case 0:
                            // Under the same carrier and "xinshou" condition that drives the pack
                            // panel, the pack opens the "rmb0.1" dialog; otherwise it opens
                            // "pay_tf". Both paths play buySound and log the same analytics event.
                            if ((ChannelUtil.getCarrier(this.appContext) != 3) && (this.gameActivity.prefs.getBoolean("xinshou", true))) {
                                if ((this.gameActivity.prefs != null)) {
                                    this.gameActivity.playSound(this.gameActivity.buySound);
                                    this.gameActivity.dialogHolder.show("rmb0.1");
                                    this.gameActivity.analytics.logEvent("payLIBAO", "特惠礼包", "014");
                                }
                                break;
                            }
                            if ((this.gameActivity.prefs != null)) {
                                this.gameActivity.playSound(this.gameActivity.buySound);
                                this.gameActivity.dialogHolder.show("pay_tf");
                                this.gameActivity.analytics.logEvent("payLIBAO", "特惠礼包", "014");
                            }
                            break;
                        // Each consumable stores its own item type on the activity before opening
                        // the shared "rmb2daoju" dialog, so the type is set by the time the dialog
                        // appears. Slot 1 uses type 2, slot 2 uses 4, slot 3 uses 5 and slot 5
                        // uses 3.
                        case 1:
                            int[] spawnIntervals = GameConfig.spawnIntervals;
                            this.gameActivity.itemType = 2;
                            this.gameActivity.dialogHolder.show("rmb2daoju");
                            break;
                        case 2:
                            this.gameActivity.itemType = 4;
                            this.gameActivity.dialogHolder.show("rmb2daoju");
                            break;
                        case 3:
                            this.gameActivity.itemType = 5;
                            this.gameActivity.dialogHolder.show("rmb2daoju");
                            break;
                        case 5:
                            this.gameActivity.itemType = 3;
                            this.gameActivity.dialogHolder.show("rmb2daoju");
                            break;
                        // The shovel can be bought once, tracked by the "jinchan" flag. If it is
                        // already owned, a cancel sound and message follow. If trophyTotal is at
                        // least spawnIntervals[6], the trophies are spent. Otherwise the player is
                        // sent to another shop page.
                        case 6:
                            if (this.gameActivity.prefs != null) {
                                if (this.gameActivity.prefs.getBoolean("jinchan", false)) {
                                    this.gameActivity.playSound(this.gameActivity.cancelSoundId);
                                    this.gameActivity.sendText("你已经购买过金铲,无需重复购买...");
                                } else if (this.gameActivity.prefs.getInt("trophyTotal", 0) >= GameConfig.spawnIntervals[6]) {
                                    this.gameActivity.sendText("成功购买金铲子");
                                    this.gameActivity.playSound(this.gameActivity.buySound);
                                    SharedPreferences.Editor localEditor2 = this.gameActivity.prefs.edit();
                                    localEditor2.putBoolean("jinchan", true);
                                    // The new total is the stored total minus the price, for
                                    // example 120 - 100 = 20. The check above keeps the result
                                    // from going below zero.
                                    localEditor2.putInt("trophyTotal", this.gameActivity.prefs.getInt("trophyTotal", 0) - GameConfig.spawnIntervals[6]);
                                    // commit writes the flag and the reduced total together and
                                    // synchronously, so the updateTrophyBadge call below already
                                    // reads the new total.
                                    localEditor2.commit();
                                    this.gameActivity.showTrophyCount();
                                    if (this.gameActivity.prefs != null) {
                                        updateTrophyBadge();
                                        // The shovel slot now shows the yigoumai image; onResume
                                        // shows the same image whenever the flag is set.
                                        this.shovelBuyNumImage.setImageDrawable((Drawable) this.drawableCache.get(Integer.valueOf(R.drawable.yigoumai)));
                                        this.gameActivity.analytics.logEvent("paySHOVEL", "金铲", "019");
                                    }
                                } else {
                                    this.gameActivity.playSound(this.gameActivity.cancelSoundId);
                                    this.gameActivity.sendText("你的勋章不足请购买...");
                                    // Replaces the content of layout_fragment with the fragment
                                    // stored at index 2 of TestApplication.fragments; the badge is
                                    // redrawn after the commit is queued.
                                    FragmentTransaction localFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    localFragmentTransaction.replace(R.id.layout_fragment, (Fragment) TestApplication.fragments.get(2));
                                    localFragmentTransaction.commit();
                                    updateTrophyBadge();
                                }
                            }
                            break;
                    }
                }
        }
        // Panel first, then highlight. This runs after slot taps and buy taps alike, so a buy tap
        // also redraws the current slot.
        updateDetailPanel(this.selectedIndex);
        highlightSlot(this.selectedIndex);
    }

    /**
     * Caches the application context and the host activity for later use; the host must be a
     * TNTnew, or the cast throws ClassCastException. It also sets the recharge tab's background on
     * the activity's tab bar.
     */
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.appContext = getActivity().getApplicationContext();
        gameActivity = (TNTnew) getActivity();
        TNTnew localActivity = (TNTnew) getActivity();
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_chongzhi))
                .setBackgroundDrawable(localActivity
                        .loadDrawable(R.drawable.xitongchongzhi2));
        System.out.println("oncreat");
    }

    /**
     * Only inflates the layout, with no parent, and logs a "show_shop" event when analytics
     * exists; views are bound later in onResume through bindViews.
     */
    public final View onCreateView(LayoutInflater paramLayoutInflater,
            ViewGroup paramViewGroup, Bundle paramBundle) {
        System.out.println("oncreatView");
        rootView = paramLayoutInflater.inflate(R.layout.xitongdaoju, null);
        if (((TNTnew) getActivity()).analytics != null) {
            ((TNTnew) getActivity()).analytics.logEvent(
                    "show_shop", "显示商城页面", "");
        }
        getActivity();
        return rootView;
    }

    /**
     * Clears and drops the property list and drawable cache, then detaches the background and
     * drawing cache of every held view so the bitmaps are no longer referenced. It finally nulls
     * the activity and root view. onResume rebuilds the list and cache, but gameActivity is set
     * only in onCreate.
     */
    public final void onDestroy() {
        super.onDestroy();
        if (properties != null) {
            properties.clear();
            properties = null;
        }
        if (drawableCache != null) {
            drawableCache.clear();
            drawableCache = null;
        }
        View localView = libaoButton;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = recoverButton;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = leidianButton;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = pepperButton;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = shovelButton;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = pumpkinButton;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = propertyHeadImage;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = usingTimesImage;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = pumpkinBuyNumImage;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = leidianBuyNumImage;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = pepperBuyNumImage;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = shovelBuyNumImage;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = libaoLayout;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = recoverLayout;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = leidianLayout;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = pepperLayout;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = shovelLayout;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = pumpkinLayout;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = buyLayout;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = trophyNumberImage;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = propertyContentLayout;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = libaoContentLayout;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        localView = trophyNumberImage;
        if (localView != null) {
            localView.setBackgroundDrawable(null);
            localView.destroyDrawingCache();
        }
        gameActivity = null;
        rootView = null;
        // Only a request to the runtime; it does not force a collection.
        System.gc();
    }

    /**
     * Rebuilds the whole screen on every resume. The order matters: the list is built before
     * cacheDrawables reads it, bindViews needs rootView from onCreateView, and the layout and
     * image steps need the fields that bindViews set. Sizes and margins are given in design units
     * and converted by the activity's scaleWidth/scaleHeight.
     */
    public final void onResume() {
        super.onResume();
        TNTnew activity=(TNTnew)getActivity();
        System.gc();
        System.out.println("oncreat");
        this.selectedIndex = 0;
        if (this.properties == null) {
            this.properties = new ArrayList();
        }
        // Builds the list from GridUtil's parallel arrays of ids, names, contents, prices and
        // icons, replacing any earlier list.
        this.properties = Property.createList(GridUtil.propertyIds, GridUtil.propertyNames, GridUtil.propertyContents, GridUtil.propertyPrices,GridUtil.propertyIcons);
        cacheDrawables();
        bindViews();

        ImageView localImageView = (ImageView) this.rootView.findViewById(R.id.img_back_daoju);
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) localImageView.getLayoutParams();
        // For example, scaleHeight(410) and scaleWidth(788) size the back image from design units
        // to the current screen.
        localLayoutParams.height = this.gameActivity.scaleHeight(410);
        localLayoutParams.width = this.gameActivity.scaleWidth(788);
        localImageView.setLayoutParams(localLayoutParams);
        localLayoutParams = (RelativeLayout.LayoutParams) this.libaoContentLayout.getLayoutParams();
        localLayoutParams.topMargin = this.gameActivity.scaleHeight(40);
        localLayoutParams.leftMargin = this.gameActivity.scaleWidth(410);
        this.libaoContentLayout.setLayoutParams(localLayoutParams);
        // One new params object is shared by the four count images, so they all get the same
        // margins (80 down, 75 across); changing it later would move all four at once.
        localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        localLayoutParams.topMargin = this.gameActivity.scaleHeight(80);
        localLayoutParams.leftMargin = this.gameActivity.scaleWidth(75);
        this.recoverBuyNumImage.setLayoutParams(localLayoutParams);
        this.leidianBuyNumImage.setLayoutParams(localLayoutParams);
        this.pepperBuyNumImage.setLayoutParams(localLayoutParams);
        this.pumpkinBuyNumImage.setLayoutParams(localLayoutParams);
        View localView = this.rootView.findViewById(R.id.layout_firstline_img);
        localLayoutParams = (RelativeLayout.LayoutParams) localView.getLayoutParams();
        localLayoutParams.topMargin = this.gameActivity.scaleHeight(60);
        localLayoutParams.leftMargin = this.gameActivity.scaleWidth(30);
        localView.setLayoutParams(localLayoutParams);
        // The params of img_name_libao, with only the top margin changed, are reused for the other
        // five name images, so all six share that object's rules and margins.
        localLayoutParams = (RelativeLayout.LayoutParams) this.rootView.findViewById(R.id.img_name_libao).getLayoutParams();
        localLayoutParams.topMargin = this.gameActivity.scaleHeight(100);
        this.rootView.findViewById(R.id.img_name_libao).setLayoutParams(localLayoutParams);
        this.rootView.findViewById(R.id.img_name_leidian).setLayoutParams(localLayoutParams);
        this.rootView.findViewById(R.id.img_name_recover).setLayoutParams(localLayoutParams);
        this.rootView.findViewById(R.id.img_name_shovel).setLayoutParams(localLayoutParams);
        this.rootView.findViewById(R.id.img_name_pumpkin).setLayoutParams(localLayoutParams);
        this.rootView.findViewById(R.id.img_name_pepper).setLayoutParams(localLayoutParams);
        // The recover_buy_cheng params are likewise shared with the other multiplier images and
        // with shovel_buy_Num, so they all sit 40 across and 80 down.
        localLayoutParams = (RelativeLayout.LayoutParams) this.rootView
                .findViewById(R.id.recover_buy_cheng).getLayoutParams();
        localLayoutParams.leftMargin = this.gameActivity.scaleWidth(40);
        localLayoutParams.topMargin = this.gameActivity.scaleHeight(80);
        this.rootView.findViewById(R.id.recover_buy_cheng).setLayoutParams(
                localLayoutParams);
        this.rootView.findViewById(R.id.leidian_cheng).setLayoutParams(
                localLayoutParams);
        this.rootView.findViewById(R.id.pepper_cheng).setLayoutParams(
                localLayoutParams);
        this.rootView.findViewById(R.id.shovel_buy_Num).setLayoutParams(
                localLayoutParams);
        this.rootView.findViewById(R.id.pumpkin_cheng).setLayoutParams(
                localLayoutParams);
        localLayoutParams = (RelativeLayout.LayoutParams) this.rootView
                .findViewById(R.id.layout_libao_content).getLayoutParams();
        localLayoutParams.topMargin = this.gameActivity.scaleHeight(40);
        localLayoutParams.leftMargin = this.gameActivity.scaleWidth(410);
        this.rootView.findViewById(R.id.layout_libao_content).setLayoutParams(
                localLayoutParams);
        // Places the buy button at design position 480 across and 300 down and gives it the
        // ordinary background, which updateDetailPanel later replaces for slot 6.
        localLayoutParams = (RelativeLayout.LayoutParams) this.rootView
                .findViewById(R.id.layout_buy).getLayoutParams();
        localLayoutParams.topMargin = this.gameActivity.scaleHeight(300);
        localLayoutParams.leftMargin = this.gameActivity.scaleWidth(480);
        this.rootView.findViewById(R.id.layout_buy).setLayoutParams(
                localLayoutParams);
        this.rootView.findViewById(R.id.layout_buy).setBackgroundDrawable(
                (Drawable) this.drawableCache
                        .get(Integer.valueOf(R.drawable.daojuanniu)));
        localLayoutParams = (RelativeLayout.LayoutParams) this.rootView
                .findViewById(R.id.img_buy_num).getLayoutParams();
        localLayoutParams.leftMargin = this.gameActivity.scaleWidth(30);
        this.rootView.findViewById(R.id.img_buy_num).setLayoutParams(
                localLayoutParams);
        localLayoutParams = (RelativeLayout.LayoutParams) this.propertyContentLayout
                .getLayoutParams();
        localLayoutParams.leftMargin = this.gameActivity.scaleWidth(350);
        localLayoutParams.topMargin = this.gameActivity.scaleHeight(10);
        this.propertyContentLayout.setLayoutParams(localLayoutParams);
        localLayoutParams = (RelativeLayout.LayoutParams) this.propertyHeadImage
                .getLayoutParams();
        localLayoutParams.topMargin = this.gameActivity.scaleHeight(40);
        localLayoutParams.leftMargin = this.gameActivity.scaleWidth(90);
        this.propertyHeadImage.setLayoutParams(localLayoutParams);
        // Same carrier and "xinshou" condition as in updateDetailPanel and onClick; it chooses
        // between the xinshou pack icon and name image and the regular ones.
        if ((ChannelUtil.getCarrier(appContext) != 3)
                && (this.gameActivity.prefs.getBoolean("xinshou", true))) {
            this.libaoButton
                    .setBackgroundDrawable((Drawable) this.drawableCache
                            .get(Integer.valueOf(R.drawable.xinshou_libao)));
            this.rootView.findViewById(R.id.img_name_libao)
                    .setBackgroundDrawable(
                            (Drawable) this.drawableCache.get(Integer
                                    .valueOf(R.drawable.xinshoulibao_text)));
        } else {
            this.libaoButton.setBackgroundDrawable((Drawable) this.drawableCache
                    .get(Integer.valueOf(R.drawable.bg_btn_libao)));
            this.rootView.findViewById(R.id.img_name_libao)
                    .setBackgroundDrawable(
                            (Drawable) this.drawableCache.get(Integer
                                    .valueOf(R.drawable.name_libao)));
        }

        // The five item icons are fixed tujiandaoju images from the cache, not the property icons
        // used in the detail panel.
        this.leidianButton.setBackgroundDrawable((Drawable) this.drawableCache
                .get(Integer.valueOf(R.drawable.tujiandaoju5)));
        this.pepperButton.setBackgroundDrawable((Drawable) this.drawableCache
                .get(Integer.valueOf(R.drawable.tujiandaoju1)));
        this.pumpkinButton.setBackgroundDrawable((Drawable) this.drawableCache
                .get(Integer.valueOf(R.drawable.tujiandaoju3)));
        this.recoverButton.setBackgroundDrawable((Drawable) this.drawableCache
                .get(Integer.valueOf(R.drawable.tujiandaoju2)));
        this.shovelButton.setBackgroundDrawable((Drawable) this.drawableCache
                .get(Integer.valueOf(R.drawable.tujiandaoju4)));
        // Positions the img_cheng image that updateDetailPanel later hides for slot 6 and shows
        // for other slots.
        ImageView localImageView2 = (ImageView) this.rootView
                .findViewById(R.id.img_cheng);
        RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams) localImageView2
                .getLayoutParams();
        localLayoutParams2.topMargin = this.gameActivity.scaleHeight(135);
        localLayoutParams2.leftMargin = this.gameActivity.scaleWidth(200);
        localImageView2.setLayoutParams(localLayoutParams2);
        localImageView2.setBackgroundDrawable((Drawable) this.drawableCache
                .get(Integer.valueOf(R.drawable.shopping_cheng)));
        RelativeLayout.LayoutParams localLayoutParams3 = (RelativeLayout.LayoutParams) this.rootView
                .findViewById(R.id.img_PropertyContent_diandian)
                .getLayoutParams();
        localLayoutParams3.topMargin = this.gameActivity.scaleHeight(180);
        localLayoutParams3.leftMargin = this.gameActivity.scaleWidth(70);
        this.rootView.findViewById(R.id.img_PropertyContent_diandian)
                .setLayoutParams(localLayoutParams3);
        this.rootView
                .findViewById(R.id.img_PropertyContent_diandian)
                .setBackgroundDrawable(
                        (Drawable) this.drawableCache.get(Integer
                                .valueOf(R.drawable.daojuyuandian1)));
        RelativeLayout.LayoutParams localLayoutParams4 = (RelativeLayout.LayoutParams) this.rootView
                .findViewById(R.id.layout_tishi).getLayoutParams();
        localLayoutParams4.leftMargin = this.gameActivity.scaleWidth(50);
        localLayoutParams4.topMargin = this.gameActivity.scaleHeight(350);
        this.rootView.findViewById(R.id.layout_tishi).setLayoutParams(
                localLayoutParams4);
        LinearLayout localLinearLayout = (LinearLayout) this.rootView
                .findViewById(R.id.layout_zongxunzhang);
        RelativeLayout.LayoutParams localLayoutParams5 = (RelativeLayout.LayoutParams) localLinearLayout
                .getLayoutParams();
        localLayoutParams5.leftMargin = this.gameActivity.scaleWidth(45);
        localLinearLayout.setLayoutParams(localLayoutParams5);
        this.rootView.findViewById(R.id.zongxunZhang).setBackgroundDrawable(
                (Drawable) this.drawableCache.get(Integer
                        .valueOf(R.drawable.tubiao_xunzhang)));
        // selectedIndex was reset to 0 above, so this picks list entry 0, the pack property that
        // onClick also uses for slot 0.
        this.selectedProperty = ((Property) this.properties
                .get(this.selectedIndex));
        updateTrophyBadge();
        highlightSlot(this.selectedIndex);
        // Same four counts that refreshBuyCounts draws, read from the same keys with default 0.
        setNumberImage(this.recoverBuyNumImage,
                this.gameActivity.prefs.getInt("shengminghuifu", 0));
        setNumberImage(this.pumpkinBuyNumImage,
                this.gameActivity.prefs.getInt("daoju_number4", 0));
        setNumberImage(this.pepperBuyNumImage,
                this.gameActivity.prefs.getInt("daoju_number2", 0));
        setNumberImage(this.leidianBuyNumImage,
                this.gameActivity.prefs.getInt("daoju_number3", 0));
        // The shovel slot shows yigoumai once the "jinchan" flag is set, and shopping_yongjiu
        // otherwise.
        if (this.gameActivity.prefs.getBoolean("jinchan", false)) {
            this.shovelBuyNumImage.setImageDrawable((Drawable) this.drawableCache.get(Integer.valueOf(R.drawable.yigoumai)));
        } else {
            this.shovelBuyNumImage.setImageDrawable((Drawable) this.drawableCache.get(Integer.valueOf(R.drawable.shopping_yongjiu)));
        }
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_qianghua)).setBackgroundDrawable(activity.loadDrawable(R.drawable.xitongqianghua2));
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_chongzhi)).setBackgroundDrawable(activity.loadDrawable(R.drawable.xitongchongzhi2));
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_daoju)).setBackgroundDrawable(activity.loadDrawable(R.drawable.xitongdaojuxuanxiangka1));
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_ranking)).setBackgroundDrawable(activity.loadDrawable(R.drawable.xitong_paihang_2));
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_tujian)).setBackgroundDrawable(activity.loadDrawable(R.drawable.tujian2));
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_chengjiu)).setBackgroundDrawable(activity.loadDrawable(R.drawable.chengjui2));
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_help)).setBackgroundDrawable(activity.loadDrawable(R.drawable.xitong_bangzhu_2));
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_setting)).setBackgroundDrawable(activity.loadDrawable(R.drawable.xitong_shezhi_2));
        ((RadioButton) getActivity().findViewById(R.id.btn_xitong_about)).setBackgroundDrawable(activity.loadDrawable(R.drawable.xitong_guanyu_2));
        // After the tab images are set on the activity, the panel and the highlight are drawn for
        // slot 0, in the same order onClick uses.
        updateDetailPanel(this.selectedIndex);
        highlightSlot(this.selectedIndex);
    }
}
