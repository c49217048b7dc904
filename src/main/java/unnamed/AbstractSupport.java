/*
 * Abstract base class whose only constructor takes an ObservableBuffer and does nothing with it.
 */
package unnamed;

public abstract class AbstractSupport {
	public AbstractSupport(ObservableBuffer box) {
	}

}
