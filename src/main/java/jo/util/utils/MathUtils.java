package jo.util.utils;

public class MathUtils
{
	/**
	 * Linear interpolation at the fractional index s_ of values_. An index before the first or
	 * past the last element gives that element.
	 */
	public static double interpolate(final double s_, final double[] values_)
	{
		if (s_ <= 0)
			return values_[0];
		int o = (int)s_;
		if (o >= values_.length - 1)
			return values_[values_.length - 1];
		double f = s_ - o;
		return values_[o]*(1 - f) + values_[o + 1]*f;
	}
}
