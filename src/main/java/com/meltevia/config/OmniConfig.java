package com.meltevia.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tolerant parser for brace-sectioned {@code .cfg} files:
 *
 * <pre>
 *   # comment
 *   "section name" {
 *     B:someFlag=true           &lt;- key is the text between ':' and '='
 *     S:someList &lt;             &lt;- string list up to a line starting with "&gt;"
 *       modid:item_path
 *       #comment lines ignored
 *     &gt;
 *   }
 * </pre>
 *
 * <p>Section names may or may not be quoted and are looked up by their
 * whitespace-collapsed lower-case form; keys inside a section are compared
 * ignoring case. Key-value pairs and lists found outside any section are
 * collected into {@link Result#orphanLines}; other lines that do not fit are
 * skipped.
 */
public final class OmniConfig {

    public static final class Section {
        public final String name;
        public final Map<String, String> values = new LinkedHashMap<>();
        public final Map<String, List<String>> lists = new LinkedHashMap<>();

        Section(String name) {
            this.name = name;
        }

        /**
         * Tries the exact key first, then a case-insensitive scan in insertion order, so among
         * keys differing only by case the earliest one wins.
         */
        String raw(String key) {
            String v = values.get(key);
            if (v != null) return v;
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
            }
            return null;
        }

        List<String> rawList(String key) {
            List<String> v = lists.get(key);
            if (v != null) return v;
            for (Map.Entry<String, List<String>> e : lists.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
            }
            return null;
        }

        /** True when the section explicitly sets {@code key} — used to tell
         * "unset, keep the built-in default" from "explicitly empty/false". */
        public boolean has(String key) {
            return raw(key) != null;
        }
    }

    public static final class Result {
        public final Map<String, Section> sections = new LinkedHashMap<>();
        /** Key-value pairs and list headers found outside any section. */
        public final List<String> orphanLines = new ArrayList<>();
        /** Section headers written without surrounding quotes. They still
         * parse, but are reported so callers can warn about them. */
        public final List<String> unquotedSections = new ArrayList<>();
    }

    private OmniConfig() {}

    /**
     * Collapses whitespace runs and lower-cases, e.g. "  My \t Section " becomes "my section".
     */
    private static String norm(String s) {
        return s.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /** Normalized section name -> parsed section, in declaration order. */
    public static Map<String, Section> parse(String text) {
        return parseDetailed(text).sections;
    }

    public static Result parseDetailed(String text) {
        Result result = new Result();
        String cur = null;
        // The -1 limit keeps trailing empty lines, and "\r?\n" accepts both LF and CRLF files.
        String[] lines = text.split("\r?\n", -1);
        for (int idx = 0; idx < lines.length; idx++) {
            String line = lines[idx].trim();
            // Lines starting with '@' are skipped just like comments.
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("@")) continue;
            // Section header: a line ending with '{'
            if (line.endsWith("{")) {
                String name = line.substring(0, line.length() - 1).trim();
                // Only a leading quote is stripped; a trailing quote is removed only if present.
                if (name.startsWith("\"")) {
                    name = name.substring(1);
                    if (name.endsWith("\"")) name = name.substring(0, name.length() - 1);
                } else if (!name.isEmpty()) {
                    result.unquotedSections.add(name);
                }
                name = name.trim();
                // A nameless header such as "{" is dropped and cur keeps its previous value, so
                // the following lines stay in the earlier section (or outside any).
                if (name.isEmpty()) continue;
                cur = name;
                // A repeated header with the same normalized name replaces the earlier Section and
                // discards its values.
                result.sections.put(norm(cur), new Section(cur));
                continue;
            }
            // Only an exact "}" closes a section; nesting is not tracked.
            if (line.equals("}")) {
                cur = null;
                continue;
            }
            int colon = line.indexOf(':');
            int lt = line.indexOf('<');
            // String list: "X:key <"
            if (colon > 0 && lt > colon && line.endsWith("<")) {
                String key = line.substring(colon + 1, lt).trim();
                if (cur != null) {
                    List<String> items = new ArrayList<>();
                    int j = idx + 1;
                    for (; j < lines.length; j++) {
                        String l = lines[j].trim();
                        // The list ends at the first line starting with '>'; with none, it runs to
                        // end of file and idx = lines.length also ends the outer loop.
                        if (l.startsWith(">")) break;
                        if (l.isEmpty() || l.startsWith("#")) continue;
                        items.add(l);
                    }
                    idx = j; // outer loop continues after the closing '>'
                    // The lookup always succeeds because cur is only set right after putting
                    // norm(cur); a repeated list key replaces the earlier list.
                    result.sections.get(norm(cur)).lists.put(key, items);
                    continue;
                }
                // Only the header is reported; the body is skipped so its items are not parsed as
                // keys.
                result.orphanLines.add(line);
                // Skip the orphaned list body up to its closing '>'
                int j = idx + 1;
                while (j < lines.length && !lines[j].trim().startsWith(">")) j++;
                idx = j;
                continue;
            }
            int eq = line.indexOf('=');
            // Needs a type prefix: "key=value" without ':' before '=' is ignored. The key runs
            // from the first ':' to the first '=', so values may contain ':' or '='.
            if (colon > 0 && eq > colon) {
                if (cur == null) {
                    result.orphanLines.add(line);
                    continue;
                }
                String key = line.substring(colon + 1, eq).trim();
                String val = line.substring(eq + 1).trim();
                // A repeated key overwrites the earlier value.
                result.sections.get(norm(cur)).values.put(key, val);
            }
            // Any other line is ignored.
        }
        return result;
    }

    /**
     * Map keys are normalized, so a raw name like "My  Section" falls through to the norm()
     * lookup.
     */
    public static Section section(Map<String, Section> sections, String name) {
        Section s = sections.get(name);
        return s != null ? s : sections.get(norm(name));
    }

    public static boolean bool(Section s, String key, boolean def) {
        if (s == null) return def;
        String v = s.raw(key);
        if (v == null) return def;
        // Only "true"/"yes" (any case) or "1" are true; any other value, including typos, gives
        // false, not def.
        return "true".equalsIgnoreCase(v) || "1".equals(v) || "yes".equalsIgnoreCase(v);
    }

    /**
     * Returns the section's own list when present, otherwise an immutable empty list.
     */
    public static List<String> list(Section s, String key) {
        if (s == null) return List.of();
        List<String> v = s.rawList(key);
        return v == null ? List.of() : v;
    }
}
