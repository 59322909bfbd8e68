/*
 * Shows a read-only description: the title, rendered from HTML as grey text, and any title images.
 * It has no answer, and SetInitInfo is empty.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;

import java.util.Hashtable;

public class DescQuestion extends QuestionModdle {
	public DescQuestion() {
		super();
	}

	@Override
	public void SetInitInfo() {

	}

	public DescQuestion(Hashtable<String, String> attr) {
		super(attr);
	}

	@Override
	public LinearLayout ShowQuestion(Activity context) {
		context.getResources();
		sizeInterface Theme = sizeFactory.createStyle();

		LinearLayout q = new LinearLayout(context); // 声明LinearLayout组
		q.setId(Id); // 设置ID
		q.setOrientation(LinearLayout.VERTICAL); // 设定方向
		q.setPadding(5, 5, 5, 5); // 设置例行padding
		TextView qtitle = new TextView(context);
		qtitle.setBackgroundDrawable(null);
		qtitle.setTextAppearance(context, (Theme.descStyle()));
		// toString() drops the HTML spans, so only the plain text is shown.
		qtitle.setText(Html.fromHtml(Title).toString());
		qtitle.setMovementMethod(LinkMovementMethod.getInstance());
		qtitle.setTextColor(Color.rgb(133, 133, 133));
		q.addView(qtitle);

		ShowImageTitle(context, q);

		return q;

	}

}
