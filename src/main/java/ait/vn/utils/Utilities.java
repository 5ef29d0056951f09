/*
 * Holds static helpers for a cocos2d game: building animation frame lists from the sprite-frame
 * cache or from image files, random numbers in a range, parsing point strings and JSON vertex
 * lists into libgdx Vector2 values, counting passed levels from DatabasePreferences, setting the
 * coin multiplier, pulling a version code out of a response string and hashing text with MD5. The
 * class keeps no state of its own; it only reads and writes ConstantsKf and the shared cocos2d
 * caches.
 */
package ait.vn.utils;

import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.DatabasePreferences;

import com.badlogic.gdx.math.Vector2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
	/**
	 * Looks up name1.png to nameN.png, so "bird" with num 3 gives "bird1.png", "bird2.png" and
	 * "bird3.png"; the frames must already be in the shared cache, and the list keeps this order.
	 */
	public static ArrayList<CCSpriteFrame> loadImg2Cache(String name, int num) {
		log("load frame new " + name);
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
		for (int i = 1; i < num + 1; i++) {
			String index = String.format(name + "%d.png", i);
			frames.add(cache.getSpriteFrame(index));
		}
		return frames;
	}
	
	/**
	 * isLevelUnLock is always called with 1 as its first argument. With NUM_LV 20 and level 6 the
	 * first locked one, the loop gives 5 and the step below gives 4. If all levels are unlocked,
	 * the result is NUM_LV. If level 1 is locked, the result is -1.
	 */
	public static int getNumLevelPassed()
	{
		int maxLv = 0;
		for(int i = 1; i <= ConstantsKf.NUM_LV ; i++)
		{
			if(DatabasePreferences.getInstance().isLevelUnLock(1, i) == false)
			{
				maxLv = i - 1;
				break;
			}
			maxLv = ConstantsKf.NUM_LV;
		}
		if(maxLv != ConstantsKf.NUM_LV)
		{
			maxLv -= 1;
		}
		return maxLv;
	}
	
	/**
	 * Each file is loaded, or reused, through the shared texture cache, and each frame covers the
	 * whole texture from its origin with no offset.
	 */
	public static ArrayList<CCSpriteFrame> loadImgFromPath(String path, int numImgs)
	{
		ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
		for(int i=1; i< numImgs+1 ; i++)
		{
			String index = String.format(path +"%d.png", i);
			CCTexture2D tTex = CCTextureCache.sharedTextureCache().addImage(index);
			
			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = tTex.getContentSize();
			
			CCSpriteFrame tempCC = CCSpriteFrame.frame(tTex, rect, CGPoint.zero());
			
			frames.add(tempCC);
		}
		return frames;
	}
	
	/**
	 * Both ends are inclusive: randInRange(5, 2) is nextInt(4) + 2, giving 2 to 5. If max is less
	 * than min, the bound becomes zero or negative, which Random.nextInt rejects with an
	 * exception.
	 */
	public static int randInRange(int max, int min)
	{
		Random rand = new Random();		
		return rand.nextInt((max - min) +1) + min; 
	}
	public static float randInRange(float max, float min)
	{
		// Returns a value from min up to, but not including, max, because Math.random is below 1.
		return (float) (min + Math.random()*(max-min));
	}

	public static CGPoint stringToCGPoint(String s) {
		// "{ 12.5, 40 }" becomes "12.5, 40", then "12.5" and " 40"; Float.valueOf ignores the
		// leading space.
		String[] coord = s.replace("{ ", "").replace(" }", "").split(",");
		return CGPoint.make(Float.valueOf(coord[0]), Float.valueOf(coord[1]));
	}

	public static Vector2[] getVert(JSONObject object, String tag)
			throws JSONException {
		JSONArray ary = object.getJSONArray(tag);
		Vector2[] ve = new Vector2[ary.length()];

		CGPoint pTemp;
		Vector2 vTemp;
		for (int i = 0, size = ary.length(); i < size; i++) {
			pTemp = stringToCGPoint(ary.getString(i));
			vTemp = new Vector2();
			// Every coordinate is divided by 32, so "{ 64, 32 }" becomes (2, 1).
			vTemp.set((pTemp.x / 32), (pTemp.y / 32));
			ve[i] = vTemp;
		}
		return ve;

	}
	
	public static CCTexture2D getTex(String fileName) {
		return CCTextureCache.sharedTextureCache().addImage(fileName);
	}
	public static void log(String logger) {
		return;
	}
	
	public static void setDefaultMulCoint(boolean isUsePeach) {
		if (isUsePeach)
			ConstantsKf.COINT_MUL = 1;
		else
			ConstantsKf.COINT_MUL = 2;
	}
	
	// Returns the value of the second "key:value" entry, without a closing brace
	public static String getVerCode(String response)
	{
		// For {"a":1, "vercode":12} the second entry trims to "vercode":12}, the part after the
		// colon is 12}, and 12 is returned; quotes around a value are kept, and a string with no
		// comma throws ArrayIndexOutOfBoundsException.
		String [] entries = response.split(",");
		entries[1] = entries[1].trim();
		
		String [] keyValue = entries[1].split(":");
		String  vercode = keyValue[1].replace("}", "");
		
		return vercode;
	}
	
	public static String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance("MD5");
	        digest.reset();
	        digest.update(s.getBytes());
	        byte[] hash = digest.digest();
	        int len = hash.length;
			// MD5 gives 16 bytes, so the builder is sized to 32 hex characters.
			StringBuilder sb = new StringBuilder(len << 1);
			for (int i = 0; i < len; i++) {
				// The high nibble is written before the low one and each always adds a digit, so a
				// byte 0x0a becomes "0a" and leading zeros are kept.
				sb.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(hash[i] & 0x0f, 16));
			}
			return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    // This is reached only when MD5 is not available, so callers get null instead of a hash.
	    return null;
	}

}
