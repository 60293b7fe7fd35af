// Stand-in for the umeng share SDK (a sign-in and share service, not rebuilt here): only the
// members the app calls, under the SDK's public names. Nothing is sent anywhere.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    /** The activity request code of this platform's sign-in. */
    public abstract int getRequstCode();

    /** Takes a sign-in result. The stand-in starts no sign-in, so there is nothing to finish. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
