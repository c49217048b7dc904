/*
 * Number field type for long values, with limits that default to the full long range and are read
 * from minText and maxText.
 */
package unnamed;

public class LongType extends DisplayHintField
{
    protected long maxValue = Long.MAX_VALUE;
    protected long minValue = Long.MIN_VALUE;

    @Override
    public Class getValueClass()
    {
        return LongField.class;
    }

    @Override
    public String getTypeName()
    {
        return "long";
    }

    @Override
    public void loadLimits()
    {
        // Order matters: min is clamped against the old limits first, then max is clamped to the
        // new min, so a max text below the min becomes the min.
        minValue = parseBounded(minText, minValue);
        maxValue = parseBounded(maxText, maxValue);
    }

    @Override
    public Number getMaximum()
    {
        return new Long(maxValue);
    }

    @Override
    public Number getMinimum()
    {
        return new Long(minValue);
    }

    public long parseBounded(String text, long fallback)
    {
        long l = fallback;

        if (text != null)
        {
            if (text.startsWith("0x"))
            {
                l = HexParser.parseHex(text.substring(2));
            }
            else
            {
                try
                {
                    // Text that is not a whole long is truncated through double, e.g. 12.7 gives
                    // 12; text that parses as neither keeps the fallback before clamping.
                    try { l = Long.parseLong(text); } catch (Exception x) { l = (long) Double.parseDouble(text); }
                }
                catch (Exception x) { }
            }
        }

        return clamp(l);
    }

    public long clamp(long l)
    {
        if (l > maxValue)
            l = maxValue;
        else if (l < minValue)
            l = minValue;

        return l;
    }

    @Override
    public final int getMinSize()
    {
        return 8;
    }

    @Override
    public final int getMaxSize()
    {
        return 8;
    }
}
