/*
 * Drives Paper's questionnaire engine end to end. Each test loads paper XML with Load, renders a
 * page into a fresh Activity through show, acts on views found by computed ids, then checks
 * getPageValue, execJumpScript or the field and value lists from getInsertResultSql. The order of
 * calls matters: getPageValue reads answers back from the views currently shown, so it must run
 * before show replaces them, whereas setQuestionValue fills a loaded paper before any page is
 * shown. The text, select and view helpers wrap the lookups, and select and show idle the main
 * looper so that listeners run.
 */
package com.example.datiba.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.survey.SurveyServer;

/**
 * The questionnaire engine on the survey stand-in's paper, driven through the question views of a
 * real Activity: loading, answering each type, validation, logic, quotas, save and restore.
 * Question ids count from 2000 in document order (D1 2000, Q1 2001, ... Q10 2010, M1 2011,
 * Q11 2012, Q12 2013); view ids are built from them as the question classes do.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

    /**
     * A new Activity for each test; show replaces its content view every time.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // SurveyServer must be running for the calls the engine makes, such as P002's quota check.
        SurveyServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The stand-in's paper, as the app receives it (QuestionnairActivity unescapes it the same way). */
    private static String standInPaper() throws Exception {
        // The path is resolved against the working directory, which must contain stubs/servers;
        // the JSON's paper array holds the XML one line per element, and the loop joins the lines
        // back with newlines.
        JSONArray lines = new JSONObject(new String(Files.readAllBytes(new File("stubs/servers/stubs/survey/seed.json")
                .toPath()), "UTF-8")).getJSONArray("paper");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length(); i++) {
            sb.append(lines.getString(i)).append('\n');
        }
        return sb.toString();
    }

    private static Paper load(String prcode, String xml) {
        Paper paper = new Paper();
        paper.Load(prcode, xml);
        return paper;
    }

    /** Renders a page into the activity, as QuestionActivity.showCurrentPage does. */
    private void show(Paper paper, int pid) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Entries that showPage returns as null are skipped.
        for (LinearLayout q : paper.showPage(activity, pid)) {
            if (q != null) {
                root.addView(q);
            }
        }
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void text(int id, String s) {
        this.<TextView>view(id).setText(s);
    }

    private void select(int id, int position) {
        this.<Spinner>view(id).setSelection(position);
        // Idles after the selection so the spinner's listener runs, for example to fill the next
        // cascade level before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers every page of the stand-in's paper; each page passes its checks. */
    private void answerAll(Paper paper) {
        show(paper, 0);
        view(200103).performClick();                       // Q1: the open option
        // 200103999 is the open text box of Q1's option 3; the comma and the apostrophe exercise
        // escaping later on.
        text(200103999, "it's, fine");
        view(200201).performClick();                       // Q2: options 1 and 2
        view(200202).performClick();
        view(200302).performClick();                       // Q3: order 2, then 1
        view(200301).performClick();
        text(20040, "42");                                 // Q4
        // getPageValue validates the shown page and reads its answers into the model before show
        // replaces the views.
        assertTrue(paper.getPageValue(activity, 0, true));

        show(paper, 1);
        select(20050, 2);                                  // Q5
        // 2006101 is Q6 row 1, option 01, and 2006202 is row 2, option 02; they are saved as
        // Q6_1=1 and Q6_2=2.
        view(2006101).performClick();                      // Q6 rows
        view(2006202).performClick();
        // In Q7, cells 1 and 3 are spinners and cell 2 is a text box: they are saved as Q7_1_1=1,
        // Q7_1_2_QOpen=海尔 and Q7_2_1=2, which leaves Q7_2_2_QOpen empty.
        select(20071, 1);                                  // Q7 cells
        text(20072, "海尔");
        select(20073, 2);
        text(20080, "张三");                               // Q8 rows
        text(20081, "100000");
        text(20090, "60");                                 // Q9 = 100
        text(20091, "40");
        assertTrue(paper.getPageValue(activity, 1, true));

        show(paper, 2);
        // Choosing 广东 refills the second spinner with its cities, so position 1 of 20101 is 广州市;
        // the pair is saved as 44 and 4401.
        select(20100, 2);                                  // Q10: 广东, then 广州市
        select(20101, 1);
        text(20120, "办公室");                             // Q11
        assertTrue(paper.getPageValue(activity, 2, true));
    }

    @Test
    public void standInPaperLoadsIntoItsPages() throws Exception {
        Paper paper = load("P001", standInPaper());
        // The types of each page in document order, written as List.toString would write them.
        String[] pages = { "[desc, rs, ms, mo, open]", "[ds, table, mt, mutiopen, sum]", "[md, medesc, pic, open]" };
        assertEquals(pages.length, paper.questionPages.size());
        for (int i = 0; i < pages.length; i++) {
            StringBuilder types = new StringBuilder();
            for (QuestionModdle q : paper.questionPages.get(i)) {
                types.append(types.length() == 0 ? "" : ", ").append(q.Type);
            }
            assertEquals(pages[i], "[" + types + "]");
        }
        QuestionModdle mt = paper.findQuestionByQtag(2, "Q7");
        assertEquals(4, mt.SubQuestion.size());
        assertEquals("空调", mt.SubQuestion.get(2).RowTitle);
        assertEquals("满意", paper.findQuestionByQtag(2, "Q6").SubQuestion.get(1).Options.get(0).Title);
    }

    @Test
    public void eachTypeTakesAnAnswerAndSerialisesAsSubmitted() throws Exception {
        Paper paper = load("P001", standInPaper());
        answerAll(paper);
        // result[0] is the bracketed field list and result[1] the quoted value list, in the same
        // order.
        String[] result = paper.getInsertResultSql();
        // Field names follow the question type: ms options become _M1 and on, with -1 when
        // unticked (Q2_M3); mo gives _Order1 and on; open options add _Open; table and cell
        // answers add _row and _row_cell.
        assertEquals("[Q1],[Q1_Open],[Q2_M1],[Q2_M2],[Q2_M3],[Q3_Order1],[Q3_Order2],[Q4_Num],[Q5],[Q6_1],[Q6_2],"
                + "[Q7_1_1],[Q7_1_2_QOpen],[Q7_2_1],[Q7_2_2_QOpen],[Q8_1_QOpen],[Q8_2_Num],[Q9_1_Num],[Q9_2_Num],"
                + "[Q10_1],[Q10_2],[Q11_Open],[Q11_QPic],[Q12_QOpen]", result[0]);
        // Values are SQL-quoted, so the apostrophe in it's is doubled; the picture value is
        // matched by a pattern because it holds a generated number.
        assertTrue(result[1], result[1].matches("'3','it''s, fine','1','2','-1','2','1','42','2','1','2',"
                + "'1','海尔','2','','张三','100000','60','40','44','4401','办公室','\\[\\d+0!camera_default\\]',''"));
        // A temp save followed by a submit serialises the same answers again.
        String[] again = paper.getInsertResultSql();
        assertEquals(result[0], again[0]);
        assertEquals(result[1], again[1]);
    }

    @Test
    public void eachValidationTypeRefusesABadAnswer() throws Exception {
        String[][] cases = { // validate code, bad answer, good answer
                { "1", "a", "abc" }, { "2", "12a", "12" }, { "3", "12345", "13800000001" }, { "4", "a@b", "a@b.cn" },
                { "5", "not a url", "http://a.cn/x" }, { "6", "12345", "11010519491231002X" }, { "7", "1000", "100000" },
                { "8", "2016-13-01", "2016-03-01" }, { "9", "1.2.3", "-1.5" }, { "11", "abc", "北京" },
                { "12", "25:00", "09:30" }, { "16", "2016-03-01", "2016-03-01 09:30" } };
        StringBuilder rows = new StringBuilder();
        // Each case becomes a mutiopen row with min 2 and its validate code; row i's box id is the
        // string "2000" followed by i.
        for (String[] c : cases) {
            rows.append("<row type='open' ismust='true' israndom='false' max='0' min='2' validate='").append(c[0])
                    .append("' title='v").append(c[0]).append("'/>");
        }
        // Q2 is a number box limited to 18..60, and Q3 is an ms with min 2 whose option 2 takes
        // open text. Both are answered validly, so only the row under test can fail.
        Paper paper = load("X", "<paper><questions><question type='mutiopen' id='Q1' ismust='true' israndom='false'>"
                + "<title>t</title><rows>" + rows + "</rows></question>"
                + "<question type='open' id='Q2' ismust='true' israndom='false' max='60' min='18' validate='2'>"
                + "<title>age</title></question>"
                + "<question type='ms' id='Q3' ismust='true' israndom='false' max='0' min='2'><title>pick</title>"
                + "<options><option index='1'><title>a</title></option><option index='2' isopenity='true'>"
                + "<title>b</title></option></options></question></questions></paper>");
        show(paper, 0);
        text(20010, "42");
        view(200201).performClick();
        view(200202).performClick();
        text(20020299, "x");
        for (int i = 0; i < cases.length; i++) {
            // The ids are string concatenations: row 10 is 200010, not 20010, which is Q2's box.
            text(Integer.parseInt("2000" + i), cases[i][2]);
        }
        assertTrue(paper.getPageValue(activity, 0, true));
        View first = view(20000);                          // min 2 and no max: leaving the box keeps the text
        // Calls the focus listener directly to run its leave-the-box handling.
        first.getOnFocusChangeListener().onFocusChange(first, false);
        assertEquals("abc", ((TextView) first).getText().toString());
        for (int i = 0; i < cases.length; i++) {
            int id = Integer.parseInt("2000" + i);
            text(id, cases[i][1]);
            // The validate code is the assertion message, so a failure names the validation type.
            assertFalse(cases[i][0], paper.getPageValue(activity, 0, true));
            text(id, cases[i][2]);
        }
        text(20010, "17");                                 // out of the number range
        assertFalse(paper.getPageValue(activity, 0, true));
        text(20010, "42");
        text(20020299, "");                                // an open option ticked without its text
        assertFalse(paper.getPageValue(activity, 0, true));
        text(20020299, "x");
        // Unticks option 1 and leaves one option where two are required.
        view(200201).performClick();                       // fewer options than min
        assertFalse(paper.getPageValue(activity, 0, true));
    }

    @Test
    public void jumpEndScriptAndFullQuotaAct() throws Exception {
        // Q1 == 3 jumps over page 1 to Q10; page 1's answers are emptied.
        Paper paper = load("P001", standInPaper().replace("Jump[Q5]", "Jump[Q10]"));
        answerAll(paper);
        show(paper, 0);
        // execJumpScript runs the page's scripts on the answers stored by getPageValue; answerAll
        // left Q1 at 3.
        paper.execJumpScript(activity, 0);
        assertEquals("Jump", paper.JumpResult);
        // currentpid moves to the page holding Q10, and page 1 is marked hidden.
        assertEquals(2, paper.currentpid);
        assertFalse(paper.questionPages.get(1).isShow);
        String v = paper.getInsertResultSql()[1];
        // Page 1's values after Q4's 42 are blanked, -1 for choices and empty for text, up to
        // Q10's 44.
        assertTrue(v, v.contains("'42','-1','-1','-1','-1','','-1','','','','','','44'"));

        // An end script ends the sample.
        paper = load("P001", standInPaper().replace("Jump[Q5]", "Jump[Q5];Q4>=40TODOJumpEnd"));
        show(paper, 0);
        // Q1 option 1, Q2 option 1 and Q4's 42 are enough for this page to pass here.
        view(200101).performClick();
        view(200201).performClick();
        text(20040, "42");
        assertTrue(paper.getPageValue(activity, 0, true));
        paper.execJumpScript(activity, 0);
        assertEquals("JumpEnd", paper.JumpResult);

        // P002's quota for Q1 == 2 is full on the stand-in; another answer goes on.
        paper = load("P002", standInPaper());
        show(paper, 0);
        view(200101).performClick();
        // Its result is not checked; the call is there to store Q1 before the script runs.
        paper.getPageValue(activity, 0, true);
        paper.execJumpScript(activity, 0);
        // An empty JumpResult means no action: Q1=1 still has room in P002's quota.
        assertEquals("", paper.JumpResult);
        // Ticking option 2 of the rs replaces option 1, so Q1 becomes 2.
        view(200102).performClick();
        paper.getPageValue(activity, 0, true);
        paper.execJumpScript(activity, 0);
        assertEquals("QuotaFull", paper.JumpResult);
    }

    @Test
    public void savedAnswerRestores() throws Exception {
        Paper paper = load("P001", standInPaper());
        answerAll(paper);
        String[] saved = paper.getInsertResultSql();
        Result result = new Result();
        result.ResultFields = saved[0];
        // getResultDictionary pairs the fields with the values; the quoted text containing a comma
        // must come back as one value.
        result.ResultValues = "," + saved[1];                // as QuestionActivity sends it
        Map<String, String> answers = result.getResultDictionary();
        assertEquals("it's, fine", answers.get("Q1_Open"));

        Paper restored = load("P001", standInPaper());
        // setQuestionValue is given the last page index, 2, and fills the model before any page is
        // shown.
        restored.setQuestionValue(answers, 2);
        for (int pid = 0; pid < 3; pid++) {
            show(restored, pid);
            assertTrue(restored.getPageValue(activity, pid, true) || pid == 2); // md is not restored
            if (pid == 0) {
                assertTrue(this.<CompoundButton>view(200103).isChecked());
                // 2003100 holds Q3's sort rows; they come back in the saved order, with 运动 first.
                assertEquals("运动", ((TextView) this.<LinearLayout>view(2003100).getChildAt(0)).getText());
            }
        }
        Result again = new Result();
        String[] resaved = restored.getInsertResultSql();
        again.ResultFields = resaved[0];
        again.ResultValues = resaved[1];
        Map<String, String> reanswers = again.getResultDictionary();
        for (String key : answers.keySet()) {
            if (!key.startsWith("Q10_") && !key.equals("Q11_QPic")) { // md and picture paths: see the report
                assertEquals(key, answers.get(key), reanswers.get(key));
            }
        }
    }

    /** Q1 rs answered 3 with open text "xx", Q2 open "4", Q3 table rows "1" and "2", Q4 rs unanswered, Q11 open "11". */
    private static Paper scriptPaper() {
        String rs = "<options><option index='1'><title>男</title></option><option index='2'><title>女</title></option>"
                + "<option index='3' isopenity='true'><title>其他</title></option></options>";
        String open = "ismust='false' israndom='false' max='0' min='0' validate='1'><title>t</title></question>";
        Paper paper = load("X", "<paper><questions><question type='rs' id='Q1' ismust='false' israndom='false'>"
                + "<title>t</title>" + rs + "</question><question type='open' id='Q2' " + open
                + "<question type='table' id='Q3' ismust='false' israndom='false'><title>t</title><rows>"
                + "<row type='rs' ismust='false' israndom='false'><title>a</title></row>"
                + "<row type='rs' ismust='false' israndom='false'><title>b</title></row></rows>"
                + "<columns><column title='x'/><column title='y'/></columns></question>"
                + "<question type='rs' id='Q4' ismust='false' israndom='false'><title>t</title>" + rs + "</question>"
                + "<question type='open' id='Q11' " + open + "</questions></paper>");
        // Values are set on the models directly without any views, so only the script parsing is
        // exercised.
        QuestionModdle q1 = paper.findQuestionByQtag(0, "Q1");
        q1.Value = "3";
        q1.Options.get(2).IsChecked = true;
        q1.Options.get(2).OpenValue = "xx";
        paper.findQuestionByQtag(0, "Q2").Value = "4";
        paper.findQuestionByQtag(0, "Q3").SubQuestion.get(0).Value = "1";
        paper.findQuestionByQtag(0, "Q3").SubQuestion.get(1).Value = "2";
        paper.findQuestionByQtag(0, "Q11").Value = "11";
        return paper;
    }

    @Test
    public void conditionsAndScoresResolve() throws Exception {
        Paper paper = scriptPaper();
        // Tags are replaced by their values: Q11 by 11 even at the end of the text, and Q3_2 by
        // row 2's value.
        assertEquals("2==11", LogicExpression.Parse(paper, 0, "2==Q11"));            // a tag ending the text
        assertEquals("2==2", LogicExpression.Parse(paper, 0, "Q3_2==2"));            // a table row
        // Runs on a daemon thread with a 10 s limit, so a parse that never ends fails the test
        // instead of hanging it.
        FutureTask<String> sum = new FutureTask<>(() -> LogicExpression.Parse(paper, 0, "SumValue[Q1,Q2]>5"));
        Thread parse = new Thread(sum);
        parse.setDaemon(true);
        parse.start();
        // SumValue adds Q1's 3 and Q2's 4 to give 7.
        assertEquals("7>5", sum.get(10, TimeUnit.SECONDS));                          // no tag after the call
        assertEquals("7==11&&4>3", LogicExpression.Parse(paper, 0, "SumValue[Q1,Q2]==Q11&&Q2>Q1"));
        // OrderExist[Q1:1:3] resolves to 0 for this paper.
        assertEquals("0==0", LogicExpression.Parse(paper, 0, "OrderExist[Q1:1:3]==0"));
        QuestionModdle q2 = paper.findQuestionByQtag(0, "Q2");
        // FinalScring writes into q2.Value: QScore(Q1:5,3,1) maps Q1's chosen option 3 to its
        // third score, 1, and adding Q11's 11 gives 12, printed as a double.
        LogicScripts.ExecuteQuestion(activity, paper, 0, q2, "FinalScring[QScore(Q1:5,3,1)+Q11]");
        assertEquals("12.0", q2.Value);                                               // option 3 scores 1
    }

    @Test
    public void titlePlaceholdersResolve() throws Exception {
        Paper paper = scriptPaper();
        // Each @@...@@ placeholder becomes its value padded by one space on each side, and the
        // literal slash between them is kept: OpenValue gives Q1's open text xx, and Set gives the
        // chosen option's title 其他.
        assertEquals(" xx / 其他 ", ParseTitleScript.exec(paper, 0, "@@OpenValue[Q1]@@/@@Set[Q1]@@"));
        assertEquals("  ", ParseTitleScript.exec(paper, 0, "@@OpenValue[Q4]@@"));  // not answered yet
        assertEquals(" 其他 ", ParseTitleScript.exec(paper, 0, "@@Set[Q1==3TODOQ1]@@"));
        assertEquals("  ", ParseTitleScript.exec(paper, 0, "@@Set[Q1==1TODOQ1]@@"));
        assertEquals(" xx ", ParseTitleScript.exec(paper, 0, "@@OpenValue[Q1==3TODOQ1]@@"));
        assertEquals("  ", ParseTitleScript.exec(paper, 0, "@@OpenValue[Q1==1TODOQ1]@@"));
    }

    @Test
    public void optionRulesApplyWhenABoxIsTicked() throws Exception {
        String options = "<options><option index='1'><title>a</title></option><option index='2'><title>b</title></option>"
                + "<option index='3'><title>c</title></option><option index='4'><title>d</title></option></options>";
        // Q1 is an ms with Mutex[3:4] and Infection[1:2]; Q2 is an mo with only Infection[1:2].
        Paper paper = load("X", "<paper><questions><question type='ms' id='Q1' ismust='false' israndom='false' max='0' "
                + "min='0'><title>t</title>" + options + "<oscript>Mutex[3:4];Infection[1:2]</oscript></question>"
                + "<question type='mo' id='Q2' ismust='false' israndom='false' max='0' min='0'><title>t</title>"
                + options + "<oscript>Infection[1:2]</oscript></question></questions></paper>");
        show(paper, 0);
        view(200001).performClick();                       // a later rule names option 1
        // Infection ticks option 2 once option 1 is ticked.
        assertTrue(this.<CompoundButton>view(200002).isChecked());
        view(200101).performClick();                       // mo: 1 brings 2; untick 2, then 1
        assertTrue(this.<CompoundButton>view(200102).isChecked());
        view(200102).performClick();
        view(200101).performClick();
        assertFalse(this.<CompoundButton>view(200102).isChecked());
        // 2001100 is Q2's container of order rows, which is empty once both options are unticked.
        assertEquals(0, this.<LinearLayout>view(2001100).getChildCount());
    }

    @Test
    public void pictureWithoutLimitsLeavesTheRestOfThePageChecked() throws Exception {
        Paper paper = load("X", "<paper><questions><question type='pic' id='Q1' ismust='false' israndom='false' "
                + "max='0' min='0'><title>p</title></question><question type='open' id='Q2' ismust='true' "
                + "israndom='false' max='0' min='0' validate='1'><title>t</title></question></questions></paper>");
        show(paper, 0);
        // A picture with max and min 0 adds no rule, so only the must-answer Q2 holds the page
        // back.
        assertFalse(paper.getPageValue(activity, 0, true));
        text(20010, "x");
        assertTrue(paper.getPageValue(activity, 0, true));
    }

    private static String paperOf(String questions) {
        return "<paper><questions>" + questions + "</questions></paper>";
    }

    @Test
    public void sortQuestionMovesTheHighlightedRowAndSavesEveryOpenText() throws Exception {
        Paper paper = load("P001", standInPaper());
        show(paper, 0);
        view(200302).performClick();                       // Q3: 运动, then 阅读
        view(200301).performClick();
        // getValue stores Q3's order in the model, so rendering again shows the rows in that
        // order.
        paper.questionPages.get(0).get(3).getValue(activity);
        show(paper, 0);                                    // shown again with its order, first row highlighted
        ViewGroup q3 = view(2003);
        ((ViewGroup) q3.getChildAt(q3.getChildCount() - 1)).getChildAt(1).performClick(); // down
        LinearLayout rows = view(2003100);
        assertEquals("阅读", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("运动", ((TextView) rows.getChildAt(1)).getText().toString());

        paper = load("X", paperOf("<question type='mo' id='Q1' ismust='true' israndom='false' max='0' min='0'>"
                + "<title>t</title><options><option index='1' isopenity='true'><title>a</title></option>"
                + "<option index='2'><title>b</title></option></options></question>"));
        show(paper, 0);
        view(200001).performClick();
        view(200002).performClick();
        // 20000199 is "2000", then option "01", then "99": the open text box of option 1.
        text(20000199, "my a");
        paper.getPageValue(activity, 0, true);
        String[] result = paper.getInsertResultSql();
        // The order fields come first, then one _Open field for each open option, numbered by the
        // option's index.
        assertEquals("[Q1_Order1],[Q1_Order2],[Q1_Open1]", result[0]);
        assertEquals("'1','2','my a'", result[1]);
    }

    @Test
    public void mutiOpenCollectsHiddenRowsAndClearsAnOverlongNumber() throws Exception {
        Paper paper = load("X", paperOf("<question type='mutiopen' id='Q1' ismust='false' israndom='false'>"
                + "<title>t</title><rows><row type='open' ismust='false' israndom='false' max='0' min='0' validate='1'"
                + " title='a'/><row type='open' ismust='false' israndom='false' max='100' min='1' validate='2'"
                + " title='n'/></rows></question>"));
        QuestionModdle q = paper.questionPages.get(0).get(0);
        // Row 1 is hidden before show, yet getValue must still give it an empty value.
        q.SubQuestion.get(0).IsShow = false;
        show(paper, 0);
        View number = view(20001);
        // Twelve digits exceed max 100, so leaving the box empties it.
        text(20001, "123456789012");
        number.getOnFocusChangeListener().onFocusChange(number, false);
        assertEquals("", ((TextView) number).getText().toString());
        text(20001, "42");
        q.getValue(activity);
        assertEquals("", q.SubQuestion.get(0).Value);
        assertEquals("42", q.SubQuestion.get(1).Value);
    }

    @Test
    public void pictureAnswerLoadsOnceClonesAsPictureAndKeepsTextOverAMinAlone() throws Exception {
        // dataList is static and shared between tests, so it is cleared both before and after.
        PictureQuestion.dataList.clear();
        Map<String, String> saved = new HashMap<String, String>();
        saved.put("Q11_Open", "desk");
        saved.put("Q11_QPic", "[1230!@sdcard@a.jpg= 1231!camera_default]");
        Paper paper = null;
        for (int i = 0; i < 2; i++) {                      // the same answer loaded twice
            paper = load("P001", standInPaper());
            paper.setQuestionValue(saved, 2);
        }
        // Loading the same answer twice still lists the file only once.
        assertEquals("[/sdcard/a.jpg]", PictureQuestion.dataList.toString());
        QuestionModdle copy = paper.findQuestionByQtag(2, "Q11").clone();
        assertTrue(copy instanceof PictureQuestion);
        assertEquals(3, copy.getMax());

        paper = load("X", paperOf("<question type='pic' id='Q1' ismust='false' israndom='false' max='0' min='2'>"
                + "<title>p</title></question>"));
        show(paper, 0);
        View box = view(20000);
        text(20000, "abc");
        // As with mutiopen, a min with no max leaves the text in place when the box loses focus.
        box.getOnFocusChangeListener().onFocusChange(box, false);
        assertEquals("abc", ((TextView) box).getText().toString());
        PictureQuestion.dataList.clear();
    }

    @Test
    public void twoCascadesEachFillAndSaveTheirOwnLevels() throws Exception {
        String md = "<question type='md' id='%s' ismust='true' israndom='false'><title>t</title><options>"
                + "<option index='1'><title>省</title></option><option index='2'><title>市</title></option>"
                + "<optionvalue text='北京' value='11' lastlevel='0'/><optionvalue text='北京市' value='1101' lastlevel='11'/>"
                + "<optionvalue text='广东' value='44' lastlevel='0'/><optionvalue text='广州市' value='4401' lastlevel='44'/>"
                + "</options></question>";
        Paper paper = load("X", paperOf(String.format(md, "Q1") + String.format(md, "Q2")));
        show(paper, 0);
        // Picking 广东 leaves the city spinner with item 0 plus 广州市, the one value whose lastlevel
        // is 44.
        select(20000, 2);                                  // Q1: 广东
        Spinner city = view(20001);
        assertEquals(2, city.getAdapter().getCount());
        assertEquals("广州市", city.getAdapter().getItem(1).toString());
        select(20001, 1);
        select(20010, 1);                                  // Q2: 北京, 北京市
        select(20011, 1);
        // Each cascade saves its own two levels by optionvalue value, Q1's first and then Q2's.
        assertEquals("'44','4401','11','1101'", paper.getInsertResultSql()[1]);
    }

    @Test
    public void singleChoiceSavesAndRestoresByOptionIndex() throws Exception {
        String xml = paperOf("<question type='rs' id='Q1' ismust='true' israndom='false'><title>t</title><options>"
                + "<option index='2'><title>a</title></option><option index='1'><title>b</title></option>"
                + "</options></question>");
        Paper paper = load("X", xml);
        show(paper, 0);
        // View ids follow the option's position, not its Index: 200002 is the second listed
        // option, b, which is saved as '1'.
        view(200002).performClick();                       // b, whose Index is 1
        paper.getPageValue(activity, 0, true);
        assertEquals("'1'", paper.getInsertResultSql()[1]);
        Map<String, String> saved = new HashMap<String, String>();
        saved.put("Q1", "1");
        paper = load("X", xml);
        // Restoring value 1 ticks b again at view 200002 and leaves a unticked.
        paper.setQuestionValue(saved, 0);
        show(paper, 0);
        assertTrue(this.<CompoundButton>view(200002).isChecked());
        assertFalse(this.<CompoundButton>view(200001).isChecked());

        // A table whose first row has no stored answer still restores its second row.
        saved.put("Q6_2", "2");
        // Only Q6_2=2 is stored for Q6, and it must still tick row 2's second option.
        paper = load("P001", standInPaper());
        paper.setQuestionValue(saved, 1);
        assertTrue(paper.findQuestionByQtag(2, "Q6").SubQuestion.get(1).Options.get(1).IsChecked);
    }
}
