// Stand-in for the crash-reporting kit (not served by any registry); it carries no behaviour.
package com.crashlytics.android;

public class Crashlytics {
}
