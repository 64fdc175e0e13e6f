// Stand-in for a library item ordered by an int (SortComparators kind 3).
package layout;

public class OrderedItem {
    public int order;

    public OrderedItem(int order) {
        this.order = order;
    }
}
