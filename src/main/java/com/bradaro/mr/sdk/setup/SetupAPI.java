/*
 * Wraps an ISetupService built from a binder in one shared SetupAPI, and adds static helpers that
 * check for the companion app and open a page for it. Each call on the service is skipped when no
 * service is held, and remote or null-pointer failures are logged through Timber instead of
 * thrown, so isSetupComplete then returns false.
 */
package com.bradaro.mr.sdk.setup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.bradaro.mr.sdk.Build;

import timber.log.Timber;

public class SetupAPI
{
  private static final String COMPANION_APP_HOSTING_LINK = "https://www.companion-app.example";
  private static final String TAG = "SetupAPI";
  private ISetupService mSetup;
  private static volatile SetupAPI sInstance;

  private SetupAPI()
  {
  }

  /**
   * Creates the shared instance once with double-checked locking, then on every call replaces its
   * service with one built from the given binder, so the latest binder passed wins for every
   * holder of the instance. A null binder clears the service, and the service calls then do
   * nothing.
   */
  public static SetupAPI getInstance(IBinder binder)
  {
    if (sInstance == null) {
      synchronized (SetupAPI.class) {
        if (sInstance == null) {
          sInstance = new SetupAPI();
        }
      }

    }

    synchronized (SetupAPI.class) {
      sInstance.mSetup = ISetupService.Stub.asInterface(binder);
    }
    return sInstance;
  }

  public static boolean isCompanionAppInstalled(Context context)
  {
    Log.d(TAG, "isCompanionAppInstalled");
    // getServicePackageName falls back to a default name, so that package must be installed.
    try {
      return context == null || context.getPackageManager().getPackageInfo(Build.getServicePackageName(context), 0) != null;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Does nothing for a null context. An ActivityNotFoundException, raised when no app handles the
   * VIEW intent, is logged and not rethrown.
   */
  public static void installCompanionApp(Context context)
  {
    Timber.d("installCompanionApp");
    if (context != null) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(COMPANION_APP_HOSTING_LINK));
      try {
        context.startActivity(intent);
      } catch (ActivityNotFoundException ex) {
        Log.e(TAG, "Couldn't launch browser");
        Timber.e(ex);
      }
    }
  }

  public void setSetupCompletionStatus(boolean hasSetupCompleted)
  {
    if (this.mSetup != null)
      try {
        this.mSetup.setSetupCompletionStatus(hasSetupCompleted);
      } catch (RemoteException|NullPointerException e) {
        Timber.e(e);
      }
  }

  public boolean isSetupComplete()
  {
    if (this.mSetup != null) {
      try {
        return this.mSetup.isSetupComplete();
      } catch (RemoteException|NullPointerException e) {
        Timber.e(e);
      }
    }
    return false;
  }

  public void requestSetup()
  {
    if (this.mSetup != null)
      try {
        this.mSetup.requestSetup();
      } catch (RemoteException|NullPointerException e) {
        Timber.e(e);
      }
  }
}
