/*
 * Holds one saved sample as a field list and a value list, and pairs them by position into a map.
 * Fields are split on commas, values are scanned by parseValues, and pairing stops at the end of
 * the shorter list.
 */
package com.example.datiba.paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已保存的样本结果：字段列表和值列表（Paper.getInsertResultSql 生成的格式），
 * 转为 题号字段->答案 的集合，供 Paper.setQuestionValue 恢复答案
 */
public class Result {
	public String ResultFields;// 如 [Q1],[Q1_Open],[Q2_M1]
	public String ResultValues;// 如 '3','it''s, fine','1'

	public Result() {
		ResultFields = "";
		ResultValues = "";
	}

	/**
	 * 字段去掉方括号，值去掉外层单引号并把''还原为'。
	 * 值要逐项解析引号，不能按逗号拆分，因为文字答案中可以有逗号；提交时值前加的逗号被忽略。
	 */
	public Map<String, String> getResultDictionary() {
		Map<String, String> results = new HashMap<String, String>();
		if (ResultFields == null || ResultValues == null) {
			return results;
		}
		String[] fields = ResultFields.split(",");
		List<String> values = parseValues(ResultValues.trim());
		// For example, fields "[Q1],[Q2]" with values ",'a,b',7" give Q1→"a,b" and Q2→"7". An
		// empty field name is skipped but still uses up its value's position, and a repeated field
		// keeps its last value.
		for (int i = 0; i < fields.length && i < values.size(); i++) {
			String field = fields[i].replace("[", "").replace("]", "").trim();
			if (!"".equals(field)) {
				results.put(field, values.get(i));
			}
		}
		return results;
	}

	private static List<String> parseValues(String s) {
		List<String> values = new ArrayList<String>();
		int i = s.startsWith(",") ? 1 : 0;
		while (i < s.length()) {
			StringBuilder value = new StringBuilder();
			while (i < s.length() && s.charAt(i) == ' ') {
				i++;
			}
			if (i < s.length() && s.charAt(i) == '\'') {
				i++;
				while (i < s.length()) {
					char c = s.charAt(i);
					if (c == '\'') {
						// A doubled quote inside a quoted value is an escaped quote; a single
						// quote ends the value.
						if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
							value.append('\'');
							i += 2;
							continue;
						}
						i++;
						break;
					}
					value.append(c);
					i++;
				}
				// 跳到下一个逗号之后
				while (i < s.length() && s.charAt(i) != ',') {
					i++;
				}
			} else {
				// An unquoted value is taken as it stands up to the next comma, with trailing
				// spaces kept.
				while (i < s.length() && s.charAt(i) != ',') {
					value.append(s.charAt(i));
					i++;
				}
			}
			values.add(value.toString());
			// Steps past the separating comma. A trailing comma, as in "'3',", adds no empty value
			// because the loop then stops at the end of the string.
			i++;
		}
		return values;
	}
}
