/*
 * Loads the week menu for one canteen on a background thread, preferring a JSON string cached in
 * the host's preferences and downloading a fresh copy when that cache is not from today or a
 * forced update is requested. The caller sets the mensa id, host, week index and force and save
 * flags, then executes the task with one or more URLs. For each URL, fetchMenu reads the cache
 * slot for the mensa id, asks isUpToDate whether that slot is current, and otherwise downloads,
 * decodes entities, optionally stores text and today's date, and hands a WeekMenu to the host.
 * onPostExecute then shows the menu on the UI thread, but only if the activity still has the same
 * mensa and week selected.
 */
package com.cs.canteen.eisenach;

import android.os.AsyncTask;

import com.cs.canteen.eisenach.menu.WeekMenu;
import com.cs.canteen.eisenach.menu.MenuLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Background fetching, caching and refreshing of mensa-data.
 */
public final class MenuFetchTask extends AsyncTask<String, Void, Long> {

	/**
	 * Id of the canteen to fetch data of.
	 */
	private int mensaId;
	
	/**
	 * Week number of the selected date.
	 */
	private int weekIndex;
	
	/**
	 * Host that provides the preferences and receives the decoded menu.
	 */
	private MenuLoader host;
	
	/**
	 * Whether force update is enabled or not.
	 */
	private boolean forceUpdate;
	
	/**
	 * Save fetched data only when we fetched the current date.
	 */
	private boolean saveDate;
	
