package com.zalneto.androidClient;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the four child views of an option row, so OptionsAdapter skips repeated lookups.
 */
class ViewHolder {
    TextView textView;
    ImageView imageView;
    LinearLayout linearlayout;
    ImageView logoImageView;
}
