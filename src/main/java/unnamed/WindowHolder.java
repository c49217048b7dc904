/*
 * Holds one shared Window in a static package-visible field.
 */
package unnamed;

import java.awt.Window;

public class WindowHolder{
	
	static Window window;

}
