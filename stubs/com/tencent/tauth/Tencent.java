// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: a plain stand-in with
// no QQ behind it; there is never a QQ session, and logging out has nothing to end.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }
}
