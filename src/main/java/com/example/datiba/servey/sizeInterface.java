/*
 * The contract each text-size theme implements, with one int-returning method for each style that
 * question screens use.
 */
package com.example.datiba.servey;

public interface sizeInterface {
	abstract int descStyle();

	abstract int textStyle();
	
	abstract int textBackground();

	abstract int radioStyle();

	abstract int mtextStyle();

	abstract int checkboxStyle();
	
	abstract int openStyle();
	
	abstract int qtitle(); 
	
	abstract int radioButtonStyle();
	
	abstract int checkboxButtonStyle();
	
}
