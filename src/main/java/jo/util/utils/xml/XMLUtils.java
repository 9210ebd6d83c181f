package jo.util.utils.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Element names match without their namespace prefix, so "table" finds table:table. Attributes are
 * asked for by their full name, prefix included.
 */
public class XMLUtils
{
	public static Document readStream(final InputStream is_) throws IOException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is_);
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(e.toString());
		}
	}
	/**
	 * The elements at a path of child element names, such as "a/b/c".
	 */
	public static List<Node> findNodes(final Node root_, final String path_)
	{
		List<Node> found = new ArrayList<Node>();
		found.add(root_);
		StringTokenizer st = new StringTokenizer(path_, "/");
		while (st.hasMoreTokens())
		{
			String name = st.nextToken();
			List<Node> next = new ArrayList<Node>();
			for (Node n : found)
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
					if (isNamed(c, name))
						next.add(c);
			found = next;
		}
		return found;
	}
	/**
	 * Every descendant element of that name, in document order.
	 */
	public static List<Node> findAllNodesRecursive(final Node root_, final String name_)
	{
		List<Node> found = new ArrayList<Node>();
		for (Node c = root_.getFirstChild(); c != null; c = c.getNextSibling())
		{
			if (isNamed(c, name_))
				found.add(c);
			found.addAll(findAllNodesRecursive(c, name_));
		}
		return found;
	}
	/**
	 * The first descendant element of that name, null if there is none.
	 */
	public static Node findFirstNode(final Node root_, final String name_)
	{
		List<Node> found = findAllNodesRecursive(root_, name_);
		return found.size() > 0 ? found.get(0) : null;
	}
	public static String getAttribute(final Node n_, final String name_)
	{
		Element e = (Element)n_;
		return e.hasAttribute(name_) ? e.getAttribute(name_) : null;
	}
	public static String getText(final Node n_)
	{
		return n_.getTextContent();
	}
	private static boolean isNamed(final Node n_, final String name_)
	{
		if (n_.getNodeType() != Node.ELEMENT_NODE)
			return false;
		String name = n_.getNodeName();
		return name.substring(name.indexOf(':') + 1).equals(name_);
	}
}
