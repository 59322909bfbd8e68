package com.example.datiba.paper;

/**
 * 开放题的效度类型，由 XML 的 validate 编号设定（见 OpenQuestion 的构造）
 */
public enum ValidateType {
	Default, Number, Phone, Email, URL, IdCard, PostCode, Date, Float, CnStr, Time, DateTime
}
