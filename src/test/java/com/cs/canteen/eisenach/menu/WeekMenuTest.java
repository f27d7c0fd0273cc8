/*
 * Tests the week parsing of WeekMenu and XmlParser. One test reads a real export from
 * CanteenServer, and the other two feed fixed strings. Menus, types, prices and ratings are lists
 * indexed first by day, 0 to 6, then by dish position.
 */
package com.cs.canteen.eisenach.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cs.canteen.eisenach.AppSupport;
import com.cs.canteen.eisenach.xml.XmlParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;

public class WeekMenuTest extends AppSupport {

	@Test
	public void readsTheServersWeek() throws Exception {
		String body;
		try (InputStream in = new URL("http://canteen-menu.example/canteen/eisenach/export.php?id=3&date="
				+ LocalDate.now() + "&devid=d&version=1&widget=0").openStream()) {
			// The body is decoded as US-ASCII, yet the asserted names contain umlauts. Those
			// letters therefore come from character references that decodeEntities turns into
			// characters.
			body = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
		}
		WeekMenu menu = new WeekMenu(WeekMenu.decodeEntities(body));
		assertEquals(3, menu.getMensaId());
		for (int day = 0; day < 7; day++) {
			// Canteen 3 has three dishes on days 0 to 4 and none on the weekend days.
			assertEquals(day < 5 ? 3 : 0, menu.getMenus().get(day).size());
		}
		assertEquals(List.of("Gulasch mit Thüringer Klößen", "Pilzpfanne mit Spätzle", "Quarkspeise"), menu.getMenus().get(0));
		assertEquals("Hähnchenbrust mit Gemüsereis", menu.getMenus().get(4).get(0));
		assertEquals(List.of("Hauptgericht", "Vegetarisch", "Dessert"), menu.getTypes().get(4));
		// A price can hold three slash-separated parts, and the parser keeps them as one string.
		assertEquals("1,00/1,30/1,60", menu.getPrices().get(4).get(2));
		assertEquals(0f, menu.getRatingAverages().get(4).get(2), 0f);
		assertEquals(0, (int) menu.getRatingCounts().get(4).get(2));
		assertEquals(0f, menu.getRatingValues().get(4).get(2), 0f);
	}

	@Test
	public void aCanteenWithoutIdGetsNoIdFromElsewhere() {
		XmlParser.setXml("<?xml version=\"1\"?><canteen name=\"Mensa\"><count>0</count></canteen>");
		// A canteen element without an id must give null, not an id taken from some other document
		// or element.
		assertNull(XmlParser.getAttribute("id", "canteen"));
	}

	@Test
	public void decodesEntities() {
		// &#228; becomes ä, &quot; a double quote, &#039; an apostrophe, &#252; ü and &#223; ß.
		assertEquals("K\u00e4se \"Spezial\" 'x' \u00fc\u00df", WeekMenu.decodeEntities("K&#228;se &quot;Spezial&quot; &#039;x&#039; &#252;&#223;"));
	}
}
