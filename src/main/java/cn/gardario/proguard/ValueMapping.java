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
	 * Returns s if it is in values, else the first element of the first group containing s, else
	 * "". For example, the group ["on","open"] maps "open" to "on".
	 */
	public String lookup(String s) {
		String s1 = "";
		if (values.contains(s))
			s1 = s;
		else {
			for (Iterator iterator = valueGroups.iterator(); iterator
					.hasNext();) {
				ArrayList arraylist = (ArrayList) iterator.next();
				if (arraylist.size() > 0 && arraylist.contains(s))
					return (String) arraylist.get(0);
			}

		}
		return s1;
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
