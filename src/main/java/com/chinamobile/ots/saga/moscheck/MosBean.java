/*
 * Serializable holder for one MOS scoring result, with every measurement kept as a raw string
 * rather than a number. Within these files only the tag, time and score are ever filled in.
 * MosCheckHttpExecute.getMosList sets them from the downloaded result files.
 * MosCheckManager.getMos sets them from database rows. All other fields stay null unless another
 * caller sets them.
 */
package com.chinamobile.ots.saga.moscheck;

import java.io.Serializable;

/**
 * mos的bean
 */
public class MosBean implements Serializable {
	/**
	 * A fixed version number keeps instances serialized before a field change readable afterwards,
	 * as long as the field types stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Mos的评分时间标记部分
	 */
	private String mosTime;

	/**
	 * Mos的评分标记
	 */
	private String mosTag;

	/**
	 * Mos模式
	 */
	private String mosMode;

	/**
	 * Mos等级
	 */
	private String mosLevel;

	/**
	 * Mos采样率
	 */
	private String mosSampleRate;

	/**
	 * MosLQO分
	 */
	private String mosLQO;

	/**
	 * Mos最小时延
	 */
	private String mosMinDelay;

	/**
	 * Mos最大时延
	 */
	private String mosMaxDelay;

	/**
	 * Mos平均时延
	 */
	private String mosAvgDelay;

	/**
	 * Mos抖动
	 */
	private String mosJitter;

	/**
	 * MosE-Model R值
	 */
	private String mosEModelRValue;

	/**
	 * Mos语音基音周期参考值
	 */
	private String mosPitchReference;

	/**
	 * Mos语音基音周期偏差值
	 */
	private String mosPitchDegraded;

	/**
	 * Mos采样率估计值
	 */
	private String mosEstimatedSampleRate;

	/**
	 * Mos参考的完整性
	 */
	private String mosREFRENCE;

	/**
	 * Mos降级的完整性
	 */
	private String mosDEGRADED;

	/**
	 * Mos评分
	 */
	private String mosScore;

	public String getMosMode() {
		return mosMode;
	}

	/**
	 * Holds the text found under the MOSLQO key of a result file, or column 2 of a database row.
	 * It can be "no value" or an empty string when parsing fails.
	 */
	public String getMosScore() {
		return mosScore;
	}

	/**
	 * No format check is made, so any string, including null, is stored as given.
	 */
	public void setMosScore(String mosScore) {
		this.mosScore = mosScore;
	}

	public void setMosMode(String mosMode) {
		this.mosMode = mosMode;
	}

	public String getMosLevel() {
		return mosLevel;
	}

	public void setMosLevel(String mosLevel) {
		this.mosLevel = mosLevel;
	}

	public String getMosSampleRate() {
		return mosSampleRate;
	}

	public void setMosSampleRate(String mosSampleRate) {
		this.mosSampleRate = mosSampleRate;
	}

	public String getMosLQO() {
		return mosLQO;
	}

	/**
	 * getMosList puts the MOSLQO value into mosScore, not here, so this field stays null on that
	 * path.
	 */
	public void setMosLQO(String mosLQO) {
		this.mosLQO = mosLQO;
	}

	public String getMosMinDelay() {
		return mosMinDelay;
	}

	public void setMosMinDelay(String mosMinDelay) {
		this.mosMinDelay = mosMinDelay;
	}

	public String getMosMaxDelay() {
		return mosMaxDelay;
	}

	public void setMosMaxDelay(String mosMaxDelay) {
		this.mosMaxDelay = mosMaxDelay;
	}

	public String getMosAvgDelay() {
		return mosAvgDelay;
	}

	public void setMosAvgDelay(String mosAvgDelay) {
		this.mosAvgDelay = mosAvgDelay;
	}

	public String getMosJitter() {
		return mosJitter;
	}

	public void setMosJitter(String mosJitter) {
		this.mosJitter = mosJitter;
	}

	public String getMosEModelRValue() {
		return mosEModelRValue;
	}

	public void setMosEModelRValue(String mosEModelRValue) {
		this.mosEModelRValue = mosEModelRValue;
	}

	public String getMosPitchReference() {
		return mosPitchReference;
	}

	public void setMosPitchReference(String mosPitchReference) {
		this.mosPitchReference = mosPitchReference;
	}

	public String getMosPitchDegraded() {
		return mosPitchDegraded;
	}

	public void setMosPitchDegraded(String mosPitchDegraded) {
		this.mosPitchDegraded = mosPitchDegraded;
	}

	public String getMosEstimatedSampleRate() {
		return mosEstimatedSampleRate;
	}

	public void setMosEstimatedSampleRate(String mosEstimatedSampleRate) {
		this.mosEstimatedSampleRate = mosEstimatedSampleRate;
	}

	public String getMosREFRENCE() {
		return mosREFRENCE;
	}

	public void setMosREFRENCE(String mosREFRENCE) {
		this.mosREFRENCE = mosREFRENCE;
	}

	public String getMosDEGRADED() {
		return mosDEGRADED;
	}

	public void setMosDEGRADED(String mosDEGRADED) {
		this.mosDEGRADED = mosDEGRADED;
	}

	/**
	 * From a file this is the name from index 22 up to the last 8 characters, so it is a tail of
	 * the tag. From the database it is column 0.
	 */
	public String getMosTime() {
		return mosTime;
	}

	public void setMosTime(String mosTime) {
		this.mosTime = mosTime;
	}

	/**
	 * From a file this is the whole name minus its last 8 characters, the same key later used to
	 * update the database row.
	 */
	public String getMosTag() {
		return mosTag;
	}

	public void setMosTag(String mosTag) {
		this.mosTag = mosTag;
	}

	/**
	 * Lists every field in declaration order, and unset fields print as "null". The output is
	 * suited to logging, not to parsing back.
	 */
	@Override
	public String toString() {
		return "MosBean [mosTime=" + mosTime + ", mosTag=" + mosTag
				+ ", mosMode=" + mosMode + ", mosLevel=" + mosLevel
				+ ", mosSampleRate=" + mosSampleRate + ", mosLQO=" + mosLQO
				+ ", mosMinDelay=" + mosMinDelay + ", mosMaxDelay="
				+ mosMaxDelay + ", mosAvgDelay=" + mosAvgDelay
				+ ", mosJitter=" + mosJitter + ", mosEModelRValue="
				+ mosEModelRValue + ", mosPitchReference=" + mosPitchReference
				+ ", mosPitchDegraded=" + mosPitchDegraded
				+ ", mosEstimatedSampleRate=" + mosEstimatedSampleRate
				+ ", mosREFRENCE=" + mosREFRENCE + ", mosDEGRADED="
				+ mosDEGRADED + ", mosScore=" + mosScore + "]";
	}
}
