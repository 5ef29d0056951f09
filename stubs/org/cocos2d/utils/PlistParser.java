// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.xmlpull.v1.XmlPullParser;

/** Reads XML plists from assets: dict to HashMap, array to ArrayList, and String/Integer/Float/Boolean. */
public class PlistParser {
	/** Opens an asset through the director's activity; a missing file throws with its path. */
	public static InputStream open(String assetPath) {
		try {
			return CCDirector.sharedDirector().getActivity().getAssets().open(assetPath);
		} catch (IOException e) {
			throw new RuntimeException("missing asset: " + assetPath, e);
		}
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parse(String assetPath) {
		InputStream in = open(assetPath);
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, null);
			p.nextTag();
			p.nextTag();
			HashMap<String, Object> root = (HashMap<String, Object>) value(p);
			in.close();
			return root;
		} catch (Exception e) {
			throw new RuntimeException("bad plist: " + assetPath, e);
		}
	}

	private static Object value(XmlPullParser p) throws Exception {
		String tag = p.getName();
		if (tag.equals("dict")) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			while (p.nextTag() == XmlPullParser.START_TAG) {
				String key = p.nextText();
				p.nextTag();
				m.put(key, value(p));
			}
			return m;
		}
		if (tag.equals("array")) {
			ArrayList<Object> l = new ArrayList<Object>();
			while (p.nextTag() == XmlPullParser.START_TAG)
				l.add(value(p));
			return l;
		}
		if (tag.equals("true") || tag.equals("false")) {
			p.nextTag();
			return tag.equals("true");
		}
		String s = p.nextText().trim();
		return tag.equals("integer") ? (Object) Integer.valueOf(s) : tag.equals("real") ? (Object) Float.valueOf(s) : s;
	}
}
