// Stand-in for Crashlytics (not served here): a kit that Fabric.with is given.
package com.crashlytics.android;

public class Crashlytics {
}
