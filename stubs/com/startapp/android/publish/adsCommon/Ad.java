// Stand-in for the StartApp SDK's Ad base class, which no registry serves: an empty type passed to
// ad listeners.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
