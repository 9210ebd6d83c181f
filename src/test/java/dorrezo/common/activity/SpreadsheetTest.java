/*
 * Checks that the branding image is found after start, that repeated rows and columns in a
 * hand-built content document are expanded, and that SettingsLogic.init refuses settings rows with
 * an unknown type or who and names them in its message.
 */
package dorrezo.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import jo.util.utils.xml.XMLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.SettingsLogic;
import dorrezo.common.logic.SpreadsheetLogic;

@RunWith(RobolectricTestRunner.class)
public class SpreadsheetTest
{
	@Test
	public void repeatsExpandBrandingIsFoundAndUnknownSettingsAreRefused() throws Exception
	{
		AppDriver.splash();
		assertTrue(ApplicationLogic.getImages().get(ApplicationLogic.BRANDING).length() > 0);
		assertNotNull(ApplicationLogic.getBitmap(ApplicationLogic.BRANDING));

		// Row one, repeated twice, holds 'a, b repeated over two columns and one empty cell,
		// giving 'a, b, b and empty twice; the filler of two empty cells, repeated over a million
		// times, is read once as two empty strings.
		Document doc = sheet("Text", "<table:table-row table:number-rows-repeated=\"2\"><table:table-cell><text:p>'a</text:p></table:table-cell>"
			+ "<table:table-cell table:number-columns-repeated=\"2\"><text:p>b</text:p></table:table-cell><table:table-cell/></table:table-row>"
			+ "<table:table-row table:number-rows-repeated=\"1048574\"><table:table-cell table:number-columns-repeated=\"2\"/></table:table-row>");
		// The tab is named Text but looked up as text, so findTab ignores case.
		List<List<String>> rows = SpreadsheetLogic.getTabText(SpreadsheetLogic.findTab(doc, "text"));
		// the empty filler row that ends a saved sheet is read once
		assertEquals(3, rows.size());
		assertEquals(Arrays.asList(Arrays.asList("'a", "b", "b", ""), Arrays.asList("'a", "b", "b", ""), Arrays.asList("", "")), rows);
		// getTabText keeps the leading apostrophe, and getCell drops it.
		assertEquals("a", SpreadsheetLogic.getCell(rows.get(0), 0));

		refused("Setting 'ODD', unrecognized type='Slider'", AppDriver.row("ODD", "Slider", "F", "SETTINGS_TTS", "x"));
		refused("Setting 'ODD', unrecognized who='X'", AppDriver.row("ODD", "B", "X", "SETTINGS_TTS", "x"));
	}

	/**
	 * Passes only if init throws IllegalArgumentException with exactly this message.
	 */
	private static void refused(String message, String row) throws Exception
	{
		try
		{
			SettingsLogic.init(sheet("Settings", row));
			fail(message);
		}
		catch (IllegalArgumentException e)
		{
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * Wraps the rows in one named table inside the document-content, body and spreadsheet
	 * elements.
	 */
	private static Document sheet(String tab, String rows) throws Exception
	{
		return XMLUtils.readStream(new ByteArrayInputStream(("<office:document-content><office:body><office:spreadsheet>"
			+ "<table:table table:name=\"" + tab + "\">" + rows + "</table:table></office:spreadsheet></office:body></office:document-content>").getBytes()));
	}
}
