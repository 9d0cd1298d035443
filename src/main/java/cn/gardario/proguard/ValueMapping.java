package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValueMapping {
	public ArrayList values;
	public ArrayList valueGroups;

	public ValueMapping() {
		values = new ArrayList();
		valueGroups = new ArrayList();
	}

	/**
	 * Returns value if it is in values, else the first element of the first group containing it, else
	 * "". For example, the group ["on","open"] maps "open" to "on".
	 */
	public String lookup(String value) {
		String result = "";
		if (values.contains(value))
			result = value;
		else {
			for (Iterator iterator = valueGroups.iterator(); iterator
					.hasNext();) {
				ArrayList group = (ArrayList) iterator.next();
				if (group.size() > 0 && group.contains(value))
					return (String) group.get(0);
			}

		}
		return result;
	}

	public void clear() {
		values.clear();

		for (ArrayList list : (ArrayList<ArrayList>) valueGroups) {
			list.clear();
		}

		valueGroups.clear();
	}

	public void addValues(List list) {
		values.addAll(list);
	}

	public void addValueGroup(List list) {
		// Stores a copy, so later changes to the caller's list don't alter lookups.
		valueGroups.add(new ArrayList(list));
	}
}
