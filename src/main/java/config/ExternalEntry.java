/*
 * Plain mutable holder whose constructor stores its seven arguments in the public fields, in
 * argument order. Nothing checks the values, and any field may be changed afterwards.
 */
package config;

/**
 * A row of the external media tables (externalvideo, externalaudio, externalimage,
 * externalebook): media served from another address.
 */
public final class ExternalEntry {
    public String title;
    public String url;
    public String mime;
    public String encoding;
    public int length;
    public int category;
    public boolean selected;

    public ExternalEntry(String title, String url, String mime, String encoding, int length, int category, boolean selected) {
        this.title = title;
        this.url = url;
        this.mime = mime;
        this.encoding = encoding;
        this.length = length;
        this.category = category;
        this.selected = selected;
    }
}
