/*
 * Converts values to boolean: it boxes a boolean array and parses strings and objects leniently,
 * where anything not recognised as true gives false.
 */
package jo.util.utils.obj;

public class BooleanUtils
{
	public static Object[] toArray(final boolean[] b_)
	{
		Boolean[] objArray = null;
		if (b_ == null)
			objArray = null;
		else
		{
			objArray = new Boolean[b_.length];
			for (int i=0; i<b_.length; i++)
				objArray[i] = new Boolean(b_[i]);
		}
		return objArray;
	}
	public static boolean parseBoolean(final String val_)
	{
		if (val_ == null)
			return false;
		if (val_.length() == 0)
			return false;
		// Words compare case-insensitively, so "YES" or "T" is true, while "1" must match exactly:
		// " 1" or "01" falls through to false.
		if (		val_.equalsIgnoreCase("true") 
				||	val_.equalsIgnoreCase("t") 
				||	val_.equalsIgnoreCase("yes")
				||	val_.equals("1") )
			return true;
		if (		val_.equalsIgnoreCase("false")
				||	val_.equalsIgnoreCase("f") 
				||	val_.equalsIgnoreCase("no")
				||	val_.equals("0") )
			return false;

		return false;
	}
	public static boolean parseBoolean(Object val_)
	{
		if (val_ == null)
			return false;
		if (val_ instanceof Boolean)
			return ((Boolean)val_).booleanValue();
		// Compared by intValue, so 0.5 truncates to 0 and gives false.
		if (val_ instanceof Number)
			return ((Number)val_).intValue() != 0;
		
		// Any other object is parsed by its text, e.g. a StringBuilder holding "yes" gives true.
		return parseBoolean(val_.toString());
	}
}
