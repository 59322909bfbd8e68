/*
 * Picks a regular expression and a prompt string for the given type, then tests the whole trimmed
 * value through Tools.IsRegex. The prompt is appended to msg only when the test fails. Default and
 * any type without a case always pass. Every pattern here needs at least one character, so a null
 * value, tested as "", fails every checked type.
 */
package com.example.datiba.paper;

import android.content.Context;

import com.example.datiba.servey.R;
import com.example.datiba.tools.Tools;

/**
 * 开放题答案的格式检查
 */
public class ValidateCheck {

	/**
	 * 检查value是否符合type的格式，不符合时把提示加到msg
	 * 
	 * @return 是否通过
	 */
	public static boolean RegexpValidate(Context ctx, ValidateType type, String value, StringBuilder msg) {
		String regex;
		int prompt;
		switch (type) {
		case Number:
			// The whole string must match, so "-12" passes while "12a" fails.
			regex = "-?\\d+";
			prompt = R.string.validate_check_inupt_number_please;
			break;
		case Float:
			regex = "-?\\d+(\\.\\d+)?";
			prompt = R.string.validate_check_inupt_float_please;
			break;
		case Phone:
			// 手机号或固定电话（可带区号）
			regex = "1\\d{10}|(0\\d{2,3}-?)?\\d{7,8}";
			prompt = R.string.validate_check_inupt_correct_phone_num_please;
			break;
		case Email:
			regex = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
			prompt = R.string.validate_check_inupt_correct_email_please;
			break;
		case URL:
			regex = "(https?://)?[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/\\S*)?";
			prompt = R.string.validate_check_inupt_correct_url_please;
			break;
		case IdCard:
			// Accepts 15 digits, or 17 digits followed by a digit or an X in either case.
			regex = "\\d{15}|\\d{17}[\\dXx]";
			prompt = R.string.validate_check_inupt_correct_id_num_please;
			break;
		case PostCode:
			regex = "\\d{6}";
			prompt = R.string.validate_check_inupt_correct_post_code_please;
			break;
		case CnStr:
			regex = "[\u4e00-\u9fa5]+";
			prompt = R.string.validate_check_inupt_correct_chinese_please;
			break;
		case Date:
			// Month and day may drop their leading zero.
			regex = "\\d{4}-(0?[1-9]|1[0-2])-(0?[1-9]|[12]\\d|3[01])";
			prompt = R.string.validate_check_inupt_correct_date_please;
			break;
		case Time:
			// "9:05" and "23:59" match, but "24:00" does not.
			regex = "([01]?\\d|2[0-3]):[0-5]\\d";
			prompt = R.string.validate_check_inupt_correct_time_please;
			break;
		case DateTime:
			regex = "\\d{4}-(0?[1-9]|1[0-2])-(0?[1-9]|[12]\\d|3[01]) ([01]?\\d|2[0-3]):[0-5]\\d";
			// A DateTime failure shows the same prompt as a Date failure.
			prompt = R.string.validate_check_inupt_correct_date_please;
			break;
		default:
			return true;
		}
		if (Tools.IsRegex(regex, value == null ? "" : value.trim())) {
			return true;
		}
		msg.append(ctx.getString(prompt));
		return false;
	}
}
