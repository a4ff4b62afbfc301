/* Stand-in for the channel SDK (com.quicksdk), which is not rebuilt here: a game brings the real one. */
package com.quicksdk;

import android.app.Activity;
import android.content.SharedPreferences;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.security.SecureRandom;
import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();
    public GameRoleInfo gameRoleInfo;

    public static User getInstance() {
        return INSTANCE;
    }

    /** Signs in this device's one local player (made at the first login), with a new token. */
    public void login(Activity activity) {
        SharedPreferences store = activity.getSharedPreferences("quicksdk_standin", 0);
        String uid = store.getString("uid", null);
        if (uid == null) {
            uid = "p" + (10000000 + new SecureRandom().nextInt(90000000));
            store.edit().putString("uid", uid).apply();
        }
        if (QuickSDK.getInstance().loginNotifier != null) {
            QuickSDK.getInstance().loginNotifier.onSuccess(
                    new UserInfo(uid, "player_" + uid, UUID.randomUUID().toString()));
        }
    }

    public void logout(Activity activity) {
        if (QuickSDK.getInstance().logoutNotifier != null) {
            QuickSDK.getInstance().logoutNotifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
        gameRoleInfo = info;
    }
}
