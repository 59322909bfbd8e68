/*
 * Holds one signal-change snapshot. For each of CDMA, GSM and LTE it keeps three beans: raw
 * readings, a relative percentage form and a strict percentage form. The class only stores and
 * returns references and does no computing. Whoever builds it fills the slots it has data for
 * before handing it to a SignalChangedCallback.
 */
package com.chinamobile.ots.util.signalInfo.manager;

import com.chinamobile.ots.util.signalInfo.bean.CDMASignal;
import com.chinamobile.ots.util.signalInfo.bean.CDMASignalPrecentRelative;
import com.chinamobile.ots.util.signalInfo.bean.CDMASignalPrecentStrict;
import com.chinamobile.ots.util.signalInfo.bean.GSMSignal;
import com.chinamobile.ots.util.signalInfo.bean.GSMSignalPrecentRelative;
import com.chinamobile.ots.util.signalInfo.bean.GSMSignalPrecentStrict;
import com.chinamobile.ots.util.signalInfo.bean.LTESignal;
import com.chinamobile.ots.util.signalInfo.bean.LTESignalPrecentRelative;
import com.chinamobile.ots.util.signalInfo.bean.LTESignalPrecentStrict;

/**
 * 一次信号变化时各网络的读数和百分比
 */
public class SignalTotal {

	/**
	 * All nine fields start null, and a network whose beans were never set stays null. Readers
	 * must therefore null-check every getter.
	 */
	private CDMASignal cDMASignal = null;
	private CDMASignalPrecentRelative cDMASignalPrecentRelative = null;
	private CDMASignalPrecentStrict cDMASignalPrecentStrict = null;
	/**
	 * GSM group, kept in the same three forms as the CDMA group above.
	 */
	private GSMSignal gSMSignal = null;
	private GSMSignalPrecentRelative gSMSignalPrecentRelative = null;
	private GSMSignalPrecentStrict gSMSignalPrecentStrict = null;
	/**
	 * LTE group, same three forms.
	 */
	private LTESignal lTESignal = null;
	private LTESignalPrecentRelative lTESignalPrecentRelative = null;
	private LTESignalPrecentStrict lTESignalPrecentStrict = null;

	public CDMASignal getCDMASignal() {
		return cDMASignal;
	}

	/**
	 * Each setter keeps the passed reference itself, so later edits to that bean show through this
	 * snapshot. Passing null empties the slot again.
	 */
	public void setCDMASignal(CDMASignal cDMASignal) {
		this.cDMASignal = cDMASignal;
	}

	public CDMASignalPrecentRelative getCDMASignalPrecentRelative() {
		return cDMASignalPrecentRelative;
	}

	public void setCDMASignalPrecentRelative(CDMASignalPrecentRelative cDMASignalPrecentRelative) {
		this.cDMASignalPrecentRelative = cDMASignalPrecentRelative;
	}

	public CDMASignalPrecentStrict getCDMASignalPrecentStrict() {
		return cDMASignalPrecentStrict;
	}

	public void setCDMASignalPrecentStrict(CDMASignalPrecentStrict cDMASignalPrecentStrict) {
		this.cDMASignalPrecentStrict = cDMASignalPrecentStrict;
	}

	public GSMSignal getGSMSignal() {
		return gSMSignal;
	}

	public void setGSMSignal(GSMSignal gSMSignal) {
		this.gSMSignal = gSMSignal;
	}

	public GSMSignalPrecentRelative getGSMSignalPrecentRelative() {
		return gSMSignalPrecentRelative;
	}

	public void setGSMSignalPrecentRelativel(GSMSignalPrecentRelative gSMSignalPrecentRelative) {
		this.gSMSignalPrecentRelative = gSMSignalPrecentRelative;
	}

	public GSMSignalPrecentStrict getGSMSignalPrecentStrict() {
		return gSMSignalPrecentStrict;
	}

	public void setGSMSignalPrecentStrict(GSMSignalPrecentStrict gSMSignalPrecentStrict) {
		this.gSMSignalPrecentStrict = gSMSignalPrecentStrict;
	}

	public LTESignal getLTESignal() {
		return lTESignal;
	}

	public void setLTESignal(LTESignal lTESignal) {
		this.lTESignal = lTESignal;
	}

	public LTESignalPrecentRelative getLTESignalPrecentRelative() {
		return lTESignalPrecentRelative;
	}

	public void setLTESignalPrecentRelative(LTESignalPrecentRelative lTESignalPrecentRelative) {
		this.lTESignalPrecentRelative = lTESignalPrecentRelative;
	}

	public LTESignalPrecentStrict getLTESignalPrecentStrict() {
		return lTESignalPrecentStrict;
	}

	public void setLTESignalPrecentStrict(LTESignalPrecentStrict lTESignalPrecentStrict) {
		this.lTESignalPrecentStrict = lTESignalPrecentStrict;
	}
}
