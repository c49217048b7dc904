package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/*
* A PropertyVetoException built from the vetoed change event.
 */
public final class PropertyVetoError extends PropertyVetoException {

   public PropertyVetoError(PropertyChangeEvent evt) {
      super(evt.getPropertyName(), evt);
   }
   
}
