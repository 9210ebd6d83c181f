/*
 * Tests flat tables rolled with a fixed Random, XML lookups that ignore element prefixes, lenient
 * number parsers and fixed-width formatting.
 */
package jo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Random;

import jo.util.table.beans.TableGroup;
import jo.util.table.io.TableFlat;
import jo.util.table.logic.RollLogic;
import jo.util.table.logic.TableGroupLogic;
import jo.util.utils.ArrayUtils;
import jo.util.utils.MathUtils;
import jo.util.utils.obj.DoubleUtils;
import jo.util.utils.obj.FloatUtils;
import jo.util.utils.obj.IntegerUtils;
import jo.util.utils.obj.StringUtils;
import jo.util.utils.xml.XMLUtils;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class UtilsTest
{
	/** Rolls what it is told: nextInt(n) gives mRoll. */
	private static class Loaded extends Random
	{
		private final int mRoll;
		Loaded(int roll) { mRoll = roll; }
		@Override public int nextInt(int n) { return mRoll; }
	}

	@Test
	public void flatTablesRollWithClampedBiasAndSubstitution() throws Exception
	{
		TableGroup tables = TableGroupLogic.create();
		// Table A gets one and three, and B gets bee; the reopened #A adds five to A, and the
		// blank line does not end A.
		TableFlat.readTableFromReader(tables, new StringReader("#A:no entry\n1:one\n\n3:three ${UTILS_TEST_WHO} ${UTILS_TEST_UNSET}\n#B:\n2:bee\n#A:\n5:five\n"), null);
		// The property is set after reading, so substitution happens at roll time;
		// ${UTILS_TEST_UNSET} has no value and is left as written.
		System.setProperty("UTILS_TEST_WHO", "Bob");

		assertEquals("one", RollLogic.roll(tables, "A", new Loaded(0), 0));
		assertEquals("three Bob ${UTILS_TEST_UNSET}", RollLogic.roll(tables, "A", new Loaded(3), 0));
		// A bias of -100 turns roll 4 into the first entry and +100 turns roll 0 into the last, so
		// the result is clamped to the table's ends.
		assertEquals("one", RollLogic.roll(tables, "A", new Loaded(4), -100));
		assertEquals("five", RollLogic.roll(tables, "A", new Loaded(0), 100));
		assertEquals("bee", RollLogic.roll(tables, "B", new Loaded(0), -100));
		try
		{
			RollLogic.roll(tables, "C", new Random(), 0);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage().contains("'C'"));
		}
	}

	@Test
	public void xmlPathsMatchWithoutPrefixes() throws Exception
	{
		Document doc = XMLUtils.readStream(new ByteArrayInputStream(
			"<a:root><b:x k:n=\"1\"><c:y><d:z>hi</d:z></c:y></b:x><b:x/><xx/></a:root>".getBytes()));
		assertEquals(2, XMLUtils.findNodes(doc, "root/x").size());
		Node x = XMLUtils.findNodes(doc, "root/x").get(0);
		// Paths ignore prefixes on elements, but an attribute must be asked for with its prefix:
		// k:n gives 1 and n gives null.
		assertEquals("1", XMLUtils.getAttribute(x, "k:n"));
		assertNull(XMLUtils.getAttribute(x, "n"));
		assertEquals(1, XMLUtils.findAllNodesRecursive(doc, "z").size());
		assertEquals("hi", XMLUtils.getText(XMLUtils.findFirstNode(doc, "y")));
		// x has no descendant named x, and the start node itself is not matched.
		assertNull(XMLUtils.findFirstNode(x, "x"));
	}

	@Test
	public void parsersAnswerZeroOrFalseInsteadOfThrowing()
	{
		assertEquals(0, IntegerUtils.parseInt(null));
		assertEquals(0, IntegerUtils.parseInt("abc"));
		// Leading digits are parsed and trailing text is ignored: 12px gives 12 and 1.5pt gives
		// 1.5.
		assertEquals(12, IntegerUtils.parseInt("12px"));
		assertEquals(1.5f, FloatUtils.parseFloat("1.5pt"), 0f);
		assertTrue(StringUtils.isTrivial(" \t"));
		assertFalse(StringUtils.isDigits(""));
		assertFalse(StringUtils.isDigits("12a"));
		assertEquals(-1, StringUtils.indexNotOf("123", "0123456789"));
		assertEquals(-1, ArrayUtils.indexOf(new String[] { "a" }, "b"));
		double[] values = { 10, 20, 40 };
		// Index 1.5 lies halfway between 20 and 40, giving 30; indexes outside 0..2 clamp to the
		// first or last value.
		assertEquals(10, MathUtils.interpolate(-1, values), 0);
		assertEquals(30, MathUtils.interpolate(1.5, values), 0);
		assertEquals(40, MathUtils.interpolate(9, values), 0);
	}

	@Test
	public void formatCutsDecimalsAndPadsToAnyWidth()
	{
		// Decimals are cut, not rounded, so 12.75 gives 12 and 12.7. A positive width pads on the
		// left and a negative width pads on the right.
		assertEquals("12", DoubleUtils.format(12.75, 0, 0));
		assertEquals("              12.7", DoubleUtils.format(12.75, 18, 1));
		assertEquals("12.7              ", DoubleUtils.format(12.75, -18, 1));
	}
}
