/*
 * Rewrites a logic expression so that its function calls and question tags become literal values,
 * and returns the rewritten string. Parse first expands function calls one at a time, each time
 * taking the first keyword in list order that appears anywhere in the text. It then replaces each
 * tag that starts with Q by the first "|"-separated part of that question's answer. Every function
 * finds questions through Paper.findQuestionByQtag, scoped by currentpid, and returns its result
 * as a string, usually "1" or "0" or a number.
 */
package com.example.datiba.paper;

import com.example.datiba.tools.Tools;

/**
 * 逻辑表达式
 * 
 */
public class LogicExpression {

	/**
	 * One string holds all the operator characters; calling indexOf on a single character tests
	 * whether it is one of & | ! = < > + - * / % ( ), any of which ends a tag.
	 */
	private final static String operators = "&&||!==!=<<=>>=+-*/%()";

	/**
	 * The lookup uses indexOf in list order, so "OrderExist[" and "OrderInexistence[" come before
	 * the "Exist[" and "Inexistence[" they contain. Keywords with no branch in parseFunction
	 * evaluate to "0".
	 */
	private static final String[] funckeywords = { "Count[", "OrderExist[",
			"OrderInexistence[", "Exist[", "Inexistence[", "Include[", "Exclude[",
			"Order[", "OrderNot[", "Length[", "SumValue[" };

