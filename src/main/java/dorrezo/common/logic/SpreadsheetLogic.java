package dorrezo.common.logic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jo.util.utils.io.StreamUtils;
import jo.util.utils.obj.IntegerUtils;
import jo.util.utils.obj.StringUtils;
import jo.util.utils.xml.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import dorrezo.common.data.SpreadsheetSource;

/**
 * Reads .ods packages, which are zip files whose content.xml holds one table element per tab.
 */
public class SpreadsheetLogic
{
	/**
	 * Returns a spreadsheet XML document given a spreadsheet source.
	 * 
	 * @param src The source, NOT NULL.
	 * @return The document read.
	 * @throws IOException
	 */
	public static Document getContent(SpreadsheetSource src) throws IOException
	{
    	InputStream is = openEntry(src, "content.xml");
    	
		return XMLUtils.readStream(is);
	}
	
	/**
	 * Finds the named tab with the given locale.
	 * 
	 * @param doc The document, NOT NULL.
	 * @param name The name, NOT NULL.
	 * @param locale The locale, NOT NULL.
	 * @return The node or NULL if not found.
	 */
	public static Node findTab(Document doc, String name, String locale)
	{
		// Lookup order for ("Settings", "en_US") is Settings_en_US, then Settings_en, then
		// Settings. Every comparison ignores case.
		Node tab = findTab(doc, name + "_" + locale);
		if (tab == null)
		{
			if (locale.length() > 2)
			{
			//	If we got a complex locale, try vanilla version
				tab = findTab(doc, name + "_" + locale.substring(0, 2));
				if (tab != null)
					return tab;
			}

		//	Couldn't find it with locale; try the default
			tab = findTab(doc, name);
		}
		
		return tab;
	}
	
	/**
	 * Finds the named tab with no locale.
	 * 
	 * @param doc The document, NOT NULL.
	 * @param name The name, NOT NULL.
	 * @return The node or NULL if not found.
	 */
	public static Node findTab(Document doc, String name)
	{
		List<Node> tabs = XMLUtils.findNodes(doc, "document-content/body/spreadsheet/table");
		for (Node tab : tabs)
		{
			String n = XMLUtils.getAttribute(tab, "table:name");
			if (name.equalsIgnoreCase(n))
				return tab;
		}
		
		return null;
	}
	
	/**
	 * Finds all of the named tabs in the given locale and without.
	 * 
	 * @param doc The document, NOT NULL.
	 * @param name The name, NOT NULL.
	 * @param locale The locale, NOT NULL.
	 * @return The nodes or an empty list, NOT NULL.
	 */
	public static List<Node> findTabs(Document doc, String name, String locale)
	{
		// Uses the same fallback order as findTab. The first non-empty group wins, and groups are
		// never merged.
		List<Node> tab = findTabs(doc, name + "_" + locale);
		if (tab.size() > 0)
			return tab;
		
		if (locale.length() > 2)
		{
		//	If we got a complex locale, try vanilla version
			tab = findTabs(doc, name + "_" + locale.substring(0, 2));
			if (tab.size() > 0)
				return tab;
		}
		
		//	Couldn't find it with locale; try the default
			tab = findTabs(doc, name);
		
		return tab;
	}
	
	/**
	 * Finds all named tabs no locale.
	 * 
	 * @param doc The document, NOT NULL.
	 * @param name The name, NOT NULL.
	 * @return The nodes or empty list, NOT NULL.
	 */
	public static List<Node> findTabs(Document doc, String name)
	{
		List<Node> tabs = new ArrayList<Node>(); 
		List<Node> tabNodes = XMLUtils.findNodes(doc, "document-content/body/spreadsheet/table");
		for (Node tab : tabNodes)
		{
			String n = XMLUtils.getAttribute(tab, "table:name");
			// A prefix followed by a space also matches: "Help" finds "Help 2" but not "Helper".
			if (name.equalsIgnoreCase(n))
				tabs.add(tab);
			else if (n.toLowerCase().startsWith(name.toLowerCase() + " "))
				tabs.add(tab);
		}
		
		return tabs;
	}
	
	/**
	 * Returns a map of indices, title to image when the image references exist.
	 * 
	 * @param root The root node of the document.
	 * @return The map, NOT NULL;
	 */
	public static Map<String, String> getImageIndex(Node root)
	{
		Map<String, String> index = new HashMap<String, String>();
		
		List<Node> frames = XMLUtils.findAllNodesRecursive(root, "frame");
		for (Node f : frames)
		{
			Node i = XMLUtils.findFirstNode(f, "image");
			if (i == null)
				continue;	//	Nope, not important
			
			String image = XMLUtils.getAttribute(i, "xlink:href");
			if (StringUtils.isTrivial(image))
				continue;	//	No image, no point
			
			Node t = XMLUtils.findFirstNode(f, "title");
			if (t == null)
				continue;	//	No title, can't index
			
			String name = XMLUtils.getText(t);
			if (StringUtils.isTrivial(name))
				continue;	//	Can't index empties
			
			// If two frames share a title, the later one wins.
			index.put(name, image);
		}
		
		return index;
	}

