/*
 * Wraps the app's default SharedPreferences in static getters and setters: a member choice, a
 * second location, four int counters or flags, and forty numbered date strings plus forty numbered
 * menu strings. setContext must run first and init second. init caches the preferences object that
 * every getter reads. Setters instead look the preferences up again through the stored context and
 * commit each value on its own at once. The class also extends PreferenceActivity, but its
 * onCreate only defers to the superclass.
 */
package com.cs.canteen.eisenach;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Preferences extends PreferenceActivity
{
    /**
     * Set only by init(). Every getter dereferences it, so a getter called before init() throws a
     * NullPointerException, while setters never touch it.
     */
    private static SharedPreferences prefs;
    /**
     * Read by init() and by both save helpers, so it must be set through setContext() before any
     * getter or setter runs.
     */
    static Context context;
    
    public static void setContext(Context context)
    {
        Preferences.context = context;
    }
    
    /**
     * Call after setContext(), because it caches the default preferences of the stored context.
     * The returned instance holds no state of its own, since every field is static.
     */
    public static Preferences init()
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return new Preferences();
    }
    
    /* * * * * * * * * * * * * * *
     * Getters and setters for the preference file values
     * * * * * * * * * * * * * * */
    
    // member
    public static String getMember()
    {
        // Defaults to "0" when unset. MenuPagerAdapter parses this value with Integer.parseInt and
        // uses it as an index into a slash-separated price, so only a small decimal index yields a
        // member price.
        return prefs.getString("prefMember", "0");
    }
    
    public static void setMember(String member)
    {
        // Kept as text rather than an int, which is why readers must parse it before using it as a
        // number.
        saveString("prefMember", member);
    }
    
    // location2
    public static String getLocation2()
    {
        // Also a string defaulting to "0"; nothing in this class interprets the value.
        return prefs.getString("prefLocation2", "0");
    }
    
    public static void setLocation2(String location2)
    {
        saveString("prefLocation2", location2);
    }
    
    // introSeen
    public static int getIntroSeen()
    {
        // Returns 0 until markIntroSeen() stores 1, and no method in this class sets it back to 0.
        return prefs.getInt("introSeen", 0);
    }
    
    public static void markIntroSeen()
    {
        saveInt("introSeen", 1);
    }
    
    // prefChanged
    public static int getPrefChanged()
    {
        // Same 0/1 pattern as introSeen: once markPrefChanged() has run, this keeps returning 1.
        return prefs.getInt("prefChanged", 0);
    }
    
    public static void markPrefChanged()
    {
        saveInt("prefChanged", 1);
    }
    
    // appStartCount
    public static int getAppStartCount()
    {
        // Defaults to 0. The setter stores whatever it is given, so counting is up to the caller,
        // for example reading 4 and writing 5.
        return prefs.getInt("appStartCount", 0);
    }
    
    public static void setAppStartCount(int appStartCount)
    {
        saveInt("appStartCount", appStartCount);
    }
    
    // appRated
    public static int getAppRated()
    {
        // A flag, not a score: 0 until markAppRated() stores 1.
        return prefs.getInt("appRated", 0);
    }
    
    public static void markAppRated()
    {
        saveInt("appRated", 1);
    }
    
    // canteenxDate
    public static String getMenuDate0()
    {
        // The date series uses keys "canteen0Date" to "canteen39Date", forty slots, each
        // defaulting to the empty string. An empty result therefore means either never written or
        // written empty.
        return prefs.getString("canteen0Date", "");
    }
    
    public static void setMenuDate0(String date)
    {
        // Each setter writes one key in its own commit, so storing a date and its menu takes two
        // commits, and a read between them sees the new date with the old menu.
        saveString("canteen0Date", date);
    }
    
    public static String getMenuDate1()
    {
        return prefs.getString("canteen1Date", "");
    }
    
    public static void setMenuDate1(String date)
    {
        saveString("canteen1Date", date);
    }
    
    public static String getMenuDate2()
    {
        return prefs.getString("canteen2Date", "");
    }
    
    public static void setMenuDate2(String date)
    {
        saveString("canteen2Date", date);
    }
    
    public static String getMenuDate3()
    {
        return prefs.getString("canteen3Date", "");
    }
    
    public static void setMenuDate3(String date)
    {
        saveString("canteen3Date", date);
    }
    
    public static String getMenuDate4()
    {
        return prefs.getString("canteen4Date", "");
    }
    
    public static void setMenuDate4(String date)
    {
        saveString("canteen4Date", date);
    }
    
    /**
     * Slot numbers are fixed in the method names and there is no indexed accessor, so code that
     * picks a slot at run time must map the number to one of these methods itself.
     */
    public static String getMenuDate5()
    {
        return prefs.getString("canteen5Date", "");
    }
    
    public static void setMenuDate5(String date)
    {
        saveString("canteen5Date", date);
    }
    
    public static String getMenuDate6()
    {
        return prefs.getString("canteen6Date", "");
    }
    
    public static void setMenuDate6(String date)
    {
        saveString("canteen6Date", date);
    }
    
    public static String getMenuDate7()
    {
        return prefs.getString("canteen7Date", "");
    }
    
    public static void setMenuDate7(String date)
    {
        saveString("canteen7Date", date);
    }
    
    public static String getMenuDate8()
    {
        return prefs.getString("canteen8Date", "");
    }
    
    public static void setMenuDate8(String date)
    {
        saveString("canteen8Date", date);
    }
    
    public static String getMenuDate9()
    {
        return prefs.getString("canteen9Date", "");
    }
    
    public static void setMenuDate9(String date)
    {
        saveString("canteen9Date", date);
    }
    
    /**
     * Getter and setter must use the identical key, here "canteen10Date"; a mismatch would make
     * reads return the empty default without any error.
     */
    public static String getMenuDate10()
    {
        return prefs.getString("canteen10Date", "");
    }
    
    public static void setMenuDate10(String date)
    {
        saveString("canteen10Date", date);
    }
    
    public static String getMenuDate11()
    {
        return prefs.getString("canteen11Date", "");
    }
    
    public static void setMenuDate11(String date)
    {
        saveString("canteen11Date", date);
    }
    
    public static String getMenuDate12()
    {
        return prefs.getString("canteen12Date", "");
    }
    
    public static void setMenuDate12(String date)
    {
        saveString("canteen12Date", date);
    }
    
    public static String getMenuDate13()
    {
        return prefs.getString("canteen13Date", "");
    }
    
    public static void setMenuDate13(String date)
    {
        saveString("canteen13Date", date);
    }
    
    public static String getMenuDate14()
    {
        return prefs.getString("canteen14Date", "");
    }
    
    public static void setMenuDate14(String date)
    {
        saveString("canteen14Date", date);
    }
    
    /**
     * Reads go through the prefs object cached by init(), while the setter below goes through
     * context.
     */
    public static String getMenuDate15()
    {
        return prefs.getString("canteen15Date", "");
    }
    
    public static void setMenuDate15(String date)
    {
        saveString("canteen15Date", date);
    }
    
    public static String getMenuDate16()
    {
        return prefs.getString("canteen16Date", "");
    }
    
    public static void setMenuDate16(String date)
    {
        saveString("canteen16Date", date);
    }
    
    public static String getMenuDate17()
    {
        return prefs.getString("canteen17Date", "");
    }
    
    public static void setMenuDate17(String date)
    {
        saveString("canteen17Date", date);
    }
    
    public static String getMenuDate18()
    {
        return prefs.getString("canteen18Date", "");
    }
    
    public static void setMenuDate18(String date)
    {
        saveString("canteen18Date", date);
    }
    
    public static String getMenuDate19()
    {
        return prefs.getString("canteen19Date", "");
    }
    
    public static void setMenuDate19(String date)
    {
        saveString("canteen19Date", date);
    }
    
    /**
     * The empty default comes back both for an unset key and for a key holding an empty string.
     */
    public static String getMenuDate20()
    {
        return prefs.getString("canteen20Date", "");
    }
    
    public static void setMenuDate20(String date)
    {
        saveString("canteen20Date", date);
    }
    
    public static String getMenuDate21()
    {
        return prefs.getString("canteen21Date", "");
    }
    
    public static void setMenuDate21(String date)
    {
        saveString("canteen21Date", date);
    }
    
    public static String getMenuDate22()
    {
        return prefs.getString("canteen22Date", "");
    }
    
    public static void setMenuDate22(String date)
    {
        saveString("canteen22Date", date);
    }
    
    public static String getMenuDate23()
    {
        return prefs.getString("canteen23Date", "");
    }
    
    public static void setMenuDate23(String date)
    {
        saveString("canteen23Date", date);
    }
    
    public static String getMenuDate24()
    {
        return prefs.getString("canteen24Date", "");
    }
    
    public static void setMenuDate24(String date)
    {
        saveString("canteen24Date", date);
    }
    
    /**
     * Dates are stored as plain strings with no format check here, so any parsing or comparison
     * belongs to the caller.
     */
    public static String getMenuDate25()
    {
        return prefs.getString("canteen25Date", "");
    }
    
    public static void setMenuDate25(String date)
    {
        saveString("canteen25Date", date);
    }
    
    public static String getMenuDate26()
    {
        return prefs.getString("canteen26Date", "");
    }
    
    public static void setMenuDate26(String date)
    {
        saveString("canteen26Date", date);
    }
    
    public static String getMenuDate27()
    {
        return prefs.getString("canteen27Date", "");
    }
    
    public static void setMenuDate27(String date)
    {
        saveString("canteen27Date", date);
    }
    
    public static String getMenuDate28()
    {
        return prefs.getString("canteen28Date", "");
    }
    
    public static void setMenuDate28(String date)
    {
        saveString("canteen28Date", date);
    }
    
    public static String getMenuDate29()
    {
        return prefs.getString("canteen29Date", "");
    }
    
    public static void setMenuDate29(String date)
    {
        saveString("canteen29Date", date);
    }
    
    /**
     * Writing this slot needs only setContext(), but reading it back also needs init().
     */
    public static String getMenuDate30()
    {
        return prefs.getString("canteen30Date", "");
    }
    
    public static void setMenuDate30(String date)
    {
        saveString("canteen30Date", date);
    }
    
    public static String getMenuDate31()
    {
        return prefs.getString("canteen31Date", "");
    }
    
    public static void setMenuDate31(String date)
    {
        saveString("canteen31Date", date);
    }
    
    public static String getMenuDate32()
    {
        return prefs.getString("canteen32Date", "");
    }
    
    public static void setMenuDate32(String date)
    {
        saveString("canteen32Date", date);
    }
    
    public static String getMenuDate33()
    {
        return prefs.getString("canteen33Date", "");
    }
    
    public static void setMenuDate33(String date)
    {
        saveString("canteen33Date", date);
    }
    
    public static String getMenuDate34()
    {
        return prefs.getString("canteen34Date", "");
    }
    
    public static void setMenuDate34(String date)
    {
        saveString("canteen34Date", date);
    }
    
    /**
     * Any string is accepted by the setter below, including one written for a different slot.
     */
    public static String getMenuDate35()
    {
        return prefs.getString("canteen35Date", "");
    }
    
    public static void setMenuDate35(String date)
    {
        saveString("canteen35Date", date);
    }
    
    public static String getMenuDate36()
    {
        return prefs.getString("canteen36Date", "");
    }
    
    public static void setMenuDate36(String date)
    {
        saveString("canteen36Date", date);
    }
    
    public static String getMenuDate37()
    {
        return prefs.getString("canteen37Date", "");
    }
    
    public static void setMenuDate37(String date)
    {
        saveString("canteen37Date", date);
    }
    
    public static String getMenuDate38()
    {
        return prefs.getString("canteen38Date", "");
    }
    
    public static void setMenuDate38(String date)
    {
        saveString("canteen38Date", date);
    }
    
    /**
     * Slot 39 is the last date slot; a key such as "canteen40Date" has no accessor in this class.
     */
    public static String getMenuDate39()
    {
        return prefs.getString("canteen39Date", "");
    }
    
    public static void setMenuDate39(String date)
    {
        saveString("canteen39Date", date);
    }
    
    // canteenx
    public static String getMenu0()
    {
        // The menu series mirrors the date series with keys "canteen0" to "canteen39" and the same
        // empty-string default. Slot N here pairs with getMenuDateN by number only, since nothing
        // in the code links the two.
        return prefs.getString("canteen0", "");
    }
    
    public static void setMenu0(String menu)
    {
        // The whole menu for a slot is kept as one string; any structure inside it is defined by
        // whoever writes and reads it, not here.
        saveString("canteen0", menu);
    }
    
    public static String getMenu1()
    {
        return prefs.getString("canteen1", "");
    }
    
    public static void setMenu1(String menu)
    {
        saveString("canteen1", menu);
    }
    
    public static String getMenu2()
    {
        return prefs.getString("canteen2", "");
    }
    
    public static void setMenu2(String menu)
    {
        saveString("canteen2", menu);
    }
    
    public static String getMenu3()
    {
        return prefs.getString("canteen3", "");
    }
    
    public static void setMenu3(String menu)
    {
        saveString("canteen3", menu);
    }
    
    public static String getMenu4()
    {
        return prefs.getString("canteen4", "");
    }
    
    public static void setMenu4(String menu)
    {
        saveString("canteen4", menu);
    }
    
    public static String getMenu5()
    {
        return prefs.getString("canteen5", "");
    }
    
    public static void setMenu5(String menu)
    {
        saveString("canteen5", menu);
    }
    
    public static String getMenu6()
    {
        return prefs.getString("canteen6", "");
    }
    
    public static void setMenu6(String menu)
    {
        saveString("canteen6", menu);
    }
    
    public static String getMenu7()
    {
        return prefs.getString("canteen7", "");
    }
    
    public static void setMenu7(String menu)
    {
        saveString("canteen7", menu);
    }
    
    public static String getMenu8()
    {
        return prefs.getString("canteen8", "");
    }
    
    public static void setMenu8(String menu)
    {
        saveString("canteen8", menu);
    }
    
    public static String getMenu9()
    {
        return prefs.getString("canteen9", "");
    }
    
    public static void setMenu9(String menu)
    {
        saveString("canteen9", menu);
    }
    
    /**
     * Same key rule as the date series: the getter and setter both use "canteen10".
     */
    public static String getMenu10()
    {
        return prefs.getString("canteen10", "");
    }
    
    public static void setMenu10(String menu)
    {
        saveString("canteen10", menu);
    }
    
    public static String getMenu11()
    {
        return prefs.getString("canteen11", "");
    }
    
    public static void setMenu11(String menu)
    {
        saveString("canteen11", menu);
    }
    
    public static String getMenu12()
    {
        return prefs.getString("canteen12", "");
    }
    
    public static void setMenu12(String menu)
    {
        saveString("canteen12", menu);
    }
    
    public static String getMenu13()
    {
        return prefs.getString("canteen13", "");
    }
    
    public static void setMenu13(String menu)
    {
        saveString("canteen13", menu);
    }
    
    public static String getMenu14()
    {
        return prefs.getString("canteen14", "");
    }
    
    public static void setMenu14(String menu)
    {
        saveString("canteen14", menu);
    }
    
    /**
     * Returns the empty string for a slot never saved, so callers need an emptiness check before
     * treating the value as a menu.
     */
    public static String getMenu15()
    {
        return prefs.getString("canteen15", "");
    }
    
    public static void setMenu15(String menu)
    {
        saveString("canteen15", menu);
    }
    
    public static String getMenu16()
    {
        return prefs.getString("canteen16", "");
    }
    
    public static void setMenu16(String menu)
    {
        saveString("canteen16", menu);
    }
    
    public static String getMenu17()
    {
        return prefs.getString("canteen17", "");
    }
    
    public static void setMenu17(String menu)
    {
        saveString("canteen17", menu);
    }
    
    public static String getMenu18()
    {
        return prefs.getString("canteen18", "");
    }
    
    public static void setMenu18(String menu)
    {
        saveString("canteen18", menu);
    }
    
    public static String getMenu19()
    {
        return prefs.getString("canteen19", "");
    }
    
    public static void setMenu19(String menu)
    {
        saveString("canteen19", menu);
    }
    
    public static String getMenu20()
    {
        return prefs.getString("canteen20", "");
    }
    
    public static void setMenu20(String menu)
    {
        saveString("canteen20", menu);
    }
    
    public static String getMenu21()
    {
        return prefs.getString("canteen21", "");
    }
    
    public static void setMenu21(String menu)
    {
        saveString("canteen21", menu);
    }
    
    public static String getMenu22()
    {
        return prefs.getString("canteen22", "");
    }
    
    public static void setMenu22(String menu)
    {
        saveString("canteen22", menu);
    }
    
    public static String getMenu23()
    {
        return prefs.getString("canteen23", "");
    }
    
    public static void setMenu23(String menu)
    {
        saveString("canteen23", menu);
    }
    
    public static String getMenu24()
    {
        return prefs.getString("canteen24", "");
    }
    
    public static void setMenu24(String menu)
    {
        saveString("canteen24", menu);
    }
    
    /**
     * Each save replaces the previous value of the slot entirely; there is no append.
     */
    public static String getMenu25()
    {
        return prefs.getString("canteen25", "");
    }
    
    public static void setMenu25(String menu)
    {
        saveString("canteen25", menu);
    }
    
    public static String getMenu26()
    {
        return prefs.getString("canteen26", "");
    }
    
    public static void setMenu26(String menu)
    {
        saveString("canteen26", menu);
    }
    
    public static String getMenu27()
    {
        return prefs.getString("canteen27", "");
    }
    
    public static void setMenu27(String menu)
    {
        saveString("canteen27", menu);
    }
    
    public static String getMenu28()
    {
        return prefs.getString("canteen28", "");
    }
    
    public static void setMenu28(String menu)
    {
        saveString("canteen28", menu);
    }
    
    public static String getMenu29()
    {
        return prefs.getString("canteen29", "");
    }
    
    public static void setMenu29(String menu)
    {
        saveString("canteen29", menu);
    }
    
    public static String getMenu30()
    {
        return prefs.getString("canteen30", "");
    }
    
    public static void setMenu30(String menu)
    {
        saveString("canteen30", menu);
    }
    
    public static String getMenu31()
    {
        return prefs.getString("canteen31", "");
    }
    
    public static void setMenu31(String menu)
    {
        saveString("canteen31", menu);
    }
    
    public static String getMenu32()
    {
        return prefs.getString("canteen32", "");
    }
    
    public static void setMenu32(String menu)
    {
        saveString("canteen32", menu);
    }
    
    public static String getMenu33()
    {
        return prefs.getString("canteen33", "");
    }
    
    public static void setMenu33(String menu)
    {
        saveString("canteen33", menu);
    }
    
    public static String getMenu34()
    {
        return prefs.getString("canteen34", "");
    }
    
    public static void setMenu34(String menu)
    {
        saveString("canteen34", menu);
    }
    
    /**
     * Like the other getters, this fails before init() even if setMenu35 has already been called.
     */
    public static String getMenu35()
    {
        return prefs.getString("canteen35", "");
    }
    
    public static void setMenu35(String menu)
    {
        saveString("canteen35", menu);
    }
    
    public static String getMenu36()
    {
        return prefs.getString("canteen36", "");
    }
    
    public static void setMenu36(String menu)
    {
        saveString("canteen36", menu);
    }
    
    public static String getMenu37()
    {
        return prefs.getString("canteen37", "");
    }
    
    public static void setMenu37(String menu)
    {
        saveString("canteen37", menu);
    }
    
    public static String getMenu38()
    {
        return prefs.getString("canteen38", "");
    }
    
    public static void setMenu38(String menu)
    {
        saveString("canteen38", menu);
    }
    
    public static String getMenu39()
    {
        // Slot 39 is the last menu slot, matching the forty date slots.
        return prefs.getString("canteen39", "");
    }
    
    public static void setMenu39(String menu)
    {
        saveString("canteen39", menu);
    }
    
    /* * * * * * * * * * * * * * *
     * Auxiliary functions
     * * * * * * * * * * * * * * */
    
    static void saveString(String key, String value)
    {
        // Looks the default preferences up again through context on every save rather than using
        // prefs, so saving works even if init() was never called.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread before returning, so a call from the
        // UI thread waits for storage.
        editor.commit();
    }
    
    /**
     * Private, unlike saveString, so int keys can only be written through the mark and set methods
     * above.
     */
    private static void saveInt(String key, int value)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Only defers to PreferenceActivity; no preference items are added here.
        super.onCreate(savedInstanceState);
    }
}
