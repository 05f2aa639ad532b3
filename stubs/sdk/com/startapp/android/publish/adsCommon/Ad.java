// Stand-in for the StartApp SDK (not rebuilt here): an ad that is never served.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
