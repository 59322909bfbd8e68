/*
 * Holds a questionnaire as a list of pages of questions parsed from an XML string, and drives it
 * page by page. showPage builds one page's views, getPageValue validates that page's answers
 * before the user moves on, and execJumpScript runs the page's jump script and then updates quota
 * counts. setQuestionValue restores saved answers, and the tag lookups find questions or pages
 * across the list. The two SQL builders walk every question in page order and join each one's
 * field and value pieces. Most methods index questionPages without a null check, so Load(prcode,
 * XmlPagerStr) must run first.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.widget.LinearLayout;

import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.NetType;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.tools.Tools;
import com.example.datiba.utils.SerUrlS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class Paper {
	private static final String TAG="Paper";
	/**
	 * Stays null until the two-argument Load runs; getPageValue returns false while it is null,
	 * and the other methods would throw.
	 */
	public  ArrayList<QuestionPage> questionPages = null;
	public int currentpid = 0;
	/**
	 * Cleared at the start of every execJumpScript call, before the page's script runs.
	 */
	public String JumpResult = "";
	public String MessageInfo = "";
    /**
     * Leaves questionPages untouched, so only the two-argument overload builds the pages.
     */
    public void Load(String prcode) {
	}
	
	public void Load(String prcode,String XmlPagerStr) {		
		questionPages = LoadPaper.Load(XmlPagerStr);
		try {
			// A failed quota fetch is only logged, so the parsed pages stay loaded and usable.
			Quota.loadQuoatOnline(NetType.Wifi, "", prcode);// 配额，翻页时由execJumpScript检查
		} catch (Exception e) {
			LogTracer.printException(e);
		}
	}

	/**
	 * Makes two passes over pages 0 to pid inclusive, and pid must be below the page count. The
	 * first pass matches the trimmed text before the first underscore, and the second runs only if
	 * the first found nothing and matches the whole expression. Neither loop breaks, so the last
	 * match wins. For example, "Q3_2" first looks for tag "Q3", then for "Q3_2".
	 */
	public QuestionModdle findQuestionByQtag(int pid, String exp) {
		QuestionModdle q = null;
		String[] qtag = exp.split("_");
		for (int i = 0; i <= pid; i++) {
			for (int j = 0; j < questionPages.get(i).size(); j++) {
				QuestionModdle tq = questionPages.get(i).get(j);
				if (qtag[0].trim().equals(tq.QTag)) {
					q = tq;
				}
				
			}			
		}
		
		if (q == null) {
			for (int i = 0; i <= pid; i++) {
				for (int j = 0; j < questionPages.get(i).size(); j++) {
					QuestionModdle tq = questionPages.get(i).get(j);
					if (exp.equals(tq.QTag)) {
						q = tq;
					}
				}			
			}			
		}
		
		return q;
	}
	
	/**
	 * Returns null for a page index outside the list; otherwise the page builds its own layouts
	 * and gets this paper and the index.
	 */
	public LinearLayout[] showPage(Activity context, int pid) {
		if(pid<0 || pid >= questionPages.size())
		{return null;}
		return questionPages.get(pid).Show(context, this,pid);
	}
	
	/**
	 * Walks back from pid itself, not pid-1, down to page 1 and returns the first page with isShow
	 * set. Page 0 is the fallback and is never checked. For example, with pages 4 and 3 hidden,
	 * pid 4 gives 2.
	 */
	public int getPrevPageIndex(int pid) {
		int temp=0;
		for(temp=pid;temp>0;temp--)
		{
			QuestionPage qp1 = questionPages.get(temp);
			if(qp1.isShow)
				return temp;
		}
		return 0;
	}	
	
	/**
	 * 批量多选多矩阵单选检验 必填 遗漏的问题将提示问题编号
	 */
	private boolean checkOptionValue(Activity context, QuestionModdle q) { 
		// Only rs, ms and mo questions are checked; all other types pass. The first visible,
		// checked, open option with an empty OpenValue raises a toast and fails.
		if (q.Type == QuestionType.rs || q.Type == QuestionType.ms || q.Type == QuestionType.mo) {
			for ( int i = 0 ; i < q.Options.size() ; i++ ) {
				//如果当前选项可见，当前值选中，当前选项开放，当前值为空，则提示必填
				if (q.Options.get(i).IsShow && 
						q.Options.get(i).IsChecked && 
							q.Options.get(i).IsOpenity &&
								"".equals(q.Options.get(i).OpenValue)) {
					String selectOpentext = context.getString(R.string.select_open_text);
					String qIsEmpty = context.getString(R.string.can_not_be_empty);
					String msg = q.QTag + "." + Tools.FilterStr(q.Options.get(i).Title) + selectOpentext+ "\n\n"+ qIsEmpty;
					SystemInfo.Toast(context, msg);
					return false;
				}
			}
			
		}
		return true;
	}
	
	/**
	 * 分页面检查题目必填是否填写，检验开放式题是否合法
	 */
	public boolean getPageValue(Activity context,int pid, boolean isMustPrompt) {
		// A null list fails, but an index outside the list passes because there is no page to
		// check.
		if (questionPages == null)
			return false;
		if (!(pid >= 0 && pid < questionPages.size()))
			return true;
		String qpromote=context.getString(R.string.dialog_question_tips)+"："+"\n\n";	
		StringBuilder str = null;
		for (int i = 0; i < questionPages.get(pid).size(); i++) {
			QuestionModdle q = questionPages.get(pid).get(i);
			LogTracer.printLogLevelDebug(TAG, q.Title+"_isShow_"+q.IsShow);
			if (!q.IsShow) {
				continue;
			}			
			// Types outside this list are skipped without calling getValue or any check.
			if (!(q.Type == QuestionType.open||q.Type == QuestionType.ms
					||q.Type == QuestionType.mo||q.Type == QuestionType.rs 
					||q.Type == QuestionType.ds||q.Type == QuestionType.table
					||q.Type == QuestionType.mt
					||q.Type == QuestionType.mutiopen||q.Type == QuestionType.md 
					||q.Type == QuestionType.sum||q.Type == QuestionType.pic)) {
				continue;
			}			
			// Runs for each visible question of a checked type before the checks below read its
			// Value, Options or SubQuestion fields.
			q.getValue(context);
			// mt questions enter the required-answer checks even when they are not required and
			// prompting is off.
			if ((q.IsMust&&isMustPrompt)||(q.Type==QuestionType.mt)) {
				// Fails on the first visible, required sub-question with an empty Value, and names
				// that sub-question in the toast.
				if(q.Type==QuestionType.table){
					for(int j = 0 ; j < q.SubQuestion.size(); j++){
						if(q.SubQuestion.get(j).IsShow&&"".equals(q.SubQuestion.get(j).Value)&&q.SubQuestion.get(j).IsMust){
							
							SystemInfo.Toast(context, qpromote+
												"\""+q.QTag+"."+Tools.FilterStr(q.Title)+"\""+"\n\n"+
												"\""+Tools.FilterStr(q.SubQuestion.get(j).Title)+"\" "+"\n\n"+
												context.getString(R.string.no_answer_check_please));
							return false;
						}
					}
				}else if (q.Type==QuestionType.md) {
					
					// Indexes OptionValues by the Options position, so OptionValues must be at
					// least as long as Options; a SelectedId of "0" marks an unanswered row.
					for (int j = 0; j < q.Options.size(); j++) {//判断矩阵单选是否做到
						LogTracer.printLogLevelDebug(TAG, "q.OptionValues.get(j).SelectedId:"+q.OptionValues.get(j).SelectedId);
						if (q.OptionValues.get(j).SelectedId.equals("0")) {
							SystemInfo.Toast(context, qpromote+
										"\""+q.QTag+"."+Tools.FilterStr(q.Title)+"\""+"\n\n"+
										context.getString(R.string.no_answer_check_please));
							return false;
						}
					}
				}else if(q.Type==QuestionType.mt){
					// Same rule as the table check, but the toast names only the parent question.
					for(int j = 0 ; j < q.SubQuestion.size(); j++){
						if(q.SubQuestion.get(j).IsShow&&"".equals(q.SubQuestion.get(j).Value)&&q.SubQuestion.get(j).IsMust){
							
							SystemInfo.Toast(context, qpromote+
												"\""+q.QTag+"."+Tools.FilterStr(q.Title)+"\""+"\n\n"+
												context.getString(R.string.no_answer_check_please));
							return false;
						}
					}
				}else if(q.Type == QuestionType.mutiopen){
					// Each sub-question is cast to OpenQuestion. An empty, visible, required one
					// fails, and a non-empty one must pass its regex, then its length or number
					// range. Any exception, such as a non-integer in a Number field, is logged and
					// that sub-question is let through.
					for(int m = 0 ; m < q.SubQuestion.size(); m++){//批量多选开放式的检验必填
						String subStr = q.SubQuestion.get(m).Value;//拿到批量多选开放式子题的值
						OpenQuestion subQ = (OpenQuestion)q.SubQuestion.get(m);
						try {
							if("".equals(subStr) && subQ.IsShow && subQ.IsMust){
								
								SystemInfo.Toast(context, qpromote+
													"\""+q.QTag+"."+Tools.FilterStr(q.Title)+"\" "+
													context.getString(R.string.sub_question_of_someone)+
													"\" "+"\n\n" +
													Tools.FilterStr(subQ.Title)+"\" "+"\n\n"+
													context.getString(R.string.no_answer_check_please));
								return false;
							}else if(!"".equals(subStr)){
								str = new StringBuilder();
								if (!ValidateCheck.RegexpValidate(context, subQ._validateType, subQ.Value, str)){//检验规则不通过
									String msg = qpromote+
												"\""+q.QTag+":"+subQ.Title+"\" "+"\n\n"+
												str.toString();
									SystemInfo.Toast(context, msg);
									return false;
								}
								
								//检验是否在MIN和MAX之间
								switch(subQ._validateType){
								case Default:								
								case CnStr:
									// A max of zero or less means no upper limit: with min 2 and
									// max 0, "ab" passes and "a" fails.
									if(!(subStr.length() >= subQ.getMin() && (subStr.length() <= subQ.getMax() || subQ.getMax() <= 0))){
										
										String msg = qpromote+
												"\""+q.QTag+"."+subQ.Title+"\" "+"\n\n"+
												context.getString(R.string.input_incorrect);
										
										SystemInfo.Toast(context, msg);
										return false;
									}
									break;
								case Number:
									if(!(Integer.parseInt(subStr) >= subQ.getMin() && (Integer.parseInt(subStr) <= subQ.getMax() || subQ.getMax() <= 0))){
										
										String msg = qpromote+
												"\""+q.QTag+"."+subQ.Title+"\" "+"\n\n"+
												context.getString(R.string.input_incorrect);									
										SystemInfo.Toast(context, msg);
										return false;
									}
									break;
								default:
									break;
								}								
							}
						} catch (Exception ex) {
							LogTracer.printException(ex);
						}
					}
				}else if(q.Type==QuestionType.sum){//批量求和题，最后各子题相加之后与最大值比较，等于最大值放行
					// Sub-values that are empty or unparsable add nothing, and the total must
					// equal Width exactly: with Width 100, 30+70 passes and 30+60 fails.
					int inputCount = 0;
					for (int m = 0; m < q.SubQuestion.size(); m++) {
						try {
							if (q.SubQuestion.get(m).Value.length() > 0) {
								inputCount += Integer.parseInt(q.SubQuestion.get(m).Value);
							}
						} catch (Exception e) {

	                	}
					}
					if (inputCount != q.Width) {
						String msg = qpromote+"\"" +q.QTag+ context.getString(R.string.sum_must_equals) + q.Width;
						SystemInfo.Toast(context, msg);
						return false;
					}				
				}
				else{
					// For every other type, an empty Value or "-1" counts as unanswered.
					if ("".equals(q.Value) || q.Value.equals("-1")) {
							
							String msg = qpromote+"\"" +q.QTag+"."+ Tools.FilterStr(q.Title) + "\"" +"\n\n"+ context.getString(R.string.no_answer_check_please) ;							
							SystemInfo.Toast(context, msg);
							return false;
						}
				}
				// Reached only inside the required-answer block, so option open-text checks run
				// only for questions that entered it.
				if(!checkOptionValue(context, q)){
					return false;
				}
			}
			// Picture size checks run whether or not the question is required. They read the
			// static PictureQuestion.dataList and stop before its last entry.
			if (q.Type == QuestionType.pic) {
				
					int picSizeKb;

					q.Value.length();
					int min = q.getMin();
					int max = q.getMax();
					// Both limits at zero turns the size check off, and the loop moves on to the
					// next question.
					if (min == 0 && max == 0) {
						continue;
					} else if (min == 0 && max > 0) {

						for (int x = 0; x < PictureQuestion.dataList.size() - 1; x++) {
							try {
								File dF = new File(PictureQuestion.dataList.get(
										x).toString());

								FileInputStream fis = new FileInputStream(dF);
								// The size is in whole KB by integer division: 2,500,000 bytes
								// gives 2441.
								picSizeKb = fis.available() / 1024;
								// With min 0, every listed file must be at least max KB.
								if (picSizeKb >= max) {
								} else {
									String msg = qpromote +
											"\""+q.QTag +
											"."+Tools.FilterStr(q.Title) +
											"\"\n\n" +
											context.getString(R.string.input_picmax)
											+ max
											+ "--" + min
											+ context
													.getString(R.string.input_picmin);
									SystemInfo.Toast(
											context, msg);
									return false;
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else {

						for (int x = 0; x < PictureQuestion.dataList.size() - 1; x++) {
							try {
								File dF = new File(PictureQuestion.dataList.get(x).toString());
								FileInputStream fis = new FileInputStream(dF);
								picSizeKb = fis.available() / 1024;
								// Passes only when the size is both <= min and >= max. File errors
								// are printed, and the loop goes on to the next file.
								if (picSizeKb <= min && picSizeKb >= max) {
								} else {
									String msg = qpromote+
											"\""+q.QTag +"."+
											Tools.FilterStr(q.Title) +"\"\n\n" +
											context.getString(R.string.input_picmax)
											+ max
											+ "--" + min
											+ context.getString(R.string.input_picmin);
									SystemInfo.Toast(context, msg);
									return false;
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
				
			} else if (q.Type == QuestionType.open && q.Value.length() > 0&&isMustPrompt){
				try {
					str = new StringBuilder();
					if (q._validateType != ValidateType.Date&&q._validateType != ValidateType.Time
							&&q._validateType != ValidateType.DateTime&&!ValidateCheck.RegexpValidate(context, q._validateType, q.Value, str)) {
						
						String msg = qpromote+"\""+q.QTag +"."+ Tools.FilterStr(q.Title) + "\"\n\n "+str.toString();
						SystemInfo.Toast(context, msg);
						return false;
					}
					switch(q._validateType){
					case CnStr:
					case Default:               
                        if (!(q.Value.length() >= q.getMin() && (q.Value.length() <= q.getMax() || q.getMax() <= 0))) {
                            String msg = qpromote+"\""+q.QTag +"."+ Tools.FilterStr(q.Title) + "\"\n\n"+context.getString(R.string.input_incorrect);
                            SystemInfo.Toast(context, msg);
                            return false;
                        }
                        break;
					case Number:
						
						if (q.Value.length() > 0) {							
		                        try {
									// Unlike the multi-open case, a non-integer value here fails
									// the page, because the catch returns false.
									if (!(Integer.parseInt(q.Value) >= q.getMin() && (Integer.parseInt(q.Value) <= q.getMax() || q.getMax() <= 0))) {
									    String msg = qpromote+"\""+q.QTag +"."+ Tools.FilterStr(q.Title) + "\"\n\n"+context.getString(R.string.input_incorrect);
										SystemInfo.Toast(context, msg);	                                											
										return false;
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									return false;
								}
						}						
						break;
					case Float:
						if(q.Value.length() > 0){
							try {
								// With min 1.5 and max 0, 2.0 passes, since a max of zero or less
								// lifts the upper limit.
								if (Float.parseFloat(q.Value) >= q.getMin()
										&& (Float.parseFloat(q.Value) <= q.getMax() || q.getMax() <= 0)) {
	
								} else {
				                    String mustIn = context.getString(R.string.must_in);
				                    String mustBetween = context.getString(R.string.must_between);
									String msg = qpromote + "\"" + q.QTag + "." + Tools.FilterStr(q.Title) + "\"" + "\n\n"
											+ mustIn + q.getMin() + "-"
											+ q.getMax() + mustBetween;
				                    SystemInfo.Toast(context, msg);
			                        return false;
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								return false;
							}
						}
						break;	
					case Date:
					case Time:
					case DateTime:
					default:
						break;
					}
				} catch (Exception ex) {
					LogTracer.printException(ex);
				}
				
			} else if(((q.Type == QuestionType.ms||q.Type == QuestionType.mo)&&!"".equals(q.Value))&&isMustPrompt){
				int selectCount = 0;
                for (int j = 0; j < q.Options.size(); j++) {
                    try {
                        if (q.Options.get(j).IsChecked) {
                        	selectCount++;
                    		}
                    		
                    	} catch (Exception e) {

                    	}
                    }   
                    
                    MultiSelectQuestion ms=(MultiSelectQuestion)q;
                    if (selectCount < ms.min && ms.min != 0) {
                        
						String msg = qpromote+"\""+q.QTag +"."+ Tools.FilterStr(q.Title) + "\"\n\n"+context.getString(R.string.min_select) + ms.min + context.getString(R.string.selection);
                        SystemInfo.Toast(context, msg);
                        return false;
                    }
                    if (selectCount > ms.max && ms.max != 0) {
                        String msg = qpromote+"\""+q.QTag +"."+Tools.FilterStr(q.Title) + "\"\n\n"+context.getString(R.string.max_select) + ms.max + context.getString(R.string.selection);
                        SystemInfo.Toast(context, msg);
                        return false;
                    }
			}
		}
		return true;
	}
	/*
	 * 恢复试卷，加载历史数据时再向恢复结果数据
	 */
	public void setQuestionValue(Map<String, String> reuslts,int InterruptPageId) {
		QuestionPage qp;
		try {
			LogTracer.printLogLevelDebug(TAG, "测试问题答案的result的值:\n"+reuslts.toString());
			if(InterruptPageId>=0){//加载到页面，只加载到InterruptPageId页面
				// The page bound is tested in the loop condition, so an InterruptPageId at or past
				// the page count restores no page at all.
				for (int i = 0; i < InterruptPageId+1 && InterruptPageId < questionPages.size(); i++) {
					qp = questionPages.get(i);
					int quesCount = qp.size();
					int tempNullPage = 0;
					for (int j = 0; j < qp.size(); j++) {
						try {
							qp.get(j).setValue(reuslts);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Checked even when setValue threw for this question.
						if(!qp.get(j).isHavaValue){
							tempNullPage++;
						}				
					}
					// For example, a page of three questions that all lack values gets isShow
					// false, and getPrevPageIndex then steps over it.
					if(quesCount == tempNullPage){
						questionPages.get(i).isShow = false;//此页作答结果为空，问题都不显示
					}
				}
			}else{
				for (int i = 0; i < questionPages.size(); i++) {
					qp = questionPages.get(i);
					for (int j = 0; j < qp.size(); j++) {
						try {
							qp.get(j).setValue(reuslts);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public String getqValueByQtag(int pid, String qtag) {
		QuestionModdle q = findQuestionByQtag(pid, qtag);// 寻找问题对象
		// Returns the text before the first "|": a Value of "2|other" gives "2". An unknown tag
		// gives "0".
		return (q != null) ? (q.Value.split("\\|")[0]) : "0";
	}

	public void showHideQuestionPage(int pid, boolean visible) {

		// An index outside the list is ignored.
		if (pid >= 0 && pid < questionPages.size()) {

			this.questionPages.get(pid).setVisible(visible);
		}

	}

	/**
	 * Searches only the pages after pid and returns a zero-based index, or -1 when the tag is
	 * absent.
	 */
	public int getPageIndexByQtag(int pid, String qtag) {

		for (int i = pid + 1; i < questionPages.size(); i++) {

			for (int j = 0; j < questionPages.get(i).size(); j++) {

				QuestionModdle q = questionPages.get(i).get(j);

				if (qtag.equals(q.QTag)) {

					return i;
				}
			}
		}

		return -1;
	}
	
	/**
	 * Searches all pages but returns a one-based index, unlike the overload above: a tag on the
	 * first page gives 1.
	 */
	public int getPageIndexByQtag(String qtag) {
		for (int i = 0; i < questionPages.size(); i++) {
			for (int j = 0; j < questionPages.get(i).size(); j++) {
				QuestionModdle q = questionPages.get(i).get(j);
				if (qtag.equals(q.QTag)) {
					return i + 1;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Has no range check, so pid must be a valid page; quota counts are updated after the page's
	 * script has run.
	 */
	public void execJumpScript(Activity context,int pid) {
		JumpResult="";
		questionPages.get(pid).execJumpScript(context, this,pid);		
		new Quota().UpdateCurrentNum("", "", this, pid);
	}
	/**
	 * Joins each question's Field and Value pieces in page order, after stripping line breaks from
	 * the values. Any exception returns null.
	 */
	public String[] getInsertResultSql() {
		try {
			StringBuilder strFields=new StringBuilder();
			StringBuilder strValues=new StringBuilder();
			for(int i=0;i<questionPages.size();i++)
			{
				for(int j=0;j<questionPages.get(i).size();j++)
				{
					// getInsertResultSql turns Value into its SQL form; the answer is put back so
					// that a second save (temp save, then submit) serialises it again unchanged.
					String answer = questionPages.get(i).get(j).Value;
					questionPages.get(i).get(j).getInsertResultSql();
					String Fields=questionPages.get(i).get(j).Field;
					String value = questionPages.get(i).get(j).Value;
					questionPages.get(i).get(j).Value = answer;
					value = SerUrlS.replaceBlank(value);//将回车符和空行过滤
					strFields.append(Fields);//将字段拼接起来
					strValues.append(value);//将答案拼接起来
				}
			}
			
			// With no questions both builders are empty, so substring(0, -1) throws and the method
			// returns null.
			return new String[]{strFields.substring(0,strFields.length()-1), strValues.substring(0, strValues.length()-1)};//去掉末尾的分隔符
		} catch (Exception ex) {
			LogTracer.printException(ex);
		}
		return null;
	}
	
	//监控问卷的提交
	public String[] getmonitorInsertResultSql() {
		try {
			StringBuilder strFields=new StringBuilder();
			StringBuilder strValues=new StringBuilder();
			for(int i=0;i<questionPages.size();i++)
			{
				for(int j=0;j<questionPages.get(i).size();j++)
				{
					questionPages.get(i).get(j).Field="";
					questionPages.get(i).get(j).MonitorValue="";
					questionPages.get(i).get(j).getMonitorInsertResultSql();
					String Fields=questionPages.get(i).get(j).Field;
					String Values=questionPages.get(i).get(j).MonitorValue;
					strFields.append(Fields);
					strValues.append(Values);
				}
			}

			return new String[]{strFields.substring(0,strFields.length()-1), strValues.substring(0, strValues.length()-1)};
		} catch (Exception ce) {
			// getStackTrace only reads the trace, so a failure shows only as the null return.
			ce.getStackTrace();
		}
		return null;
	}
}
