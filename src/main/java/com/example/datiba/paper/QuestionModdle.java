/*
 * Holds one survey question's parsed attributes, answer value, scripts, options and sub-questions,
 * and gives concrete question types shared behaviour for titles, scripts and visibility. The
 * attribute-map constructor fills the basics, and scriptClassify then splits QScript into question
 * statements, jump or message statements and option-hiding statements. At display time execScript
 * runs the logic scripts and rebuilds titles, and options' titles, from OldTitle values that
 * contain "@@"; subclasses then build the layout through ShowQuestion. Sub-questions hold the rows
 * or cells of composite questions, and value clearing and visibility changes walk down into them.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;
import com.example.datiba.tools.FileUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Subclasses must supply SetInitInfo and ShowQuestion; getValue, setValue(Map), the two SQL
 * methods, getMin and getMax do nothing or return 0 unless a subclass overrides them.
 */
public abstract class QuestionModdle {

	public static String optionBackup;
	public int Id;
	public QuestionType Type;
	public String QTag;
	public String Title;//处理脚本之后
	public String OldTitle;//原始题干
	public String RowTitle;
	public String Field;
	public String Value;
	public String MonitorValue;//监控用的value值
	public boolean IsMust;
	public boolean IsRandom;
	public boolean IsShow;
	public String QScript;
	public String JScript;//跳转脚本
	public String OScript;
	public String singleScript;//隐藏选项脚本
	public OptionList Options;
	public ArrayList<QuestionModdle> SubQuestion;
	public OptionValueList OptionValues;
	public int Width;
	public boolean IsMulitiColumnShow;
	/**
	 * 效度
	 */
	public ValidateType _validateType;

	/**
	 * 标题图片
	 */
	public ArrayList<String> TitleImages;

	/**
	 * 标题多媒体
	 */
	public ArrayList<String> TitleMedia;

	public boolean isHavaValue;

	/**
	 * 缺省构造函数，用于初始化基本属性
	 */
	public QuestionModdle() {
		// Strings start empty rather than null because execScript, scriptClassify and getShowTitle
		// call methods on QScript, OScript, OldTitle, QTag and Title without null checks; a new
		// question is required, visible and shown in multiple columns by default.
		Id = 0;
		Type = null;
		QTag = "";
		Title = "";
		OldTitle = "";
		RowTitle = "";
		Field = "";
		Value = "";
		MonitorValue = "";
		IsMust = true;
		IsRandom = false;
		IsShow = true;
		QScript = "";
		JScript = "";
		OScript = "";
		singleScript = "";
		Options = null;
		SubQuestion = null;
		OptionValues = null;
		Width = 0;
		IsMulitiColumnShow = true;

		// 效度
		_validateType = ValidateType.Default;
		TitleImages = null;
		TitleMedia = null;
		isHavaValue = false;
	}

	/**
	 * 根据属性构造，用于赋基本值
	 * 
	 * @param attr
	 */
	public QuestionModdle(Map<String, String> attr) {
		// The ismust and israndom keys must be present, since their values are lowercased
		// unchecked, and a width, if given, must parse as an integer. A present qscript or oscript
		// gets a trailing ";", so "Jump(5)" becomes "Jump(5);", while an absent one becomes empty
		// rather than null; a missing id leaves QTag null.
		this();
		this.QTag = attr.get("id");
		this.IsMust = attr.get("ismust").toLowerCase().equals("true");
		this.Width = attr.containsKey("width") ? Integer.parseInt(attr.get("width")) : this.Width;
		this.IsRandom = attr.get("israndom").toLowerCase().equals("true");
		this.QScript = attr.containsKey("qscript") ? attr.get("qscript") + ";" : "";
		this.OScript = attr.containsKey("oscript") ? attr.get("oscript") + ";" : "";
		this.Title = attr.containsKey("title") ? attr.get("title") : this.Title;
	}

	public void ShowImageTitle(Activity context, LinearLayout q) {
		// Nothing is added when there are no title images; otherwise each path is loaded through
		// FileUtils.getLocalBitmap and appended to the layout in list order as a centred image
		// view.
		if (TitleImages == null || TitleImages.size() <= 0) {
			return;
		}

		for (int i = 0; i < TitleImages.size(); i++) {
			ImageView imageview = new ImageView(context);
			imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageview.setImageBitmap(FileUtils.getLocalBitmap(TitleImages
					.get(i)));
			q.addView(imageview);
		}
	}

