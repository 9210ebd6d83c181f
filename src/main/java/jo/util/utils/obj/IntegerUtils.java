package jo.util.utils.obj;

public class IntegerUtils
{
	/**
	 * Works like FloatUtils.parseFloat: the text is cut where StringUtils.indexNotOf reports, then
	 * parsed. Null or unreadable text yields 0.
	 */
	public static int parseInt(final String val_)
	{
		int i = 0;
		try
		{
			int o = StringUtils.indexNotOf(val_, "-+0123456789");
			i = Integer.parseInt(o >= 0 ? val_.substring(0, o) : val_);
		}
		catch (Exception e)
		{}
		return i;
	}
}
