// Stand-in for the XPopup library (com.lxj.xpopup): a popup's settings.
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public XPopupCallback xPopupCallback;
}
