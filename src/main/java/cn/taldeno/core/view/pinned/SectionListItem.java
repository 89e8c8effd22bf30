/*
 * Pairs any list item with the section heading string it belongs to; both stay publicly mutable
 * fields.
 */
package cn.taldeno.core.view.pinned;

public class SectionListItem {
    public Object item;
    public String section;

    public SectionListItem(Object item, String section) {
        this.item = item;
        this.section = section;
    }

    public Object getItem() {
        return item;
    }

    public String getSection() {
        return section;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public String toString() {
        // A null item makes this throw NullPointerException.
        return item.toString();
    }
}
