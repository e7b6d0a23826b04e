/*
 * Holds a language's id, code and display name. The field defaults describe English with id 13,
 * but the constructor overwrites all three fields and sets initialized to true.
 */
package app.config;

public final class LanguageItem {
    public boolean initialized = false;
    public String languageCode = "en";
    public String languageName = "en - English";
    public int languageId = 13;

    public LanguageItem(int languageId, String languageCode, String languageName) {
        this.languageCode = languageCode;
        this.languageName = languageName;
        this.languageId = languageId;
        this.initialized = true;
    }

    public final int getLanguageId() {
        return this.languageId;
    }

    public final String getLanguageCode() {
        return this.languageCode;
    }
}
