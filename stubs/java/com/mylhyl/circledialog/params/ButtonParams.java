// Stand-in for CircleDialog (com.mylhyl.circledialog): the look of a dialog button, changed in a
// ConfigButton callback.
package com.mylhyl.circledialog.params;

public class ButtonParams {
    /** text colour (ARGB) */
    public int textColor = 0xFF007AFF;
    /** button height in px; 0 = wrap the text */
    public int height;
}
