/*
 * Supplies the default style and drawable resource ids that sizeInterface asks for, one fixed id
 * per widget role, with no state kept between calls.
 */
package com.example.datiba.tools;

import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeInterface;

public class Theme implements sizeInterface {

	@Override
	public int qtitle() {
		return R.style.default_qtitle;
	}

	@Override
	public int textStyle() {
		return R.style.default_textstyle;
	}

	@Override
	public int mtextStyle() {

		return R.style.default_mtextstyle;
	}

	@Override
	public int radioStyle() {
		return R.style.default_raidostyle;
	}

	/**
	 * The radio button, checkbox button and text background drawables are the same in Theme,
	 * ThemeL and ThemeM; only the styles differ between the three.
	 */
	@Override
	public int radioButtonStyle() {
		return R.drawable.radion_button_background_selector;
	}

	@Override
	public int checkboxStyle() {
		return R.style.default_checkboxstyle;
	}

	@Override
	public int checkboxButtonStyle() {
		return R.drawable.question_checkbox_selector;
	}

	@Override
	public int openStyle() {
		return R.style.default_openstyle;
	}

	@Override
	public int textBackground() {

		return R.drawable.textbg;
	}

	@Override
	public int descStyle() {

		return R.style.default_descstyle;
	}

}
