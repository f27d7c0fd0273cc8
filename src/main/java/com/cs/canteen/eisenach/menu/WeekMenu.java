/*
 * Turns one export document into seven days of dish data, keyed 0 to 6, with parallel lists per
 * day for dish text, type, price, rating average, rating count and rating value. The constructor
 * loads the text into the static XmlParser and reads its count, menu, type, price and rating
 * elements in document order. decodeEntities is a separate static step that callers run on the raw
 * text before construction. The getters return the live maps, so every caller reads, and can
 * change, the same lists.
 */
package com.cs.canteen.eisenach.menu;

import android.util.Log;

import com.cs.canteen.eisenach.Preferences;
import com.cs.canteen.eisenach.AppConstants;
import com.cs.canteen.eisenach.xml.XmlParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class WeekMenu {

	/**
	 * For each day key, position i in all six lists describes the same dish, because the
	 * constructor appends to all of them in one step.
	 */
	private LinkedHashMap<Integer, ArrayList<String>> menus = new LinkedHashMap<Integer, ArrayList<String>>();

	private LinkedHashMap<Integer, ArrayList<String>> types = new LinkedHashMap<Integer, ArrayList<String>>();

	private LinkedHashMap<Integer, ArrayList<Float>> ratingAverages = new LinkedHashMap<Integer, ArrayList<Float>>();

	private LinkedHashMap<Integer, ArrayList<Integer>> ratingCounts = new LinkedHashMap<Integer, ArrayList<Integer>>();

	private LinkedHashMap<Integer, ArrayList<Float>> ratingValues = new LinkedHashMap<Integer, ArrayList<Float>>();

	private LinkedHashMap<Integer, ArrayList<String>> prices = new LinkedHashMap<Integer, ArrayList<String>>();

	/**
	 * Read from the id attribute of the first canteen element in the document.
	 */
	private int mensaId;

	/**
	 * Stored by setPreferences and not read anywhere else in this class.
	 */
	private Preferences preferences;

	public WeekMenu(final String xmlData) {
		try {
			// XmlParser keeps a single static text, so this must run before any lookup here, and
			// any later setXml call replaces it.
			XmlParser.setXml(xmlData);
			mensaId = Integer.parseInt(XmlParser.getAttribute("id", "canteen"));

			// Running position over all dish elements in the document, not reset per day: with
			// counts 3 and 2, day 0 reads elements 0 to 2 and day 1 reads elements 3 and 4.
			int index = 0;

			for (int c = 0; c < 7; ++c) {
				Log.i(AppConstants.title, "MenuCount (" + c + "): "
						+ XmlParser.getNthElement("count", c));
				// A missing count element yields null, which parseInt rejects, so the whole parse
				// ends in the catch below.
				int actualCount = Integer.parseInt(XmlParser.getNthElement(
						"count", c));
				Log.i(AppConstants.title, "MenuCount2 (" + c + "): "
						+ actualCount);
				final ArrayList<String> dishes = new ArrayList<String>();
				final ArrayList<String> typeList = new ArrayList<String>();
				final ArrayList<Float> rtgAvg = new ArrayList<Float>();
				final ArrayList<Integer> rtgCnt = new ArrayList<Integer>();
				final ArrayList<Float> rtgVal = new ArrayList<Float>();
				final ArrayList<String> priceList = new ArrayList<String>();
				for (int i = 0; i < actualCount; ++i, ++index) {
					dishes.add(XmlParser.getNthElement("menu", index));
					typeList.add(XmlParser.getNthElement("type", index));
					priceList.add(XmlParser.getNthElement("price", index));
					rtgAvg.add(Float.parseFloat(XmlParser.getNthElement(
							"ratingAVG", index)));
					rtgCnt.add(Integer.parseInt(XmlParser.getNthElement(
							"ratingCount", index)));
					rtgVal.add(Float.parseFloat(XmlParser.getNthElement(
							"ratingValue", index)));
				}
				// A day's lists are stored only after all its dishes have parsed, so a failure
				// leaves that day and every later day without a key, and get on them returns null.
				menus.put(c, dishes);
				types.put(c, typeList);
				ratingAverages.put(c, rtgAvg);
				ratingCounts.put(c, rtgCnt);
				ratingValues.put(c, rtgVal);
				prices.put(c, priceList);
			}

		} catch (final Exception e) {
			// Parse errors are only logged: the object still exists with the days stored before
			// the failure, and mensaId stays 0 if the attribute could not be read.
			Log.e(AppConstants.title, "error while parsing: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Decodes HTML-Entities
	 * @param html Text that should be decoded
	 * @return Decoded text
	 */
	public static String decodeEntities(String html) {

		// Each replace scans the whole string again and works on the result of the one before. The
		// matches are literal, so only these exact entity spellings are converted and all other
		// text passes through unchanged.
		html = html.replace("&quot;", "\"");
		html = html.replace("&#039;", "'");
		html = html.replace("&#160;", " ");
		html = html.replace("&#161;", "¡");
		html = html.replace("&#162;", "¢");
		html = html.replace("&#163;", "£");
		html = html.replace("&#164;", "¤");
		html = html.replace("&#165;", "¥");
		html = html.replace("&#166;", "¦");
		html = html.replace("&#167;", "§");
		html = html.replace("&#168;", "¨");
		html = html.replace("&#169;", "©");
		html = html.replace("&#170;", "ª");
		html = html.replace("&#171;", "«");
		html = html.replace("&#172;", "¬");
		html = html.replace("&#173;", "\u00ad");
		html = html.replace("&#174;", "®");
		html = html.replace("&#175;", "¯");
		html = html.replace("&#176;", "°");
		html = html.replace("&#177;", "±");
		html = html.replace("&#178;", "²");
		html = html.replace("&#179;", "³");
		html = html.replace("&#180;", "´");
		html = html.replace("&#181;", "µ");
		html = html.replace("&#182;", "¶");
		html = html.replace("&#183;", "·");
		html = html.replace("&#184;", "¸");
		html = html.replace("&#185;", "¹");
		html = html.replace("&#186;", "º");
		html = html.replace("&#187;", "»");
		html = html.replace("&#188;", "¼");
		html = html.replace("&#189;", "½");
		html = html.replace("&#190;", "¾");
		html = html.replace("&#191;", "¿");
		html = html.replace("&#192;", "À");
		html = html.replace("&#193;", "Á");
		html = html.replace("&#194;", "Â");
		html = html.replace("&#195;", "Ã");
		html = html.replace("&#196;", "Ä");
		html = html.replace("&#197;", "Å");
		html = html.replace("&#198;", "Æ");
		html = html.replace("&#199;", "Ç");
		html = html.replace("&#200;", "È");
		html = html.replace("&#201;", "É");
		html = html.replace("&#202;", "Ê");
		html = html.replace("&#203;", "Ë");
		html = html.replace("&#204;", "Ì");
		html = html.replace("&#205;", "Í");
		html = html.replace("&#206;", "Î");
		html = html.replace("&#207;", "Ï");
		html = html.replace("&#208;", "Ð");
		html = html.replace("&#209;", "Ñ");
		html = html.replace("&#210;", "Ò");
		html = html.replace("&#211;", "Ó");
		html = html.replace("&#212;", "Ô");
		html = html.replace("&#213;", "Õ");
		html = html.replace("&#214;", "Ö");
		html = html.replace("&#215;", "×");
		html = html.replace("&#216;", "Ø");
		html = html.replace("&#217;", "Ù");
		html = html.replace("&#218;", "Ú");
		html = html.replace("&#219;", "Û");
		html = html.replace("&#220;", "Ü");
		html = html.replace("&#221;", "Ý");
		html = html.replace("&#222;", "Þ");
		html = html.replace("&#223;", "ß");
		html = html.replace("&#224;", "à");
		html = html.replace("&#225;", "á");
		html = html.replace("&#226;", "â");
		html = html.replace("&#227;", "ã");
		html = html.replace("&#228;", "ä");
		html = html.replace("&#229;", "å");
		html = html.replace("&#230;", "æ");
		html = html.replace("&#231;", "ç");
		html = html.replace("&#232;", "è");
		html = html.replace("&#233;", "é");
		html = html.replace("&#234;", "ê");
		html = html.replace("&#235;", "ë");
		html = html.replace("&#236;", "ì");
		html = html.replace("&#237;", "í");
		html = html.replace("&#238;", "î");
		html = html.replace("&#239;", "ï");
		html = html.replace("&#240;", "ð");
		html = html.replace("&#241;", "ñ");
		html = html.replace("&#242;", "ò");
		html = html.replace("&#243;", "ó");
		html = html.replace("&#244;", "ô");
		html = html.replace("&#245;", "õ");
		html = html.replace("&#246;", "ö");
		html = html.replace("&#247;", "÷");
		html = html.replace("&#248;", "ø");
		html = html.replace("&#249;", "ù");
		html = html.replace("&#250;", "ú");
		html = html.replace("&#251;", "û");
		html = html.replace("&#252;", "ü");
		html = html.replace("&#253;", "ý");
		html = html.replace("&#254;", "þ");
		html = html.replace("&#255;", "ÿ");

		// Null input never gets this far, since the first replace call throws on it.
		return html;
	}

	/**
	 * Returns the internal map itself, so changes a caller makes are seen by every other holder of
	 * this object.
	 */
	public final LinkedHashMap<Integer, ArrayList<String>> getMenus() {
		return menus;
	}

	public final void setPreferences(final Preferences thePreferences) {
		this.preferences = thePreferences;
	}

	public final LinkedHashMap<Integer, ArrayList<String>> getTypes() {
		return types;
	}

	public final LinkedHashMap<Integer, ArrayList<Float>> getRatingAverages() {
		return ratingAverages;
	}

	public final LinkedHashMap<Integer, ArrayList<Integer>> getRatingCounts() {
		return ratingCounts;
	}

	public final LinkedHashMap<Integer, ArrayList<Float>> getRatingValues() {
		return ratingValues;
	}

	public final LinkedHashMap<Integer, ArrayList<String>> getPrices() {
		return prices;
	}

	public final int getMensaId() {
		return mensaId;
	}
}
