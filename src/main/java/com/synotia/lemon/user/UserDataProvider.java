/*
 * Each getter reads its SharedPreferences key on every call and each setter writes it with
 * apply(), so this object caches nothing; only the password goes to the CredentialSafe instead.
 * Strings that may be unset return null, while the email reads as an empty string, the account id
 * as -1 and the points as 0. isEmpty and getFullName are derived from these reads. deleteAllData
 * removes the listed keys together and then clears the safe.
 */
package com.synotia.lemon.user;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synotia.lemon.login.CredentialSafe;

/**
 * The signed-in user's data, kept in the app's SharedPreferences; the password is kept by the CredentialSafe.
 * Written in Java so that callers may read each value as a property or through its getter.
 */
public class UserDataProvider {
    /**
     * Stored key names: renaming one leaves values saved under the old name unreadable, and every
     * key added here must also be removed in deleteAllData, or it outlives a logout.
     */
    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_UUID = "user_uuid";
    private static final String KEY_ACCOUNT_ID = "user_account_id";
    private static final String KEY_FIRST_NAME = "user_first_name";
    private static final String KEY_LAST_NAME = "user_last_name";
    private static final String KEY_COMPANY = "user_company";
    private static final String KEY_FORUM_TOKEN = "user_forum_token";
    private static final String KEY_POINTS = "user_points";
    private static final String KEY_SUPPORT_EMAIL = "user_support_email";
    private static final String KEY_AVATAR_URL = "user_avatar_url";
    private static final String KEY_COUNTRY_CODE = "user_country_code";

    private final SharedPreferences preferences;
    private final CredentialSafe credentialSafe;

    public UserDataProvider(SharedPreferences preferences, CredentialSafe credentialSafe) {
        this.preferences = preferences;
        this.credentialSafe = credentialSafe;
    }

    /** True while no user has logged in on this device. */
    public boolean isEmpty() {
        // An unset email reads as the empty default, so this turns true again after deleteAllData.
        return getEMail().isEmpty();
    }

    @NonNull public String getEMail() { return preferences.getString(KEY_EMAIL, ""); }
    public void setEMail(@NonNull String eMail) { put(KEY_EMAIL, eMail); }

    /**
     * The password never touches the preferences, which is why deleteAllData clears the safe as a
     * separate step.
     */
    @NonNull public String getPassword() { return credentialSafe.load(); }
    public void setPassword(@NonNull String password) { credentialSafe.store(password); }

    @Nullable public String getUuid() { return preferences.getString(KEY_UUID, null); }
    public void setUuid(@Nullable String uuid) { put(KEY_UUID, uuid); }

    public int getAccountId() { return preferences.getInt(KEY_ACCOUNT_ID, -1); }
    public void setAccountId(int accountId) { preferences.edit().putInt(KEY_ACCOUNT_ID, accountId).apply(); }

    @Nullable public String getFirstName() { return preferences.getString(KEY_FIRST_NAME, null); }
    public void setFirstName(@Nullable String firstName) { put(KEY_FIRST_NAME, firstName); }

    @Nullable public String getLastName() { return preferences.getString(KEY_LAST_NAME, null); }
    public void setLastName(@Nullable String lastName) { put(KEY_LAST_NAME, lastName); }

    /** First and last name, as far as they are known. */
    @NonNull public String getFullName() {
        StringBuilder name = new StringBuilder();
        if (getFirstName() != null) name.append(getFirstName());
        // A space is added only when a first name came before: first "Jo" and last "Lee" give "Jo
        // Lee", a null first name with "Lee" gives "Lee", and both null give an empty string.
        if (getLastName() != null) name.append(name.length() > 0 ? " " : "").append(getLastName());
        return name.toString();
    }

    @Nullable public String getCompanyName() { return preferences.getString(KEY_COMPANY, null); }
    public void setCompanyName(@Nullable String companyName) { put(KEY_COMPANY, companyName); }

    @Nullable public String getForumToken() { return preferences.getString(KEY_FORUM_TOKEN, null); }
    public void setForumToken(@Nullable String forumToken) { put(KEY_FORUM_TOKEN, forumToken); }

    public int getPoints() { return preferences.getInt(KEY_POINTS, 0); }
    public void setPoints(int points) { preferences.edit().putInt(KEY_POINTS, points).apply(); }

    @Nullable public String getSupportEmail() { return preferences.getString(KEY_SUPPORT_EMAIL, null); }
    public void setSupportEmail(@Nullable String supportEmail) { put(KEY_SUPPORT_EMAIL, supportEmail); }

    @Nullable public String getAvatarUrl() { return preferences.getString(KEY_AVATAR_URL, null); }
    public void setAvatarUrl(@Nullable String avatarUrl) { put(KEY_AVATAR_URL, avatarUrl); }

    @Nullable public String getCountryCode() { return preferences.getString(KEY_COUNTRY_CODE, null); }
    public void setCountryCode(@Nullable String countryCode) { put(KEY_COUNTRY_CODE, countryCode); }

    /** Forgets the user: every value above and the stored password. */
    public void deleteAllData() {
        // All keys are removed through one editor, so a single apply() drops them together; the
        // in-memory values change at once and the write to disk follows in the background.
        preferences.edit()
                .remove(KEY_EMAIL).remove(KEY_UUID).remove(KEY_ACCOUNT_ID).remove(KEY_FIRST_NAME).remove(KEY_LAST_NAME)
                .remove(KEY_COMPANY).remove(KEY_FORUM_TOKEN).remove(KEY_POINTS).remove(KEY_SUPPORT_EMAIL)
                .remove(KEY_AVATAR_URL).remove(KEY_COUNTRY_CODE)
                .apply();
        credentialSafe.clear();
    }

    /**
     * Shared by the String setters; passing null to putString removes the key, so a later get
     * returns that key's default.
     */
    private void put(String key, @Nullable String value) {
        preferences.edit().putString(key, value).apply();
    }
}
