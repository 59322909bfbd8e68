/*
 * Parses questionnaire XML with SAX into a list of QuestionPage objects, one page per questions
 * element. Each question element becomes a QuestionModdle built by QuestionFactory from a fixed
 * set of attributes. Child elements fill its options, option values, rows and columns. The
 * handler's fields hold the element currently being built, so startElement, characters and
 * endElement must see events in document order. endElement then finishes each question: it gives
 * it a sequential id, copies the shared column options into table rows, and expands mt column
 * templates into a row-by-column grid.
 */
package com.example.datiba.paper;

import com.cmcc.framework.log.LogTracer;
import com.example.datiba.tools.Tools;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 读取paper模块
 */

public class LoadPaper extends DefaultHandler {

	private static final String TAG = "LoadPaper";
	/**
	 * 问题自增序列
	 */
	private int index = 2000;
	/**
	 * 问题属性
	 */
	private String[] propertys = new String[] { "type", "id", "ismust",
			"israndom", "width", "max", "min", "validate", "ismultirow", "img",
			"issingleshow", "title", "istransverse" };
	/**
	 * Attribute names copied for both option and optionvalue elements; any other attribute on
	 * those elements is ignored.
	 */
	private String[] oPropertys = new String[] { "type", "title", "israndom",
			"isopenity", "index", "text", "value", "lastlevel" };

	/**
	 * 所有问题集合
	 */
	private ArrayList<QuestionPage> questionPages = null;
	/**
	 * 当前问题页面
	 */
	private QuestionPage questionPage = null;
	/**
	 * 当前问题实例
	 */
	private QuestionModdle question = null;
	/**
	 * 当前问题二级实例（行、列）
	 */
	private QuestionModdle rowcolumn = null;
	/**
	 * 当前选项集合
	 */
	private OptionList options = null;
	/**
	 * 当前选项实例
	 */
	private Option option = null;
	/**
	 * 当前选项值集合
	 */
	private OptionValueList optionvalues = null;
	/**
	 * 当前选项值实例
	 */
	private OptionValue optionvalue = null;

	/**
	 * Row titles gathered for an mt question; each title is paired with every column template when
	 * the question closes, then the list is cleared.
	 */
	private ArrayList<String> rows = null;

	/**
	 * Type of the question being parsed, checked by the row and column branches to decide what a
	 * child element becomes.
	 */
	private QuestionType qType = null;
	/**
	 * Local name of the most recently started element; endElement never resets it, so characters
	 * routes text by the last element opened.
	 */
	private String nodeName = "";
	/**
	 * Level that text and scripts attach to (question, option, optionvalue, row or column);
	 * closing options, columns, rows or optionvalue sets it back to question.
	 */
	private String currentNode = null;

