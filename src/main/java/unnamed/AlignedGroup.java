package unnamed;

import java.awt.Component;
import java.util.List;

public class AlignedGroup extends LayoutGroup {
    private final int defaultAlignment;
    private final boolean fixedSize;
    private final bA layoutHost;

    AlignedGroup(bA host, int defaultAlignment, boolean fixedSize) {
        super(host);
        this.layoutHost = host;
        this.defaultAlignment = defaultAlignment;
        this.fixedSize = fixedSize;
    }

    public final AlignedGroup addGroup(LayoutGroup group) {
        return (AlignedGroup) addItem(group);
    }

    public final AlignedGroup addComponent(java.awt.Component component) {
        int min = -1;
        int pref = -1;
        int max = -1;
        LayoutItem item = new ComponentCell(layoutHost, component, min, pref, max);
        return (AlignedGroup) addItem(item);
    }

    public final AlignedGroup addAligned(int alignment, java.awt.Component component) {
        int min = -1;
        int pref = -1;
        int max = -1;
        java.awt.Component comp = component;
        // The alignment argument is not used; the component always gets alignment 2.
        int align = 2;
        AlignedGroup groupCopy = this;
        int alignCopy = align;
        AlignedGroup instance = this;
        boolean isBaselineGroup = groupCopy instanceof BaselineGroupLayout;

        if (!isBaselineGroup && alignCopy == 3) {
            throw new IllegalArgumentException("Alignment must be one of:LEADING, TRAILING or CENTER");
        }

        if (alignCopy != 4 && alignCopy != 3 && alignCopy != 1 && alignCopy != 2) {
            throw new IllegalArgumentException("Alignment must be one of:LEADING, TRAILING or CENTER");
        }

        LayoutItem item = new ComponentCell(groupCopy.layoutHost, comp, min, pref, max);
        ComponentCell cell = (ComponentCell) item;
        ((ComponentCell) item).alignment = alignCopy;
        return (AlignedGroup) groupCopy.addItem(cell);
    }

    final int max(int first, int second) {
        return Math.max(first, second);
    }

    final int getMinimumFor(int orientation) {
        AlignedGroup group = this;

        if (!fixedSize) {
            return sizeOf(orientation);
        }

        return super.getMinimumFor(orientation);
    }

    final int getMaximumFor(int orientation) {
        AlignedGroup group = this;

        if (!fixedSize) {
            return sizeOf(orientation);
        }

        return super.getMaximumFor(orientation);
    }

    void layoutChildren(int orientation, int offset, int size) {
        int count = children.size();

        for (int i = 0; i < count; i++) {
            LayoutItem item = childAt(i);
            placeChild(item, orientation, offset, size);
        }
    }

    final void placeChild(LayoutItem item, int orientation, int location, int size) {
        int alignment = item.alignment;
        int length = Math.min(Math.max(item.getMinimumLength(orientation), size), item.getMaximumLength(orientation));

        if (alignment == 0) {
            alignment = defaultAlignment;
        }

        switch (alignment) {
            default:
                item.place(orientation, location, length);
                return;

            case 4: // centered
                item.place(orientation, location + (size - length) / 2, length);
                return;

            case 2: // aligned to the far end
                item.place(orientation, location + size - length, length);
                return;
        }
    }

    final void collectCells(int orientation, List pendingGaps, List addedGaps, List sources, List targets, boolean flag) {
        int childCount = children.size();

        for (int i = 0; i < childCount; i++) {
            LayoutItem childItem = childAt(i);

            if (childItem instanceof ComponentCell) {
                ComponentCell comp = (ComponentCell) childItem;

                if (comp.isActive()) {
                    for (int j = 0; j < pendingGaps.size(); j++) {
                        ConstraintCell cc = (ConstraintCell) pendingGaps.get(j);
                        cc.collectPairs(comp, orientation);
                    }

                    targets.add(comp);
                }
            } else if (childItem instanceof LayoutGroup) {
                LayoutGroup group = (LayoutGroup) childItem;
                group.collectCells(orientation, pendingGaps, addedGaps, sources, targets, flag);
            } else if (childItem instanceof ConstraintCell) {
                ConstraintCell c = (ConstraintCell) childItem;
                c.setChildren(sources);
                addedGaps.add(c);
            }
        }
    }
}
