/*
 * Holds one display row: a title, category, value, description, label, priority and enabled flag,
 * all set by the constructor and read through getters. EntryComparator sorts these entries by
 * category and then by title, so those two fields must be non-null for sorting to work.
 */
package app.config;

public final class DisplayEntry {
    public String category = null;
    public String description;
    public boolean enabled;
    public String label = null;
    public int priority;
    public String title = null;
    public String value = null;

    /**
     * The third parameter is stored as value. The fields are public and not final, so code outside
     * this class can change them after construction.
     */
    public DisplayEntry(String title, String category, String str, String description, String label, int priority, boolean enabled) {
        this.title = title;
        this.category = category;
        this.value = str;
        this.description = description;
        this.label = label;
        this.priority = priority;
        this.enabled = enabled;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
