/*
 * Draws linked text without an underline, in a color given as a string. The context and URL are
 * kept in fields.
 */
package com.dorrolin.shihun.game;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TestViewClickLink extends ClickableSpan {
	private String color = "";
	private String url = "";
	private Context context;
	
	public TestViewClickLink(Context context, String color, String url) {
		this.color = color;
		this.url = url;
		this.context = context;
	}

	@Override
	public void onClick(View widget) {

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
		// parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException otherwise,
		// including for the empty default.
		ds.setColor(Color.parseColor(this.color));
	}
}
