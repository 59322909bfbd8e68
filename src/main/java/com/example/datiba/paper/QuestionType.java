package com.example.datiba.paper;

/**
 * 题型，由 QuestionFactory 按 XML 的 type 属性设定
 */
public enum QuestionType {
	open, table, ds, rs, ms, mo, mt, desc, sum, mutiopen, medesc, md, pic
}
