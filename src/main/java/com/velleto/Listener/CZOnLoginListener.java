/*
 * A single static slot for a login listener: setLoginListener replaces any earlier one, and
 * CzManager forwards activity results and destroy to it only when the slot is non-null.
 */
package com.velleto.Listener;

import android.content.Intent;

public class CZOnLoginListener {

    public static LoginListener mLoginListener;

    public interface LoginListener {

        void sendActivityResult(int requestCode,int resultCode,Intent data);

        void onDestroy();
    }

    public static void setLoginListener(LoginListener Onlistener){
        mLoginListener = Onlistener;
    }

    public static LoginListener getmLoginListener() {
        return mLoginListener;
    }

}
