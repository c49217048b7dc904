package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Layout node sized by the preferred gaps between component pairs collected in pending.
 */
class ConstraintCell extends LayoutNode {
    List children;
    ComponentCell anchor;
    List pending;
    int computedSize;
    int maxSize;
    private final int fixedMinimum;
    private final int fixedMaximum;
    private int minimumValue;
    boolean grouped;
    private final TableLayout layoutHost;

    /**
     * -2 marks an unset fixed minimum or maximum.
     */
    private ConstraintCell(TableLayout layout, byte unused) {
        super(layout);
        minimumValue = 0;
        fixedMaximum = -2;
        fixedMinimum = -2;
        layoutHost = layout;
    }

    ConstraintCell(TableLayout layout, int minimum, int maximum) {
        super(layout);
        fixedMaximum = maximum;
        fixedMinimum = minimum;
        layoutHost = layout;
    }

    ConstraintCell(TableLayout layout, int gap, int minimum, int maximum) {
        super(layout);
        minimumValue = gap;
        fixedMaximum = maximum;
        fixedMinimum = minimum;
        grouped = true;
        layoutHost = layout;
    }

    public final void setChildren(List list) {
        children = new ArrayList(list);
    }

    /**
     * maxSize takes the size held before super.reset() runs.
     */
    final void reset() {
        maxSize = size;
        super.reset();
        computedSize = 0;
    }

    public void computeSize(int axis) {
        int maxGap;
        // MIN_VALUE marks "not yet computed" and becomes 0 when no pair contributes.
        int unset = (maxGap = computedSize = Integer.MIN_VALUE);
        if (pending != null) {
            GapStyle gapStyle = TableLayout.getGapStyle(layoutHost);
            int position;
            if (axis == 1) position = (layoutHost.isHorizontal() ? 3 : 7);
            else position = 5;
            for (int t = pending.size() - 1; t >= 0; t--) {
                ClassPair pair = (ClassPair) pending.get(t);
                ComponentCell targetCell = pair.first;
                int gap;
                int trailingAnchor = pair.second.getSetSize();
                int leadingAnchor = targetCell.getSetSize() + targetCell.size;
                // gap is the current space between the pair, and overlapping pairs count as 0.
                // E.g. edges at 34 and 40 give 6, and a preferred gap of 10 raises computedSize to
                // 4.
                if ((gap = trailingAnchor - leadingAnchor) >= 0) {
                    int groupSize;
                    if (targetCell.getComponent() instanceof JComponent && pair.second.getComponent() instanceof JComponent)
                        groupSize = gapStyle.getPreferredGap((JComponent) targetCell.getComponent(), (JComponent) pair.second.getComponent(), minimumValue, position, layoutHost.host);
                    else groupSize = 10;
                    if (groupSize > gap)
                        computedSize = Math.max(computedSize, groupSize - gap);
                    gap = groupSize;
                } else {
                    gap = 0;
                }
                maxGap = Math.max(maxGap, gap);
            }
        }
        if (computedSize == unset) computedSize = 0;
        if (maxGap == unset) maxGap = 0;
        // Adds the largest gap, capped at maxSize. This is skipped while maxSize is still
        // MIN_VALUE.
        if (maxSize != Integer.MIN_VALUE) computedSize += Math.min(maxGap, maxSize);
    }

    /**
     * Records (child, owner) pairs whose anchors share an ancestor with an AlignedGroup at or
     * above it.
     */
    public void collectPairs(ComponentCell ownerCell, int direction) {
        // Direction 1 compares trailing anchors, and any other direction compares leading anchors.
        int closerDirection = direction == 1 ? 2 : 1;
        Component primaryComp = ownerCell.getComponent();
        for (int i = children.size() - 1; i >= 0; i--) {
            ComponentCell pairedCell = (ComponentCell) children.get(i);
            Component secondaryComp = pairedCell.getComponent();
            boolean isClose = false;
            ComponentInfo pairedInfo = layoutHost.getComponentInfo(secondaryComp);
            ComponentInfo ownerInfo = layoutHost.getComponentInfo(primaryComp);
            LayoutNode pairedAnchor;
            LayoutNode ownerAnchor;
            if (closerDirection == 1) {
                pairedAnchor = pairedInfo.leading;
                ownerAnchor = ownerInfo.leading;
            } else {
                pairedAnchor = pairedInfo.trailing;
                ownerAnchor = ownerInfo.trailing;
            }
            // The layout's shared visited set is cleared before use and on both exits, so each
            // child starts empty.
            Set visitedAnchors = layoutHost.visited;
            visitedAnchors.clear();
            for (LayoutNode node = pairedAnchor.parent; node != null; node = node.parent)
                visitedAnchors.add(node);
            for (ownerAnchor = ownerAnchor.parent; ; ownerAnchor = ownerAnchor.parent) {
                if (ownerAnchor == null) {
                    visitedAnchors.clear();
                    break;
                }
                if (visitedAnchors.contains(ownerAnchor)) {
                    visitedAnchors.clear();
                    // the paths share an ancestor; look for an aligned group from there up
                    for (; ownerAnchor != null; ownerAnchor = ownerAnchor.parent)
                        if (ownerAnchor instanceof AlignedGroup) {
                            isClose = true;
                            break;
                        }
                    break;
                }
            }
            if (isClose) {
                // pending is created on the first pair; while it is null, computeSize finds no
                // gaps.
                if (pending == null) this.pending = new ArrayList(1);
                this.pending.add(new ClassPair(pairedCell, ownerCell));
            }
        }
    }

    final int getMinimum(int axis) {
        return computedSize;
    }

    /**
     * -2 and -1 both mean no fixed minimum. A fixed minimum can only raise the preferred size.
     */
    final int getPreferred(int axis) {
        if (fixedMinimum != -2 && fixedMinimum != -1) {
            return Math.max(computedSize, fixedMinimum);
        }
        return computedSize;
    }

    final int getMaximum(int axis) {
        // A non-negative fixed maximum is used, but never below the preferred size.
        if (fixedMaximum >= 0) {
            return Math.max(preferredSize(axis), fixedMaximum);
        }
        return computedSize;
    }

    String pairsToString() {
        return pending == null ? "" : pending.toString();
    }

    public String toString() {
        return super.toString() + pairsToString();
    }

    final boolean passThrough(boolean crossFlag) {
        return crossFlag;
    }

    ConstraintCell(TableLayout layout) {
        this(layout, (byte) 0);
    }
}
