package unnamed;

import java.beans.ExceptionListener;
import java.lang.reflect.UndeclaredThrowableException;

/**
 * Passes an XMLEncoder/XMLDecoder error on to XmlSerializer, which unwraps it.
 */
final class XmlExceptionListener implements ExceptionListener {
    public void exceptionThrown(Exception e) {
        throw new UndeclaredThrowableException(e);
    }
}
