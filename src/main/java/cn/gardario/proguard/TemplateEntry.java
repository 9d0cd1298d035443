/*
 * Holds one template: a name, a tag, the conditions it needs, the parameter names it requires, and
 * parameter names kept index-aligned with paramValues. Each paramValues element is a list of value
 * groups. addParamValue either adds a group to a known name or starts a new name with its first
 * group. clear empties every level, including each nested group.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public class TemplateEntry {
	public ArrayList conditions;
	public String name;
	public ArrayList paramNames;
	
	public ArrayList paramValues;
	public ArrayList requiredNames;
	public String tag;

	public TemplateEntry() {
		name = "";
		tag = "";
		conditions = new ArrayList();
		requiredNames = new ArrayList();
		paramNames = new ArrayList();
		paramValues = new ArrayList();
	}

	public TemplateEntry(String name) {
		tag = "";
		conditions = new ArrayList();
		requiredNames = new ArrayList();
		paramNames = new ArrayList();
		paramValues = new ArrayList();
		this.name = name;
	}

	public void clear() {
		name = "";
		tag = "";
		conditions.clear();
		requiredNames.clear();
		paramNames.clear();

		if (paramValues != null) {
			for (ArrayList list : (ArrayList<ArrayList>) paramValues) {
				if (list != null) {
					for (ArrayList list2 : (ArrayList<ArrayList>) list) {
						if (list2 != null) {
							list2.clear();
						}
					}

					list.clear();
				}
			}

			paramValues.clear();
		}
	}

	public void addCondition(String condition) {
		conditions.add(condition);
	}

	/**
	 * A repeated name adds its values as another group at that name's index rather than as a new
	 * name. For example, adding "mode" twice gives one name with two groups.
	 */
	public void addParamValue(String name, ArrayList values) {
		int i = paramNames.indexOf(name);
		if (i >= 0) {
			((ArrayList) paramValues.get(i)).add(values);
		} else {
			paramNames.add(name);
			ArrayList groups = new ArrayList();
			groups.add(values);
			paramValues.add(groups);
		}
	}

	public void addRequiredName(String name) {
		requiredNames.add(name);
	}
}
