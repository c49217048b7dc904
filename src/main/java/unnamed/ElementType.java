package unnamed;

/*
* A group node that describes the element of an array.
 */

final class ElementType extends GroupNode {

    private ArraySpec element;


    ElementType(ArraySpec element) {
        this.element = element;
    }


    @Override
    public final String getTypeName() {
        return "element";
    }


    @Override
    public final Class getValueClass() {
        return ItemField.class;
    }


    @Override
    public final FieldBase getElement() {
        return element;
    }
}
