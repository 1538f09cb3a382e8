/*
 * Gives an init entry point whose body is empty, so calling it has no effect.
 */
package com.zenbevio.bg;

import android.content.Context;

public class BgUtil {
    public static void init(Context context)
    {
    }
}