	/**
	 * 调用加载问卷
	 * 
	 * @param xmlPaper
	 *            问卷内容
	 * @return 题目列表
	 */
	public static ArrayList<QuestionPage> Load(String xmlPaper) {
		// Any exception, including malformed XML, discards the partly filled list and returns null
		// instead.
		try {
			ArrayList<QuestionPage> questionPages = new ArrayList<QuestionPage>();
			// 得到一个解析器工厂
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler matches elements by local name, which only a namespace-aware parser fills.
			factory.setNamespaceAware(true);
			// 得到一个解析器
			SAXParser saxParse = factory.newSAXParser();
			XMLReader xmlReader = saxParse.getXMLReader();
			// 不解析外部实体
			try {
				// External entity references are not resolved; a parser that lacks either feature
				// throws, and parsing goes on without it.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持该特性
			}
			// A new handler per call keeps the field state of one parse separate from the next,
			// and it fills the same list that is returned.
			xmlReader.setContentHandler(new LoadPaper(questionPages));
			xmlReader.parse(new InputSource(new StringReader(xmlPaper)));

			return questionPages;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public LoadPaper(ArrayList<QuestionPage> pages) {
		this.questionPages = pages;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * 节点开始
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		try {
			// Recorded before the branches so characters knows which element its text belongs to.
			this.nodeName = localName;
			if (localName.equals("questions")) { // 问卷节点
				// A question that appears before any questions element finds questionPage null;
				// the resulting exception is caught below and that question is not added.
				questionPage = new QuestionPage();
				questionPages.add(questionPage);
			} else if (localName.equals("question")) {

				question = createQuestion(attributes);
				qType = question.Type;
				questionPage.add(question);

				currentNode = "question";
				// Matrix-like types get a fresh sub-question list, a shared column option list and
				// a row title list before their rows and columns arrive.
				if (qType == QuestionType.mt || qType == QuestionType.table
						|| qType == QuestionType.sum
						|| qType == QuestionType.ms
						|| qType == QuestionType.mutiopen) {

					question.SubQuestion = new ArrayList<QuestionModdle>();
					options = new OptionList();
					rows = new ArrayList<String>();
				}
			} else if (localName.equals("options")) {
				// An md question also gets an OptionValues list, which later optionvalue elements
				// add to.
				question.Options = new OptionList();
				if (qType == QuestionType.md) {
					question.OptionValues = new OptionValueList();
				}
			} else if (localName.equals("option")) {
				option = createOption(attributes);
				question.Options.add(option);
				currentNode = "option";
			} else if (localName.equals("optionvalue")) {
				optionvalue = createOptionValue(attributes);
				question.OptionValues.add(optionvalue);
				currentNode = "optionvalue";
			} else if (localName.equals("row")) {
				currentNode = "row";
				// table, sum and mutiopen rows each become a sub-question; mt rows only add their
				// title; for other types the row just changes currentNode.
				if (qType == QuestionType.table) {
					rowcolumn = createQuestion(attributes);
					question.SubQuestion.add(rowcolumn);
				} else if (qType == QuestionType.mt) {
					rows.add(attributes.getValue("title"));
				} else if (qType == QuestionType.sum) {
					rowcolumn = createQuestion(attributes);
					question.SubQuestion.add(rowcolumn);
				} else if (qType == QuestionType.mutiopen) {
					rowcolumn = createQuestion(attributes);
					question.SubQuestion.add(rowcolumn);
				}

			} else if (localName.equals("column")) {
				// A table column is an option in the shared list, while an mt column is a
				// sub-question template.
				currentNode = "column";
				if (qType == QuestionType.table) {
					option = createOption(attributes);
					options.add(option);
					// Index is the list size after adding, so the first column gets 1.
					option.Index = options.size();
				} else if (qType == QuestionType.mt) {
					rowcolumn = createQuestion(attributes);
					question.SubQuestion.add(rowcolumn);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 创建问题
	 * 
	 * @param attributes
	 *            节点属性
	 * @return 题目实例
	 */
	private QuestionModdle createQuestion(Attributes attributes) {
		// Only attributes that are present are stored, because a Hashtable rejects null values.
		Hashtable<String, String> attr = new Hashtable<String, String>();
		for (int i = 0; i < propertys.length; i++) {
			if (attributes.getValue(propertys[i]) != null) {
				attr.put(propertys[i], attributes.getValue(propertys[i]));
			}
		}
		return QuestionFactory.Create(attr);
	}

	/**
	 * 创建选项
	 * 
	 * @param attributes
	 *            节点属性
	 * @return 选项实例
	 */
	private Option createOption(Attributes attributes) {
		Hashtable<String, String> attr = new Hashtable<String, String>();
		for (int i = 0; i < oPropertys.length; i++) {
			if (attributes.getValue(oPropertys[i]) != null) {
				attr.put(oPropertys[i], attributes.getValue(oPropertys[i]));
			}
		}
		return new Option(attr);
	}

	/**
	 * Option values accept the same attribute names as options.
	 */
	private OptionValue createOptionValue(Attributes attributes) {
		Hashtable<String, String> attr = new Hashtable<String, String>();
		for (int i = 0; i < oPropertys.length; i++) {
			if (attributes.getValue(oPropertys[i]) != null) {
				attr.put(oPropertys[i], attributes.getValue(oPropertys[i]));
			}
		}
		return new OptionValue(attr);
	}

	public void endElement(String uri, String localName, String qName) {
		try {
			if (localName.equals("options") || localName.equals("columns")
					|| localName.equals("rows")
					|| localName.equals("optionvalue")) {
				currentNode = "question";
			} else if (localName.equals("rows") || localName.equals("columns")) {
				rowcolumn = null;
			} else if (localName.equals("column")) {
				// When an mt column of type ds closes, it gets its own clone of the question's
				// option list.
				if (question.Type == QuestionType.mt) {
					QuestionModdle tempQ = question.SubQuestion.get(question.SubQuestion.size() -1);
					if (tempQ.Type == QuestionType.ds) {
						OptionList tempol = question.Options.clone();
						question.SubQuestion.get(question.SubQuestion.size() - 1).Options = tempol;
					}
				}
			} else if (localName.equals("question")) {
				// Ids are assigned when a question closes, counting up from 2000 within this
				// handler; scriptClassify runs after the id is set.
				question.Id = index++;
				question.scriptClassify();
				if (qType == QuestionType.table) {
					for (int i = 0; i < question.SubQuestion.size(); i++) {
						// Row ids concatenate digits: question id 2003 and the third row give
						// "20033", which parses to 20033; the row's QTag gets the suffix "_3".
						question.SubQuestion.get(i).Id = Integer
								.parseInt("" + question.Id + (i + 1));
						question.SubQuestion.get(i).QTag = question.QTag + "_"
								+ (i + 1);
						// Each row gets a clone of the shared column list, after which the list is
						// dropped.
						question.SubQuestion.get(i).Options = options.clone();
					}
					options = null;
				} else if (qType == QuestionType.mt) {
					ArrayList<QuestionModdle> questions = new ArrayList<QuestionModdle>();
					QuestionModdle tempQuestion;
					// Width holds the column count, which LogicExpression uses to find a cell at
					// (row-1)*Width+(col-1).
					question.Width = question.SubQuestion.size();
					// The grid is filled row by row: with 2 rows and 3 columns it holds 6 cells,
					// and row 2 column 2 sits at 1*3+1 = 4.
					for (int i = 0; i < rows.size(); i++) {
						for (int j = 0; j < question.SubQuestion.size(); j++) {
							try {
								tempQuestion = question.SubQuestion.get(j)
										.clone();
								tempQuestion.RowTitle = rows.get(i);
								questions.add(tempQuestion);
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}
					}
					question.SubQuestion = questions;
					// SetInitInfo runs only once the expanded grid has replaced the templates.
					question.SetInitInfo();
					rows = null;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 加载题目图形
	 * 
	 * @param title
	 * @return
	 */
	public ArrayList<String> LoadTitleImage(String title) {
		ArrayList<String> Images = new ArrayList<String>();
		try {
			// The pattern captures the src value of each img tag, for example a.png from <img
			// src='a.png'>; any error leaves the list empty.
			ArrayList<String> tempImage = Tools.GetRegData(title,
					"<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
			if (tempImage.size() > 0) {
				for (int i = 0; i < tempImage.size(); i++) {
					Images.add(tempImage.get(i));
				}
			}
		} catch (Exception e) {
		}
		return Images;
	}

	/**
	 * 加载题目音视频
	 * 
	 * @param title
	 * @return
	 */
	public ArrayList<String> LoadTitleMedia(String title) {
		ArrayList<String> Medias = new ArrayList<String>();
		try {
			// Same extraction as for images, for the src of embed tags.
			ArrayList<String> tempMedia = Tools.GetRegData(title,
					"<embed[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
			Medias.addAll(tempMedia);
		} catch (Exception e) {
		}
		return Medias;
	}

	/**
	 * 处理节点
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// The trimmed copy only skips whitespace-only chunks; the raw chunk is appended, and +=
		// joins text that SAX delivers in several calls.
		String value = new String(ch, start, length).trim();
		if (!"".equals(value)) {
			if (nodeName.equals("optionvalue")) {
				LogTracer.printLogLevelDebug(TAG,"characters in optionvalue");
			} else if (nodeName.equals("title")) {
				if (currentNode.equals("question")) {
					question.Title += new String(ch, start, length);
					question.OldTitle = question.Title;
					// Images and media are extracted again after each chunk, so they match the
					// title as accumulated so far.
					question.TitleImages = LoadTitleImage(question.Title);
					question.TitleMedia = LoadTitleMedia(question.Title);
				} else if (currentNode.equals("row")) {
					rowcolumn.Title += new String(ch, start, length);
				} else if (currentNode.equals("optionvalue")) {

				} else {
					// Any other level, including column, appends to the most recently created
					// option.
					option.Title += new String(ch, start, length);
					option.OldTitle = option.Title;
				}
			} else if (nodeName.equals("qscript")) {
				// A qscript inside a column goes to the latest sub-question, which is the mt
				// column template just added.
				if (currentNode.equals("column")) {
					QuestionModdle moddle = question.SubQuestion
							.get(question.SubQuestion.size() - 1);
					moddle.QScript += new String(ch, start, length);
				} else {
					question.QScript += new String(ch, start, length);
				}

			} else if (nodeName.equals("oscript")) {
				// An oscript inside a row goes to the row's sub-question, which is the last one
				// added.
				if (currentNode.equals("row")) {
					QuestionModdle moddle = question.SubQuestion
							.get(question.SubQuestion.size() - 1);
					moddle.OScript += new String(ch, start, length);
				} else {
					question.OScript += new String(ch, start, length);
				}
			}
		}
	}
}
