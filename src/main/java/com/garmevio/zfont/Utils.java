/*
 * Caches assets/fonts typefaces by name in a static map, loading each from assets only once, for
 * example mml.ttf.
 */
package com.garmevio.zfont;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class Utils {
	private static Map<String, Typeface> TYPEFACE = new HashMap<String, Typeface>(); 
	public static Typeface getFonts(Context c, String font){
		Typeface tf = TYPEFACE.get(font);
		if(tf == null){
			tf = Typeface.createFromAsset(c.getAssets(), "fonts/"+font);
			TYPEFACE.put(font, tf);
		}
		return tf;
	}
}
