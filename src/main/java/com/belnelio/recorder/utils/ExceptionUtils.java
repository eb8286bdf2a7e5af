/*
 * Sends caught exceptions to three places: local Timber logging, a timestamp in the log via
 * LogUtils, and the crash reporter via CrashUtils. A Throwable overload accepts errors that are
 * not Exceptions.
 */
package com.belnelio.recorder.utils;

import timber.log.Timber;

public class ExceptionUtils
{
    public static void reportException(Exception e)
    {
        //Timber for local logging.
        Timber.e(e);
        LogUtils.logFloat("caughtExceptionTime", System.currentTimeMillis());
        CrashUtils.logException(e);
    }

    /**
     * Skips the local Timber log and timestamp; it only forwards to CrashUtils.
     */
    public static void reportToCrashlytics(Exception e){
        CrashUtils.logException(e);
    }

    /**
     * A null argument is ignored. Otherwise the throwable is wrapped in an Exception, because that
     * is the type CrashUtils is called with.
     */
    public static void reportException(Throwable e)
    {
        if(e!=null) {
            //Timber for local logging.
            Timber.e(e);
            LogUtils.logFloat("caughtExceptionTime", System.currentTimeMillis());
            CrashUtils.logException(new Exception(e));
        }
    }
}
