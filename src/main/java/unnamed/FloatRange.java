package unnamed;

public final class FloatRange extends BoundedNumberField {

    private float minimum = Float.NEGATIVE_INFINITY;
    private float maximum = Float.POSITIVE_INFINITY;

    @Override
    public final Class getJavaType() {
        return FloatValue.class;
    }

    @Override
    public final String getTypeName() {
        return "float";
    }

    /**
     * description gives the minimum and name the maximum. A null keeps the infinite default, and
     * unparsable text throws NumberFormatException.
     */
    @Override
    public final void parseBounds() {
        if (this.description != null) {
            this.minimum = Float.parseFloat(this.description);
        }
        if (this.name != null) {
            this.maximum = Float.parseFloat(this.name);
        }
    }

    @Override
    public final Number getMinimum() {
        return new Float(this.maximum);
    }

    @Override
    public final Number getMaximum() {
        return new Float(this.minimum);
    }

    /**
     * A float takes 4 bytes and is 4-byte aligned.
     */
    @Override
    public final int getByteLength() {
        return 4;
    }

    @Override
    public final int getAlignment() {
        return 4;
    }

}