	/**
	 * 创建问题的标题布局问题
	 * 
	 * @param context
	 * @return
	 */
	public TextView getShowTitle(Activity context) {
		// Every "Q" is removed from the tag and both break-tag forms are stripped from the title
		// before HTML parsing, and toString drops any styling, so the view shows plain text; for
		// example QTag "Q3" with Title "Age<br />" gives "3. Age".
		sizeInterface Theme = sizeFactory.createStyle();
		TextView qtitle = new TextView(context);
		qtitle.setTextAppearance(context, Theme.qtitle());
		qtitle.setTextColor(Color.BLACK);

		qtitle.setText(Html.fromHtml(QTag.replace("Q", "") + ". " + Title.replace("<br />", "").replace("<br/>", "")).toString());
		return qtitle;
	}

	public String getCurrentQtag() {
		// Html.fromHtml turns markup and entities in the tag into text, and concatenating with ""
		// converts the resulting Spanned to a String.
		return Html.fromHtml(QTag) + "";
	}

	public void getValue(Activity context) {
	}

	/**
	 * QScript runs with the flag true and OScript with false, both through LogicScripts.Prase,
	 * before any title is rebuilt; a title is recomputed from OldTitle on every call, but only
	 * when OldTitle contains "@@".
	 */
	public void execScript(Context context, Paper paper, int pid) {
		OldTitle.indexOf("@@");

		if (!"".equals(QScript)) {
			LogicScripts.Prase(context, paper, this, pid, true, QScript);
		}
		if (!"".equals(OScript)) {
			LogicScripts.Prase(context, paper, this, pid, false, OScript);
		}
		if(OldTitle.indexOf("@@")!=-1){
			Title = ParseTitleScript.exec(paper,pid,OldTitle);
		}

		// Only these four option-based types have option titles rebuilt, so for them Options must
		// be non-null.
		if (Type == QuestionType.rs || Type == QuestionType.ms
				|| Type == QuestionType.mo || Type == QuestionType.md) {
			for (int i = 0; i < Options.size(); i++) {
				if(Options.get(i).OldTitle.indexOf("@@")!=-1){
					Options.get(i).Title  = ParseTitleScript.exec(paper,pid,Options.get(i).OldTitle);
				}
			}
		}
	}

	public void setEmptyValue() {
		this.Value = "";
		// Rows and cells of table, mt, mutiopen and sum questions are emptied too.
		for (int i = 0; SubQuestion != null && i < SubQuestion.size(); i++) {
			SubQuestion.get(i).setEmptyValue();
		}
	}

	public void setValue(String qValue) {
		this.Value = qValue;
	}

	public void setValue(Map<String, String> results) {
	}

	/**
	 * JScript is rebuilt on each call. When QScript mentions Jump, Message or SHideOption it is
	 * split on ";" and each trimmed statement is re-filed with a ";" after it: Jump or Message
	 * statements to JScript, other SHideOption statements appended to singleScript, the rest back
	 * to QScript. For example "A;Jump(3);SHideOption(1);" gives QScript "A;", JScript "Jump(3);"
	 * and adds "SHideOption(1);" to singleScript; otherwise QScript is left as it was.
	 */
	public void scriptClassify() {
		JScript = "";
		if (QScript.indexOf("Jump") != -1 || QScript.indexOf("Message") != -1
				|| QScript.indexOf("SHideOption") != -1) {
			String[] scripts = QScript.split(";");
			QScript = "";
			for (int i = 0, length = scripts.length; i < scripts.length; i++) {
				if (scripts[i].indexOf("Jump") != -1
						|| scripts[i].indexOf("Message") != -1) {
					JScript += scripts[i].trim() + ";";
				} else {
					if (scripts[i].contains("SHideOption")) {
						singleScript += scripts[i].trim() + ";";
					} else
						QScript += scripts[i].trim() + ";";
				}
			}
		}
	}