	/**
	 * Fetch the menu.
	 * 
	 * @param params
	 *            urls to fetch
	 * 
	 * @return always null
	 */
	private Long fetchMenu(final String... params) {
		// Assigned only inside the try block or the catch fallback, and every path that uses it
		// assigns it first.
		WeekMenu menu;

		// Get data
		for (int i = 0, l = params.length; i < l; i++) {
			// Each URL starts again from the cached string of the same mensa id, so all iterations
			// read and write one slot. With several URLs, each successful one replaces the host's
			// menu, so the last success wins.
			String rawJson = "";

			// Load cached data
			switch (mensaId) {
			// Mensa id n maps to the cache slot numbered one lower, for example id 3 reads
			// getMenu2. An id outside 1 to 40 matches no case and leaves rawJson empty.
			case 1:
				rawJson = host.getPreferences().getMenu0();
				break;
			case 2:
				rawJson = host.getPreferences().getMenu1();
				break;				
			case 3:
				rawJson = host.getPreferences().getMenu2();
				break;				
			case 4:
				rawJson = host.getPreferences().getMenu3();
				break;				
			case 5:
				rawJson = host.getPreferences().getMenu4();
				break;				
			case 6:
				rawJson = host.getPreferences().getMenu5();
				break;				
			case 7:
				rawJson = host.getPreferences().getMenu6();
				break;				
			case 8:
				rawJson = host.getPreferences().getMenu7();
				break;				
			case 9:
				rawJson = host.getPreferences().getMenu8();
				break;				
			case 10:
				rawJson = host.getPreferences().getMenu9();
				break;				
			case 11:
				rawJson = host.getPreferences().getMenu10();
				break;				
			case 12:
				rawJson = host.getPreferences().getMenu11();
				break;				
			case 13:
				rawJson = host.getPreferences().getMenu12();
				break;				
			case 14:
				rawJson = host.getPreferences().getMenu13();
				break;				
			case 15:
				rawJson = host.getPreferences().getMenu14();
				break;				
			case 16:
				rawJson = host.getPreferences().getMenu15();
				break;				
			case 17:
				rawJson = host.getPreferences().getMenu16();
				break;				
			case 18:
				rawJson = host.getPreferences().getMenu17();
				break;				
			case 19:
				rawJson = host.getPreferences().getMenu18();
				break;				
			case 20:
				rawJson = host.getPreferences().getMenu19();
				break;				
			case 21:
				rawJson = host.getPreferences().getMenu20();
				break;				
			case 22:
				rawJson = host.getPreferences().getMenu21();
				break;				
			case 23:
				rawJson = host.getPreferences().getMenu22();
				break;				
			case 24:
				rawJson = host.getPreferences().getMenu23();
				break;				
			case 25:
				rawJson = host.getPreferences().getMenu24();
				break;				
			case 26:
				rawJson = host.getPreferences().getMenu25();
				break;				
			case 27:
				rawJson = host.getPreferences().getMenu26();
				break;				
			case 28:
				rawJson = host.getPreferences().getMenu27();
				break;				
			case 29:
				rawJson = host.getPreferences().getMenu28();
				break;				
			case 30:
				rawJson = host.getPreferences().getMenu29();
				break;				
			case 31:
				rawJson = host.getPreferences().getMenu30();
				break;				
			case 32:
				rawJson = host.getPreferences().getMenu31();
				break;				
			case 33:
				rawJson = host.getPreferences().getMenu32();
				break;				
			case 34:
				rawJson = host.getPreferences().getMenu33();
				break;				
			case 35:
				rawJson = host.getPreferences().getMenu34();
				break;				
			case 36:
				rawJson = host.getPreferences().getMenu35();
				break;				
			case 37:
				rawJson = host.getPreferences().getMenu36();
				break;				
			case 38:
				rawJson = host.getPreferences().getMenu37();
				break;				
			case 39:
				rawJson = host.getPreferences().getMenu38();
				break;				
			case 40:
				// Case 40 has no break and falls into default, which only breaks, so it behaves
				// like the other cases.
				rawJson = host.getPreferences().getMenu39();

			default:
				break;
			}
			// -- end load cached data

			try {
				// An empty URL skips the iteration entirely, so nothing is handed to the host for
				// it, not even the cached menu.
				if (!params[i].equals("")) {

					// Check if cached data is up to date
					final boolean isUpToDate = isUpToDate(mensaId);

					// We need to fetch new data
					if (!isUpToDate || forceUpdate) {

						// A new client is created for each URL, and its connection manager is shut
						// down once the menu has been built.
						final HttpClient client = new DefaultHttpClient();
						final HttpGet request = new HttpGet();
						// A malformed URL makes the URI constructor throw, which lands in the
						// catch block and its cache fallback.
						request.setURI(new URI(params[i]));

						// A network failure here also jumps to the catch block, and rawJson still
						// holds the cached string at that point.
						final HttpResponse response = client.execute(request);
						InputStream in = response.getEntity().getContent();
						final InputStreamReader isr = new InputStreamReader(in);
						final BufferedReader br = new BufferedReader(isr);
						final StringBuilder str = new StringBuilder();
						
						// Reads the body one character at a time until read returns -1 at end of
						// stream. The reader is built without a charset, so bytes are decoded with
						// the platform default.
						int nextChar;
						while ((nextChar = br.read()) != -1) {
							str.append((char) nextChar);
						}
						// From here on rawJson holds the downloaded text instead of the cache. A
						// later failure therefore falls back to this text, not to the cached copy.
						rawJson = str.toString();
						
						// Decode entities
						rawJson = WeekMenu.decodeEntities(rawJson);
						
						// Save date (only when we fetch the current date)
						if (saveDate) {
					        // The java.sql.Date string form is yyyy-mm-dd without a time, so
					        // staleness is judged by calendar day. isUpToDate builds today's
					        // string the same way, and the two formats must stay identical for the
					        // comparison to match.
					        java.util.Date date = new java.util.Date();
					        java.sql.Date sdate = new java.sql.Date(date.getTime());
							// Save menu and date
							switch (mensaId) {

							// Text and date are written as a pair to the same slot, id n going to
							// slot n - 1, so a later isUpToDate call on the same day sees
							// non-empty text and a matching date and skips the download. When
							// saveDate is false nothing is stored, and the next run fetches again.
							case 1:
								host.getPreferences().setMenu0(rawJson);
								host.getPreferences().setMenuDate0(String.valueOf(sdate));
								break;
							case 2:
								host.getPreferences().setMenu1(rawJson);
								host.getPreferences().setMenuDate1(String.valueOf(sdate));
								break;								
							case 3:
								host.getPreferences().setMenu2(rawJson);
								host.getPreferences().setMenuDate2(String.valueOf(sdate));
								break;								
							case 4:
								host.getPreferences().setMenu3(rawJson);
								host.getPreferences().setMenuDate3(String.valueOf(sdate));
								break;								
							case 5:
								host.getPreferences().setMenu4(rawJson);
								host.getPreferences().setMenuDate4(String.valueOf(sdate));
								break;								
							case 6:
								host.getPreferences().setMenu5(rawJson);
								host.getPreferences().setMenuDate5(String.valueOf(sdate));
								break;								
							case 7:
								host.getPreferences().setMenu6(rawJson);
								host.getPreferences().setMenuDate6(String.valueOf(sdate));
								break;								
							case 8:
								host.getPreferences().setMenu7(rawJson);
								host.getPreferences().setMenuDate7(String.valueOf(sdate));
								break;								
							case 9:
								host.getPreferences().setMenu8(rawJson);
								host.getPreferences().setMenuDate8(String.valueOf(sdate));
								break;								
							case 10:
								host.getPreferences().setMenu9(rawJson);
								host.getPreferences().setMenuDate9(String.valueOf(sdate));
								break;								
							case 11:
								host.getPreferences().setMenu10(rawJson);
								host.getPreferences().setMenuDate10(String.valueOf(sdate));
								break;								
							case 12:
								host.getPreferences().setMenu11(rawJson);
								host.getPreferences().setMenuDate11(String.valueOf(sdate));
								break;								
							case 13:
								host.getPreferences().setMenu12(rawJson);
								host.getPreferences().setMenuDate12(String.valueOf(sdate));
								break;								
							case 14:
								host.getPreferences().setMenu13(rawJson);
								host.getPreferences().setMenuDate13(String.valueOf(sdate));
								break;								
							case 15:
								host.getPreferences().setMenu14(rawJson);
								host.getPreferences().setMenuDate14(String.valueOf(sdate));
								break;								
							case 16:
								host.getPreferences().setMenu15(rawJson);
								host.getPreferences().setMenuDate15(String.valueOf(sdate));
								break;								
							case 17:
								host.getPreferences().setMenu16(rawJson);
								host.getPreferences().setMenuDate16(String.valueOf(sdate));
								break;								
							case 18:
								host.getPreferences().setMenu17(rawJson);
								host.getPreferences().setMenuDate17(String.valueOf(sdate));
								break;								
							case 19:
								host.getPreferences().setMenu18(rawJson);
								host.getPreferences().setMenuDate18(String.valueOf(sdate));
								break;								
							case 20:
								host.getPreferences().setMenu19(rawJson);
								host.getPreferences().setMenuDate19(String.valueOf(sdate));
								break;								
							case 21:
								host.getPreferences().setMenu20(rawJson);
								host.getPreferences().setMenuDate20(String.valueOf(sdate));
								break;								
							case 22:
								host.getPreferences().setMenu21(rawJson);
								host.getPreferences().setMenuDate21(String.valueOf(sdate));
								break;								
							case 23:
								host.getPreferences().setMenu22(rawJson);
								host.getPreferences().setMenuDate22(String.valueOf(sdate));
								break;								
							case 24:
								host.getPreferences().setMenu23(rawJson);
								host.getPreferences().setMenuDate23(String.valueOf(sdate));
								break;								
							case 25:
								host.getPreferences().setMenu24(rawJson);
								host.getPreferences().setMenuDate24(String.valueOf(sdate));
								break;								
							case 26:
								host.getPreferences().setMenu25(rawJson);
								host.getPreferences().setMenuDate25(String.valueOf(sdate));
								break;								
							case 27:
								host.getPreferences().setMenu26(rawJson);
								host.getPreferences().setMenuDate26(String.valueOf(sdate));
								break;								
							case 28:
								host.getPreferences().setMenu27(rawJson);
								host.getPreferences().setMenuDate27(String.valueOf(sdate));
								break;								
							case 29:
								host.getPreferences().setMenu28(rawJson);
								host.getPreferences().setMenuDate28(String.valueOf(sdate));
								break;								
							case 30:
								host.getPreferences().setMenu29(rawJson);
								host.getPreferences().setMenuDate29(String.valueOf(sdate));
								break;								
							case 31:
								host.getPreferences().setMenu30(rawJson);
								host.getPreferences().setMenuDate30(String.valueOf(sdate));
								break;								
							case 32:
								host.getPreferences().setMenu31(rawJson);
								host.getPreferences().setMenuDate31(String.valueOf(sdate));
								break;								
							case 33:
								host.getPreferences().setMenu32(rawJson);
								host.getPreferences().setMenuDate32(String.valueOf(sdate));
								break;								
							case 34:
								host.getPreferences().setMenu33(rawJson);
								host.getPreferences().setMenuDate33(String.valueOf(sdate));
								break;								
							case 35:
								host.getPreferences().setMenu34(rawJson);
								host.getPreferences().setMenuDate34(String.valueOf(sdate));
								break;								
							case 36:
								host.getPreferences().setMenu35(rawJson);
								host.getPreferences().setMenuDate35(String.valueOf(sdate));
								break;								
							case 37:
								host.getPreferences().setMenu36(rawJson);
								host.getPreferences().setMenuDate36(String.valueOf(sdate));
								break;								
							case 38:
								host.getPreferences().setMenu37(rawJson);
								host.getPreferences().setMenuDate37(String.valueOf(sdate));
								break;								
							case 39:
								host.getPreferences().setMenu38(rawJson);
								host.getPreferences().setMenuDate38(String.valueOf(sdate));
								break;								
							case 40:
								host.getPreferences().setMenu39(rawJson);
								host.getPreferences().setMenuDate39(String.valueOf(sdate));

							default:
								break;
							}
							// -- end save date
						}
						// -- end save raw json

						// Build the menu from the raw data
						menu = new WeekMenu(rawJson);
						
						// Clean up
						br.close();
						// Runs only after the WeekMenu has been built. Closing the reader also
						// closes the underlying stream, and shutdown releases the client's
						// connections.
						client.getConnectionManager().shutdown();
						
					} else {
						
						// This branch is reached only when the slot holds today's non-empty text
						// and no forced update was asked for. The cached string is parsed without
						// any network access.
						menu = new WeekMenu(rawJson);
					}

					// The preferences are attached in both branches, downloaded and cached, before
					// the menu is handed to the host.
					menu.setPreferences(host.getPreferences());
					
					// Set data
					host.setMenu(menu);	
				}

			} catch (final Exception e) {
				// Fall back to the cached data if it is from today
				if (isUpToDate(mensaId)) {
					// isUpToDate reads the preferences again here. If this task already saved
					// today's date before failing, the check is true and rawJson is the downloaded
					// text. A menu built here gets no setPreferences call, and an exception from
					// this constructor leaves fetchMenu.
					menu = new WeekMenu(rawJson);
					host.setMenu(menu);
				}
			}
		}

		// The Long result carries no information, and onPostExecute does not read it.
		return null;
	}

