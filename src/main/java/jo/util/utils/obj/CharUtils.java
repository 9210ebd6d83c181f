/*
 * Boxes a char array into Character objects element for element; null gives null.
 */
package jo.util.utils.obj;

public class CharUtils
{
	public static Object[] toArray(final char[] c_)
	{
		Character[] objArray = null;
		if (c_ == null)
			objArray = null;
		else
		{
			objArray = new Character[c_.length];
			for (int i=0; i<c_.length; i++)
				objArray[i] = new Character(c_[i]);
		}
		return objArray;
	}
}
