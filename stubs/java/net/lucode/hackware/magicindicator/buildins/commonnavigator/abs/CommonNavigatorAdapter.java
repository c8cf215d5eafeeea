// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * An indicator under the titles; this stand-in draws none.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
