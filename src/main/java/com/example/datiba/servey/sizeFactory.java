/*
 * Picks a text-size theme from the static sizeControl, which starts at 1: 1 gives ThemeL, 2 gives
 * ThemeM, and any other value gives Theme.
 */
package com.example.datiba.servey;

import com.example.datiba.tools.Theme;
import com.example.datiba.tools.ThemeL;
import com.example.datiba.tools.ThemeM;

public class sizeFactory {

	public static int sizeControl = 1;

	public static sizeInterface createStyle() {

		if (sizeControl == 1) {
			return new ThemeL();
		} else if (sizeControl == 2) {
			return new ThemeM();
		} else {
			return new Theme();
		}

	}

	// 1小 2：中 3:大

}
