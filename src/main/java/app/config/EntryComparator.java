/*
 * Orders DisplayEntry objects by category first and then by title, using String.compareTo on each
 * field.
 */
package app.config;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
    public EntryComparator() {
    }

    /**
     * The comparison is case-sensitive, so "B" sorts before "a". A null category or title throws
     * NullPointerException.
     */
    public int compare(Object object1, Object object2) {
        int compare_this_to_title_result = ((DisplayEntry) object1).category.compareTo(((DisplayEntry) object2).category);
        if (compare_this_to_title_result != 0) {
            return compare_this_to_title_result;
        }
        return ((DisplayEntry) object1).title.compareTo(((DisplayEntry) object2).title);
    }
}
