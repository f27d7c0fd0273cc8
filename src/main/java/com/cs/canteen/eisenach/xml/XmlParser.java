/*
 * Finds element contents and attributes in one XML string held statically, by plain text search.
 * setXml must run first, and every caller shares that text.
 */
package com.cs.canteen.eisenach.xml;

public final class XmlParser {

  private static String xmlText;

  public static void setXml(final String xmlText) {

	XmlParser.xmlText = xmlText;
  }

  // returns the content of the element with the given tag at the given position (0-based)
  public static String getNthElement(final String element, final int index) {

	int pos1 = 0;
	int pos2 = 0;
	int curIndex = index;
	String result = null;

	// The loop runs index + 1 times, each search starting at the previous closing tag, so index 0
	// gives the first element; too few matches return null.
	do {

	  final int elementStart = xmlText.indexOf("<" + element, pos2);
	  pos1 = elementStart + element.length() + 1;
	  if (elementStart == -1) {
		return result;
	  }

	  pos1 = xmlText.indexOf(">", pos1) + 1;

	  pos2 = xmlText.indexOf("</" + element + ">", pos1);
	  if (pos2 == -1) {
		return result;
	  }
	} while (--curIndex >= 0);
	result = xmlText.substring(pos1, pos2);
	return result;
  }

  public static String getAttribute(final String param, final String node) {

	String result = null;
	int pos1 = 0;

	final int nodeStart = xmlText.indexOf("<" + node);
	pos1 = nodeStart + node.length() + 1;
	if (nodeStart == -1) {
	  return result;
	}

	final int endNode = xmlText.indexOf(">", pos1);
	if (endNode == -1) {
	  return result;
	}

	// The attribute is searched after the node name and must end before the tag closes. Its value
	// lies between the next two double quotes, e.g. id in <canteen id="5"> gives 5.
	final int paramStart = xmlText.indexOf(param, pos1);
	pos1 = paramStart + param.length();
	if (paramStart == -1 || pos1 > endNode) {
	  return result;
	}

	pos1 = xmlText.indexOf("\"", pos1) + 1;
	if (pos1 > endNode) {
	  return result;
	}

	final int pos2 = xmlText.indexOf("\"", pos1);
	if (pos2 > endNode) {
	  return result;
	}

	result = xmlText.substring(pos1, pos2);
	return result;
  }
}