	/**
	 * Returns true only when the slot for canteenId holds non-empty text and its stored date
	 * string equals today's, using the same id n to slot n - 1 mapping as fetchMenu.
	 */
	private boolean isUpToDate(int canteenId) {
		
		// The switch has no default, so any id outside 1 to 40 keeps this false. In fetchMenu that
		// means such an id always goes to the network when its URL is non-empty.
		boolean valid = false;
		
        // Check whether the menu matches the current date
        //Create a date object to store the current date
        java.util.Date date = new java.util.Date();
        // Today's date must be formatted exactly as in the save step of fetchMenu, or no cache
        // would ever count as current.
        java.sql.Date sdate = new java.sql.Date(date.getTime());
		switch (canteenId) {
		case 1:
			// Both conditions are required, so a matching date alone, with empty text, does not
			// count as current.
			if (!host.getPreferences().getMenu0().equals("") && host.getPreferences().getMenuDate0().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 2:
			if (!host.getPreferences().getMenu1().equals("") && host.getPreferences().getMenuDate1().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 3:
			if (!host.getPreferences().getMenu2().equals("") && host.getPreferences().getMenuDate2().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 4:
			if (!host.getPreferences().getMenu3().equals("") && host.getPreferences().getMenuDate3().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 5:
			if (!host.getPreferences().getMenu4().equals("") && host.getPreferences().getMenuDate4().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 6:
			if (!host.getPreferences().getMenu5().equals("") && host.getPreferences().getMenuDate5().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 7:
			if (!host.getPreferences().getMenu6().equals("") && host.getPreferences().getMenuDate6().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 8:
			if (!host.getPreferences().getMenu7().equals("") && host.getPreferences().getMenuDate7().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 9:
			if (!host.getPreferences().getMenu8().equals("") && host.getPreferences().getMenuDate8().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 10:
			if (!host.getPreferences().getMenu9().equals("") && host.getPreferences().getMenuDate9().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 11:
			if (!host.getPreferences().getMenu10().equals("") && host.getPreferences().getMenuDate10().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 12:
			if (!host.getPreferences().getMenu11().equals("") && host.getPreferences().getMenuDate11().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 13:
			if (!host.getPreferences().getMenu12().equals("") && host.getPreferences().getMenuDate12().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 14:
			if (!host.getPreferences().getMenu13().equals("") && host.getPreferences().getMenuDate13().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 15:
			if (!host.getPreferences().getMenu14().equals("") && host.getPreferences().getMenuDate14().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 16:
			if (!host.getPreferences().getMenu15().equals("") && host.getPreferences().getMenuDate15().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 17:
			if (!host.getPreferences().getMenu16().equals("") && host.getPreferences().getMenuDate16().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 18:
			if (!host.getPreferences().getMenu17().equals("") && host.getPreferences().getMenuDate17().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 19:
			if (!host.getPreferences().getMenu18().equals("") && host.getPreferences().getMenuDate18().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 20:
			if (!host.getPreferences().getMenu19().equals("") && host.getPreferences().getMenuDate19().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 21:
			if (!host.getPreferences().getMenu20().equals("") && host.getPreferences().getMenuDate20().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 22:
			if (!host.getPreferences().getMenu21().equals("") && host.getPreferences().getMenuDate21().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 23:
			if (!host.getPreferences().getMenu22().equals("") && host.getPreferences().getMenuDate22().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 24:
			if (!host.getPreferences().getMenu23().equals("") && host.getPreferences().getMenuDate23().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 25:
			if (!host.getPreferences().getMenu24().equals("") && host.getPreferences().getMenuDate24().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 26:
			if (!host.getPreferences().getMenu25().equals("") && host.getPreferences().getMenuDate25().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 27:
			if (!host.getPreferences().getMenu26().equals("") && host.getPreferences().getMenuDate26().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 28:
			if (!host.getPreferences().getMenu27().equals("") && host.getPreferences().getMenuDate27().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 29:
			if (!host.getPreferences().getMenu28().equals("") && host.getPreferences().getMenuDate28().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 30:
			if (!host.getPreferences().getMenu29().equals("") && host.getPreferences().getMenuDate29().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 31:
			if (!host.getPreferences().getMenu30().equals("") && host.getPreferences().getMenuDate30().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 32:
			if (!host.getPreferences().getMenu31().equals("") && host.getPreferences().getMenuDate31().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 33:
			if (!host.getPreferences().getMenu32().equals("") && host.getPreferences().getMenuDate32().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 34:
			if (!host.getPreferences().getMenu33().equals("") && host.getPreferences().getMenuDate33().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 35:
			if (!host.getPreferences().getMenu34().equals("") && host.getPreferences().getMenuDate34().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 36:
			if (!host.getPreferences().getMenu35().equals("") && host.getPreferences().getMenuDate35().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 37:
			if (!host.getPreferences().getMenu36().equals("") && host.getPreferences().getMenuDate36().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 38:
			if (!host.getPreferences().getMenu37().equals("") && host.getPreferences().getMenuDate37().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 39:
			if (!host.getPreferences().getMenu38().equals("") && host.getPreferences().getMenuDate38().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;
		case 40:
			if (!host.getPreferences().getMenu39().equals("") && host.getPreferences().getMenuDate39().equals(String.valueOf(sdate))) {
				valid = true;
			}
			break;				            				
		}
		
		return valid;
	}

	/**
	 * Set ID of the mensa to load.
	 * 
	 * @param index
	 *            ID of the activated mensa
	 */
	public final void setMensaId(final int index) {
		// Selects the cache slot and is compared with the activity's current selection in
		// onPostExecute. It must be set before execute.
		mensaId = index;
	}

	/**
	 * Set the host.
	 * 
	 * @param host
	 *           host that receives the menu
	 */
	public final void setHost(final MenuLoader host) {
		// Must be set before execute, because both the background fetch and onPostExecute
		// dereference it.
		this.host = host;
	}
	
	/**
	 * Set if data has to be forcibly refreshed.
	 * 
	 * @param forceUpdate
	 *           if true: force update
	 */
	public final void setForceUpdate(final boolean forceUpdate) {
		// When true, the download happens even if isUpToDate reports a current cache. A failed
		// forced download still falls back to today's cache.
		this.forceUpdate = forceUpdate;
	}
	
	/**
	 * Set the week number of the fetched menu.
	 * 
	 * @param index
	 *          week number of the selected date
	 */
	public final void setWeekIndex(final int index) {
		// Not used while fetching. It only lets onPostExecute discard results for a week the user
		// has since left.
		weekIndex = index;
	}

	/**
	 * Decides whether downloaded text and today's date are written to the cache. When false, the
	 * downloaded menu is still shown, but the cache keeps its previous state.
	 */
	public final void setSaveDate(final boolean saveDate) {
		this.saveDate = saveDate;
	}	
	
	/**
	 * Runs on the AsyncTask worker thread, so host.setMenu inside fetchMenu is called off the UI
	 * thread.
	 */
	@Override
	protected final Long doInBackground(final String... params) {
		// The URLs passed to execute are forwarded unchanged, and an empty array means no
		// iteration and no menu.
		return fetchMenu(params);
	}

	/**
	 * AsyncTask calls this on the UI thread after doInBackground returns, whatever menu the host
	 * received.
	 */
	@Override
	protected final void onPostExecute(final Long result) {

		// The activity's mensa index selects an entry of R.array.mensaIds, which is parsed as an
		// int. For example, index 2 with entry "7" gives 7, and a non-numeric entry throws
		// NumberFormatException.
		int currentMensaId = Integer.parseInt(host.getActivity().getResources().getStringArray(R.array.mensaIds)[host.getActivity().getMensaIndex()]);
		
		// Only update the views if the result still matches the current selection
		if (mensaId == currentMensaId && weekIndex == host.getActivity().getWeekIndex()) {
			
			// Applied only when both mensa and week still match. Otherwise a task that finished
			// late would replace the menu the user is now viewing, even though the host already
			// received it in the background.
			host.getActivity().setMenuLoader(host);	
			// Redraws the day the activity currently has selected, reading the menu through the
			// loader just installed.
			host.getActivity().showMenu(host.getActivity().getDayIndex());
		}
	}

	/**
	 * Only delegates to the superclass, so nothing is prepared before the background work starts.
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The task never publishes progress, so this callback is never invoked with data.
	 */
	@Override
	protected final void onProgressUpdate(final Void... values) { }
	
}
