/*
 * Small static helpers that assemble strings with StringBuilder or concatenation, sometimes
 * writing the result to the Android log, plus a few integer formulas and a JSON name reader.
 * Methods that take an existing StringBuilder append to it in argument order and leave it changed
 * for the caller. Methods that take bufSize create a new builder with that starting capacity. No
 * state is kept between calls.
 */
package app.util.text;

import android.net.Uri;
import android.util.JsonReader;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TextHelpers {
    public static StringBuilder concatTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder concatThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Logs at warning level with the tag as the last argument and the prefix second, so the
     * argument order differs from Log.w. bufSize only sets the builder's starting capacity; longer
     * text still fits because the builder grows.
     */
    public static void logWarning(int bufSize, String prefix, int value, String tag) {
        Log.w(tag, new StringBuilder(bufSize).append(prefix).append(value).toString());
    }

    /**
     * Values pair by position: v1→k1, v2→k2, v3→k3, v4→k4. A repeated key keeps the later value.
     */
    public static void putIntEntries(int v1, HashMap map, String k1, int v2, String k2, int v3, String k3, int v4, String k4) {
        map.put(k1, Integer.valueOf(v1));
        map.put(k2, Integer.valueOf(v2));
        map.put(k3, Integer.valueOf(v3));
        map.put(k4, Integer.valueOf(v4));
    }

    /**
     * The exception message is appended to whatever buf already holds, and a null message appends
     * the text "null".
     */
    public static void logException(Exception e, StringBuilder buf, String tag) {
        buf.append(e.getMessage());
        Log.e(tag, buf.toString());
    }

    public static void appendFourValues(StringBuilder buf, int val1, String str1, int val2, String str2) {
        buf.append(val1);
        buf.append(str1);
        buf.append(val2);
        buf.append(str2);
    }

    public static void appendAndLogDebug(StringBuilder buf, int val, String str, String tag) {
        buf.append(val);
        buf.append(str);
        Log.d(tag, buf.toString());
    }

    public static void appendWithChar(StringBuilder buf, String prefix, char ch, String suffix) {
        buf.append(prefix);
        buf.append(ch);
        buf.append(suffix);
    }

    public static void appendWithLong(StringBuilder buf, String prefix, long val, String suffix) {
        buf.append(prefix);
        buf.append(val);
        buf.append(suffix);
    }

    public static void appendAndLog(StringBuilder buf, String str, String tag) {
        buf.append(str);
        Log.d(tag, buf.toString());
    }

    public static void appendFour(StringBuilder buf, String a, String b, String c, String d) {
        buf.append(a);
        buf.append(b);
        buf.append(c);
        buf.append(d);
    }

    /**
     * bufSize is only a capacity hint here and in the other bufSize methods: buildString(4, "id=",
     * 12345) still returns "id=12345".
     */
    public static String buildString(int bufSize, String tag, int value) {
        return new StringBuilder(bufSize).append(tag).append(value).toString();
    }

    public static String buildStringFive(int bufSize, String tag, int val1, String sep, int val2) {
        return new StringBuilder(bufSize).append(tag).append(val1).append(sep).append(val2).toString();
    }

    public static String buildStringLong(int bufSize, String tag, long value) {
        return new StringBuilder(bufSize).append(tag).append(value).toString();
    }

    public static String buildStringLongSuffix(int bufSize, String tag, long value, String suffix) {
        return new StringBuilder(bufSize).append(tag).append(value).append(suffix).toString();
    }

    public static String buildStringTwo(int bufSize, String a, String b) {
        return new StringBuilder(bufSize).append(a).append(b).toString();
    }

    /**
     * Multiplies before dividing, with integer division, so (7, 3, 2, 1) gives 21 / 2 = 10, plus 1
     * = 11. A zero c throws ArithmeticException, and a large a * b wraps around.
     */
    public static int computeScaledOffset(int a, int b, int c, int d) {
        return (a * b) / c + d;
    }

    /**
     * String.valueOf turns a null s into "null", so (null, 2) returns 6 instead of throwing, while
     * ("abc", 2) returns 5.
     */
    public static int stringLengthPlus(String s, int value) {
        return String.valueOf(s).length() + value;
    }

    public static String buildStringTriple(int bufSize, String a, String b, String c) {
        return new StringBuilder(bufSize).append(a).append(b).append(c).toString();
    }

    public static String buildStringQuad(int bufSize, String a, String b, String c, String d) {
        return new StringBuilder(bufSize).append(a).append(b).append(c).append(d).toString();
    }

    /**
     * Consumes the next JSON property name, moving the reader past it, and returns that name.
     */
    public static String readJsonName(JsonReader reader) throws IOException {
        String name = reader.nextName();
        name.hashCode();
        return name;
    }

    /**
     * String concatenation writes a null prefix or value as "null", here and in the concat methods
     * below.
     */
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    /**
     * The fragment is written through its toString, and a null fragment as "null".
     */
    public static String concatFragment(String a, Fragment fragment, String b) {
        return a + fragment + b;
    }

    public static String concatObject(String prefix, Object obj) {
        return prefix + obj;
    }

    /**
     * The sum and product use int arithmetic and wrap on overflow: a string hashing to 10, with
     * base 5 and multiplier 31, gives (10 + 5) * 31 = 465.
     */
    public static int hashMix(String str, int base, int multiplier) {
        return (str.hashCode() + base) * multiplier;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendIntAndString(StringBuilder buf, int value, String str) {
        buf.append(value);
        buf.append(str);
        return buf.toString();
    }

    /**
     * The returned string holds everything in buf, including text appended before this call, and
     * buf keeps the two new parts afterwards; getPath builds its log line this way.
     */
    public static String appendTwoStrings(StringBuilder buf, String prefix, String suffix) {
        buf.append(prefix);
        buf.append(suffix);
        return buf.toString();
    }

    public static String appendThreeStrings(StringBuilder buf, String a, String b, String c) {
        buf.append(a);
        buf.append(b);
        buf.append(c);
        return buf.toString();
    }

    /**
     * Appends the parser's current position description, then the suffix, and returns the whole
     * buffer text.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder buf, String suffix) {
        buf.append(parser.getPositionDescription());
        buf.append(suffix);
        return buf.toString();
    }

    public static StringBuilder newBuilderFiveValues(int bufSize, String s1, int v1, String s2, int v2) {
        return new StringBuilder(bufSize).append(s1).append(v1).append(s2).append(v2);
    }

    public static StringBuilder newBuilderFour(int bufSize, String a, String b, String c, String d) {
        return new StringBuilder(bufSize).append(a).append(b).append(c).append(d);
    }

    /**
     * Returns the builder rather than a string so callers can keep chaining appends, as getPath
     * does.
     */
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderIntSuffix(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * Appends in strict argument order, alternating text and numbers: ("w=", 3, ", h=", 4, "")
     * builds "w=3, h=4".
     */
    public static StringBuilder newBuilderFiveMixed(String s1, int v1, String s2, int v2, String s3) {
        return new StringBuilder().append(s1).append(v1).append(s2).append(v2).append(s3);
    }

    public static StringBuilder newBuilderLong(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
