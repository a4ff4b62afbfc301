/* Stand-in for an outside helper: a string builder. */
package b.a.a.a;

public class StringUtil {
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
