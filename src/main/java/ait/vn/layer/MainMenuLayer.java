/*
 * Builds the title screen. On a background it places looping decorations (fish, bird, wind, boat),
 * an icon carrying a share button with a drifting particle effect, and a column of buttons for
 * play, options, ranking and feedback. Each button names its callback by method string. Play and
 * options switch scenes through SceneManager, ranking broadcasts an intent asking for a web view,
 * feedback hands off to RateGame, and share checks connectivity before posting to Facebook on the
 * UI thread. The inner AnimSp either loops its frames at once or starts hidden and then loops with
 * a fade and a pause.
 */
package ait.vn.layer;

import ait.vn.cocos2d.CCParticleSystemCustomize;
import ait.vn.cocos2d.CCQuadParticleSystemCustomize;
import ait.vn.cocos2d.CCSpriteScale;
import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.DatabasePreferences;
import ait.vn.manager.SceneManager;
import ait.vn.utils.Internet;
import ait.vn.utils.ParticleData;
import ait.vn.utils.PostFacebook;
import ait.vn.utils.RateGame;
import ait.vn.utils.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class MainMenuLayer extends CCLayer {
	boolean hasClicked;
	/**
	 * Created on the first share tap and reused later, so its post text is fixed from that first
	 * tap.
	 */
	PostFacebook postFb;
	CCSprite bgSp;

	public static CCScene scene() {

		CCScene scene = CCScene.node();
		MainMenuLayer layer = new MainMenuLayer();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * addOthers runs before addMenu, but the explicit z values (1–5 for decorations, 10 for the
	 * menu) set the draw order.
	 */
	protected MainMenuLayer() {
		bgSp = BackgroundLayer.getBackGround();
		addChild(bgSp);
		addOthers();
		addMenu();
	}

	/**
	 * Calls onLevelComplete with arguments (1, i, 1, 0) for every level from 1 to NUM_LV
	 * inclusive.
	 */
	private void unlockAllLv() {
		for (int i = 1; i <= ConstantsKf.NUM_LV; i++) {
			DatabasePreferences.getInstance().onLevelComplete(1, i, 1, 0);
		}
	}

	private void addMenu() {
		int zLayer = 10;
		CCSprite column = new CCSpriteScale("Splash/column.png");
		column.setAnchorPoint(0, 1);
		// x scales by scale_ratio_x and y by scale_ratio, so a wider screen spreads items apart;
		// with scale_ratio_x 1.5 the column starts at x = 969.
		column.setPosition(ConstantsKf.scale_ratio_x * 646,
				ConstantsKf.scale_ratio * 401);
		addChild(column, zLayer);

		CCMenuItemImage playMenu = CCMenuItemImage.item("Splash/Play_bt.png",
				"Splash/Play_bt2.png", this, "gotoPlay");
		// Anchor (0,0) makes the menu position the button's bottom-left corner.
		playMenu.setAnchorPoint(0, 0);
		playMenu.setScale(ConstantsKf.scale_ratio);
		CCMenu menuPlay = CCMenu.menu(playMenu);
		menuPlay.setPosition(ConstantsKf.scale_ratio_x * 549,
				ConstantsKf.scale_ratio * 274);
		addChild(menuPlay, zLayer);

		CCMenuItemImage optionMenu = CCMenuItemImage.item(
				"Splash/Option_bt.png", "Splash/Option_bt2.png", this,
				"gotoOption");
		optionMenu.setAnchorPoint(0, 0);
		optionMenu.setScale(ConstantsKf.scale_ratio);
		CCMenu menuOption = CCMenu.menu(optionMenu);

		menuOption.setPosition(ConstantsKf.scale_ratio_x * 566,
				ConstantsKf.scale_ratio * 180);
		addChild(menuOption, zLayer);

		CCMenuItemImage rankMenu = CCMenuItemImage.item("Splash/Rank_bt.png",
				"Splash/Rank_bt2.png", this, "gotoRank");
		rankMenu.setScale(ConstantsKf.scale_ratio);
		rankMenu.setAnchorPoint(0, 0);
		CCMenu menuRank = CCMenu.menu(rankMenu);
		menuRank.setPosition(ConstantsKf.scale_ratio_x * 558,
				ConstantsKf.scale_ratio * 6);
		addChild(menuRank, zLayer);

		CCMenuItemImage feedbackMenu = CCMenuItemImage.item(
				"Splash/button_feedback.png", "Splash/button_feedback_hover.png",
				this, "gotoFeedback");
		feedbackMenu.setScale(ConstantsKf.scale_ratio);
		feedbackMenu.setAnchorPoint(0, 0);
		CCMenu menuFeedback = CCMenu.menu(feedbackMenu);
		menuFeedback.setPosition(ConstantsKf.scale_ratio_x * 579,
				ConstantsKf.scale_ratio * 94);
		addChild(menuFeedback, zLayer);


		CCSpriteScale shareText = new CCSpriteScale("test/shareText.png");
		shareText.setAnchorPoint(0, 1);
		shareText.setPosition(ConstantsKf.scale_ratio * 180, ConstantsKf.scale_ratio * 110);
		shareText.setRotation(20f);
		addChild(shareText, zLayer);

		// Loads four frames from "test/ten" and plays them over 1 s in total, repeating forever.
		ArrayList<CCSpriteFrame> muitenArray = Utilities.loadImgFromPath(
				"test/ten", 4);

		CCSpriteScale muiten = new CCSpriteScale(muitenArray.get(0));
		muiten.setAnchorPoint(0, 1);
		muiten.setScale(ConstantsKf.scale_ratio);
		CCAnimation animation = CCAnimation.animation("muiTen", muitenArray);
		muiten.runAction(CCRepeatForever.action(CCAnimate.action(1.0f,
				animation, false)));
		muiten.setPosition(282 * ConstantsKf.scale_ratio,
				ConstantsKf.scale_ratio * 85);
		addChild(muiten, zLayer);
	}

	private void addOthers() {

		// Arguments are the first frame name, the loop mode, the frame prefix and the frame count;
		// here ca1.png to ca8.png.
		AnimSp fish = new AnimSp("ca1.png", true, "ca", 8);
		fish.setPosition((211 * ConstantsKf.scale_ratio),
				(48 * ConstantsKf.scale_ratio));
		fish.setAnchorPoint(0, 0);
		addChild(fish, 3);

		AnimSp bird = new AnimSp("chim1.png", true, "chim", 8);
		bird.setPosition((134 * ConstantsKf.scale_ratio),
				(213 * ConstantsKf.scale_ratio));
		bird.setAnchorPoint(0, 0);
		addChild(bird, 3);

		AnimSp wind1 = new AnimSp("gioa1.png", true, "gioa", 8);
		wind1.setAnchorPoint(0, 1);
		// Anchor (0,1) pins the wind's top-left corner to the top-left of the screen.
		wind1.setPosition(0, ConstantsKf.HEIGHT_SCREEN);
		addChild(wind1, 5);

		// The false flag keeps this wind hidden until AnimSp.run starts its fade loop 0.5 s later.
		AnimSp wind2 = new AnimSp("giob1.png", false, "giob", 5);

		wind2.setPosition(0, ConstantsKf.HEIGHT_SCREEN);
		wind2.setAnchorPoint(0, 1);
		addChild(wind2, 5);

		AnimSp boat = new AnimSp("thuyen1.png", true, "thuyen", 8);
		boat.setPosition((216 * ConstantsKf.scale_ratio),
				(138 * ConstantsKf.scale_ratio));
		boat.setAnchorPoint(0, 0);
		addChild(boat, 1);
		
		CCSprite icon = CCSprite.sprite("SplashAnim/odybird.png");
		icon.setPosition(4 * ConstantsKf.scale_ratio, 67 * ConstantsKf.scale_ratio);
		icon.setScale(ConstantsKf.scale_ratio);
		icon.setAnchorPoint(0, 0);
		addChild(icon, 2);
		
		CCMenuItemImage facebookMenu = CCMenuItemImage.item("test/shareBt.png",
				"test/shareBtHover.png", this, "gotoFacebook");
		facebookMenu.setAnchorPoint(0, 1);
		CCMenu menuFacebook = CCMenu.menu(facebookMenu);
		// Added to the icon, so 342,59 is in the icon's local space and scales with it.
		menuFacebook.setPosition(342, 59);
		icon.addChild(menuFacebook);

		CGPoint pos1 = CGPoint.ccp(10, 36);
		CGPoint pos2 = CGPoint.ccp(132, 90);

		HashMap<String, Object> plistBinh = ParticleData
				.getParticleData("particles/shareFb.plist");

		CCParticleSystemCustomize _pCointR = CCQuadParticleSystemCustomize
				.particleSystemFromPlist(plistBinh, "particles");
		_pCointR.setAutoRemoveOnFinish(true);
		// A duration of -1 keeps the emitter running with no end, so auto-remove on finish does
		// not fire while it runs.
		_pCointR.setDuration(-1);
		_pCointR.setScale(ConstantsKf.scale_ratio);
		_pCointR.setPosition(pos1);
		facebookMenu.addChild(_pCointR);

		// The emitter drifts from pos1 to pos2 and back, 10 s each way, in a 20 s loop.
		CCMoveTo move1 = CCMoveTo.action(10, pos2);
		CCMoveTo move2 = CCMoveTo.action(10, pos1);
		CCSequence seq = CCSequence.actions(move1, move2);
		_pCointR.runAction(CCRepeatForever.action(seq));
		
		
	}

	public void gotoPlay(Object sender) {
		CCScene scene = ChooseStage.scene();
		SceneManager.go(scene);
	}
	
	public void gotoFacebook(Object sender) {
		final Activity acti = CCDirector.sharedDirector()
				.getActivity();
		// The connectivity check runs on the calling thread; both outcomes then switch to the
		// Android UI thread, which Toast and dialogs need.
		if (Internet.isOnline(acti, "http://google.com")) {
			acti.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String postText = null;
					if (postFb == null) {
						// With at least one level passed, the text quotes the stage-1 score and
						// the level count; otherwise it uses a fixed invitation.
						int numLvPass = Utilities.getNumLevelPassed();
						if (numLvPass > 0) {
							int score = DatabasePreferences.getInstance()
									.getScoreForStage(1);
							String textLevel = numLvPass > 1 ? "level" : "level";
							postText = "Tôi đang có " + score + " "
									+ (score > 1 ? "fishcoin" : "fishcoin")
									+ " sau " + numLvPass + " " + textLevel
									+ ".";
						} else {
							postText = "Cùng bắt thật nhiều cá và vượt qua những level vui nhộn trong game Ôđichim nhé!";
						}
						postFb = new PostFacebook(acti, postText);
					}
					// Runs on every tap, reusing the existing poster.
					postFb.connectFb();
				}
			});
		} else {
			acti.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(acti,
							"Không thể chia sẻ lên Facebook. Bạn đang offline.",
							Toast.LENGTH_SHORT).show();
				}
			});

		}

	}

	public void gotoFeedback(Object sender) {
		sendMail();
	}

	private void sendMail() {
		RateGame.sendMail();
	}

	public void gotoRank(Object sender) {
		setWebView(true);
		
	}

	public void gotoOption(Object sender) {
		CCScene scene = OptionLayer.scene();
		SceneManager.go(scene);
	}

	/**
	 * Sends a broadcast with action "ait.com.webs" whose "isShow" extra is the string "1" or "0";
	 * the rank button always sends "1".
	 */
	public static void setWebView(final boolean flag) {
		Utilities.log("webview  gui msg ");
		Intent mIntent = new Intent("ait.com.webs");
		if (flag)
			mIntent.putExtra("isShow", "1");
		else
			mIntent.putExtra("isShow", "0");
		CCDirector.sharedDirector().getActivity().sendBroadcast(mIntent);
	}

	class AnimSp extends CCSprite {
		CCAnimation animationDefault;
		CCAnimate actionAnim;

		protected AnimSp(String frameName, boolean flag, String name, int num) {
			super(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
					frameName));
			CCSpriteFrameCache cache = CCSpriteFrameCache
					.sharedSpriteFrameCache();
			setScale(ConstantsKf.scale_ratio);
			ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
			// Builds frames name1.png to nameN.png; for example "giob" with 5 gives giob1.png to
			// giob5.png.
			for (int i = 1; i < num+1; i++) {
				String frame = String.format(name + "%d.png", i);
				frames.add(cache.getSpriteFrame(frame));
			}
			if (flag) {
				animationDefault = CCAnimation.animation("default", 0.2f,
						frames);
				actionAnim = CCAnimate
						.action(animationDefault, false);
				// Each cycle waits 0.2 s and then plays every frame at 0.2 s; with 8 frames, 0.2 +
				// 1.6 = 1.8 s per loop.
				runAction(CCRepeatForever.action(CCSequence.actions(
						CCDelayTime.action(0.2f), actionAnim)));
			} else {
				animationDefault = CCAnimation.animation("default",
						0.2f, frames);
				actionAnim = CCAnimate
						.action(animationDefault, false);
				setVisible(false);
				// The hidden sprite waits 0.5 s before run makes it visible.
				schedule("run", 0.5f);
			}
		}

		protected void addAnimation(String animationName,
				ArrayList<CCSpriteFrame> frames) {
			// Per-frame time is 0.5 s divided by the count, so the whole animation lasts 0.5 s;
			// with 5 frames each shows for 0.1 s.
			CCAnimation animation = CCAnimation.animation(animationName,
					0.5f / frames.size(), frames);
			addAnimation(animation);
		}

		public void run(float dt) {
			// Unscheduling first makes this start-up step fire only once.
			unschedule("run");
			setVisible(true);
			actionAnim = CCAnimate
					.action(animationDefault, false);
			// Each loop fades in almost at once, plays the frames, fades out and rests 0.5 s; with
			// 5 frames that is about 1.0 + 0.5 = 1.5 s.
			runAction(CCRepeatForever.action(CCSequence.actions(
					CCFadeIn.action(0.001f), actionAnim,
					CCFadeOut.action(0.001f), CCDelayTime.action(0.5f))));
		}
	}

}
