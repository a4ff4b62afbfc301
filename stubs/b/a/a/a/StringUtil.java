package b.a.a.a;

/** Stand-in for an outside helper: a string builder. */
public class StringUtil {
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
