/*
 * ListIterator that walks the wrapped iterator backwards: next and hasNext map to previous and
 * hasPrevious and the reverse, the index queries are swapped the same way, and remove, add and set
 * pass straight through.
 */
package unnamed;

import java.util.ListIterator;

public final class ReverseListIterator implements ListIterator {
	private ListIterator delegate;

	public ReverseListIterator(ListIterator delegate) {
		this.delegate = delegate;
	}

	public final boolean hasNext() {
		return delegate.hasPrevious();
	}

	public final Object next() {
		return delegate.previous();
	}

	public final void remove() {
		delegate.remove();
	}

	public final void add(Object args) {
		delegate.add(args);
	}

	public final boolean hasPrevious() {
		return delegate.hasNext();
	}

	public final int nextIndex() {
		return delegate.previousIndex();
	}

	public final Object previous() {
		return delegate.next();
	}

	public final int previousIndex() {
		return delegate.nextIndex();
	}

	public final void set(Object args) {
		delegate.set(args);
	}

}
