package jo.util.table.beans;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named tables. Each table maps an entry's number to its text, in ascending order.
 */
public class TableGroup
{
	private Map<String, TreeMap<Integer, String>> mTables = new HashMap<String, TreeMap<Integer, String>>();

	public Map<String, TreeMap<Integer, String>> getTables() { return mTables; }
}
