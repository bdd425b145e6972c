package com.jallatro.xitong.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivira.farmTD32014.game.TNTnew;
import com.brivira.farmTD32014.widget.ChargeDialog;

/**
 * The system screen's medal recharge page (TestApplication.fragments index 2): the page itself
 * is empty and shows the game's recharge screen, ChargeDialog, each time it comes up.
 */
public final class RechargeFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	public void onResume() {
		super.onResume();
		new ChargeDialog((TNTnew) getActivity()).open();
	}
}
