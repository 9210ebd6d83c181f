package jo.util.table.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.TreeMap;

import jo.util.table.beans.TableGroup;
import jo.util.utils.obj.StringUtils;

/**
 * The flat format has one "key:value" a line. "#NAME:..." starts the table NAME, and "N:text", N
 * all digits, adds entry N to it. A table named again gets more entries. Blank lines and any other
 * key are skipped.
 */
public class TableFlat
{
	/**
	 * @param source_ where the text came from; the flat format needs nothing from it, and it may be
	 * null.
	 */
	public static void readTableFromReader(TableGroup group_, Reader r_, Object source_) throws IOException
	{
		BufferedReader rdr = new BufferedReader(r_);
		TreeMap<Integer, String> table = null;
		for (String line = rdr.readLine(); line != null; line = rdr.readLine())
		{
			int o = line.indexOf(':');
			if (o < 0)
				continue;
			String key = line.substring(0, o);
			String val = line.substring(o + 1);
			if (key.startsWith("#"))
			{
				table = group_.getTables().get(key.substring(1));
				if (table == null)
				{
					table = new TreeMap<Integer, String>();
					group_.getTables().put(key.substring(1), table);
				}
			}
			else if (StringUtils.isDigits(key) && (table != null))
				table.put(Integer.valueOf(key), val);
		}
	}
}
