package unnamed;

import java.awt.Container;

import javax.swing.JComponent;

final class LabelGapPolicy extends LayoutStyle
{

	/**
	 * Placement 3 on side 3 or 7 uses the indent gap, or 12 when that is zero. Other placements
	 * fall through as placement 0.
	 */
	public final int getPreferredGap(JComponent jcomponent, JComponent jcomponent1, int i, int j, Container container)
	{
		super.getPreferredGap(jcomponent, jcomponent1, i, j, container);
		if (i == 3)
		{
			if (j == 3 || j == 7)
			{
				int k;
				if ((k = getIndentGap(jcomponent, j)) != 0)
					return k;
				else
					return 12;
			}
			else
			{
				i = 0;
			}
		}
		if (j == 3 || j == 7)
		{
			// Compares by identity, so it relies on getUIClassID returning the same literal. A
			// label beside a non-label on side 3 or 7 gets 12.
			boolean flag = jcomponent.getUIClassID() == "LabelUI";
			boolean flag1 = jcomponent1.getUIClassID() == "LabelUI";
			if (flag && !flag1 || !flag && flag1)
			{
				return 12;
			}
		}
		// Placement 0 gets 6 pixels; anything else gets 12.
		if (i == 0)
			return 6;
		else
			return 12;
	}

	public final int getContainerGap(JComponent jcomponent, int i, Container container)
	{
		super.getContainerGap(jcomponent, i, container);
		return 12;
	}

	LabelGapPolicy()
	{
	}
}
