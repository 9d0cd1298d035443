/*
 * Fills numbered placeholders in a template; MatchResult uses it to turn grammar tags into command
 * strings.
 */
package cn.gardario.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataTool {
    private static final Pattern INDEX = Pattern.compile("\\{(\\d+)\\}");

    // {0}, {1}... are replaced by the arguments as they are; other braces and quotes stay
    public static String formatString(String pattern, Object... args) {
        Matcher m = INDEX.matcher(pattern);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int i = Integer.parseInt(m.group(1));
            // An index past the arguments keeps the placeholder text, so formatString("{0}-{2}",
            // "a", "b") gives "a-{2}".
            String value = i < args.length ? String.valueOf(args[i]) : m.group();
            // quoteReplacement keeps a $ or backslash in a value from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
