package unnamed;

/**
 * An int size that can be read, set and limited to a range.
 */
public interface IntAdjustable {

    int getSize();

    void setSize(int size);

    void setRange(int minimum, int maximum);

}
