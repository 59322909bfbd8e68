/*
 * Returns sizeInterface resource ids that point to the M-suffixed variant of each style; its radio
 * button, checkbox button and text background drawables are the same ones Theme uses.
 */
package com.example.datiba.tools;

import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeInterface;

public class ThemeM implements sizeInterface {

	@Override
	public int qtitle() {
		return R.style.default_qtitleM;
	}

	@Override
	public int textStyle() {
		return R.style.default_textstyleM;
	}

	@Override
	public int mtextStyle() {

		return R.style.default_mtextstyleM;
	}

	@Override
	public int radioStyle() {
		// The style name keeps the raidostyle spelling, so renaming that resource means changing
		// it in all three theme classes.
		return R.style.default_raidostyleM;
	}

	@Override
	public int radioButtonStyle() {
		return R.drawable.radion_button_background_selector;
	}

	@Override
	public int checkboxStyle() {
		return R.style.default_checkboxstyleM;
	}

	@Override
	public int checkboxButtonStyle() {
		return R.drawable.question_checkbox_selector;
	}

	@Override
	public int openStyle() {
		return R.style.default_openstyleM;
	}

	@Override
	public int textBackground() {
		return R.drawable.textbg;
	}

	@Override
	public int descStyle() {

		return R.style.default_descstyleM;
	}

}
