/*
 * Wraps the Bugly crash-report SDK: init starts crash reporting for the application, and
 * postCatchedException forwards an exception the app already caught.
 */
package com.wellatra.loanking.thirdsdk.bugly;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglySDK {


    public void init(Application context,boolean isDebug){
        CrashReport.initCrashReport(context);
    }


    public void postCatchedException(Exception exception){
        CrashReport.postCatchedException(exception);
    }


}
