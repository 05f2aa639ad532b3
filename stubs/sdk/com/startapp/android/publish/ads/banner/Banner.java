// Stand-in for the StartApp SDK (not rebuilt here): a plain, empty view; no ad is ever served.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }
}
