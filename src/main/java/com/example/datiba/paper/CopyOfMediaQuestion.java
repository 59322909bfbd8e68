/*
 * Shows a media question: the title with its img and embed tags removed, the title images, and a
 * play button if there is at least one media path. The button hands the first media path to any
 * app that can view it. There is no answer widget, and SetInitInfo is empty.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;
import com.example.datiba.tools.Tools;

import java.util.ArrayList;
import java.util.Hashtable;

public class CopyOfMediaQuestion extends QuestionModdle {

	public CopyOfMediaQuestion() {
		super();
	}

	public CopyOfMediaQuestion(Hashtable<String, String> attr) {
		super(attr);
	}

	@Override
	public void SetInitInfo() {

	}

	@Override
	public LinearLayout ShowQuestion(final Activity context) {
		sizeInterface Theme = sizeFactory.createStyle();
		final Activity cont = context;
		// An empty path means there is no media, and then no play button is added.
		String mediapath = TitleMedia.size() > 0 ? TitleMedia.get(0) : "";

		String imagepath = TitleImages.size() > 0 ? TitleImages.get(0) : "";

		LinearLayout q = new LinearLayout(context); // 声明LinearLayout组
		q.setId(Id); // 设置ID
		q.setOrientation(LinearLayout.VERTICAL); // 设定方向
		q.setPadding(5, 5, 5, 5); // 设置例行padding
		String mtTitle = Title;
		String regex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		// Each string that GetRegDataAll returns for the img pattern is removed from the displayed
		// title. The embed pattern below is handled the same way; images are shown separately by
		// ShowImageTitle.
		ArrayList<String> tempImage = Tools.GetRegDataAll(Title, regex);
		if (tempImage.size() > 0)
			for (int i = 0; i < tempImage.size(); i++) {
				mtTitle = mtTitle.replace(tempImage.get(i), "");
			}
		regex = "<embed[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		ArrayList<String> tempMedia = Tools.GetRegDataAll(Title, regex);
		if (tempMedia.size() > 0)
			for (int i = 0; i < tempMedia.size(); i++) {
				mtTitle = mtTitle.replace(tempMedia.get(i), "");
			}

		TextView qtitle = new TextView(context);
		qtitle.setBackgroundDrawable(null);
		qtitle.setTextAppearance(context, (Theme.descStyle()));
		// The question tag is put before the plain text of the title.
		String titleText = Tools.replaceBlank(QTag + ". "
				+ Html.fromHtml(mtTitle).toString());
		qtitle.setText(titleText);
		qtitle.setTextColor(Color.BLACK);
		qtitle.setMovementMethod(LinkMovementMethod.getInstance());
		q.addView(qtitle);

		ShowImageTitle(context, q);

		if (!"".equals(mediapath)) {
			// A final copy, so the anonymous listener can read it when clicked.
			final String btnMediaPath = mediapath;
			Button btnPlay = new Button(context);
			btnPlay.setText(Html.fromHtml(context
					.getString(R.string.dialog_button_play)));
			btnPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent myintent = new Intent(Intent.ACTION_VIEW);
					// The MIME type comes from the path's file extension. The extra mediaUrl sends
					// the same path again.
					myintent.setDataAndType(Uri.parse(btnMediaPath), MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(btnMediaPath)));
					myintent.putExtra("mediaUrl", btnMediaPath);

					cont.startActivity(myintent);

				}
			});
			q.addView(btnPlay);
		}

		return q;
	}

}
