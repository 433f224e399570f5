/*
 * Groups two TextViews and one ImageView as package-visible fields with no behavior.
 */
package com.jalladex.jalladex;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView TV_tutorialName;
    TextView TV_tutorialComment;
    ImageView IV_icon;
}
