/*
 * Groups the questions shown together on one page and drives their display: Show first runs each
 * supported question's scripts, then builds a layout for each visible question and collects every
 * question's jump script, which execJumpScript later runs for the page as a whole. Visibility
 * changes and value clearing apply to the page and to each of its questions.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class QuestionPage extends ArrayList<QuestionModdle> {
	private static final long serialVersionUID = 1L;
	
	public boolean isShow;
	public String JumpScript;
	
	public QuestionPage(){
		isShow = true;
		JumpScript = "";
	}
	
	
	//设置初始化值
	public void setEmptyValue() {
		for (int i = 0; i < size(); i++) {
			this.get(i).setEmptyValue();
		}
	}
	
	/**
	 * Overwrites each question's IsShow with the page's value, including visibility earlier set by
	 * scripts.
	 */
	public void setVisible(boolean visible){
		this.isShow = visible;
		for(int i=0;i<this.size();i++){
			this.get(i).IsShow = visible;
		}
	}
	
	/**
	 * 先执行所有题目的逻辑脚本，再生成各题的布局
	 * @param context
	 * @param paper
	 */
	public LinearLayout [] Show(Activity context,Paper paper , int pid){
		
		// Scripts of all supported questions run before any layout is built, so each layout below
		// sees the results of every question's scripts.
		for (int i = 0; i < this.size(); i++) {
				QuestionModdle q = this.get(i);
			if(q.Type==QuestionType.open||q.Type==QuestionType.ms||q.Type==QuestionType.mo
					||q.Type==QuestionType.rs ||q.Type==QuestionType.ds ||q.Type==QuestionType.table||q.Type==QuestionType.mt
					||q.Type==QuestionType.desc || q.Type==QuestionType.sum || q.Type==QuestionType.mutiopen
					||q.Type==QuestionType.medesc || q.Type==QuestionType.md || q.Type==QuestionType.pic){

				q.execScript(context,paper,pid);
		     }
		}

		// Entries stay null for hidden questions and unsupported types, keeping the array aligned
		// with the page's question order.
		LinearLayout []  cPageQuestions = new LinearLayout[this.size()];
		// JumpScript is rebuilt on each call and hidden questions add theirs too; each JScript is
		// followed by ";", so JScripts "Jump(5);" and "" give "Jump(5);;;".
		JumpScript = "";
		for(int i=0;i<this.size();i++){
			QuestionModdle q = this.get(i);
			JumpScript += q.JScript + ";";
			boolean isShow = q.IsShow;
			if(isShow){
				if(q.Type==QuestionType.open||q.Type==QuestionType.ms||q.Type==QuestionType.mo
						||q.Type==QuestionType.rs ||q.Type==QuestionType.ds ||q.Type==QuestionType.table||q.Type==QuestionType.mt
						||q.Type==QuestionType.desc || q.Type==QuestionType.sum || q.Type==QuestionType.mutiopen
						||q.Type==QuestionType.medesc || q.Type==QuestionType.md
						||q.Type==QuestionType.pic
						){
					cPageQuestions[i] = q.ShowQuestion(context);
				}
				else{
					cPageQuestions[i] = null;
				}
			}
		}
		
		return cPageQuestions;
	}
	
	
	/**
	 * Runs the script collected by the most recent Show call, with no current question; before
	 * Show has run it is empty.
	 */
	public void execJumpScript(Context context,Paper paper,int pid){
		LogicScripts.Prase(context, paper, null, pid, true, JumpScript);
	}
	
}
