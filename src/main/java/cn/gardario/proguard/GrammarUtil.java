/*
 * Builds and reads grammar dictionary text. Values are normalized to letters, digits, CJK
 * characters and single spaces. findValues records each normalized value against its raw form
 * under the rule name, so that convertValue can map a recognized value back. The table is static
 * and shared by all callers until reset clears it.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GrammarUtil {
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

	// per rule: the dictionary form of each value written by findValues -> the value as registered
	private static HashMap valueTables = new HashMap();

	// JSGF alternatives: empty items are left out
	public static String join(List items, String separator) {
		// Example: ["a", "", null, "b"] with "|" gives "a|b".
		StringBuilder sb = new StringBuilder();
		for (Iterator it = items.iterator(); it.hasNext();) {
			Object item = it.next();
			if (item == null || item.toString().equals(""))
				continue;
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(item);
		}
		return sb.toString();
	}

	// every item, empty ones included
	public static String joinItems(List items, String separator) {
		// The same list gives "a|||b", because null and empty items still take a slot.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0)
				sb.append(separator);
			if (items.get(i) != null)
				sb.append(items.get(i));
		}
		return sb.toString();
	}

	/**
	 * The dictionary lines of a param rule: each distinct normalized value, all but the last ending
	 * with a newline. Each is recorded under the rule for convertValue.
	 */
	public static List findValues(String name, List data) {
		HashMap table = (HashMap) valueTables.get(name);
		if (table == null) {
			table = new HashMap();
			valueTables.put(name, table);
		}
		ArrayList values = new ArrayList();
		for (Iterator it = data.iterator(); it.hasNext();) {
			String raw = (String) it.next();
			String value = normalize(raw);
			// Values equal after normalizing are written once, so "TV1" and "TV1!" give a single
			// line.
			if (value == null || value.equals("") || values.contains(value))
				continue;
			values.add(value);
			// The first raw form recorded for a value is kept, even across later calls for the
			// same rule.
			if (!table.containsKey(value))
				table.put(value, raw);
		}
		ArrayList lines = new ArrayList();
		for (int i = 0; i < values.size(); i++)
			lines.add(i < values.size() - 1 ? values.get(i) + "\n" : values.get(i));
		return lines;
	}

	// tags and punctuation are dropped, blanks collapsed; null stays null
	public static String normalize(String text) {
		if (text == null)
			return null;
		// Tags turn into spaces first so the words around them stay apart: "x<b>y</b>" ends as "x
		// y".
		text = text.replaceAll("<[^<>]*>", " ");
		// Keeps CJK ideographs in U+4E00 to U+9FA5, ASCII letters, digits and whitespace;
		// everything else, including other scripts, is removed.
		text = text.replaceAll("[^\u4e00-\u9fa5a-zA-Z0-9\\s]", "");
		return text.replaceAll("\\s+", " ").trim();
	}

	// the last number in a score line, "" when there is none
	public static String extractScore(String line) {
		String score = "";
		if (line == null)
			return score;
		Matcher m = NUMBER.matcher(line);
		// Keeps the last match: "score: -12.5 / 3" gives "3", and "-12.5" alone gives "-12.5".
		while (m.find())
			score = m.group();
		return score;
	}

	// a recognized value back to the value findValues recorded for the rule, "" when unknown
	public static String convertValue(String name, String value) {
		HashMap table = (HashMap) valueTables.get(name);
		if (table == null || value == null)
			return "";
		// Normalizing the lookup key lets a result that differs only in punctuation or spacing
		// still match.
		String raw = (String) table.get(normalize(value));
		return raw == null ? "" : raw;
	}

	/**
	 * Clears every rule's table; convertValue then gives "" until findValues runs again.
	 */
	public static void reset() {
		valueTables.clear();
	}
}
