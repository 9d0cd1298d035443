/*
 * A GrammarItemList of ParamItem entries that adds a typed lookup and a listing of the item names.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Iterator;

public class ParamRegistry extends GrammarItemList {

	public ParamItem findItem(String name) {
		return (ParamItem) super.findItem(name);
	}

	// the registered names, one a line
	public String getName() {
		ArrayList names = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();)
			names.add(((GrammarItem) it.next()).name);
		// joinItems keeps empty names, so every item still has its own line.
		return GrammarUtil.joinItems(names, "\n");
	}
}
