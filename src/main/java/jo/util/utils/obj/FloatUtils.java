/*
 * Parses floats leniently, compares them within a fixed tolerance, and boxes float arrays. Parsing
 * never throws: null or unparseable input gives 0.
 */
package jo.util.utils.obj;

public class FloatUtils
{
	/**
	 * The float difference is widened to double for the comparison.
	 */
	public final static double EPSILON = 0.0001;

	public static float parseFloat(final Object val_)
	{
		if (val_ == null)
			return 0.0F;
		if (val_ instanceof Number)
			return ((Number)val_).floatValue();

		return parseFloat(val_.toString());
	}
	public static float parseFloat(final String val_)
	{
		float f = 0.0F;
		try
		{
			// Text is cut at the index StringUtils.indexNotOf returns for the sign, digit and dot
			// characters, and the whole string is kept when it returns a negative index; any parse
			// failure leaves 0.
			int o = StringUtils.indexNotOf(val_, "-+0123456789.");
			f = Float.parseFloat(o >= 0 ? val_.substring(0, o) : val_);
		}
		catch (Exception e)
		{}
		return f;
	}

	public static Object[] toArray(final float[] f_)
	{
		Float[] objArray = null;
		if (f_ == null)
			objArray = null;
		else
		{
			objArray = new Float[f_.length];
			for (int i=0; i<f_.length; i++)
				objArray[i] = new Float(f_[i]);
		}
		return objArray;
	}
   /**
    * With EPSILON 0.0001, 1.00005 against 1.0 is neither greater nor less, and equals is true.
    */
   public static boolean greaterThan(float a, float b)
   {
       return a-b > EPSILON;
   }
   public static boolean lessThan(float a, float b)
   {
       return b-a > EPSILON;
   }
   public static boolean equals(float a, float b)
   {
       return Math.abs(a-b) < EPSILON;
   }
}