	/**
	 * 设置表格各行的显示状态
	 * 
	 * @param isShow
	 */
	public void setTableRowVisible(boolean isShow) {
		// SubQuestion must be non-null; null rows are skipped and every other row's IsShow takes
		// the given value.
		for (int i = 0; i < SubQuestion.size(); i++) {
			QuestionModdle q = SubQuestion.get(i);
			if (q != null) {
				q.IsShow = isShow;
			}
		}
	}

	/**
	 * 设置表格各列的显示状态
	 * 
	 * @param isShow
	 */
	public void setTableColumVisible(boolean isShow, QuestionType type) {
		// For mt the flag goes to each sub-question's IsMulitiColumnShow; for any other type it
		// goes to IsShow of every option of every sub-question. SubQuestion, and in the second
		// case each sub-question's Options, must be non-null, while null entries are skipped.
		if (type == QuestionType.mt) {
			for (int i = 0; i < SubQuestion.size(); i++) {
				QuestionModdle q = SubQuestion.get(i);
				if (q != null) {
					q.IsMulitiColumnShow = isShow;
				}
			}
		} else {
			for (int i = 0; i < SubQuestion.size(); i++) {
				QuestionModdle q = SubQuestion.get(i);
				if (q != null) {
					for (int j = 0; j < q.Options.size(); j++) {
						Option o = q.Options.get(j);
						if (o != null) {
							o.IsShow = isShow;
						}
					}
				}
			}
		}
	}

	public void showHideAllOption(boolean isShow) {
		// Only IsShow changes here; unlike ShowHideAppointOption, checked state and open text are
		// kept.
		for (int i = 0; i < Options.size(); i++) {
			Options.get(i).IsShow = isShow;
		}
	}

	/**
	 * 只隐藏 第index 个选项
	 * 
	 * @param index
	 *            （从0开始）
	 * @param isShow
	 */
	public void ShowHideAppointOption(int index, boolean isShow) {
		// An index outside the option list is ignored, so nothing changes, and the open-answer
		// text is cleared whether the option is being shown or hidden.
		if (index < 0 || index >= Options.size()) {
			return;
		}

		Options.get(index).IsShow = isShow;

		//选项隐藏时，清空选中状态
		if(!isShow)
		{
			Options.get(index).IsChecked=false;
		}

		Options.get(index).OpenValue = "";
	}

	public abstract void SetInitInfo();

	public abstract LinearLayout ShowQuestion(Activity context);

	public void getInsertResultSql() {
	}

	public void getMonitorInsertResultSql() {
	}

	 @Override
	 protected QuestionModdle clone() throws CloneNotSupportedException
	  {
		 // The copy is always a DropSelectQuestion and takes only Type, Title, IsMust, IsRandom,
		 // QScript, OScript and, when non-empty, a clone of Options; every other field is left as
		 // the new instance sets it.
		 QuestionModdle question=new DropSelectQuestion();
	     question.Type=this.Type;
	     question.Title=this.Title;
	     question.IsMust=this.IsMust;
	     question. IsRandom=this.IsRandom;
	     question.QScript =this.QScript;
	     question.OScript =this.OScript;
	     if (this.Options!=null && this.Options.size()>0) {
	    	 question.Options=this.Options.clone();
		 }
	     return question;
	  }

	public int getMin()
	{
		return 0;
	}

	public int getMax()
	{
		return 0;
	}

	@Override
	public String toString() {
		return "Question [Id=" + Id + ", Type=" + Type + ", QTag=" + QTag
				+ ", Title=" + Title + ", OldTitle=" + OldTitle
				+ ", RowTitle=" + RowTitle + ", Field=" + Field + ", Value="
				+ Value + ", MonitorValue=" + MonitorValue + ", IsMust="
				+ IsMust + ", IsRandom=" + IsRandom + ", IsShow=" + IsShow
				+ ", QScript=" + QScript + ", JScript=" + JScript
				+ ", OScript=" + OScript + ", singleScript=" + singleScript
				+ ", Options=" + Options + ", SubQuestion=" + SubQuestion
				+ ", OptionValues=" + OptionValues + ", Width=" + Width
				+ ", IsMulitiColumnShow=" + IsMulitiColumnShow
				+ ", _validateType=" + _validateType
				+ ", TitleImages=" + TitleImages
				+ ", TitleMedia=" + TitleMedia + ", isHavaValue=" + isHavaValue
				+ "]";
	}



}
