/*
 * Recursive-descent evaluator that reads one string with a moving cursor, pos. parseOr calls
 * parseAnd, which calls parseNot, then parseCompare, parseAdd, parseMul, parseUnary and
 * parsePrimary; each later method binds tighter than the one before it. Results come back as
 * Double, Boolean or String, and isTrue and toNumber convert between these types as each operator
 * needs. If and Eval build a fresh instance for every call, because pos is per-instance state.
 */
package com.example.datiba.paper;

/**
 * 逻辑表达式求值：LogicExpression.Parse 把题号换成答案之后的文字，
 * 如 "3==3&&42>=40"、"(1+2)*3"、"北京==北京"。
 * 运算符：&& || ! == != = < <= > >= + - * / % ( )；操作数为数字或文字（可为空）。
 * 两边都是数字时按数值比较，否则按文字比较。格式不对时不抛异常：If 返回false，Eval 返回"0"。
 */
public class ExpressionString {

	private final String exp;
	private int pos = 0;

	private ExpressionString(String exp) {
		this.exp = exp;
	}

	/**
	 * 条件是否成立
	 */
	public static boolean If(String expression) {
		try {
			ExpressionString e = new ExpressionString(expression);
			Object v = e.parseOr();
			// Leftover text counts as malformed input. For example, in "3)" parsing stops before
			// ")" with pos at 1 of 2, so the condition is false instead of the tail being ignored.
			if (e.pos < e.exp.length()) {
				return false;
			}
			return isTrue(v);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 计算算术表达式，整数结果不带小数点
	 */
	public static String Eval(String expression) {
		try {
			ExpressionString e = new ExpressionString(expression);
			Object v = e.parseOr();
			if (e.pos < e.exp.length()) {
				return "0";
			}
			double d = toNumber(v);
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return "0";
			}
			// A whole-number result below 1e15 prints without a decimal point, and the long cast
			// is exact in that range. For example, "(1+2)*3" gives 9.0, printed as "9", while
			// "7/2" gives "3.5".
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				return String.valueOf((long) d);
			}
			return String.valueOf(d);
		} catch (Exception ex) {
			return "0";
		}
	}

	private Object parseOr() {
		Object v = parseAnd();
		while (take("||")) {
			Object r = parseAnd();
			// Both operands are always parsed before they are combined, so there is no
			// short-circuit. A malformed right side still throws, which makes If return false.
			v = isTrue(v) || isTrue(r);
		}
		return v;
	}

	private Object parseAnd() {
		Object v = parseNot();
		while (take("&&")) {
			Object r = parseNot();
			v = isTrue(v) && isTrue(r);
		}
		return v;
	}

	private Object parseNot() {
		skipBlank();
		// The second check leaves "!=" for parseCompare. "!" binds looser than a comparison: in
		// "!3==4", 3==4 evaluates to false, so the result is true.
		if (exp.startsWith("!", pos) && !exp.startsWith("!=", pos)) {
			pos++;
			return !isTrue(parseNot());
		}
		return parseCompare();
	}

	private Object parseCompare() {
		Object l = parseAdd();
		// Two-character operators are tried before their one-character prefixes, so "<=" is never
		// read as "<". A single "=" means equality. Only one comparison is read per level, so for
		// "1<2<3" the text "<3" is left unread and If returns false.
		String[] ops = { "==", "!=", "<=", ">=", "<", ">", "=" };
		skipBlank();
		for (String op : ops) {
			if (take(op)) {
				Object r = parseAdd();
				int c = compare(l, r);
				if (op.equals("==") || op.equals("=")) {
					return c == 0;
				} else if (op.equals("!=")) {
					return c != 0;
				} else if (op.equals("<=")) {
					return c <= 0;
				} else if (op.equals(">=")) {
					return c >= 0;
				} else if (op.equals("<")) {
					return c < 0;
				}
				return c > 0;
			}
		}
		return l;
	}

	private Object parseAdd() {
		Object v = parseMul();
		while (true) {
			if (take("+")) {
				// "+" always adds numbers. A text operand goes through toNumber, where empty text
				// becomes 0 and any other non-numeric text throws, so If returns false and Eval
				// returns "0".
				v = toNumber(v) + toNumber(parseMul());
			} else if (take("-")) {
				v = toNumber(v) - toNumber(parseMul());
			} else {
				return v;
			}
		}
	}

	private Object parseMul() {
		Object v = parseUnary();
		while (true) {
			if (take("*")) {
				v = toNumber(v) * toNumber(parseUnary());
			} else if (take("/")) {
				v = toNumber(v) / toNumber(parseUnary());
			} else if (take("%")) {
				v = toNumber(v) % toNumber(parseUnary());
			} else {
				return v;
			}
		}
	}

	private Object parseUnary() {
		// Unary signs bind tighter than "*" and can be stacked. For example, "--2" negates 2 twice
		// and yields 2.
		if (take("-")) {
			return -toNumber(parseUnary());
		}
		if (take("+")) {
			return toNumber(parseUnary());
		}
		return parsePrimary();
	}

	private Object parsePrimary() {
		if (take("(")) {
			Object v = parseOr();
			if (!take(")")) {
				throw new IllegalArgumentException("')' expected at " + pos);
			}
			return v;
		}
		// 操作数：直到下一个运算符为止的文字
		int start = pos;
		// An operand runs up to the next operator character, so it can contain inner spaces and
		// can also be empty. In "==北京" the left operand is "", because the first character already
		// stops the scan.
		while (pos < exp.length() && "&|!=<>+-*/%()".indexOf(exp.charAt(pos)) == -1) {
			pos++;
		}
		String text = exp.substring(start, pos).trim();
		try {
			// Text that parses as a number becomes a Double, so "042" and "42" compare equal.
			// Everything else stays a String.
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return text;
		}
	}

	private boolean take(String op) {
		skipBlank();
		if (exp.startsWith(op, pos)) {
			pos += op.length();
			return true;
		}
		return false;
	}

	private void skipBlank() {
		while (pos < exp.length() && Character.isWhitespace(exp.charAt(pos))) {
			pos++;
		}
	}

	private static boolean isTrue(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Double) {
			return (Double) v != 0;
		}
		// Among text values only the empty string is false, so the text "false" counts as true.
		return !"".equals(v);
	}

	private static double toNumber(Object v) {
		if (v instanceof Double) {
			return (Double) v;
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		String s = ((String) v).trim();
		return "".equals(s) ? 0 : Double.parseDouble(s);
	}

	private static int compare(Object l, Object r) {
		if (l instanceof Boolean || r instanceof Boolean) {
			// If either side is a Boolean, the comparison is numeric, with true as 1 and false as
			// 0. For example, in "(1<2)==1" the left side is true, which becomes 1, so the result
			// is true.
			return Double.compare(toNumber(l), toNumber(r));
		}
		if (l instanceof Double && r instanceof Double) {
			return Double.compare((Double) l, (Double) r);
		}
		// A number compared with text is compared as text, character by character. For example,
		// "10<9a" compares "10" with "9a"; '1' sorts before '9', so the result is true.
		return String.valueOf(l instanceof Double ? format((Double) l) : l)
				.compareTo(String.valueOf(r instanceof Double ? format((Double) r) : r));
	}

	private static String format(double d) {
		// Same whole-number rule as Eval's output, but without the 1e15 bound.
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
