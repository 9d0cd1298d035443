/*
 * Collects one template hit and expands it into command strings. addParam gathers values per name,
 * and isValid checks that every required name except MESSAGE has one. getValues then fills the tag
 * through DataTool.formatString once for each combination of values.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// one template hit: the tag to fill, its required names and the (raw, normalized) values found
public class MatchResult {
	public String tag = "";
	public ArrayList names = new ArrayList();
	public String text = "";
	private HashMap params = new HashMap();

	public void addParam(String name, String value, String normalized) {
		ArrayList list = (ArrayList) params.get(name);
		if (list == null) {
			list = new ArrayList();
			params.put(name, list);
		}
		// Values of a name keep their arrival order and duplicates; only the normalized form
		// reaches the output.
		list.add(new String[] { value, normalized });
	}

	// every required name other than MESSAGE has a value
	public boolean isValid() {
		for (int i = 0; i < names.size(); i++) {
			if (!"MESSAGE".equals(names.get(i)) && !params.containsKey(names.get(i)))
				return false;
		}
		return true;
	}

	// the tag with {i} filled from names[i], one output per combination of values
	public List getValues() {
		List result = new ArrayList();
		fill(0, new String[names.size()], result);
		return result;
	}

	private void fill(int i, String[] chosen, List result) {
		// At the end of a combination, each <NAME> in text is replaced by its chosen value and the
		// result is normalized to give the MESSAGE argument.
		if (i == names.size()) {
			String message = text;
			for (int j = 0; j < names.size(); j++) {
				if (!"MESSAGE".equals(names.get(j)))
					message = message.replace("<" + names.get(j) + ">", chosen[j]);
			}
			message = GrammarUtil.normalize(message);
			Object[] args = new Object[names.size()];
			for (int j = 0; j < names.size(); j++)
				args[j] = "MESSAGE".equals(names.get(j)) ? message : chosen[j];
			// Example: tag "{0}:{1}", names [ROOM, MESSAGE], ROOM values a and b, and text "turn
			// on <ROOM>" give "a:turn on a" and "b:turn on b".
			String value = DataTool.formatString(tag == null ? "" : tag, args);
			// Duplicate values from combinations are kept once, so duplicate params do not repeat
			// commands.
			if (!result.contains(value))
				result.add(value);
			return;
		}
		if ("MESSAGE".equals(names.get(i))) {
			fill(i + 1, chosen, result);
			return;
		}
		// Call getValues only after isValid is true: a required name without values has no list
		// here.
		ArrayList pairs = (ArrayList) params.get(names.get(i));
		for (int k = 0; k < pairs.size(); k++) {
			chosen[i] = ((String[]) pairs.get(k))[1];
			fill(i + 1, chosen, result);
		}
	}
}
