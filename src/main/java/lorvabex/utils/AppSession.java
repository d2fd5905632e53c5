/*
 * Keeps the logged-in person's session as named entries in one private SharedPreferences file,
 * reached through a single instance per application context. getInstance builds that instance from
 * the application context and builds a new one when a different application context arrives. Every
 * getter reads one key with a default ("" for strings, false for flags, 0 for stepNo), and every
 * setter writes one key with apply. No value is held in a field, so each read goes straight to the
 * preferences and sees the latest write.
 */
package lorvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login session, kept in SharedPreferences: who is logged in, the broker's server and the onboarding state.
 * Strings default to "".
 */
public class AppSession {
    /**
     * The preferences file that every entry shares; renaming it would leave sessions stored under
     * the old name unread.
     */
    private static final String PREFS = "app_session";
    /**
     * The shared instance; only the synchronized getInstance reads or replaces it.
     */
    private static AppSession instance;
    /**
     * The application context, kept both to open the preferences and as the identity getInstance
     * compares against.
     */
    private final Context app;
    private final SharedPreferences prefs;

    private AppSession(Context app) {
        this.app = app;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One session per application. */
    public static synchronized AppSession getInstance(Context context) {
        // Taking the application context means the static instance never keeps an activity alive
        // after that activity is destroyed.
        Context app = context.getApplicationContext();
        // A new application object gets a fresh instance, so the old context is not held; the same
        // context reuses the existing one.
        if (instance == null || instance.app != app) {
            instance = new AppSession(app);
        }
        return instance;
    }

    private String get(String key) {
        // A missing key gives "", so a caller cannot tell a value never set from one set to the
        // empty string.
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    private boolean flag(String key) {
        // A flag never set reads as false.
        return prefs.getBoolean(key, false);
    }

    private void setFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getUserBrokerDomain() { return get("userBrokerDomain"); }
    public void setUserBrokerDomain(String value) { put("userBrokerDomain", value); }

    public String getHostingPath() { return get("hostingPath"); }
    public void setHostingPath(String value) { put("hostingPath", value); }

    public boolean getHasLoging() { return flag("hasLoging"); }
    public void setHasLoging(boolean value) { setFlag("hasLoging", value); }

    public String getLoginType() { return get("loginType"); }
    public void setLoginType(String value) { put("loginType", value); }

    public String getExchangeNseBseMfu() { return get("exchangeNseBseMfu"); }
    public void setExchangeNseBseMfu(String value) { put("exchangeNseBseMfu", value); }

    public String getUid() { return get("uid"); }
    public void setUid(String value) { put("uid", value); }

    public String getLevelNo() { return get("levelNo"); }
    public void setLevelNo(String value) { put("levelNo", value); }

    public String getLead() { return get("lead"); }
    public void setLead(String value) { put("lead", value); }

    public String getAppId() { return get("appId"); }
    public void setAppId(String value) { put("appId", value); }

    /**
     * A step never stored reads as 0, the same as a stored 0.
     */
    public int getStepNo() { return prefs.getInt("stepNo", 0); }
    public void setStepNo(int value) { prefs.edit().putInt("stepNo", value).apply(); }

    public String getIinId() { return get("iinId"); }
    public void setIinId(String value) { put("iinId", value); }

    public boolean getFirstStepCompleted() { return flag("firstStepCompleted"); }
    public void setFirstStepCompleted(boolean value) { setFlag("firstStepCompleted", value); }

    public String getPersonName() { return get("personName"); }
    public void setPersonName(String value) { put("personName", value); }

    public String getName() { return get("name"); }
    public void setName(String value) { put("name", value); }

    public String getUserEmail() { return get("userEmail"); }
    public void setUserEmail(String value) { put("userEmail", value); }

    public String getTelNumber() { return get("telNumber"); }
    public void setTelNumber(String value) { put("telNumber", value); }

    public boolean getHasSignatureScreen() { return flag("hasSignatureScreen"); }
    public void setHasSignatureScreen(boolean value) { setFlag("hasSignatureScreen", value); }

    public boolean getHasFirstTimeAppIntroLaunched() { return flag("hasFirstTimeAppIntroLaunched"); }
    public void setHasFirstTimeAppIntroLaunched(boolean value) { setFlag("hasFirstTimeAppIntroLaunched", value); }

    public String getSignFileName() { return get("signFileName"); }
    public void setSignFileName(String value) { put("signFileName", value); }

    public String getServerToken() { return get("serverToken"); }
    public void setServerToken(String value) { put("serverToken", value); }

    public String getServerTokenID() { return get("serverTokenID"); }
    public void setServerTokenID(String value) { put("serverTokenID", value); }
}
