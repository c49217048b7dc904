/*
 * Integer value holder with a settable minimum and maximum.
 */
package unnamed;

public interface IntAdjustable {

    int getValue();

    void setValue(int value);

    void setRange(int minimum, int maximum);

}
