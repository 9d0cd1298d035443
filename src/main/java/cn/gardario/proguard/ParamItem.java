/*
 * A grammar item that also carries flag, built through either GrammarItem constructor from a type,
 * a name and optional data.
 */
package cn.gardario.proguard;

import java.util.List;

// a registered parameter; flag marks a rule of a defined main rule (values kept as recognized)
public class ParamItem extends GrammarItem {
	public boolean flag = false;

	public ParamItem(String itemType, String itemName) {
		super(itemType, itemName);
	}

	public ParamItem(String itemType, String itemName, List itemData) {
		super(itemType, itemName, itemData);
	}
}
