/*
 * Returns a new, empty TableGroup on each call.
 */
package jo.util.table.logic;

import jo.util.table.beans.TableGroup;

public class TableGroupLogic
{
	public static TableGroup create()
	{
		return new TableGroup();
	}
}
