/*
 * A marker type that makes implementers java.rmi.Remote without declaring any methods.
 */
package unnamed;

import java.rmi.Remote;

public abstract interface RemoteService extends Remote
{
}
