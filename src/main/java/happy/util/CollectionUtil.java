/*
 * Null-tolerant checks: null collections and null strings count as empty, so callers need no
 * separate null test.
 */
package happy.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isNull(Object o) { return o == null; }
    public static boolean isEmpty(Collection<?> c) { return c == null || c.isEmpty(); }
    public static boolean isTextEmpty(String s) { return s == null || s.isEmpty(); }
}
