/*
 * Stand-in that replaces the app's real backend server for local runs and tests.
 * This file: a tiny JSON writer (the JDK has no JSON library) and a small scanner that reads the
 * one kind of JSON the app sends inside a form field (the note-denomination array).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Json {

    private Json() {
    }

    /** Text written into the output as it is (already valid JSON). */
    public static final class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    /** An ordered object from alternating key, value arguments. */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    public static List<Object> list() {
        return new ArrayList<Object>();
    }

    public static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Raw) {
            out.append(((Raw) value).text);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                quote(out, String.valueOf(e.getKey()));
                out.append(':');
                write(out, e.getValue());
            }
            out.append('}');
        } else if (value instanceof Iterable) {
            out.append('[');
            boolean first = true;
            for (Object item : (Iterable<Object>) value) {
                if (!first) out.append(',');
                first = false;
                write(out, item);
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value.toString());
        } else {
            quote(out, value.toString());
        }
    }

    private static void quote(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
            }
        }
        out.append('"');
    }

    private static final Pattern PAIR = Pattern.compile("\"(denomination|notes)\"\\s*:\\s*\"?([0-9]*)\"?");

    /**
     * Reads a denomination array such as [{"denomination":"2000","notes":"3"},…] and returns the
     * note count for each of the eleven denominations 2000 … 1 (missing ones count 0), or null when
     * the text holds no denomination at all.
     */
    public static int[] denominations(String text, int[] order) {
        if (text == null || text.indexOf("denomination") < 0) return null;
        int[] notes = new int[order.length];
        Matcher m = PAIR.matcher(text);
        String denomination = null;
        String count = null;
        while (m.find()) {
            if (m.group(1).equals("denomination")) denomination = m.group(2);
            else count = m.group(2);
            if (denomination != null && count != null) {
                for (int i = 0; i < order.length; i++) {
                    if (String.valueOf(order[i]).equals(denomination) && count.length() > 0) {
                        notes[i] = Integer.parseInt(count);
                    }
                }
                denomination = null;
                count = null;
            }
        }
        return notes;
    }
}
