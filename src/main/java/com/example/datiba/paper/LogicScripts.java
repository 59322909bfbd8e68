package com.example.datiba.paper;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.example.datiba.servey.R;
import com.example.datiba.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class LogicScripts {

	/**
	 * define the function script keyword
	 */
	private static String[] scriptkeywords = new String[] {
			"Evaluate[", "FinalScring[", "Jump[", 
			"JumpEndD", "JumpEnd6", "JumpEnd", "Message[","RelationShowRowColumn[","RelationHideRowColumn[",
			"Mutex[", "Infection[",
			"Show[", "ShowAdd[", "ShowType[", "ShowRowColumn[", "ShowRowColumnAdd[","SHideOption[",
			"Hide[", "HideAdd[", "HideType[", "HideRowColumn[" , "HideRowColumnAdd[",
			"HideLess[", "HideMore[" };

	/**
	 * isQScript selects the dispatcher; an exception in one statement is swallowed so the
	 * remaining statements still run.
	 */
	public static void Prase(Context context,Paper paper, QuestionModdle currentq, 
			int pid, boolean isQScript, String script) {
		String mainScript;
		// 注意特殊字符以及转译字符
		String[] scripts = script.split(";");
		// Cleared on each call so Jump can fire once per run and the break below reacts only to
		// results from this script.
		paper.JumpResult = "";
		for (int i = 0; i < scripts.length; i++) {
			try {
				// 如果是空的就跳过去不执行
				if ("".equals(scripts[i].trim())) {
					continue;
				}
				boolean isexcute = true;
				String[] iscripts = scripts[i].split("TODO");
				mainScript = iscripts[0];
				// 有条件
				if (iscripts.length > 1) {
					 String expression = LogicExpression.Parse(paper, pid, iscripts[0].trim());
					// 这里增加第一个判断的为真假的情况
					try {
						 isexcute = ExpressionString.If(expression);
					} catch (Exception e) {
						// A condition that fails to evaluate counts as false, so its action is
						// skipped.
						isexcute = false;
						e.printStackTrace();
					}
					mainScript = iscripts[1];
				}
				// 如果满足条件那就执行
				if (isexcute) {
					if (!isQScript) {
						ExecutOption(paper, pid, currentq, mainScript);
					} else {
						ExecuteQuestion(context,paper, pid, currentq, mainScript);
						// Stops at the first jump, end or message so later statements cannot
						// overwrite the result.
						if (!"".equals(paper.JumpResult)){
							break;
						}						
					}
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
	}

	/**
	 * 查询该脚本的在关键字中的具体位置
	 */
	private static int indexOfScript(String script) {
		int returnIndex = -1;
		// The first keyword found anywhere in the statement wins, so table order matters:
		// "JumpEndD" and "JumpEnd6" come before "JumpEnd", and "RelationShowRowColumn[" comes
		// before "ShowRowColumn[", which it contains. Returns -1 when no keyword occurs.
		for (int i = 0; i < scriptkeywords.length; i++) {
			if (script.indexOf(scriptkeywords[i]) != -1) {
				returnIndex = i;
				break;
			}
		}
		return returnIndex;
	}

	/**
	 * 处理试卷题目的脚本信息
	 */
	public static void ExecuteQuestion(Context context,Paper paper, int currentpid, QuestionModdle q, String statement) {
			
		int scriptType = indexOfScript(statement);
		if(scriptType == -1){
			return;
		}
		// exp stays empty for keywords without brackets such as JumpEnd, or for "[]".
		int start = statement.indexOf("[") + 1;
		int end = statement.indexOf("]");
		String exp = "";
		if (end - start > 0) {
			exp = statement.substring(start, end);
		}
		if (scriptkeywords[scriptType].equals("Evaluate[")) {
			Evaluate(paper, currentpid, q, exp);
		} else if (scriptkeywords[scriptType].equals("FinalScring[")) {
			try {
				// Receives the whole statement rather than exp, because FinalScring strips the
				// keyword itself.
				FinalScring(paper, currentpid, q, statement);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (scriptkeywords[scriptType].equals("Jump[")) {
			Jump(paper, currentpid, q, exp);
		} else if (scriptkeywords[scriptType].equals("JumpEndD")) {
			paper.JumpResult = "JumpEndD";			
		} else if (scriptkeywords[scriptType].equals("JumpEnd6")) {
			paper.JumpResult = "JumpEnd6";			
		} else if (scriptkeywords[scriptType].equals("JumpEnd")) {
			paper.JumpResult = "JumpEnd";		
		} else if (scriptkeywords[scriptType].equals("Message[")) {
			paper.JumpResult = "Message";
			paper.MessageInfo = exp;
		} else if (scriptkeywords[scriptType].equals("Show[")) {
			// Show[ALL] makes every question on the current page visible; any other list first
			// hides the whole page and then shows only the listed questions. Hide mirrors this.
			if (exp.equals("ALL")) {
				paper.showHideQuestionPage(currentpid,true);
			} else {
				paper.showHideQuestionPage(currentpid,false);
				ShowHide(paper, currentpid, exp, true);
			}
		} else if (scriptkeywords[scriptType].equals("Hide[")) {
			if (exp.equals("ALL")) {
				paper.showHideQuestionPage(currentpid,false);
			} else {
				paper.showHideQuestionPage(currentpid,true);
				ShowHide(paper, currentpid, exp, false);
			}
		}else if(scriptkeywords[scriptType].equals("SHideOption[")){
			SHideOption(context,paper, currentpid, exp, false);
		} else if (scriptkeywords[scriptType].equals("ShowAdd[") ) {
			// The Add variants change only the listed questions and leave the rest of the page as
			// it is.
			ShowHide(paper, currentpid, exp, true);
		} else if (scriptkeywords[scriptType].equals("HideAdd[") ) {
			ShowHide(paper, currentpid, exp, false);
		} else if (scriptkeywords[scriptType].equals("ShowType[") || 
				scriptkeywords[scriptType].equals("HideType[")) {
			// ShowType/HideType 不做处理
		} else if (scriptkeywords[scriptType].equals("ShowRowColumn[")) {
			// The last argument decides whether the table is reset before the listed rows and
			// columns are set; the Add variants skip the reset.
			ShowRowColumn(paper, currentpid, q, exp, true, true);
		} else if (scriptkeywords[scriptType].equals("HideRowColumn[")) {
			ShowRowColumn(paper, currentpid, q, exp, false, true);
		} else if (scriptkeywords[scriptType].equals("HideRowColumnAdd[")) {
			ShowRowColumn(paper, currentpid, q, exp, false, false);
		} else if (scriptkeywords[scriptType].equals("ShowRowColumnAdd[")) {
			ShowRowColumn(paper, currentpid, q, exp, true, false);
		} else if (scriptkeywords[scriptType].equals("RelationHideRowColumn[")) {
			RelationShowRowColumn(paper, currentpid, q, exp, false, true);
		}else if (scriptkeywords[scriptType].equals("RelationShowRowColumn[")) {
			RelationShowRowColumn(paper, currentpid, q, exp, true, true);
		}
	}

	private static void Evaluate(Paper paper, int currentpid, QuestionModdle q,
			String exp) {
		String computeValue = "";
		String[] items = exp.split(",");
		if (items.length == 1) {
			computeValue = ComputeItem(paper, currentpid,
					items[0]);
		}else{
			for(int i = 0; i < items.length;i++){
				// Several items each get a trailing "|", e.g. "Q1,5" gives Q1's value, then "|5|";
				// trim removes only whitespace, so the final "|" stays.
				computeValue += ComputeItem(paper,currentpid,items[i]) + "|";
			}
		}
		q.setValue(computeValue.trim());
	}

	private static String ComputeItem(Paper paper, int currentpid, String item) {
		String returnValue;
		// Without "+", an item containing "Q" is read as a question tag and returns that
		// question's Value, and anything else is returned literally; with "+", e.g. "Q1+Q2", the
		// item becomes an expression that LogicExpression builds and ExpressionString evaluates.
		String[] calculate = item.split("\\+");
		if (calculate.length == 1) {
			// 一个独立值
			if (item.indexOf("Q") != -1) {
				// 为qtag
				returnValue = (paper.findQuestionByQtag(currentpid, item)).Value;
			} else {
				returnValue = item;
			}
		} else {
			String expression = LogicExpression.Parse(paper, currentpid, item);
			returnValue = ExpressionString.Eval(expression);
		}
		return returnValue;
	}

	private static void FinalScring(Paper paper, int currentpid,
			QuestionModdle q, String exp) {
		if (exp.length() < 11) {
			return;
		}
		// 12 is the length of "FinalScring["; the next two steps drop the closing "]", leaving the
		// terms separated by "+".
		String s = exp.substring(12);
		int length = s.length() - 1;
		s = s.substring(0, length);
		String[] items = s.split("\\+");
		double[] qitems = new double[items.length];
		for (int i = 0; i < items.length; i++) {
			// A term QScore(tag:s1,s2,...) reads the tagged answer as a 1-based option number n
			// and uses score sn. For example, QScore(Q3:1,2,5) with Q3 answered 3 gives 5; no
			// answer, "-1", n below 1 or fewer than n scores gives 0.
			if (items[i].indexOf("QScore") != -1) {
				/**
				 * 如果包含QScore，说明是获取选项得分信息，冒号前为题号，冒号后为各选项得分
				 * 如果题目没有答案，这个也就没有得分
				 */
				String[] subitem = items[i].substring("QScore(".length(),
						items[i].indexOf(")")).split(":");
				if (subitem.length != 2) {
					qitems[i] = 0;
				} else {
					qitems[i] = 0;
					subitem[0] = paper.getqValueByQtag(currentpid, subitem[0]);
					if ("".equals(subitem[0]) || subitem[0].equals("-1")) {
						continue;
					}
					try {
						int temp = Tools.safeConvertInt(subitem[0], -1);
						if (temp != -1 && temp > 0) {
							String[] optionscore = subitem[1].split(",");
							if (optionscore.length >= temp) {
								qitems[i] = Float
										.parseFloat(optionscore[temp - 1]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (items[i].indexOf("Q") != -1) {
				try {
					String qValue = paper.getqValueByQtag(currentpid, items[i]);
					qitems[i] = Tools.safeConvertDouble(qValue.trim(), 0);				
				} catch (Exception e) {
					e.printStackTrace();
					qitems[i] = 0;
				}

			}
		}
		double sum = 0.0;
		for (int i = 0; i < qitems.length; i++) {
			sum += qitems[i];
		}
		
		// Keeps a NaN from a score or value out of the stored result.
		if (Double.isNaN(sum)) {
			sum = 0.0;
		}
		// Stored directly as a decimal string, e.g. "7.0".
		q.Value = sum+"";
	}

	/**
	 * Runs only while JumpResult is not already "Jump", so one jump per Prase run. A tag target
	 * resolves to that question's page index; a number is a 1-based page and becomes 0-based.
	 */
	private static void Jump(Paper paper, int currentpid, QuestionModdle q,
			String exp) {
		// 这里确保一次只能跳转到一页
		if (!paper.JumpResult.equals("Jump")) {
			int jumpPid;
			if (exp.indexOf("Q") != -1) {
				jumpPid = paper.getPageIndexByQtag(currentpid, exp);
			} else {
				jumpPid = Tools.safeConvertInt(exp,-1)-1;
			}
			// 隐藏并清空被跳过的页
			if (jumpPid > currentpid && jumpPid < paper.questionPages.size()) {
				// Only forward jumps inside the page list take effect, and the pages strictly
				// between are hidden and cleared. For example, currentpid 1 with Jump[5] gives
				// jumpPid 4, so pages 2 and 3 are skipped; backward, same-page or unreadable
				// targets change nothing.
				for (int i = currentpid + 1; i < jumpPid; i++) {
					paper.questionPages.get(i).setVisible(false); 
					paper.questionPages.get(i).setEmptyValue();
				}
				// Setting JumpResult makes Prase stop running further statements.
				paper.currentpid = jumpPid;
				paper.JumpResult = "Jump";
			}
		}
	}

	private static void ShowHide(Paper paper, int currentpid, String exp,
			boolean isshow) {
		String[] items = exp.split(",");
		for (int i = 0; i < items.length; i++) {
			// Only tag items count: plain numbers are ignored, and tags that find no question are
			// skipped.
			if (items[i].indexOf("Q") != -1) {
				QuestionModdle ques = paper.findQuestionByQtag(currentpid,
						items[i]);
				if (ques != null) {
					ques.IsShow = isshow;
				}
			} 
		}
	}
	/**
	 * 冒号前为下拉题的题号，冒号后的数字代表隐藏哪几个选项
	 */
	private static void SHideOption(Context ctx,Paper paper, int currentpid, String exp,
			boolean isshow) {
		try{
			// exp is "tag:i,j,..." where the numbers are 1-based options to leave out of the
			// drop-down.
			String []  exps =  exp.split(":");
			String [] temp = exps[1].split(",");
			// The question comes from the static state held by DropSelectQuestion, using its own
			// paper and current page rather than the paper and currentpid passed in.
			Paper patemp = DropSelectQuestion.pa;
			QuestionModdle qustion =   patemp.findQuestionByQtag(patemp.currentpid, exps[0]);
			// The spinner's view id is the question Id with a 0 appended, e.g. Id 12 gives view
			// 120.
			DropSelectQuestion.spi =  (Spinner) DropSelectQuestion.act.findViewById(Integer.parseInt(qustion.Id+"0"));
			List<String> list= new ArrayList<String>();
			OptionList options =  qustion.Options;
			// The no-answer choice comes first, so the option titles follow it.
			list.add(ctx.getString(R.string.no_answer));
			int key= 0;
			for(int k =0 ; k <options.size() ; k++){
			 // The numbers are matched in step with the options, so they must be ascending: "1,3"
			 // over four options keeps options 2 and 4, while "3,1" drops only option 3.
			 if( key != temp.length && k+1  ==  Integer.parseInt(temp[key].toString()) )
				  {
					  key++ ;
				  }
			 else{
					list.add(options.get(k).Title);
				}	
			}
			
			// The adapter is rebuilt from the filtered titles, so the spinner shows only the
			// remaining options.
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(DropSelectQuestion.act, android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			DropSelectQuestion.spi.setAdapter(adapter);
			DropSelectQuestion.spi.setPrompt(ctx.getString(R.string.select_item_please));
		}catch(Exception e){
		}
		
		
	}

	/**
	 * Like ShowRowColumn, but each part of "rowTag:columnTag" names a question whose answer, split
	 * on "|", supplies the 1-based numbers, e.g. a row question answered "1|3" targets rows 1 and
	 * 3.
	 */
	private static void RelationShowRowColumn(Paper paper, int currentpid,
			QuestionModdle q, String exp, boolean isshow, boolean ishideall) {
		// When resetting, everything is made visible first; each non-empty part then sets all rows
		// or columns to the opposite of isshow before flipping the listed ones, so Show leaves
		// only the listed ones visible and Hide hides only them.
		if (ishideall) {
			q.setTableRowVisible(true);
			q.setTableColumVisible(true,q.Type);
		}
		String[] items = exp.split(":");
		// 行的部分
		if (items.length >= 1 && items[0].trim().length() > 0) {
			if (ishideall) {
				q.setTableRowVisible(!isshow);
			}
			// 只会有一个标识 所以不需要循环
			String []rowindexs = paper.findQuestionByQtag(currentpid, items[0]).Value.split("\\|");
			if (rowindexs.length > 0) {
				// In an mt question SubQuestion is indexed as rows of Width entries, so row r maps
				// to entry (r-1)*Width; e.g. Width 3 and row 2 give index 3. Other types use one
				// SubQuestion per row.
				if (q.Type == QuestionType.mt) {
					for (int i = 0; i < rowindexs.length; i++) {
						try {
							// A non-numeric or out-of-range number is skipped by the catch and
							// does not stop the others.
							int index = Integer.parseInt(rowindexs[i]);
							q.SubQuestion.get((index - 1) * q.Width).IsShow = isshow;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					for (int i = 0; i < rowindexs.length; i++) {
						try {
							int index = Integer.parseInt(rowindexs[i]);
							q.SubQuestion.get(index - 1).IsShow = isshow;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// 列部分
		if (items.length >= 2 && items[1].trim().length() > 0) {
			if (ishideall) {
				q.setTableColumVisible(!isshow,q.Type);
			}
			// 只会有一个标识 所以不需要循环
			String []columnIndexs = paper.findQuestionByQtag(currentpid, items[1]).Value.split("\\|");
			if (columnIndexs.length > 0) {
				// In an mt question column c is flagged through IsMulitiColumnShow on SubQuestion
				// c-1.
				if (q.Type == QuestionType.mt) {
					for (int i = 0; i < columnIndexs.length; i++) {
						try {
							int index = Integer.parseInt(columnIndexs[i]);
							q.SubQuestion.get(index - 1).IsMulitiColumnShow = isshow;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// For other types, columns are the options of each row question, so the same
					// option numbers are applied to every sub-question.
					for (int j = 0; j < q.SubQuestion.size(); j++) {
						QuestionModdle subQuestion = q.SubQuestion.get(j);
						if (subQuestion != null) {
							for (int i = 0; i < columnIndexs.length; i++) {
								try {
									int index = Integer.parseInt(columnIndexs[i]);
									subQuestion.Options.get(index - 1).IsShow = isshow;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 创建一个表格，每个格式肯定是一样大的但是使用这个就可以分开隐藏了， 设置显示的话，矩阵题的思路就是把行列都隐藏，然后再设置显示，只要遇到了有矩阵题就一定会
	 * 被隐藏，这样就可以实现了
	 */
	private static void ShowRowColumn(Paper paper, int currentpid,
			QuestionModdle q, String exp, boolean isshow, boolean ishideall) {
		if (ishideall) {
			q.setTableRowVisible(true);
			q.setTableColumVisible(true,q.Type);
		}
		String[] items = exp.split(":");
		// 行的部分
		if (items.length >= 1 && items[0].trim().length() > 0) {
			if (ishideall) {
				q.setTableRowVisible(!isshow);
			}
			// Here the parts hold literal comma lists, e.g. "1,3:2" targets rows 1 and 3 and
			// column 2.
			String[] rowindexs = items[0].split(",");
			if (rowindexs.length > 0) {
				if (q.Type == QuestionType.mt) {
					for (int i = 0; i < rowindexs.length; i++) {
						try {
							int index = Integer.parseInt(rowindexs[i]);
							q.SubQuestion.get((index - 1) * q.Width).IsShow = isshow;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					for (int i = 0; i < rowindexs.length; i++) {
						try {
							int index = Integer.parseInt(rowindexs[i]);
							q.SubQuestion.get(index - 1).IsShow = isshow;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// 列部分
		if (items.length >= 2 && items[1].trim().length() > 0) {
			if (ishideall) {
				q.setTableColumVisible(!isshow,q.Type);
			}
			String[] columnIndexs = items[1].split(",");
			if (columnIndexs.length > 0) {
				if (q.Type == QuestionType.mt) {
					for (int i = 0; i < columnIndexs.length; i++) {
						try {
							int index = Integer.parseInt(columnIndexs[i]);
							q.SubQuestion.get(index - 1).IsMulitiColumnShow = isshow;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					for (int j = 0; j < q.SubQuestion.size(); j++) {
						QuestionModdle subQuestion = q.SubQuestion.get(j);
						if (subQuestion != null) {
							for (int i = 0; i < columnIndexs.length; i++) {
								try {
									int index = Integer.parseInt(columnIndexs[i]);
									subQuestion.Options.get(index - 1).IsShow = isshow;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Option-level counterpart of ExecuteQuestion: it uses the same keyword lookup and argument
	 * extraction but acts on the options of q.
	 */
	public static void ExecutOption(Paper paper, int currentpid,
			QuestionModdle q, String statement) {
		int scriptType = indexOfScript(statement);
		if(scriptType == -1){
			return;
		}
		int start = statement.indexOf("[") + 1;
		int end = statement.indexOf("]");
		String exp = "";
		if (end - start > 0) {
			exp = statement.substring(start, end);
		}
		// Show[ALL] shows every option of q, while any other list hides them all and then shows
		// only the listed ones; Hide mirrors this.
		if (scriptkeywords[scriptType].equals("Show[")) {
			if (exp.equals("ALL")) {
				q.showHideAllOption(true);
			} else {
				q.showHideAllOption(false);
				ShowHideOption(paper, currentpid, q, exp, true);
			}
		} else if (scriptkeywords[scriptType].equals("Hide[")) {
			if (exp.equals("ALL")) {
				q.showHideAllOption(false);
			} else {
				q.showHideAllOption(true);
				ShowHideOption(paper, currentpid, q, exp, false);
			}
		} else if (scriptkeywords[scriptType].equals("ShowAdd[")) {
			ShowHideOption(paper, currentpid, q, exp, true);
		} else if (scriptkeywords[scriptType].equals("HideAdd[")) {
			ShowHideOption(paper, currentpid, q, exp, false);
		} else if (scriptkeywords[scriptType].equals("HideLess[")) {
			// HideLess hides options below a threshold, HideMore hides those above it.
			HideLessMoreOption(paper, currentpid, q, exp,false,true);
		}else if (scriptkeywords[scriptType].equals("HideMore[")) {
			HideLessMoreOption(paper, currentpid, q, exp,false,false);
		} 
	}

	private static void ShowHideOption(Paper paper, int currentpid,
			QuestionModdle q, String exp, boolean isshow) {
		String[] items = exp.split(",");
		// A single tag copies another question's selection: each checked option position i is
		// shown or hidden at the same position in q.
		if (items.length == 1 && items[0].indexOf("Q") != -1) {
			// 为单选、多选或者下拉
			QuestionModdle ques = paper.findQuestionByQtag(currentpid,
					items[0].trim());
			if (ques != null) {
				for (int i = 0; i < ques.Options.size(); i++) {
					if (ques.Options.get(i).IsChecked) {
						q.ShowHideAppointOption(i, isshow);
					}
				}
			}
		} else {
			// Otherwise the items are 1-based option numbers; non-numeric entries are skipped by
			// the catch.
			for (int i = 0; i < items.length; i++) {
				try {
					int index = Integer.parseInt(items[i]) - 1;
					if ((index) >= 0 && i < q.Options.size()) {
						q.ShowHideAppointOption(index, isshow);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	private static void HideLessMoreOption(Paper paper, int currentpid,
			QuestionModdle q, String exp,boolean isshow,boolean isless) {
		int resultValue = -1;
		// The threshold is the first "|" value of a tagged answer for HideLess, the last for
		// HideMore, or a literal number; anything unreadable becomes -1.
		if (exp.indexOf("Q") != -1) {
			QuestionModdle tempq = paper.findQuestionByQtag(currentpid,exp);
			if (tempq != null) {
				if (isless) {
					resultValue = Tools.safeConvertInt(tempq.Value.split("\\|")[0],-1);
				} else {
					String[] temp = tempq.Value.split("\\|");
					// 表示最后一个
					resultValue = Tools.safeConvertInt(temp[temp.length-1],-1);
				}
			}
		} else {
			resultValue = Tools.safeConvertInt(exp.trim(),-1);
		}
		// 得到大于该值得选项，其他都隐藏掉,下标从0开始
		resultValue--;
		// After the 0-based shift, a threshold outside the options does nothing; otherwise all
		// options are shown and those on one side are hidden. With 5 options and threshold 3,
		// HideLess hides options 1 and 2 and HideMore hides 4 and 5; option 3 stays visible.
		if (resultValue < 0 || resultValue >= q.Options.size()){
		}else{
			// 说明小于它的是不可以显示的,大于它的反而可以显示
			// 首先全部够违反了规定——也就是全是复选格式,对于单选和下拉而言也就没什么意义	
			q.showHideAllOption(true);
			if(isless){
				//小于隐藏，也就是大于就显示
				for (int i = 0; i < resultValue; i++) {
					q.Options.get(i).IsShow = false;
				}
			}else{
				//大于隐藏，也就是小于就显示
				for (int i = resultValue+1; i < q.Options.size(); i++) {
					q.Options.get(i).IsShow = false;
				}
			}
		}
	}
}
