/*
 * Checks that GridImageAdapter shows each kind of entry in a picture question's grid. A picked
 * file path and its restored "prefix!path" form, with '/' written as '@', must both decode to the
 * same 400x300 PNG. The "camera_default" entry must show the add-picture drawable resource instead
 * of a file.
 */
package com.cmcc.datiba.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.example.datiba.servey.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The picture question's grid: the add-picture cell, picked paths and restored "prefix!path" entries. */
@RunWith(RobolectricTestRunner.class)
public class GridImageAdapterTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void showsEachKindOfEntry() throws Exception {
		File png = new File(tmp.getRoot(), "a.png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		// The adapter has to turn '@' back into '/' and drop the prefix to find the file, or the
		// second cell would fail the bitmap check.
		String restored = "14500000000001!" + png.getPath().replace('/', '@');
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(png.getPath(), restored, "camera_default"));
		GridImageAdapter adapter = new GridImageAdapter(RuntimeEnvironment.getApplication(), list);
		GridView parent = new GridView(RuntimeEnvironment.getApplication());

		// The add-picture entry counts as a cell, so the count equals the list size.
		assertEquals(3, adapter.getCount());
		for (int i = 0; i < 2; i++) {
			ImageView picture = (ImageView) adapter.getView(i, null, parent);
			assertTrue(picture.getDrawable() instanceof BitmapDrawable);
			// the file itself, decoded at half size: the 80dp cell fits in 200x150
			assertEquals(200, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		}
		ImageView add = (ImageView) adapter.getView(2, null, parent);
		// The drawable comes from R.drawable.camera_default, so this cell was not decoded from a
		// file.
		assertEquals(R.drawable.camera_default, shadowOf(add.getDrawable()).getCreatedFromResId());
	}
}
