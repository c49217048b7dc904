package unnamed;

public final class FloatType extends BoundedNumberField {

    private float minimum = Float.NEGATIVE_INFINITY;
    private float maximum = Float.POSITIVE_INFINITY;

    @Override
    public final Class getValueClass() {
        return FloatValue.class;
    }

    @Override
    public final String getTypeName() {
        return "float";
    }

    /**
     * minText gives the minimum and maxText the maximum. A null keeps the infinite default, and
     * unparsable text throws NumberFormatException.
     */
    @Override
    public final void loadLimits() {
        if (this.minText != null) {
            this.minimum = Float.parseFloat(this.minText);
        }
        if (this.maxText != null) {
            this.maximum = Float.parseFloat(this.maxText);
        }
    }

    @Override
    public final Number getMaximum() {
        return new Float(this.maximum);
    }

    @Override
    public final Number getMinimum() {
        return new Float(this.minimum);
    }

    /**
     * A float always takes 4 bytes.
     */
    @Override
    public final int getMinSize() {
        return 4;
    }

    @Override
    public final int getMaxSize() {
        return 4;
    }

}
