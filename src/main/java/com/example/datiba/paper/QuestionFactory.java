/*
 * Turns a parsed attribute table into the matching QuestionModdle subclass and sets its
 * QuestionType. Several type strings share one class: "open" and "fileupload", "rs", "vrs" and
 * "imgmark", "ms" and "vms", and "medesc" and "audesc". "mo" uses the multi-select class but keeps
 * its own type, and any other type starting with "md" becomes a multi-drop question. An unmatched
 * type returns null.
 */
package com.example.datiba.paper;

import java.util.Hashtable;

public class QuestionFactory {

    public static QuestionModdle Create(Hashtable<String, String> attributes) {
        QuestionModdle q = null;



        // A missing "type" entry makes the first equals call throw a NullPointerException.
        if (attributes.get("type").equals("open")||attributes.get("type").equals("fileupload")) {
            q = new OpenQuestion(attributes);
            q.Type = QuestionType.open;
        } else if (attributes.get("type").equals("table")) {
            q = new TableQuestion(attributes);
            q.Type = QuestionType.table;
        } else if (attributes.get("type").equals("ds")) {
            q = new DropSelectQuestion(attributes);
            q.Type = QuestionType.ds;
        } else if (attributes.get("type").equals("rs") ||
                attributes.get("type").equals("vrs") ||
                attributes.get("type").equals("imgmark")
                ) {
            q = new RadioSelectQuestion(attributes);
            q.Type = QuestionType.rs;
        } else if (attributes.get("type").equals("ms") ||
                attributes.get("type").equals("vms") ||
                attributes.get("type").equals("mo")) {
            q = new MultiSelectQuestion(attributes);
            // "mo" shares MultiSelectQuestion but gets QuestionType.mo, which parseSet and
            // parseOpenValue do not treat as multi-select.
            q.Type = attributes.get("type").equals("mo") ? QuestionType.mo : QuestionType.ms;
        } else if (attributes.get("type").equals("mt")) {
            q = new MultiTableQuestion(attributes);
            q.Type = QuestionType.mt;
        } else if (attributes.get("type").equals("desc")) {
            q = new DescQuestion(attributes);
            q.Type = QuestionType.desc;
        } else if (attributes.get("type").equals("sum")) {
            q = new SumQuestion(attributes);
            q.Type = QuestionType.sum;
        } else if (attributes.get("type").equals("mutiopen")) {
            q = new MutiOpenQuestion(attributes);
            q.Type = QuestionType.mutiopen;
        } else if (attributes.get("type").equals("medesc") ||
                attributes.get("type").equals("audesc")) {
            q = new MediaQuestion(attributes);
            q.Type = QuestionType.medesc;
        } else if (attributes.get("type").substring(0, 2).equals("md")) {
            q = new MutiDropSelectQuestion(attributes);
            q.Type = QuestionType.md;
        } else if (attributes.get("type").equals("pic")) {
            q = new PictureQuestion(attributes);
            q.Type = QuestionType.pic;
        }
        // This is null when no branch matched, so callers must handle a null result.
        return q;
    }

}
