/*
 * Matches stored templates against a state and a bag of named input values, and collects a
 * MatchResult for each template that fits. addEntry, addValues and addValueGroups each fill the
 * registry's per-name ParamItem; the latter two also fill a per-name ValueMapping. collectMatches
 * reads entries, registry flags and mappings to turn each input value into a canonical value. It
 * locks the entries list; the other methods here do not.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TemplateManager {
	private HashMap valueMappings;
	public ArrayList entries;
	private ParamRegistry registry;

	public TemplateManager() {
		entries = new ArrayList();
		valueMappings = new HashMap();
		registry = new ParamRegistry();
	}

	/**
	 * The item's data gets every value of every group, appended group by group, so entries sharing
	 * a name accumulate into one item.
	 */
	private void registerParams(TemplateEntry entry) {
		for (int i = 0; i < entry.paramNames.size(); i++) {
			String paraName = (String) entry.paramNames.get(i);
			ParamItem item = registry.findItem(paraName);
			ArrayList paramValues = (ArrayList) entry.paramValues.get(i);

			if (item == null) {
				item = new ParamItem("param", paraName);

				if (paramValues != null && paramValues.size() > 0) {
					for (int j = 0; j < paramValues.size(); j++)
						item.data.addAll((Collection) paramValues.get(j));
				}

				registry.addItem(item);
			} else {
				if (paramValues != null && paramValues.size() > 0) {
					for (int j = 0; j < paramValues.size(); j++)
						item.data.addAll((Collection) paramValues.get(j));
				}
			}
		}
	}

	/**
	 * Creates the named "param" item from values on first use, otherwise appends values to its
	 * data.
	 */
	private void registerParamValues(String paraName, List values) {
		ParamItem item = registry.findItem(paraName);

		if (item == null) {
			item = new ParamItem("param", paraName, values);
			registry.addItem(item);
		} else
			item.data.addAll(values);
	}

	public ParamRegistry getRegistry() {
		return registry;
	}

	public void addEntry(TemplateEntry entry) {
		entries.add(entry);

		registerParams(entry);
	}

	/**
	 * bag maps parameter names to lists of String values; each accepted result is appended to
	 * matches.
	 */
	public void collectMatches(String state, java.util.Map bag, String text,
			ArrayList matches) {
		synchronized (entries) {
			for (int i = 0; i < entries.size(); i++) {
				TemplateEntry entry = (TemplateEntry) entries.get(i);

				// A non-empty state must be listed in the entry's conditions. A null or empty
				// state accepts only entries that have no conditions.
				if ((state != null) && !state.equals("")
						&& !entry.conditions.contains(state))
					continue;
				else if ((state == null || state.equals(""))
						&& (entry.conditions.size() > 0))
					continue;

				// Together with the next loop, this requires the bag's keys to equal
				// requiredNames, ignoring "MESSAGE". For example, required [MESSAGE, mode] accepts
				// bag {mode} but rejects {mode, level} and {}.
				boolean flag = false;
				Set names = bag.keySet();
				Iterator it = names.iterator();

				while (it.hasNext()) {
					String name = (String) it.next();

					if (!entry.requiredNames.contains(name)) {
						flag = true;
						break;
					}
				}

				if (flag)
					continue;

				for (int j = 0; j < entry.requiredNames.size(); j++) {
					String requiredName = (String) entry.requiredNames.get(j);

					if (!"MESSAGE".equals(requiredName)) {
						if (!bag.containsKey(requiredName)) {
							flag = true;
							break;
						}
					}
				}

				if (flag)
					continue;

				MatchResult result = new MatchResult();
				result.tag = entry.tag;
				result.names = new ArrayList(entry.requiredNames);
				result.text = text;

				for (int j = 0; j < entry.requiredNames.size(); j++) {
					String paraName = (String) entry.requiredNames.get(j);

					if ("MESSAGE".equals(paraName))
						continue;

					ParamItem item = registry.findItem(paraName);
					// A flagged item is treated as a dictionary.
					boolean isDict = false;

					if (item != null)
						isDict = item.flag;

					ArrayList<String> values = (ArrayList<String>) bag.get(paraName);

					for (String value : values) {
						int index = entry.paramNames.indexOf(paraName);

						// Check if the parameter is defined within the entry
						if (index >= 0) {
							ArrayList groups = (ArrayList) entry.paramValues
									.get(index);

							// Every group containing the value adds it with that group's first
							// element as canonical. For example, group ["on","open"] maps "open"
							// to "on".
							if ((groups != null) && (groups.size() > 0)) {
								for (ArrayList values2 : (ArrayList<ArrayList>) groups) {
									if ((values2 != null)
											&& values2.contains(value)) {
										result.addParam(paraName, value,
												(String) values2.get(0));
									}
								}
							}

							// Dictionary names declared by the entry use only the entry's groups;
							// they skip the value mapping and the fallback.
							if (isDict)
								continue;
						}

						// The first non-empty lookup result is added, and the later fallback is
						// then skipped for this value.
						if (valueMappings.containsKey(paraName)) {
							ValueMapping valueMapping = (ValueMapping) valueMappings
									.get(paraName);
							String realValue = valueMapping.lookup(value);

							if ((realValue != null) && !realValue.equals("")) {
								result.addParam(paraName, value, realValue);
								continue;
							}
						}

						// A dictionary name not declared by the entry and without a mapping maps
						// the value to itself.
						if (isDict)
							result.addParam(paraName, value, value);
					}
				}

				// Only results that MatchResult.isValid accepts are kept.
				if (result.isValid())
					matches.add(result);
			}
		}
	}

	/**
	 * Creates the name's ValueMapping on first use. Listed values map to themselves.
	 */
	public void addValues(String name, List values) {
		if (valueMappings.containsKey(name)) {
			ValueMapping valueMapping = (ValueMapping) valueMappings.get(name);
			valueMapping.addValues(values);
		} else {
			ValueMapping valueMapping = new ValueMapping();
			valueMapping.addValues(values);
			valueMappings.put(name, valueMapping);
		}

		registerParamValues(name, values);
	}

	/**
	 * Has no effect until addEntry, addValues or addValueGroups has registered the name.
	 */
	public void setFlag(String name, boolean value) {
		ParamItem item = registry.findItem(name);

		if (item != null)
			item.flag = value;
	}

	public boolean hasFlag(String name) {
		ParamItem item = registry.findItem(name);

		if (item != null)
			return item.flag;

		return false;
	}

	public boolean containsMapping(String name, String value) {
		if (valueMappings.containsKey(name)) {
			ValueMapping valueMapping = (ValueMapping) valueMappings.get(name);
			String realValue = valueMapping.lookup(value);

			if ((realValue != null) && !realValue.equals("")) {
				return true;
			}
		}

		return false;
	}

	public String getRegistryName() {
		return registry.getName();
	}

	/**
	 * The whole list becomes one group whose first element is its canonical value; its members
	 * also go into the registry item's data.
	 */
	public void addValueGroups(String name, List groupsList) {
		if (valueMappings.containsKey(name)) {
			ValueMapping valueMapping = (ValueMapping) valueMappings.get(name);
			valueMapping.addValueGroup(groupsList);
		} else {
			ValueMapping valueMapping = new ValueMapping();
			valueMapping.addValueGroup(groupsList);
			valueMappings.put(name, valueMapping);
		}

		registerParamValues(name, groupsList);
	}

	/**
	 * Nested lists are emptied before their containers, and the registry is reset last.
	 */
	public void clear() {
		for (TemplateEntry entry : (ArrayList<TemplateEntry>) entries) {
			entry.clear();
		}

		entries.clear();

		Set sets = valueMappings.keySet();
		Iterator it = sets.iterator();

		while (it.hasNext()) {
			String key = (String) it.next();
			ValueMapping valuemapping = (ValueMapping) valueMappings.get(key);
			valuemapping.clear();
		}

		valueMappings.clear();

		registry.clear();
	}
}