	/**
	 * Returns the keyword's position in the list, not where it appears in the text.
	 */
	private static int indexOfFunction(String expression) {
		for (int i = 0; i < funckeywords.length; i++) {
			if (expression.indexOf(funckeywords[i]) != -1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 解算函数并将题号替换为答题值
	 * 
	 * @param expression
	 * @return String
	 * 
	 */
	public static String Parse(Paper paper, int currentpid, String expression) {
		// Each pass replaces one call, so the loop stops once no keyword text remains.
		int funAt = indexOfFunction(expression);
		while (funAt != -1) {
			expression = parseFunction(paper, currentpid, expression, funAt);
			funAt = indexOfFunction(expression);
		}
		int index = 0;
		int pos, p;
		String sub, qtag, qValue;
		while (expression.indexOf("Q", index) != -1) {
			index = expression.indexOf("Q", index);
			pos = index + 1;
			sub = expression.substring(pos, pos + 1);
			p = 2;
			// Example "Q12>3": the scan sees 1, then 2, then >, stopping with p=4, so qtag is
			// substring(0,3) = "Q12".
			while (operators.indexOf(sub) == -1
					&& index + p < expression.length()) {
				sub = expression.substring(index + p, index + p + 1);
				p++;
			}
			// When no operator follows, the tag runs to the end of the expression.
			if (operators.indexOf(sub) == -1) {
				qtag = expression.substring(index);
			} else {
				qtag = expression.substring(index, p - 1 + index);
			}
			// A tag that matches no question is replaced by -1.
			qValue = "-1";
			QuestionModdle q = paper.findQuestionByQtag(currentpid, qtag);
			if (q != null) {
				if (q.Type == QuestionType.mt) {
					try {
						// For an mt tag Qn_r_c, "Q3_2_1" with Width 3 selects cell (2-1)*3+0 = 3;
						// any parse error prints and leaves -1.
						int startLine = qtag.indexOf("_");
						int secondLine = qtag.indexOf("_", startLine + 1);
						// 解算矩阵多选题编号
						int rnum = Tools.safeConvertInt(qtag.substring(
								startLine + 1, secondLine).trim(), 0);
						int cnum = Tools.safeConvertInt(
								qtag.substring(secondLine + 1).trim(), 0);
						QuestionModdle subq = q.SubQuestion.get(((rnum - 1)
								* q.Width + (cnum - 1)));
						qValue = subq.Value.split("\\|")[0];
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else if (q.Type == QuestionType.table) {
					// 表格的排序题参与运算的取第一答案
					int startLine = qtag.indexOf("_");
					// A table tag Qn_k selects the k-th row sub-question, counting from 1.
					int qnum = Tools.safeConvertInt(
							qtag.substring(startLine + 1), 0);
					QuestionModdle subq = q.SubQuestion.get(qnum - 1);
					qValue = subq.Value.split("\\|")[0];
				} else {
					// 排序题参与运算的取第一答案
					qValue = q.Value.split("\\|")[0];
				}
			}
			// The tag is spliced out and the scan resumes one character after where it started.
			expression = expression.substring(0, index) + qValue
					+ expression.substring(index + qtag.length());
			index++;
		}
		return expression;
	}

	/**
	 * 解析函数
	 */
	private static String parseFunction(Paper paper, int currentpid,
			String expression, int funAt) {
		String functionValue;
		// The argument is the text between the keyword and the next "]": "Count[Q3]>1" gives "Q3".
		int start = expression.indexOf(funckeywords[funAt]);
		int end = expression.indexOf("]", start);
		int pb = start + funckeywords[funAt].length();
		String exp = expression.substring(pb, end);

		if (funckeywords[funAt].equals("Count[")) {
			functionValue = Count(paper, currentpid, exp);
		} else if (funckeywords[funAt].equals("Exist[")) {
			functionValue = Exist(paper, currentpid, exp);
		} else if (funckeywords[funAt].equals("Inexistence[")) {
			functionValue = Inexistence(paper, currentpid, exp);
		} else if (funckeywords[funAt].equals("Include[")) {
			functionValue = Include(paper, currentpid, exp);
		} else if (funckeywords[funAt].equals("Exclude[")) {
			functionValue = Exclude(paper, currentpid, exp);
		} else if (funckeywords[funAt].equals("Length[")) {
			functionValue = Length(paper, currentpid, exp);
		} else if (funckeywords[funAt].equals("SumValue[")) {
			functionValue = SumValue(paper, currentpid, exp);
			// When a Q follows the call, the tag is taken as all text after the first operator
			// found after the call. If it resolves, that tag is replaced by the question's value.
			// If not, or with no Q after the call, only the call is replaced.
			if (expression.substring(end + 1, expression.length()).indexOf("Q") != -1) {
				int indexOperator = 0;
				String operator = "";
				if (expression.indexOf(">", end) != -1) {
					// 大于
					indexOperator = expression.indexOf(">", end);
					operator = ">";
				} else if (expression.indexOf(">=", end) != -1) {
					// 大于等于
					indexOperator = expression.indexOf(">=", end);
					operator = ">=";
				} else if (expression.indexOf("<", end) != -1) {
					// 小于
					indexOperator = expression.indexOf("<", end);
					operator = "<";
				} else if (expression.indexOf("<=", end) != -1) {
					// 小于等于
					indexOperator = expression.indexOf("<=", end);
					operator = "<=";
				} else if (expression.indexOf("=", end) != -1) {
					// 等于
					indexOperator = expression.indexOf("=", end);
					operator = "=";
				}
				String qtag = expression.substring(indexOperator + 1,
						expression.length());
				QuestionModdle ques = paper.findQuestionByQtag(currentpid,
						qtag.replaceAll(" ", ""));
				String qvalue = getQuestionValue(qtag, paper, currentpid, qtag);
				if(ques == null){
					expression = expression.substring(0, start) + functionValue + expression.substring(end + 1);
				}else{
				  // Example "SumValue[Q1,Q2]>Q3" becomes "15>7" when the sum is 15 and Q3's value
				  // is 7.
				  expression = expression.substring(0, start) + functionValue + expression.substring(end + 1, indexOperator) + operator + qvalue;	
				}
			} else {
				expression = expression.substring(0, start) + functionValue + expression.substring(end + 1);
			}
			
		} else {
			functionValue = "0";
		}
		// SumValue already built its own result, so only the other keywords are spliced here.
		if (!funckeywords[funAt].equals("SumValue[")) {
			expression = expression.substring(0, start) + functionValue
					+ expression.substring(end + 1);
		}
		return expression;
	}

	/**
	 * 解算选择数量
	 * 
	 * @param exp
	 *            函数参数
	 * @return 解算结果
	 */
	private static String Count(Paper paper, int currentpid, String exp) {

		// An answer of "" or "-1" counts 0; ms and mo count their checked options; any other
		// answered type counts 1.
		String returnValue = "0";
		// 解算问题选择数量
		QuestionModdle ques = paper.findQuestionByQtag(currentpid, exp);
		if (ques != null) {
			if ("".equals(ques.Value) || ques.Value.equals("-1")) {
				// 该题目未作答
				returnValue = "0";
			} else if (ques.Type == QuestionType.ms
					|| ques.Type == QuestionType.mo) {
				int itemcount = 0;
				for (int i = 0; i < ques.Options.size(); i++) {
					if (ques.Options.get(i).IsChecked) {
						itemcount = itemcount + 1;
					}
				}
				returnValue = "" + itemcount;
			} else {
				returnValue = "1";
			}
		}
		return returnValue;
	}

	/**
	 * 调用数组中是否存在某项
	 * 
	 * @param items
	 *            数组值
	 * @param currentItem
	 *            当前值
	 * @return 是否存在该项
	 */
	private static boolean IsExistItem(String[] items, String currentItem) {
		// Matching is exact string equality.
		for (int j = 0; j < items.length; j++) {
			if (currentItem.equals(items[j])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 解算答案存在性
	 * 
	 * @param exp
	 *            函数参数
	 * @return 解算结果
	 */
	private static String Exist(Paper paper, int currentpid, String exp) {

		// 解算参数
		String[] item = exp.split(":");
		// The argument form is tag:n:items, for example "Q4:2:1,3"; with the answer "1|3|5" both
		// items are found, and 2 == 2 gives "1".
		if (item.length < 3) {
			return "0";
		}
		QuestionModdle ques = paper.findQuestionByQtag(currentpid,
				item[0].trim());
		if (ques == null) {
			return "0";
		}

		// 应包含项数量
		int arg2 = Tools.safeConvertInt(item[1], 1);
		// 包含项集合
		String[] arg3 = item[2].split(",");
		// More required matches than listed items can never succeed.
		if (arg2 > arg3.length) {
			// 包含项数量不足
			return "0";
		}
		// 获取目标题目答题值
		String[] qValue = ques.Value.split("\\|");
		// 是否包含某项
		int includecount = 0;
		for (int i = 0; i < arg3.length; i++) {
			if (IsExistItem(qValue, arg3[i])) {
				includecount = includecount + 1;
			}
		}
		// The match count must equal n exactly, not merely reach it.
		if (includecount == arg2) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * 解算答案不存在性函数
	 * 
	 * @param exp
	 *            函数参数
	 * @return 解算结果
	 */
	private static String Inexistence(Paper paper, int currentpid, String exp) {
		// 解算参数
		String[] item = exp.split(":");
		// Counts listed items absent from the answer; the result is "1" only when that count
		// equals n exactly.
		if (item.length < 3) {
			return "0";
		}
		QuestionModdle ques = paper.findQuestionByQtag(currentpid,
				item[0].trim());
		if (ques == null) {
			return "0";
		}

		// 应包含项数量
		int arg2 = Tools.safeConvertInt(item[1], 1);
		// 包含项集合
		String[] arg3 = item[2].split(",");
		if (arg2 > arg3.length) {
			// 包含项数量不足
			return "0";
		}
		// 获取目标题目答题值
		String[] qValue = ques.Value.split("\\|");
		// 是否包含某项
		int includecount = 0;
		for (int i = 0; i < arg3.length; i++) {
			if (!IsExistItem(qValue, arg3[i])) {
				includecount = includecount + 1;
			}
		}
		if (includecount == arg2) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * 解算答案包含
	 * 
	 * @param exp
	 *            函数参数
	 * @return 解算结果
	 */
	private static String Include(Paper paper, int currentpid, String exp) {

		// 解算参数
		String[] item = exp.split(":");
		// The form is tag:items; every listed item must appear in the answer.
		if (item.length < 2) {
			return "0";
		}
		QuestionModdle ques = paper.findQuestionByQtag(currentpid,
				item[0].trim());
		if (ques == null) {
			return "0";
		}

		// 包含项集合
		String[] arg2 = item[1].split(",");
		// 获取目标题目答题值
		String[] qValue = ques.Value.split("\\|");
		// Listing more items than the answer has parts returns "0" at once.
		if (arg2.length > qValue.length) {
			// 包含项数量不足
			return "0";
		}
		// 是否包含某项
		int includecount = 0;
		for (int i = 0; i < arg2.length; i++) {
			if (IsExistItem(qValue, arg2[i])) {
				includecount = includecount + 1;
			}
		}
		if (includecount == arg2.length) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * 解算答案排斥性函数
	 * 
	 * @param exp
	 *            函数参数
	 * @return 解算结果
	 */
	private static String Exclude(Paper paper, int currentpid, String exp) {
		// 解算参数
		String[] item = exp.split(":");
		// Returns "1" only when none of the listed items appear in the answer.
		if (item.length < 2) {
			return "0";
		}
		QuestionModdle ques = paper.findQuestionByQtag(currentpid,
				item[0].trim());
		if (ques == null) {
			return "0";
		}

		// 包含项集合
		String[] arg2 = item[1].split(",");
		// 获取目标题目答题值
		String[] qValue = ques.Value.split("\\|");
		// 是否包含某项
		int includecount = 0;
		for (int i = 0; i < arg2.length; i++) {
			if (!IsExistItem(qValue, arg2[i])) {
				includecount = includecount + 1;
			}
		}
		if (includecount == arg2.length) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * 解算填空题长度函数
	 * 
	 * @param exp
	 *            函数参数
	 * @return 解算结果
	 */
	private static String Length(Paper paper, int currentpid, String exp) {
		String returnValue = "0";
		// 解算答题值长度
		QuestionModdle ques = paper.findQuestionByQtag(currentpid, exp);
		if (ques != null) {
			// Counts the characters of the stored Value string, separators included.
			returnValue = "" + ques.Value.length();
		}
		return returnValue;
	}

	/**
	 * 解算累加值
	 * 
	 * @param exp
	 * @return 解算结果
	 */
	private static String SumValue(Paper paper, int currentpid, String exp) {

		// The argument is a comma-separated list of tags; only values matching an optional minus
		// sign followed by digits are added, so 3 and "abc" sum to 3.
		String[] items = exp.split(",");
		int count = 0;
		String qvalue;
		for (int i = 0; i < items.length; i++) {
			qvalue = getQuestionValue(items[i], paper, currentpid, items[i]);

			try {
				if (!"".equals(qvalue)) {
					if (Tools.IsRegex("^-?\\d+$", qvalue)) {
						count += Integer.parseInt(qvalue);
					}
				}
			} catch (Exception ex) {
			}
		}
		return count + "";
	}

	/**
	 * 获取题目值
	 */
	private static String getQuestionValue(String item, Paper paper,
			int currentpid, String qtag) {
		// Empty unless a branch below finds a value; both callers pass the same text as item and
		// qtag.
		String qvalue = "";
		String[] indexs;
		try {
			indexs = item.split("_");

			String index1 = "";
			String index2 = "";
			if (indexs.length == 1) {
				// 正常的题目
			} else if (indexs.length == 2) {
				// 矩阵量表打分题目{Q1_2}
				index1 = indexs[1];
			} else if (indexs.length == 3) {
				// 矩阵多选题目{Q1_1_2}
				index1 = indexs[1];
				index2 = indexs[2];
			}

			QuestionModdle ques = paper.findQuestionByQtag(currentpid, qtag);
			if (ques != null) {
				// With one index, the sub-question whose Id+1 equals that index supplies the
				// value: "Q5_2" picks the one whose Id is 1.
				if (!"".equals(index1) && "".equals(index2)
						&& ques.SubQuestion != null) {
					// 矩阵量表打分题目
					for (int j = 0; j < ques.SubQuestion.size(); j++) {
						if (index1.equals("" + (ques.SubQuestion.get(j).Id + 1))) {
							qvalue = ques.SubQuestion.get(j).Value;
							break;
						}
					}
				} else if (!"".equals(index1) && !"".equals(index2)
						&& ques.SubQuestion != null) {
					// 矩阵多选题目

				} else if ("".equals(index1) && "".equals(index2)) {
					// A plain tag with no underscore returns the question's whole Value,
					// separators included.
					qvalue = ques.Value;
				}
			}
		} catch (Exception e) {

		}
		return qvalue;
	}

}
