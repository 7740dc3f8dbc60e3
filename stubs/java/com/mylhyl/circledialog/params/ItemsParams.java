// Stand-in for CircleDialog (com.mylhyl.circledialog): the look of the item rows, changed in a
// ConfigItems callback.
package com.mylhyl.circledialog.params;

public class ItemsParams {
    /** row height in px; 0 = wrap the text */
    public int itemHeight;
    /** text colour (ARGB) */
    public int textColor = 0xFF007AFF;
}
