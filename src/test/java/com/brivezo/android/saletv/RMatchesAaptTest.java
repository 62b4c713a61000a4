/*
 * Parses the R.java that aapt generated as plain text with three regexes, into a map from
 * "Class.field" to an Integer or an int[]. Reads the committed R class into the same shape by
 * reflection and compares the two maps. The test fails with one line for each aapt entry that is
 * missing or different. Entries found only in the committed R are just printed. The aapt directory
 * comes from the aapt.r.dir system property and defaults to target/aapt/r.
 */
package com.brivezo.android.saletv;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/**
 * Plain JUnit (no Robolectric): the R.java that aapt wrote (target/aapt/r, never compiled)
 * must agree with the committed R class. Every value aapt generated must be in the committed R
 * with the same value; committed entries without a resource yet are only listed.
 */
public class RMatchesAaptTest {
    /**
     * Only the end offset of each match is used, to cut the file into class bodies.
     */
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");
    /**
     * Accepts hex and decimal values; Integer.decode reads both, e.g. "0x7f020001" and "3".
     */
    private static final Pattern INT = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
    /**
     * Captures an array's text up to its first closing brace.
     */
    private static final Pattern ARRAY = Pattern.compile("public static final int\\[\\] (\\w+) = \\{([^}]*)\\};");

    @Test
    public void committedRAgreesWithAapt() throws Exception {
        Path gen = Paths.get(System.getProperty("aapt.r.dir", "target/aapt/r"),
                "com/brivezo/android/saletv/R.java");
        // Block comments are removed first so that declarations inside javadoc don't match; (?s)
        // lets a comment span lines, and the lazy .*? stops each one at its first closing marker.
        String src = new String(Files.readAllBytes(gen), StandardCharsets.UTF_8)
                .replaceAll("(?s)/\\*.*?\\*/", "");
        Map<String, Object> aapt = new LinkedHashMap<>();
        Matcher c = CLASS.matcher(src);
        List<int[]> spans = new ArrayList<>();
        List<String> names = new ArrayList<>();
        while (c.find()) {
            names.add(c.group(1));
            spans.add(new int[] {c.end()});
        }
        for (int i = 0; i < names.size(); i++) {
            int from = spans.get(i)[0];
            // Each body runs to the end of the next class header; that header text matches neither
            // INT nor ARRAY, so no entry is counted twice.
            int to = i + 1 < names.size() ? spans.get(i + 1)[0] : src.length();
            String body = src.substring(from, to);
            Matcher m = INT.matcher(body);
            while (m.find()) {
                aapt.put(names.get(i) + "." + m.group(1), Integer.decode(m.group(2)));
            }
            Matcher a = ARRAY.matcher(body);
            while (a.find()) {
                // An empty array gives zero elements instead of one empty string, which
                // Integer.decode would reject.
                String[] parts = a.group(2).trim().isEmpty() ? new String[0] : a.group(2).trim().split("\\s*,\\s*");
                int[] v = new int[parts.length];
                for (int k = 0; k < parts.length; k++) {
                    v[k] = Integer.decode(parts[k]);
                }
                aapt.put(names.get(i) + "." + a.group(1), v);
            }
        }
        // A wrong path or format that parses almost nothing fails here, instead of passing on an
        // empty comparison.
        assertTrue("nothing parsed from " + gen, aapt.size() > 10);

        Map<String, Object> committed = new LinkedHashMap<>();
        for (Class<?> inner : R.class.getDeclaredClasses()) {
            for (Field f : inner.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    // f.get(null) boxes an int field as an Integer and returns array fields as
                    // int[], matching the decoded values.
                    committed.put(inner.getSimpleName() + "." + f.getName(), f.get(null));
                }
            }
        }

        List<String> problems = new ArrayList<>();
        for (Map.Entry<String, Object> e : aapt.entrySet()) {
            Object mine = committed.get(e.getKey());
            if (mine == null) {
                problems.add(e.getKey() + " made by aapt, missing in committed R");
            } else if (e.getValue() instanceof int[]
                    ? !Arrays.equals((int[]) e.getValue(), (int[]) mine)
                    : !e.getValue().equals(mine)) {
                problems.add(e.getKey() + " aapt=" + show(e.getValue()) + " committed=" + show(mine));
            }
        }
        for (String k : committed.keySet()) {
            if (!aapt.containsKey(k)) {
                // Entries found only in the committed R are reported but don't fail the test.
                System.out.println("[R check] in committed R, no resource yet: " + k);
            }
        }
        System.out.println("[R check] " + aapt.size() + " aapt values compared, " + problems.size() + " problems");
        assertTrue(String.join("\n", problems), problems.isEmpty());
    }

    private static String show(Object v) {
        if (v instanceof int[]) {
            StringBuilder b = new StringBuilder("{");
            for (int x : (int[]) v) {
                b.append(String.format("0x%08x,", x));
            }
            return b.append('}').toString();
        }
        // Values above 0xffff, such as 2130837505, print as 0x7f020001; small values, such as
        // index fields, stay decimal.
        return v instanceof Integer && (Integer) v > 0xffff ? String.format("0x%08x", v) : String.valueOf(v);
    }
}
