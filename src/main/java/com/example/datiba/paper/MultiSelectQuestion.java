/*
 * Builds and reads back a multiple-choice survey question, in either a plain checkbox form or an
 * ordering form (type mo). ShowQuestion creates one checkbox per shown option, plus an edit box
 * for open options, and gives each view an id built from the question Id, so getValue can later
 * find the same views in the activity. In mo mode it also adds a list of option titles that can be
 * reordered with move buttons. The two setValue methods load stored answers into Options and
 * Value. The two SQL builders turn Options and Value into bracketed column names in Field and
 * quoted values.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.tools.Tools;

import java.util.Map;

/** 
 * 多选题
 */
public class MultiSelectQuestion extends QuestionModdle
{
	/**
	 * Holds the checkbox created last; every instance shares it and each ShowQuestion call
	 * overwrites it.
	 */
	private static CheckBox cb = null;
	/**
	 * The activity passed to the latest ShowQuestion call; the checked-change listener reads
	 * checkbox state through it.
	 */
	public static Activity act = null;
	/**
	 * Upper limit on checked options; 0 turns the limit check off.
	 */
	public int max = 0;
	public int min = 0;
	public MultiSelectQuestion()
	{
		super();
	}
	
	/**
	 * Both "max" and "min" must be present as integer strings, or Integer.parseInt throws while
	 * the question is built.
	 */
	public MultiSelectQuestion(Map<String, String> paperAttrs)
	{
		super(paperAttrs);
		max = Integer.parseInt(paperAttrs.get("max"));
		min = Integer.parseInt(paperAttrs.get("min"));
	}
	
	@Override
	public void SetInitInfo() {
		
	}
	
