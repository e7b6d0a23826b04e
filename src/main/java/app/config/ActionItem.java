/*
 * Holds one menu entry: its id, display label and the action code that ActionClickListener
 * switches on.
 */
package app.config;

public final class ActionItem {
    public String label = null;
    public Integer id = null;
    public Integer action = null;
    public ActionItem(Integer num, String str, Integer num2) {

        this.id = num;
        this.label = str;
        this.action = num2;
    }

}
