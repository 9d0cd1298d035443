/*
 * One named grammar rule holding a type and a list of strings. toJsgfText renders it as JSGF by
 * type, and openTag and closeTag give the markers parseRecognition searches for in recognized
 * text.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;

import java.util.ArrayList;
import java.util.List;

public class GrammarItem {
	public final static String TYPE_MAIN = "main";
	public final static String TYPE_ACTION = "action";
	public final static String TYPE_TAG = "tag";
	public final static String TYPE_PARAM = "param";
	public final static String MAIN_NAME = "GRAMMAR_MAIN";
	public String type = "";
	public String name = "";
	public boolean defined = false;
	public ArrayList data = new ArrayList();

	public GrammarItem() {
	}

	public GrammarItem(String itemType, String itemName) {
		type = itemType;
		name = itemName;
	}

	public GrammarItem(String itemType, String itemName, List itemData) {
		type = itemType;
		name = itemName;
		data.addAll(itemData);
	}

	public void clearData() {
		data.clear();
	}

	public void addData(String item) {
		data.add(item);
	}

	/**
	 * Empty data, or a type outside the four constants, gives "". An action rule's alternatives
	 * are wrapped in "<name_>" and "</name_>" quoted tokens, which are the markers openTag and
	 * closeTag return for action items. Tag rules become "<name> = (\nA|B\n);" and main rules are
	 * just their data joined by "|".
	 */
	public String toJsgfText() {
		String result = "";
		if (data == null || data.size() <= 0)
			return "";
		if (TYPE_ACTION.equals(type))
			result = DataTool.formatString("<{0}>=(\n\"<{0}_>\"(\n{1}\n)\"</{0}_>\"\n);", name, GrammarUtil.join(data, "|"));
		else if (TYPE_PARAM.equals(type)) {
			List found = GrammarUtil.findValues(name, data);
			if (found != null && found.size() > 0) {
				// Param rules render only when GrammarUtil.findValues returns a non-empty list.
				result = DataTool.formatString("<{0}>\n{1}\n</{0}>\n", name, GrammarUtil.joinItems(GrammarUtil.findValues(name, data), ""));
			}
		} else if (TYPE_TAG.equals(type))
			result = DataTool.formatString("<{0}> = (\n{1}\n);", name, GrammarUtil.join(data, "|"));
		else if (TYPE_MAIN.equals(type))
			result = GrammarUtil.joinItems(data, "|");
		return result;
	}

	
	/**
	 * Action items get "<name_>", param items "<_name_>", and every other type "", which
	 * parseRecognition treats as no tag.
	 */
	public String openTag(){
		String tag = "";
		if (TYPE_ACTION.equals(type)){
			tag = DataTool.formatString("<{0}_>", name);
		}else if (TYPE_PARAM.equals(type)){
			tag = DataTool.formatString("<_{0}_>", name);
		} else
			tag = "";
		return tag;
	}
	
	public String closeTag(){
		String tag = "";
		if (TYPE_ACTION.equals(type)){
			tag = DataTool.formatString("</{0}_>", name);
		}else if (TYPE_PARAM.equals(type)){
			tag = DataTool.formatString("</_{0}_>", name);
		} else
			tag = "";
		return tag;
	}
	
}
