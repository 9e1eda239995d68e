/*
 * Pairs a binder callback interface with a package name; both fields are public and final.
 */
package com.bradaro.mr.sdk.interaction;

import android.os.IInterface;

public class ICallback<I extends IInterface> {
    public final I iInterface;
    public final String packageName;

    public ICallback(I iInterface, String packageName) {
        this.iInterface = iInterface;
        this.packageName = packageName;
    }

}
