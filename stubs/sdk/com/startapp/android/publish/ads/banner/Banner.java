// Stand-in for the StartApp SDK (not rebuilt here): a plain view. No ad is ever served, so it has
// nothing to show and takes no room.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
        setVisibility(GONE);
    }
}
