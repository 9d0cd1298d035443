/*
 * Holds the main rules in load order and renders their JSGF alternatives, either all together or
 * only those with one exact name, for GrammarEngine.buildJsgf and buildData.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Iterator;

public class MainGrammar {
	public ArrayList items;

	public MainGrammar() {
		items = new ArrayList();
	}

	/**
	 * Each item's text (its data joined by "|") is joined again with "|"; items with empty data
	 * still add "" to the choices.
	 */
	public String toAlternatives() {
		ArrayList choices = new ArrayList();
		GrammarItem item = null;
		for (int i = 0; i < items.size(); i++) {
			item = (GrammarItem) items.get(i);
			choices.add(item.toJsgfText());
		}
		String result = GrammarUtil.joinItems(choices, "|");
		return result;
	}

	/**
	 * Case-sensitive match; every item with that name is included and items with a null name are
	 * skipped.
	 */
	public String getAlternatives(String key) {
		ArrayList idx = new ArrayList();
		GrammarItem item = null;
		for (int i = 0; i < items.size(); i++) {
			item = (GrammarItem) items.get(i);
			if (item.name == null) {
				continue;
			}
			if (item.name.equals(key))
				idx.add(item.toJsgfText());	
		}
		String result = GrammarUtil.joinItems(idx, "|");
		return result;
	}

	public void addItem(GrammarItem item) {
		items.add(item);
	}

	public void clear() {
		for (Iterator it = items.iterator(); it.hasNext();) {
			GrammarItem item = (GrammarItem) it.next();
			item.clearData();
		}
		items.clear();
	}
	
	/**
	 * Returns the defined flag of the last item with that name, or false when none matches.
	 */
	public boolean isDefined(String key){
		boolean result = false;
		GrammarItem item = null;
		for (int i = 0; i < items.size(); i++) {
			item = (GrammarItem) items.get(i);
			if (item.name == null) {
				continue;
			}
			if (item.name.equals(key))
				result = item.defined;	
		}
		return result;
	}
}
