/*
 * Text field paired with a GameView for soft-keyboard input, which hands focus back to that view
 * when the back key is pressed.
 */
package com.dorrolin.shihun.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class IcefireEditText extends EditText {
    // ===========================================================
    // Fields
    // ===========================================================

    private GameView mIcefireGLSurfaceView;

    // ===========================================================
    // Constructors
    // ===========================================================

    public IcefireEditText(final Context context) {
        super(context);
    }

    public IcefireEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public IcefireEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public void setIcefireGLSurfaceView(GameView pIcefireGLSurfaceView) {
        this.mIcefireGLSurfaceView = pIcefireGLSurfaceView;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // The superclass handles the key first, then true is returned for every key, so no key
        // press reaches the parent.
        super.onKeyDown(keyCode, keyEvent);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Needs setIcefireGLSurfaceView to have run before a back key arrives, since the view
            // is used without a null check.
            this.mIcefireGLSurfaceView.requestFocus();
        }

        return true;
    }
}
