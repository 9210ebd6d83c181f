package jo.util.utils.obj;

public class DoubleUtils
{
	/**
	 * Tolerance shared by greaterThan, lessThan and equals. Differences within it count as equal.
	 */
	public final static double EPSILON = 0.0001;

	/**
	 * Format a double to a string value.
	 *
	 * @param	Num_ 	double to format.
	 * @param	siz_	int size of the resulting string.
	 *		    A positive value will pad with spaces on the left.
	 *		    A value below -1 will right padd with spaces
	 * @param	dpts_	int number of decimals (minimum: 0).
	 */
	public static String format (final double Num_, final int siz_, final int dpts_)
	{
		int o;
		String exp = null;
		String s = String.valueOf(Num_);
		// The exponent is removed before the decimals are trimmed and added back after, so
		// 1.23456E10 with two decimals gives 1.23E10.
		if ((o=s.indexOf('E')) >= 0)	// get rid of exponent
		{
			exp = s.substring(o);
			s = s.substring(0, o);
		}
		if ((o=s.indexOf('.')) >= 0 && dpts_ == 0)
		{	// no decimals
			s = s.substring(0, o);
		}
		else if (o > 0)
		{	// get rid of extra decimals
			if (s.length() >= o+dpts_+1)
				s = s.substring(0, o+dpts_+1);
		}
		if (exp != null)
			s += exp;

		if (siz_ > 0)
		{	// pad on the left
			s = String.format("%" + siz_ + "s", s);
			s = s.substring(s.length()-siz_);
		}
		else if (siz_ < -1)
		{	// pad on the right: the minus sign of siz_ left-justifies
			s = String.format("%" + siz_ + "s", s);
			s = s.substring(0, -siz_);
		}
		return s;
	}
	public static double parseDouble(final Object val_)
	{
		if (val_ == null)
			return 0.0;
		if (val_ instanceof Number)
			return ((Number)val_).doubleValue();

		return parseDouble(val_.toString());
	}
	/**
	 * Text is cut at the index StringUtils.indexNotOf reports and then parsed. Any failure, null
	 * included, yields 0.0.
	 */
	public static double parseDouble(final String val_)
	{
		double d = 0.0;
		try
		{
			int o = StringUtils.indexNotOf(val_, "-+0123456789.");
			d = Double.parseDouble(o >= 0 ? val_.substring(0, o) : val_);
		}
		catch (Exception e)
		{}
		return d;
	}

	public static Object[] toArray(final double[] d_)
	{
		Double[] objArray = null;
		if (d_ == null)
			objArray = null;
		else
		{
			objArray = new Double[d_.length];
			for (int i=0; i<d_.length; i++)
				objArray[i] = new Double(d_[i]);
		}
		return objArray;
	}
   /**
    * Both comparisons need a margin larger than EPSILON, so 1.00005 is neither greater nor less
    * than 1.0.
    */
   public static boolean greaterThan(double a, double b)
   {
       return a-b > EPSILON;
   }
   public static boolean lessThan(double a, double b)
   {
       return b-a > EPSILON;
   }
   /**
    * Values within EPSILON are equal: equals(1.0, 1.00005) is true.
    */
   public static boolean equals(double a, double b)
   {
       return Math.abs(a-b) < EPSILON;
   }
}
