/*
 * Holds a text and value pair, both empty by default, which GetText and GetValue read back.
 */
package com.example.datiba.tools;

public class Combox {
	private String text = "";
	private String value = "";

	public Combox() {
		this.text = "";
		this.value = "";
	}

	public Combox(String text,String Value) {
		this.text = text;
		this.value = Value;
	}

	@Override
	public String toString() {
		return "Combox [text=" + text + ", value=" + value + "]";
	}


	public String GetText() {
		return text;
	}

	public String GetValue() {
		return value;
	}

}
