/*
 * Preloads one boss's sprite sheets and animation frames in timed steps and keeps the frame lists
 * by name for later lookup. A single shared instance is created by shareImgBossCache(n); later
 * calls return it whatever n is, until removeCache discards it along with its sheets. The
 * constructor adds the boss and bullet sheets at once, then schedules load, which spreads the rest
 * over four ticks and finally tells its parent LoadingGameLayer that loading is done.
 */
package ait.vn.utils;

import ait.vn.layer.LoadingGameLayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class BossImgLoadCache extends CCNode{
	private static BossImgLoadCache shareImgBossCache = null;
	private boolean loadingComplete = false;
	/**
	 * The constructor appends the boss number, e.g. 3 gives boss3, which prefixes the sheet and
	 * frame names.
	 */
	String path= "boss";
	private String move = "_move";
	private String attach= "_attach";
	private String bullet= "_dan";
	private String dinhdan= "_dinhdan";
	private String dead= "boss_die";
	private String anhBossChet1 = "bossPlist/1_2_3_7__15.plist", anhBossChet2 = "bossPlist/4_5_6.plist";

	/**
	 * Step counter for load; it advances once per tick and selects the switch case.
	 */
	byte count = 0;
	int numBoss;
	
	HashMap<String, ArrayList<CCSpriteFrame>> ImgCache;
	
	public BossImgLoadCache(int nBoss) {
		Utilities.log("boss img load");
		this.numBoss=nBoss;
		ImgCache = new HashMap<String, ArrayList<CCSpriteFrame>>();
        
		CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		path+=Integer.toString(nBoss);

		frameCache.addSpriteFrames("bossPlist/"+path+".plist");
		frameCache.addSpriteFrames("bossPlist/dan"+nBoss+".plist");	
		loadCache();
	}
	
	/**
	 * Creates the instance only when none exists, so n is ignored while a previous cache is still
	 * held.
	 */
	public static BossImgLoadCache shareImgBossCache(int n){
		if(shareImgBossCache==null){
			shareImgBossCache = new BossImgLoadCache(n);
		}	
		return shareImgBossCache;
	}

	/**
	 * Returns null before the first shareImgBossCache(n) call or after removeCache.
	 */
	public static BossImgLoadCache shareImgBossCache(){
		return shareImgBossCache;
	}
	private void loadMegaBoss(){
    	String key = "domsang";
		ArrayList<CCSpriteFrame> frames =Utilities.loadImg2Cache(key,6);
		ImgCache.put(key, frames);
	}
	//getter

	public boolean isLoadingComplete(){
		return loadingComplete;
	}
	//dispose
	public static void removeCache(){
		Utilities.log("vao ham removeCache");
		if(shareImgBossCache!=null){
			Utilities.log("Da Remove !!!");
			shareImgBossCache.removeAllSpriteFrames();
			shareImgBossCache = null;
		}
	}

	public void removeAllSpriteFrames(){
		ImgCache.clear();
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		cache.removeSpriteFramesFromFile(anhBossChet1);
		cache.removeSpriteFramesFromFile(anhBossChet2);
		cache.removeSpriteFramesFromFile("bossPlist/"+path+".plist");
		cache.removeSpriteFramesFromFile("bossPlist/dan"+numBoss+".plist");
		// Boss.plist is removed only for boss numbers above 2, the same condition under which step
		// 3 adds it.
		if(numBoss>2)
			cache.removeSpriteFramesFromFile("bossPlist/Boss.plist");
	}

	private void loadCache(){
		// Runs load every 0.2 seconds until step 3 unschedules it.
		schedule("load",0.2f);
	}
	public void load(float dt){
		switch (count) {
		case 0:
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(anhBossChet1);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(anhBossChet2);
			break;
		case 1:
			loadAnimDefault();
			loadAnimAttach();
			break;
		case 2:
			loadAnimDead();
			loadAnimBullet();
			loadChimDinhDan();
			break;
		case 3:
			if(numBoss>2){
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("bossPlist/Boss.plist");
				loadMegaBoss();
			}
			loadingComplete=true;

			// The cast requires this node's parent to be a LoadingGameLayer by the fourth tick.
			LoadingGameLayer gameLayer = (LoadingGameLayer) getParent();
			gameLayer.setLoadingComplete(true);

			unschedule("load");
			break;
		}

		count ++;
	}
	private void loadChimDinhDan(){
		String key = "chimDinhDan";
		ArrayList<CCSpriteFrame> frames =Utilities.loadImg2Cache(path+dinhdan,6);
		ImgCache.put(key, frames);
	}
	private void loadAnimBullet(){
		String key = "bossBullet";
		ArrayList<CCSpriteFrame> frames =Utilities.loadImg2Cache(path+bullet,6);
		ImgCache.put(key, frames);
	}
	private void loadAnimDead(){
		String key = "bossDead";
		ArrayList<CCSpriteFrame> frames =Utilities.loadImg2Cache(dead,15);
		ImgCache.put(key, frames);
	}
	private void loadAnimAttach(){
		String key = "bossAttach";
		ArrayList<CCSpriteFrame> frames =Utilities.loadImg2Cache(path+attach,6);
		ImgCache.put(key, frames);
		
	}
	private void loadAnimDefault(){
		String key = "bossDefault";
		ArrayList<CCSpriteFrame> frames =Utilities.loadImg2Cache(path+move,6);
		ImgCache.put(key, frames);
	}

	/**
	 * Returns null for a key not loaded yet; keys are bossDefault, bossAttach, bossDead,
	 * bossBullet, chimDinhDan and domsang, the last only for boss numbers above 2.
	 */
	public ArrayList<CCSpriteFrame> getConfig(String name){
		ArrayList<CCSpriteFrame> frame = ImgCache.get(name);
		return frame;
	}

}
