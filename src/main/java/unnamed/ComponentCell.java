package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

final class ComponentCell extends LayoutItem {
    private Component component;
    private int lastSize;
    private final int minSize;
    private final int prefSize;
    private final int maxSize;
    private int cachedBaseline;
    private boolean sizeSet;
    private static boolean assertionsDisabled = !(bA.classRef == null ? (bA.classRef = bA
            .classForName("bA")) : bA.classRef).desiredAssertionStatus();
    private final bA layoutRef;

    private ComponentCell(bA layout, Component comp, int min, int pref, int max, byte marker) {
        super(layout);
        cachedBaseline = -1;

        layoutRef = layout;
        component = comp;

        if (comp == null) {
            throw new IllegalArgumentException("Component must be non-null");
        }

        int one = 1;
        int maxValue = max;
        int prefValue = pref;
        int minValue = min;

        boolean valid = true;

        int maxCopy = maxValue;
        int prefCopy = prefValue;
        int minCopy = minValue;

        bA.checkSize(min, valid);

        if (!valid && prefCopy < 0) {
            throw new IllegalArgumentException("Pref must be >= 0");
        }

        if (valid) {
            bA.checkSize(prefCopy, true);
        }

        bA.checkSize(maxCopy, valid);
        bA.checkRange(minCopy, prefCopy);
        bA.checkRange(prefCopy, maxCopy);

        minSize = min;
        maxSize = max;
        prefSize = pref;

        Component componentCopy = comp;
        bA layoutCopy = layout;

        layoutCopy.layoutFor(componentCopy);
    }

    final int getMinimumFor(int orientation) {
        if (hasSize(orientation)) {
            int layoutSize = pickLayoutSize(orientation, 0);
            return layoutSize;
        }

        int orient = orientation;
        ComponentCell cell = this;

        boolean active = isActive();

        if (!active) {
            return 0;
        }

        if (cell.minSize >= 0) {
            return cell.minSize;
        }

        if (cell.minSize == -2) {
            return cell.getPreferredLength(orient);
        }

        if (!assertionsDisabled && cell.minSize != -1) {
            throw new AssertionError();
        }

        Component comp = cell.component;

        return pickSize(orient, comp.getMinimumSize());
    }

    final int getPreferredFor(int orientation) {
        if (hasSize(orientation)) {
            int layoutSize = pickLayoutSize(orientation, 1);
            return layoutSize;
        }

        int minLen = getMinimumLength(orientation);
        int prefLen = getPreferredLength(orientation);
        int maxLen = getMaximumLength(orientation);

        return Math.min(maxLen, Math.max(minLen, prefLen));
    }

    final int getMaximumFor(int orientation) {
        if (hasSize(orientation)) {
            int layoutSize = pickLayoutSize(orientation, 2);
            return layoutSize;
        }

        int minLength = getMinimumLength(orientation);

        int result;
        ComponentCell y = this;
        boolean active = y.isActive();

        if (!active) {
            result = 0;
        } else if (y.maxSize >= 0) {
            result = y.maxSize;
        } else if (y.maxSize == -2) {
            result = y.getPreferredLength(orientation);
        } else {
            if (!assertionsDisabled && y.maxSize != -1) {
                throw new AssertionError();
            }

            Component maxHolder = y.component;
            result = pickSize(orientation, maxHolder.getMaximumSize());
        }

        return Math.max(minLength, result);
    }

    final boolean isActive() {
        LayoutInfo info = layoutRef.layoutFor(component);
        return info.isUsed();
    }

    final int getPreferredLength(int orientation) {
        if (!isActive()) {
            return 0;
        }

        if (prefSize >= 0) {
            return prefSize;
        }

        if (!assertionsDisabled && prefSize != -1 && prefSize != -2) {
            throw new AssertionError();
        }

        Dimension pref = component.getPreferredSize();
        return pickSize(orientation, pref);
    }

    private static int pickSize(int orientation, Dimension size) {
        if (orientation == 1) {
            return size.width;
        }

        return size.height;
    }

    private int pickLayoutSize(int orientation, int which) {
        if (!isActive()) {
            return 0;
        }

        LayoutInfo info = layoutRef.layoutFor(component);

        return info.sizeFor(orientation);
    }

    final void place(int location, int length, int setSize) {
        super.place(location, length, setSize);

        lastSize = length;

        if (setSize == Integer.MIN_VALUE) {
            cachedBaseline = -1;
        }
    }

    final int getSetSize() {
        return lastSize;
    }

    final Component getComponent() {
        return component;
    }

    final int getBaseline() {
        if (cachedBaseline == -1 && component instanceof JComponent) {
            LayoutInfo info = layoutRef.layoutFor(component);
            ComponentCell horizontalCell = info.horizontal;

            int horizontalSize = horizontalCell.sizeOf(1);
            int verticalSize = sizeOf(2);

            if (horizontalSize > 0 && verticalSize > 0) {
                cachedBaseline = ComponentUtils.computeBaseline((JComponent) component, horizontalSize, sizeOf(2));
            }
        }

        return cachedBaseline;
    }

    final int baselineOf() {
        ComponentCell y = this;
        return ComponentUtils.getBaselineBehavior(component);
    }

    private boolean hasSize(int which) {
        LayoutInfo info = layoutRef.layoutFor(component);

        return info.covers(which);
    }

    final void register(int dimension) {
        if (!sizeSet) {
            sizeSet = true;

            if (dimension == 1) {
                layoutRef.layoutFor(component).horizontal = this;
                return;
            }

            layoutRef.layoutFor(component).vertical = this;
        }
    }

    final boolean isUnused(boolean flag) {
        return !isActive();
    }

    ComponentCell(bA layout, Component component, int min, int pref, int max) {
        this(layout, component, min, pref, max, (byte) 0);
    }
}
