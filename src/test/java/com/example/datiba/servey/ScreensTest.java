package com.example.datiba.servey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.datiba.activity.Steps;
import com.example.datiba.tools.SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The end screen, the text size setting and the push message screen, started as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void endWordsLeadsToTheProjectListOrBack() {
        Intent start = new Intent().putExtra("isDownProject", true);
        Activity end = Robolectric.buildActivity(EndWords.class, start).setup().get();
        assertEquals(end.getString(R.string.survey_project_list), ((TextView) end.findViewById(R.id.returnProjectList)).getText());
        end.findViewById(R.id.returnProjectList).performClick();
        Intent next = shadowOf(end).getNextStartedActivity();
        assertEquals("com.cmcc.datiba.activity.MainActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isDownProject", false));
        assertEquals("endwords", next.getStringExtra("from"));
        assertTrue(end.isFinishing());

        Activity again = Robolectric.buildActivity(EndWords.class).setup().get();
        again.findViewById(R.id.returnSampleList).performClick();
        assertTrue(again.isFinishing());

        // The back key leads to the main screen; the screen is not reported stopped by hand.
        Activity back = Robolectric.buildActivity(EndWords.class).setup().get();
        int[] stops = Steps.stops(back);
        assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("com.cmcc.datiba.activity.MainActivity", shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
        assertEquals(0, stops[0]);
    }

    @Test
    public void textSizeIsSavedAndApplied() {
        Activity set = Robolectric.buildActivity(TextSizeSet.class).setup().get();
        set.findViewById(R.id.Mtext).performClick();
        set.findViewById(R.id.btnSize).performClick();
        assertTrue(set.isFinishing());
        assertEquals(2, sizeFactory.sizeControl);
        sizeFactory.sizeControl = 1;
        SystemInfo.getSizeControl(set);
        assertEquals(2, sizeFactory.sizeControl);
        assertEquals(R.style.default_qtitleM, sizeFactory.createStyle().qtitle());

        Activity cancel = Robolectric.buildActivity(TextSizeSet.class).setup().get();
        assertTrue(((android.widget.RadioButton) cancel.findViewById(R.id.Mtext)).isChecked());
        cancel.findViewById(R.id.Htext).performClick();
        cancel.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancel.isFinishing());
        SystemInfo.getSizeControl(cancel);
        assertEquals(2, sizeFactory.sizeControl);

        // Confirming a later visit untouched keeps the saved size, not the cancelled choice.
        Activity untouched = Robolectric.buildActivity(TextSizeSet.class).setup().get();
        untouched.findViewById(R.id.btnSize).performClick();
        SystemInfo.getSizeControl(untouched);
        assertEquals(2, sizeFactory.sizeControl);
        sizeFactory.sizeControl = 1;
    }

    @Test
    public void pushMessageShows() {
        Activity push = Robolectric.buildActivity(PushMessage.class).setup().get();
        ViewGroup content = push.findViewById(android.R.id.content);
        assertEquals(push.getString(R.string.inbox_name), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText());
        assertFalse(push.isFinishing());
    }
}
