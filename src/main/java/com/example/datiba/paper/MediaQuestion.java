/*
 * Builds a media question's view as a vertical layout: a title with the question tag in front, the
 * title images, and a play button when the question carries media. Each string GetRegDataAll
 * returns for the img and embed patterns is cut from the title, and the rest is rendered as plain
 * text. The button passes the first media path to an external viewer through an ACTION_VIEW
 * intent.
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

public class MediaQuestion extends QuestionModdle {
	public MediaQuestion() {
		super();
	}
	public MediaQuestion(Hashtable<String, String> attr) {
		super(attr);
	}
	@Override
	public void SetInitInfo() {
	}
	@Override
	public LinearLayout ShowQuestion(final Activity context) {	
		sizeInterface Theme =  sizeFactory.createStyle();
		final Activity cont = context;
		String mediapath = "", theImage = "";
		// Only the first media entry is used for the play button.
		if (TitleMedia.size() > 0)
			mediapath = TitleMedia.get(0);
		if (TitleImages.size() > 0)
			theImage = TitleImages.get(0);
		LinearLayout q = new LinearLayout(context);
		// The layout takes the question's Id as its view id.
		q.setId(Id);
		q.setOrientation(LinearLayout.VERTICAL);
		q.setPadding(5, 5, 5, 5);
		String mtTitle = this.Title;
		// 由于title里面可能有些图片和音频的地址，所以要先删除掉
		ArrayList<String> tempImage = Tools.GetRegDataAll(this.Title,
				"<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
		if (tempImage.size() > 0) {
			for (int i = 0; i < tempImage.size(); i++) {
				mtTitle = mtTitle.replace(tempImage.get(i), "");
			}
		}
		ArrayList<String> tempMedia = Tools.GetRegDataAll(this.Title,
				"<embed[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
		if (tempMedia.size() > 0) {
			for (int i = 0; i < tempMedia.size(); i++) {
				mtTitle = mtTitle.replace(tempMedia.get(i), "");
			}
		}
		TextView qtitle = new TextView(context);
		qtitle.setBackgroundDrawable(null);
		qtitle.setTextAppearance(context, Theme.descStyle());
		// The HTML title is reduced to plain text and prefixed with the tag and ". ".
		String titleText = Tools.replaceBlank(this.QTag + ". "
				+ Html.fromHtml(mtTitle).toString());
		qtitle.setText(titleText);
		qtitle.setTextColor(Color.BLACK);
		qtitle.setMovementMethod(LinkMovementMethod.getInstance());
		q.addView(qtitle);
		ShowImageTitle(context, q);
		// The play button is added only when there is a media path.
		if (!"".equals(mediapath)) {
			final String btnMediaPath = mediapath;
			Button btnPlay = new Button(context);
			btnPlay.setText(Html.fromHtml(context.getString(R.string.dialog_button_play)));			
			btnPlay.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {

					Intent myintent = new Intent(Intent.ACTION_VIEW);
					// The MIME type is guessed from the path's file extension; the path also goes
					// in the mediaUrl extra.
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
