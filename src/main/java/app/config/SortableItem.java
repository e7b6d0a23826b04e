/*
 * A named item with an order number and a selected flag. Its OrderComparator sorts items by
 * ascending order.
 */
package app.config;

import java.util.Comparator;

public final class SortableItem {
	public int order = 0;
	public String name;
	public boolean selected;
	public final static class OrderComparator implements Comparator<Object> {
		public final int compare(Object over, Object under) {
			if (over instanceof SortableItem && under instanceof SortableItem) {
				SortableItem left = (SortableItem)over;
				SortableItem right = (SortableItem)under;
				
				// A negative result puts left first, for example orders 3 and 7 give -4.
				return left.order - right.order;
			}
			// Mixing in anything that is not a SortableItem fails the sort with this exception.
			throw new ClassCastException();
		}
	}
	
	public SortableItem(int order, String name) {
		this.name = name;
		this.order = order;
		selected = false;
	}
}
