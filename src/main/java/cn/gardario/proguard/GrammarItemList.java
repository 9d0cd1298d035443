/*
 * Keeps GrammarItems in insertion order, duplicates allowed, and renders all non-empty rule texts
 * joined by newlines.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Iterator;

public class GrammarItemList {
	public ArrayList items = new ArrayList();

	/**
	 * Returns the first item with an exact, case-sensitive name match, or null; an item with a
	 * null name throws NullPointerException.
	 */
	public GrammarItem findItem(String name) {
		GrammarItem item = null;
		for (Iterator it = items.iterator(); it.hasNext();) {
			item = (GrammarItem) it.next();
			if ((item.name).equals(name)){
				return item;
			}
		}	
		return null;
	}

	/**
	 * Each item's data is cleared before the list is emptied, so items still referenced elsewhere
	 * end up empty too.
	 */
	public void clear() {
		for (Iterator it = items.iterator(); it.hasNext();) {
			((GrammarItem) (it.next())).clearData();
		}
		items.clear();
	}

	public void addItem(GrammarItem item) {
		items.add(item);
	}

	public String toJsgfString() {
		ArrayList group = new ArrayList();
		String text = "";
		for (Iterator it = items.iterator(); it.hasNext();) {
			text = ((GrammarItem) (it.next())).toJsgfText();
			if (text != null && !text.equals(""))
				group.add(text);
		}
		return GrammarUtil.joinItems(group, "\n");
	}
}