	/**
	 * Returns a text 2D array from a spreadsheet.
	 * 
	 * @param tab The tab to read, NOT NULL.
	 * @return The list of rows.
	 */
	public static List<List<String>> getTabText(Node tab)
	{
		List<List<String>> rows = new ArrayList<List<String>>();
		
		List<Node> rowNodes = XMLUtils.findNodes(tab, "table-row");
		for (Node r : rowNodes)
		{
			// Repeated rows are expanded into separate copies. A count of zero or less yields one
			// row, and so does a row with no text, such as the filler a saved sheet ends with.
			int repeat = IntegerUtils.parseInt(XMLUtils.getAttribute(r, "table:number-rows-repeated"));
			if (repeat > 0 && getText(r).length() > 0)
			{
				while (repeat-- > 0)
					getTabRow(rows, r);
			}
			else
			{
				getTabRow(rows, r);
			}
		}
		
		return rows;
	}
	
	/*
	 * Processes a row of data.
	 */
	private static void getTabRow(List<List<String>> rows, Node r)
	{
		List<String> row = new ArrayList<String>();
		rows.add(row);

		List<Node> cellNodes = XMLUtils.findNodes(r, "table-cell");
		for (Node c : cellNodes)
		{
			// Column-repeated cells become that many copies of their text. A count of 3 on an empty
			// cell adds "", "", "".
			int repeat = IntegerUtils.parseInt(XMLUtils.getAttribute(c, "table:number-columns-repeated"));
			if (repeat > 0)
			{
				while (repeat-- > 0)
					row.add(getText(c));
			}
			else
			{
				row.add(getText(c));
			}
		}
	}
	
	/**
	 * Joins the text of all descendants depth-first with no separator, so two paragraphs run
	 * together.
	 */
	public static String getText(Node n)
	{
		StringBuffer sb = new StringBuffer();
		
		Node c = n.getFirstChild();
		while (c != null)
		{
			if (c.getNodeName().equals("#text"))
				sb.append(c.getNodeValue());
			else
				sb.append(getText(c));
			
			c = c.getNextSibling();
		}
		
		return sb.toString();
	}
	
	/**
	 * Extracts an entry from an .ods package.
	 * 
	 * @param src The source, NOT NULL.
     * @param name The name to find, NOT NULL.
   	 * @param cacheName The cached location of the IS in a file.
   	 * @return True if result, false if no entry returned.
   	 * @throws IOException
	 */
    public static boolean extract(SpreadsheetSource src, String name, File cacheName) 
    	throws IOException
    {
    	InputStream is = openEntry(src, name);
    	if (is == null)
    		return false;
    	
   		// If the entry is missing, false is returned and no file is created.
   		FileOutputStream os = new FileOutputStream(cacheName);
   		StreamUtils.copy(is, os);
   		is.close();
   		os.close();
   		
    	return true;
    }

    /*
	 * Returns the InputStream positioned at the first entry whose name ends with
	 * the given name, or null if there is none.  Any directory part of the name
	 * is ignored.
	 */
	private static InputStream openEntry(SpreadsheetSource src, String name)
		throws IOException
	{
    //	In case we got a path, strip it off
		int o = name.lastIndexOf('/');
		// Match by suffix only: "content.xml" also matches "x/content.xml" or "mycontent.xml". The
		// first such entry in zip order is used.
		if (o >= 0)
			name = name.substring(o + 1);
		
    	ZipInputStream zis = open(src);
    	while (true)
    	{
        	ZipEntry ze = zis.getNextEntry();
        	if (ze == null)
        		break;
        	
        	String entryName = ze.getName();
        	if (!entryName.endsWith(name))
        		continue;
        	
        	// Reads from the returned stream stop at the end of this entry. The caller owns the
        	// stream and must close it.
        	return zis;
    	}
    	
    	zis.close();
    	return null;
	}
	
    private static ZipInputStream open(SpreadsheetSource src)
    	throws IOException
    {
    	InputStream is;
    	// Precedence: a positive resource id, then a file, then a URL.
    	if (src.getResourceSource() > 0)
    	{
    		is = src.getResources().openRawResource(src.getResourceSource());
    	}
    	else if (src.getFileSource() != null)
    	{
    		is = new FileInputStream(src.getFileSource());
    	}
    	else if (src.getURLSource() != null)
    	{
    		is = src.getURLSource().openStream();
    	}
    	else
    	{
    		throw new IllegalStateException("Could not open up spreadsheet from any resource!");
    	}
    	
    	return new ZipInputStream(is);
    }

	/**
	 * Gets the string from a row at a particular cell position.  A leading
	 * apostrophe, if there is one, is removed.
	 * 
     * @param row The row (NOT NULL).
     * @param cell The cell (row+cell location).
     * @return The textual value.
     */
	public static String getCell(List<String> row, int cell)
	{
		// Out-of-range indexes read as "", so short rows behave as blank cells.
		if (cell < 0 || cell >= row.size())
			return "";
		
		String txt = row.get(cell);
		// Only one leading apostrophe is removed.
		if (txt.startsWith("'"))
			txt = txt.substring(1);
		
		return txt;
	}
}
