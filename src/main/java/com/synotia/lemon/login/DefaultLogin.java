package com.synotia.lemon.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.synotia.lemon.R;
import com.synotia.lemon.config.ClientConfig;
import com.synotia.lemon.user.DeviceUUIDManager;
import com.synotia.lemon.user.UserDataProvider;

/**
 * The default user: an account the app logs in with when nobody has, where ClientConfig turns it on.
 * Java, so callers may use isEnabled / currentUserIsDefaultUser as properties or as functions.
 */
public class DefaultLogin {
    private final Context context;
    private final ClientConfig clientConfig;
    private final UserDataProvider userDataProvider;
    private final DeviceUUIDManager deviceUUIDManager;

    public DefaultLogin(Context context, ClientConfig clientConfig, UserDataProvider userDataProvider, DeviceUUIDManager deviceUUIDManager) {
        this.context = context;
        this.clientConfig = clientConfig;
        this.userDataProvider = userDataProvider;
        this.deviceUUIDManager = deviceUUIDManager;
    }

    public boolean isEnabled() {
        return clientConfig.getHasDefaultLogin();
    }

    @NonNull public String getDefaultUsername() {
        return context.getString(R.string.defaultLoginUser);
    }

    @NonNull public String getDefaultPassword() {
        return context.getString(R.string.defaultLoginPassword);
    }

    @NonNull public String getRegisterUrl() {
        return clientConfig.getRegisterUrl();
    }

    public boolean getCurrentUserIsDefaultUser() {
        return isEnabled() && getDefaultUsername().equals(userDataProvider.getEMail());
    }

    /** Stores the default user's credentials and this device's id; the network login follows. */
    public void doDefaultLogin() {
        userDataProvider.setEMail(getDefaultUsername());
        userDataProvider.setPassword(getDefaultPassword());
        userDataProvider.setUuid(deviceUUIDManager.getUUID());
    }
}
