package jo.util.utils.obj;

public class StringUtils
{
	/**
	 * Null, empty and all white space are trivial.
	 */
	public static boolean isTrivial(final String s_)
	{
		return (s_ == null) || (s_.trim().length() == 0);
	}
	/**
	 * True for a non-empty string of digits only.
	 */
	public static boolean isDigits(final String s_)
	{
		if ((s_ == null) || (s_.length() == 0))
			return false;
		for (int i=0; i<s_.length(); i++)
			if (!Character.isDigit(s_.charAt(i)))
				return false;
		return true;
	}
	/**
	 * Index of the first character of s_ that is not in chars_, -1 if there is none.
	 */
	public static int indexNotOf(final String s_, final String chars_)
	{
		for (int i=0; i<s_.length(); i++)
			if (chars_.indexOf(s_.charAt(i)) < 0)
				return i;
		return -1;
	}
}
