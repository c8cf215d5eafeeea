// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * null for no indicator.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
