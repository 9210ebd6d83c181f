package jo.util.utils;

public class ArrayUtils
{
	/**
	 * Index of the first element equal to o_ (null matches null), -1 when absent.
	 */
	public static int indexOf(final Object[] arr_, final Object o_)
	{
		for (int i=0; i<arr_.length; i++)
			if ((o_ == null) ? (arr_[i] == null) : o_.equals(arr_[i]))
				return i;
		return -1;
	}
}
