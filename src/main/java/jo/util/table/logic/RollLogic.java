package jo.util.table.logic;

import java.util.Random;
import java.util.TreeMap;

import jo.util.table.beans.TableGroup;

public class RollLogic
{
	/**
	 * Rolls 1 to the highest entry number, adds the bias and keeps the sum within the lowest and
	 * highest entry numbers, then takes the entry with the greatest number not above it. Each
	 * ${KEY} in its text becomes System.getProperty(KEY) where that is set.
	 */
	public static String roll(TableGroup group_, String name_, Random rnd_, int bias_)
	{
		TreeMap<Integer, String> table = group_.getTables().get(name_);
		if ((table == null) || table.isEmpty())
			throw new IllegalArgumentException("No table '" + name_ + "'");
		int roll = 1 + rnd_.nextInt(table.lastKey()) + bias_;
		roll = Math.max(table.firstKey(), Math.min(table.lastKey(), roll));
		return expand(table.floorEntry(roll).getValue());
	}
	private static String expand(String txt_)
	{
		StringBuffer sb = new StringBuffer();
		int o = 0;
		for (int start = txt_.indexOf("${"); start >= 0; start = txt_.indexOf("${", o))
		{
			int end = txt_.indexOf('}', start);
			if (end < 0)
				break;
			String val = System.getProperty(txt_.substring(start + 2, end));
			sb.append(txt_.substring(o, start));
			sb.append(val != null ? val : txt_.substring(start, end + 1));
			o = end + 1;
		}
		sb.append(txt_.substring(o));
		return sb.toString();
	}
}
