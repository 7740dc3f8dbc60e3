// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the base activity of the library's
// screens (a support FragmentActivity); the picker screen and the app's VideoPlayActivity extend it.
package com.luck.picture.lib;

import android.support.v4.app.FragmentActivity;

public class PictureBaseActivity extends FragmentActivity {
}