	@Override
	public LinearLayout ShowQuestion(final Activity context)
	{
		sizeInterface Theme=sizeFactory.createStyle(); 
		final LinearLayout q = new LinearLayout(context);
		q.setId(this.Id);
		q.setOrientation(LinearLayout.VERTICAL);
		q.setPadding(5, 15, 5, 5);
		q.addView(this.getShowTitle(context));
		ShowImageTitle(context,q);
		// Display width less 10 px; used as the width of open-answer edit boxes and of the
		// ordering area.
		int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth()-10;
		act = context;
		int marginH=5;
		int marginW=70;
		// Hidden options are skipped, but i still advances, so every id stays tied to the option's
		// position in Options.
		for (int i = 0; i < this.Options.size(); i++) {
			if (this.Options.get(i).IsShow)
			{				  
				cb = new CheckBox(context);
				//150时控件不可选中
				if (DaTiBaApplication.preference.getInt("pcimg_m", 0)==150)
				{
					cb.setClickable(false);
				}
				else
				{
					cb.setClickable(true);
				}
				
				q.addView(cb);
				// The id is Id, then "0", then the 1-based position: Id 12 and i 2 give 1203.
				// getValue rebuilds the same id.
				cb.setId(Integer.parseInt(this.Id + "0" + (i + 1)));
				cb.setTextAppearance(context,Theme.checkboxStyle());
				cb.setButtonDrawable(Theme.checkboxButtonStyle());
				cb.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			    cb.setText(this.Options.get(i).Title);
				cb.setTag(this);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
				layoutParam.setMargins(30, 10, 10, 0);
				cb.setLayoutParams(layoutParam);
		    	cb.setPadding(marginW, marginH, 0, marginH);
				// This runs before the checked-change listener is attached, so restoring a saved
				// choice does not trigger the max check.
				if (this.Options.get(i).IsChecked) cb.setChecked(true);
				
				// CheckboxEventHandler is attached only when OScript is non-empty or the question
				// is an ordering one.
				if (!"".equals(this.OScript) || this.Type==QuestionType.mo)
					cb.setOnClickListener(new CheckboxEventHandler());
				
				cb.setOnCheckedChangeListener(new OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						//当达到相应的选择个数时，将不能再继续选择
						if(max!=0){
							// getValue re-reads every shown box, and this box's new state is
							// already included. The count starts at -1, so it ends at checked
							// minus one. With max 3, ticking a fourth box gives selectCount 3,
							// which equals max, so the tick is undone.
							getValue(act);
							int selectCount = -1;
							for (int i = 0; i < Options.size(); i++) {
								if(Options.get(i).IsChecked){
									selectCount++;
								}
							}
							if(max==selectCount){
								// Unchecking fires this listener again. The recount then finds
								// only max boxes checked, so nothing more happens.
								buttonView.setChecked(false);
								SystemInfo.Toast(act, act.getString(R.string.max_select)+max+act.getString(R.string.selection));
							}
						}

					}
					
				});
				
				if(this.Options.get(i).IsOpenity)
				{					
					// The edit box is added straight after its option's checkbox, so it sits under
					// that option.
					EditText et = (EditText) LayoutInflater.from(context).inflate(R.layout.item_edit_text, null);
					if (DaTiBaApplication.preference.getInt("pcimg_m", 0)==150)
					{
						et.setFocusable(false);
					}
					else
					{
						et.setFocusable(true);
					}
					//监听键盘
					et.setOnEditorActionListener(new OnEditorActionListener() {
						
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if (actionId==EditorInfo.IME_ACTION_DONE) {//点击键盘上的完成后隐藏键盘
								InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								// Returning true consumes the Done action; any other action
								// returns false so the default handling still runs.
								return true;
							}
							return false;
						}
					});
					// The edit box id adds "99" to the checkbox id: 1203 becomes 120399.
					et.setId(Integer.parseInt(this.Id + "0" + (i + 1) + "99"));
					et.setTextAppearance(context,Theme.openStyle());
					et.setWidth(screenWidth);
					et.setText(this.Options.get(i).OpenValue);
					et.setPadding(5, 2, 5, 2);
					q.addView(et);
				}
			}
		}

		//添加排序题
		if(this.Type == QuestionType.mo)
		{
			// In ordering mode the titles sit in a vertical layout with id Id+"100" (12100 for Id
			// 12), wrapped in a ScrollView.
			ScrollView sv = new ScrollView(context);
			sv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
			q.addView(sv);
			
			LinearLayout ll = new LinearLayout(context);
			ll.setId(Integer.parseInt(this.Id+"100"));
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(5, 2, 5, 2);
			// The height is fixed at 100 px; more rows scroll inside the ScrollView.
			ll.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, 100));//设置选项框
			sv.addView(ll);
			
			LinearLayout f = new LinearLayout(context);
			f.setOrientation(LinearLayout.HORIZONTAL);
			f.setPadding(0, 5, 5, 5);
			q.addView(f);
			
			Button up = new Button(context);
			up.setText(context.getString(R.string.button_move_up));
			up.setTextColor(Color.BLACK);
			up.setPadding(20, 0, 20, 0);
			// The tag carries the question Id so the shared handler can rebuild the "100" and
			// "101" ids.
			up.setTag(this.Id);
			up.setOnClickListener(new OnClickListener(){
				
				public void onClick(View v) {
					Activity myActivity = (Activity)v.getContext();
					try{
						LinearLayout ll = (LinearLayout)myActivity.findViewById(Integer.parseInt(v.getTag()+"100"));
						// A single row has nowhere to move.
						if (ll.getChildCount()==1)
							return;
						
						TextView myTextView = (TextView)myActivity.findViewById(Integer.parseInt(v.getTag()+"101"));
						int index = 0;
						TextView currentTextView = null;
						// Rows are matched by text, so when two titles are equal the first one
						// found is taken.
						for (int i=0; i<ll.getChildCount(); i++){
							currentTextView = (TextView)ll.getChildAt(i);
							String rowTitle = currentTextView.getText().toString();
							if (myTextView.getText().toString().equals(rowTitle)){
								index = i;
								break;
							}
						}
						
						// Index 0 covers both a row already at the top and the case where no row
						// matched.
						if (index==0)
							return;
						
						if (currentTextView==null)
							return;
						
						ll.removeView(currentTextView);
						ll.addView(currentTextView, index-1);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			f.addView(up);
			
			Button down = new Button(context);
			down.setText(context.getString(R.string.button_move_down));
			down.setTag(this.Id);
			down.setTextColor(Color.BLACK);
			down.setPadding(20, 0, 20, 0);
			down.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					Activity myActivity = (Activity)v.getContext();
					try{
						LinearLayout ll = (LinearLayout)myActivity.findViewById(Integer.parseInt(v.getTag()+"100"));
						if (ll.getChildCount()==1)
							return;
						
						TextView myTextView = (TextView)myActivity.findViewById(Integer.parseInt(v.getTag()+"101"));
						int index = 0;
						TextView currentTextView = null;
						for (int i=0; i<ll.getChildCount(); i++){
							currentTextView = (TextView)ll.getChildAt(i);
							String rowTitle = currentTextView.getText().toString();
							if (myTextView.getText().toString().equals(rowTitle)){
								index = i;
								break;
							}
						}
						
						// The last row cannot move further down.
						if (index==ll.getChildCount()-1)
							return;
						
						if (currentTextView==null)
							return;
						
						ll.removeView(currentTextView);
						ll.addView(currentTextView, index+1);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			f.addView(down);

			Button head = new Button(context);
			head.setText(context.getString(R.string.button_move_head));
			head.setTag(this.Id);
			head.setTextColor(Color.BLACK);
			head.setPadding(20, 0, 20, 0);
			head.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					Activity myActivity = (Activity)v.getContext();
					try{
						LinearLayout ll = (LinearLayout)myActivity.findViewById(Integer.parseInt(v.getTag()+"100"));
						if (ll.getChildCount()==1)
							return;
						
						TextView myTextView = (TextView)myActivity.findViewById(Integer.parseInt(v.getTag()+"101"));
						int index = 0;
						TextView currentTextView = null;
						for (int i=0; i<ll.getChildCount(); i++){
							currentTextView = (TextView)ll.getChildAt(i);
							String rowTitle = currentTextView.getText().toString();
							if (myTextView.getText().toString().equals(rowTitle)){
								index = i;
								break;
							}
						}
						
						if (index==0)
							return;
						
						if (currentTextView==null)
							return;
						
						ll.removeView(currentTextView);
						// The matched row is reinserted at position 0, so it becomes the first
						// row.
						ll.addView(currentTextView, 0);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			f.addView(head);
			
			// This hidden view, Id + "101", holds the title of the highlighted row. The arrow
			// buttons read it to decide which row to move: the first row of a shown order until
			// another row is tapped.
			TextView tv = new TextView(context);
			tv.setBackgroundDrawable(null);
			
			tv.setId(Integer.parseInt(this.Id+"101"));
			tv.setText("");
			tv.setLayoutParams(new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.FILL_PARENT));
			tv.setVisibility(View.INVISIBLE);
			tv.setLines(1);
			tv.setTextColor(Color.BLACK);
			f.addView(tv);
			
			tv = new TextView(context);
			
			tv.setBackgroundDrawable(null);
			tv.setId(Integer.parseInt(this.Id+"102"));
			tv.setText("");
			tv.setLayoutParams(new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.FILL_PARENT));
			tv.setVisibility(View.INVISIBLE);
			tv.setTextColor(Color.BLACK);
			tv.setLines(1);
			f.addView(tv);
			
			// Rows are built only from the current Value, a comma-separated list of titles.
			if(!"".equals(this.Value))
			{
				String[] items = this.Value.split(",");			
				for (int i = 0; i < items.length; i++) {
					// Blank items are skipped: "A,,B" gives two rows.
					if (!"".equals(items[i].trim()))
					{
						tv= new TextView(context);						
						tv.setBackgroundDrawable(null);
						tv.setText(items[i]);
						tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
						tv.setLines(1);
						tv.setTag(this.Id);
						tv.setTextColor(Color.BLACK);
						tv.setOnClickListener(new OnClickListener(){
							
							// Clearing every row and then highlighting the tapped one keeps
							// exactly one row highlighted. Its title is copied into the "101" view
							// for the move buttons.
							public void onClick(View v) {
								Activity myActivity = (Activity)v.getContext();
								LinearLayout ll = (LinearLayout)myActivity.findViewById(Integer.parseInt(v.getTag().toString()+"100"));
								for(int i=0; i<ll.getChildCount(); i++){
									ll.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
								}
								v.setBackgroundColor(0xFF4CA9FF);
								TextView tv = (TextView)myActivity.findViewById(Integer.parseInt(v.getTag().toString()+"101"));
								tv.setText(((TextView)v).getText());
							}
						});
						ll.addView(tv);
					}
				}
				
				// The first row starts highlighted, so the move buttons act on it until another
				// row is tapped.
				ll.getChildAt(0).setBackgroundColor(0xFF4CA9FF);
				((TextView)q.findViewById(Integer.parseInt(this.Id+"101"))).setText(((TextView)ll.getChildAt(0)).getText());
			}
		}

		return q;
	}

	@Override
	public void setEmptyValue(){
		for(int i=0; i<this.Options.size();  i++)
		{
			this.Options.get(i).IsChecked=false;
			this.Options.get(i).OpenValue = "";
		}
		this.Value = "";
	}
	@Override
	public void setValue(String qValue)
	{
		// Takes 1-based option positions separated by "|": "1|3" checks the first and third
		// options. Entries outside 1..size, including the -1 fallback, are skipped. Checks already
		// set are left as they are.
		String items[] = qValue.split("\\|");
		for (int i = 0; i < items.length; i++) {
			int index = Tools.safeConvertInt(items[i], -1);
			if (index > 0 && index <= this.Options.size()) {
				this.Options.get(index - 1).IsChecked=true;
			}
		}
	}
	
	
	@Override
	public void setValue(Map<String, String> results)
	{			
		// Plain form: each option has its own column, which holds the option Index when chosen.
		if (this.Type!=QuestionType.mo)
		{
			for(int i=0;i<this.Options.size();i++)
			{
				// With QTag "Q5" and Index 2 the key is "Q5_M2".
				String qValue = results.get(this.QTag+"_M" +this.Options.get(i).Index);			
				if(qValue==null) continue;
				
				if(!"".equals(qValue)||!qValue.equals("-1"))
				{
					// Only a value equal to this option's Index counts as chosen; the '-1' written
					// for unchosen options fails this test.
					if(qValue.equals(""+this.Options.get(i).Index))
					{
						this.Options.get(i).IsChecked=true;
						if(this.Options.get(i).IsOpenity)
						{							
							qValue = results.get(this.QTag + "_Open" + this.Options.get(i).Index);
							if(qValue!=null)
							{
								this.Options.get(i).OpenValue="";
								this.Options.get(i).OpenValue=qValue;
							}
						}
						// Appends to the existing Value, e.g. "2|" and then "2|4|".
						this.Value= this.Value+this.Options.get(i).Index+"|";
						this.isHavaValue=true;
					}
				}
			}
		}
		else
		{
			String _orderValue = "";
			for(int i=0;i<this.Options.size();i++)
			{
				// Order columns are read in option order; each holds the Index of the option
				// placed at that rank.
				String qValue = results.get(this.QTag+"_Order" +this.Options.get(i).Index);
				if(qValue==null) continue;
				
				if(!"".equals(qValue)||!qValue.equals("-1"))
				{
					//按索引得到选项
					Object[] result = Options.GetOptionByIndex(qValue); 
					if(result!=null)
					{
						Option o = (Option)result[0];

						_orderValue = _orderValue + o.Title + ",";
						o.IsChecked=true;
						if(this.Options.get(i).IsOpenity)
						{							
							qValue = results.get(this.QTag + "_Open" + this.Options.get(i).Index);
							if(qValue!=null)
							{
								this.Options.get(i).OpenValue="";
								this.Options.get(i).OpenValue=qValue;
							}
						}						
					}
					
					// The flag is set whenever a stored value is present, even when no option
					// matches it.
					this.isHavaValue=true;
				}
			}
			// Drops the trailing comma so that Value matches the list format ShowQuestion splits.
			if (_orderValue.length() > 0)
				_orderValue = _orderValue.substring(0, _orderValue.length()-1);
			this.Value = _orderValue;
		}		
		super.setValue(results);
	}
	
	@Override
	public void getValue(Activity context) 
	{
		// Rebuilds all state from the views: Value and every option's check and open text are
		// cleared first.
		this.Value = "";
		
		try
		{
			for (int i = 0; i < this.Options.size(); i++) {
				this.Options.get(i).IsChecked=false;
				this.Options.get(i).OpenValue="";
				// Options not shown have no checkbox, so they stay unchecked.
				if(this.Options.get(i).IsShow)
				{
					CheckBox cb = (CheckBox) context.findViewById(Integer
							.parseInt(this.Id + "0" + (i + 1)));
					if (cb.isChecked()) {
						this.Value = this.Value + this.Options.get(i).Index
								+ "|";
						this.Options.get(i).IsChecked = true;
						if (this.Options.get(i).IsOpenity) {
							TextView tv = (TextView) context.findViewById(Integer
									.parseInt(this.Id + "0" + (i + 1) + "99"));
							this.Options.get(i).OpenValue = tv.getText().toString();
						}
					}
				}
				
			}
		}catch (Exception e) {
			// An exception, such as a checkbox not found, ends the loop at that option; options
			// already read keep their state.
			e.printStackTrace();
		}
		
		if (this.Type==QuestionType.mo)
		{
			try
			{
				this.Value = "";
				// In ordering mode Value is replaced by the row titles in their on-screen order.
				LinearLayout ll = (LinearLayout)context.findViewById(Integer.parseInt(this.Id+"100"));
				
				for (int i = 0; i < ll.getChildCount(); i++) {
					TextView tv = (TextView)ll.getChildAt(i);
					// Each title is followed by a comma: rows B and A give "B,A,".
					this.Value += tv.getText() + ",";
				}
			} catch (Exception e) {
		       e.printStackTrace();
	        }
		}
		
	}
	
	@Override
	public void getInsertResultSql() {		
		// Value is split before it is cleared below, because the ordering branch needs the titles.
		super.getInsertResultSql();
		
		String[] values = this.Value.split(",");

		this.Field = "";
		this.Value = "";
				
		// One column per option: its Index if checked, '-1' if not. With QTag Q5 and only Index 2
		// of Indexes 1 and 2 checked, the result is "[Q5_M1],[Q5_M2]," and "'-1','2',".
		if (this.Type==QuestionType.ms) {
			for (int i = 0; i < this.Options.size(); i++) {
				Option o = this.Options.get(i);
				this.Field += "["+this.QTag+"_M" + o.Index + "],";
				if (o.IsChecked) {
					this.Value += "'" + o.Index + "',";
				} else {
					this.Value += "'-1',";
				}
				if(o.IsOpenity)
				{
					this.Field +="["+this.QTag+"_Open"+ o.Index + "],";
				    // Single quotes in the open text are doubled, the SQL way to escape a quote
				    // inside a quoted literal.
				    this.Value +="'"+o.OpenValue.replace("'","''") +"',";
				}
				
				
			}
		} else {
			int index = 0;
			// String.split drops trailing empty strings, so "C,A," yields two titles. An empty
			// Value yields one empty title, which is skipped.
			for (int i = 0; i < values.length; i++) {
				if (!"".equals(values[i])) {
					index ++;
					this.Field += "["+this.QTag+"_Order" + (i+1) + "],";
					// A title that matches no option is written as '-1'.
					int myIndex = getIndex(values[i]);
					if (myIndex == -1)
						this.Value += "'-1',";
					else
						this.Value += "'" + myIndex + "',";
				}
			}
			
			// Positions past the ordered ones get '-1'; every open option writes its text.
			for(int i = 0; i < this.Options.size(); i++)
			{
				Option o = this.Options.get(i);
				// With Indexes 1 to 3 and Value "C,A,": Order1 gets '3', Order2 gets '1', index is
				// 2, and this loop adds Order3 = '-1' for i 2.
				if (i >= index) {
					this.Field += "["+this.QTag+"_Order" + o.Index + "],";
					this.Value += "'-1',";
				}
				if(o.IsOpenity)
				{
					this.Field +="["+this.QTag+"_Open"+ o.Index + "],";
				    this.Value +="'"+o.OpenValue.replace("'","''") +"',";
				}
			}
		}		
	}
	
	@Override
    public void getMonitorInsertResultSql(){		
		// Same column layout as getInsertResultSql, but the values go into MonitorValue. Value is
		// read and kept, and the superclass method is not called.
		String[] values = this.Value.split(",");
		this.Field = "";
		this.MonitorValue = "";
		if (this.Type==QuestionType.ms) {
			for (int i = 0; i < this.Options.size(); i++) {
				Option o = this.Options.get(i);
				this.Field += "["+this.QTag+"_M" + o.Index + "],";
				
				if (o.IsChecked) {
					this.MonitorValue += "'" + o.Index + "',";
				} else {
					this.MonitorValue += "'-1',";
				}
				if(o.IsOpenity)
				{
					this.Field +="["+this.QTag+"_Open"+ o.Index + "],";
					this.MonitorValue +="'"+o.OpenValue.replace("'","''") +"',";
				}
			}
		} else {
			int index = 0;
			for (int i = 0; i < values.length; i++) {
				if (!"".equals(values[i])) {
					index ++;
					this.Field += "["+this.QTag+"_Order" + (i+1) + "],";
					
					int myIndex = getIndex(values[i]);
					if (myIndex == -1)
						this.MonitorValue += "'-1',";
					else
						this.MonitorValue += "'" + myIndex + "',";
				}
			}
			
			for(int i = 0; i < this.Options.size(); i++){
				Option o = this.Options.get(i);
				if (i >= index) {
					this.Field += "["+this.QTag+"_Order" + o.Index + "],";
					this.MonitorValue += "'-1',";
				}
				if(o.IsOpenity){
					this.Field +="["+this.QTag+"_Open"+ o.Index + "],";
					this.MonitorValue +="'"+o.OpenValue.replace("'","''") +"',";
				}
			}
		}
    }

	/**
	 * Compares trimmed titles and returns the Index of the first match, or -1 if no option
	 * matches.
	 */
	private int getIndex(String title){
	    int index = -1;
		for (int i = 0; i < this.Options.size(); i++) {
			Option o = this.Options.get(i);
			if (o.Title.trim().equals(title.trim()))
			{
				index = o.Index;
				break;
			}
		}
		return index;
	}
}
