package com.example.datiba.paper;

//解析题目
public class ParseTitleScript {
    /**
     * The order matters: parseSet runs first, and parseOpenValue then works on its output.
     */
    public static String exec(Paper paper,int currentpid,String title){
        return parseOpenValue(paper,currentpid,parseSet(paper,currentpid,title));
    }

    private static String parseSet(Paper paper,int currentpid,String qtitle)
    {
        // Each pass replaces the first "@@Set[" through the "]@@" that follows it, so
        // placeholders must not overlap. The result is padded with a space on each side, so
        // "a@@Set[Q1]@@b" with Q1 value "x" becomes "a x b".
        while(qtitle.indexOf("@@Set[")!=-1){
            int start=qtitle.indexOf("@@Set[");
            // Each placeholder needs a closing ]@@ after its opening marker, because the end index
            // feeds straight into substring.
            int end=qtitle.indexOf("]@@", start);
            String exp=qtitle.substring(start + 6, end);
            String expValue="";
            boolean expression_result=true;
            String[] args=exp.split("TODO");
            if (args.length >= 2){
                expression_result = ExpressionString.If(LogicExpression.Parse(paper,currentpid,args[0]));
                args[0]=args[1];
            }
            if( expression_result ) {
                // For "Q5:1,3", args[0] is the tag "Q5" and args[1] is the list of option numbers.
                args = args[0].split(":");
                // Any body that contains a capital Q anywhere is treated as a question tag. Any
                // other body is copied into the title as plain text.
                if (args[0].indexOf("Q") != -1) {
                    QuestionModdle q = paper.findQuestionByQtag(currentpid, args[0]);
                    if (q != null) {
                        if (args.length > 1 && q.Type == QuestionType.ms)//多选题
                        {
                            String[] arg2_items=args[1].split(",");
                            for (int i=0;i<arg2_items.length;i++) {
                                try {
                                    int index = Integer.parseInt(arg2_items[i]);
                                    // Option numbers are 1-based. An out-of-range, unchecked or
                                    // non-numeric entry is skipped, so with "1,3" and only option
                                    // 3 checked, the output is option 3's title.
                                    if(index>0&&index<=q.Options.size()&&q.Options.get(index-1).IsChecked)
                                        expValue+=q.Options.get(index-1).Title + ",";
                                } catch (Exception e) {/*不做输出*/}
                            }
                        } else if ((q.Type == QuestionType.rs || q.Type == QuestionType.ms) && !"".equals(q.Value)) {

                            try {
                                String arg2_items[] = q.Value.split("\\|");

                                for (int i = 0; i < arg2_items.length; i++) {
                                    expValue += q.Options.get(Integer.parseInt(arg2_items[i]) - 1).Title + ",";
                                }
                            } catch (Exception ex) {
                                expValue = "";
                            }
                        } else {
                            // Every other question type outputs its raw Value.
                            expValue = q.Value + ",";
                        }
                    }
                } else {
                    expValue = exp + ",";
                }
            }

            // This drops the trailing comma that each branch appends after its last item.
            if(expValue.length()>0){
                expValue=expValue.substring(0,expValue.length()-1);
            }
            qtitle=qtitle.substring(0, start) + " " + expValue + " " + qtitle.substring(end + 3);

        }
        return qtitle;
    }

    private static String parseOpenValue(Paper paper,int currentpid,String qtitle)
    {
        while(qtitle.indexOf("@@OpenValue[")!=-1) {
            int start=qtitle.indexOf("@@OpenValue[");
            int end=qtitle.indexOf("]@@", start);
            String exp=qtitle.substring(start + 12, end);
            String expValue="";
            boolean expression_result=true;
            // The condition and body are split as in parseSet, but the body is kept in exp instead
            // of being moved into args[0].
            String[] args=exp.split("TODO");
            exp = args[0];
            if (args.length >= 2){
                expression_result = ExpressionString.If(LogicExpression.Parse(paper,currentpid,args[0]));
                exp = args[1];
            }
            if( expression_result ){
                args = exp.split(":");
                if (args[0].indexOf("Q") != -1) {
                    QuestionModdle q = paper.findQuestionByQtag(currentpid, args[0]);
                    if (q != null) {
                        if (args.length > 1 && q.Type == QuestionType.ms)//多选题
                        {
                            String[] arg2_items=args[1].split(",");
                            for (int i=0;i<arg2_items.length;i++) {
                                try {
                                    int index = Integer.parseInt(arg2_items[i]);
                                    // An option counts only if it is checked and also flagged
                                    // IsOpenity; its OpenValue is output instead of its title.
                                    if(index>0&&index<=q.Options.size()&&q.Options.get(index-1).IsChecked&&q.Options.get(index-1).IsOpenity)
                                        expValue+=q.Options.get(index-1).OpenValue+",";
                                } catch (Exception e) {/*不做输出*/}
                            }
                        } else if ((q.Type == QuestionType.rs || q.Type == QuestionType.ms) && !"".equals(q.Value)) {//单选题 多选题

                            // No try block surrounds this loop, so a non-numeric or out-of-range
                            // entry in Value propagates out of exec.
                            String arg2_items[] = q.Value.split("\\|");

                            for (int i = 0; i < arg2_items.length; i++) {
                                int index=Integer.parseInt(arg2_items[i]);
                                if(q.Options.get(index-1).IsOpenity)
                                    expValue += q.Options.get(index-1).OpenValue + ",";
                            }
                        }
                    }
                } else {
                    // Unlike parseSet, a body without a question tag expands to nothing here.
                    expValue="";
                }
            }else{
                // A false condition yields an empty replacement, as in parseSet.
                expValue="";
            }

            if(expValue.length()>0){
                expValue=expValue.substring(0,expValue.length()-1);
            }
            qtitle=qtitle.substring(0, start) + " " + expValue + " " + qtitle.substring(end + 3);
        }
        return qtitle;

    }
}
