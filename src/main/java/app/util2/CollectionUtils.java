package app.util2;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }


    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List list) {
        return !isEmpty(list);
    }


    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map map) {
        return !isEmpty(map);
    }

    public static String join(Collection<String> list, String delimiter) {
        StringBuilder sb = new StringBuilder();
        // A null or empty collection yields an empty string.
        if (isEmpty(list)) {
            return sb.toString();
        }

        for (String s : list) {
            sb.append(s);
            sb.append(delimiter);
        }

        String join = sb.toString();

        // Removes the trailing delimiter, e.g. ["a","b"] with "," builds "a,b," and returns "a,b".
        return join.substring(0, join.length() - delimiter.length());
    }


    public static boolean sameElements(List<String> list1, List<String> list2) {

        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }

        // With equal sizes, containment decides; duplicates are not counted, so [a,a,b] and
        // [a,b,b] compare true.
        return list1.containsAll(list2);
    }
}
