/*
 * Builds the popup shown when a level ends, as a tinted layer over the scene. The constructor
 * picks one of three layouts: a completed level, the last level, or a death. A completed level
 * saves its result and shows the current and best hearts and coins. If this run beat the stored
 * heart count, bonus coins fly from the life icon to the total icon and the total then counts up.
 * The timed chain runs title fade-in, then runScale, then delayBeforeBoom once per heart, then
 * removeParticle on each arrival, then delayAfterTotalScoreBoom, then runAnimScore ticks, and ends
 * in addCointP. The buttons call gotoHome, gotoReplay, gotoNext, sendFeedBack and gotoFacebook by
 * selector name.
 */
package ait.vn.layer;

import ait.vn.cocos2d.CCParticleSystemCustomize;
import ait.vn.cocos2d.CCQuadParticleSystemCustomize;
import ait.vn.kingfisher.ConstantsKf;
import ait.vn.manager.DatabasePreferences;
import ait.vn.manager.SceneManager;
import ait.vn.models.FeedbackAnim;
import ait.vn.models.ParticlePointEmitter;
import ait.vn.utils.Internet;
import ait.vn.utils.ParticleData;
import ait.vn.utils.PostFacebook;
import ait.vn.utils.RateGame;
import ait.vn.utils.Utilities;

import android.app.Activity;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCBezierTo;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.json.JSONException;

/**
 * Extends CCColorLayer so the color passed in by layer() tints the whole screen behind the popup
 * sprite.
 */
public class CompleteorDieLayer extends CCColorLayer{
	
	/**
	 * Set as this layer's tag at the end of the constructor, so other code can find the popup by
	 * tag.
	 */
	public final static int COP_LAYER	= 1;
	
	//vi tri
	int posY_l1 	= 228;
	/**
	 * Layout in bgPopUp coordinates: rows l1, l2 and l3 hold hearts, coins and the total; column
	 * c1 holds this run's values and c2 the stored bests; delta_x is the gap from an icon to its
	 * label.
	 */
	int posY_l2 	= 190;
	int posY_l3 	= 150;
	int posX_c1		= 180;
	int posX_c2		= 416;
	int delta_x		= 33;
	/**
	 * Button positions for the three-button layout; add3Menu replaces them when it adds a fourth
	 * button.
	 */
	int posY_btn	= 98;
	int posX_btn1	= 256;
	int posX_btn2	= 412;
	int posX_btn3	= 568;
	
	int stage;
	int level;
	int numHeart;
	int numScores;
	int timePlay;
	

	 CCSprite bgPopUp; 
	 /**
	  * Created only on the completion path, and added to bgPopUp only by runScale or runAllLvComp,
	  * which are reached only from that path.
	  */
	 CCParticleSystemCustomize _pLevelComp;  //lv complete		
	 CCParticleSystemCustomize _pCointR;
	 /**
	  * These three arrays have numTimeFly slots, one per extra heart. Launches are indexed by
	  * countNumBonus and arrivals by countRemove.
	  */
	 ParticlePointEmitter[] _pCointEmitter; //cointEmitter
	 CCParticleSystemCustomize[] _pIconLifeBoom;	  //boom khi cong heart bonus
	 CCParticleSystemCustomize[] _pTotalScoreBoom; //boom total score, khi bon them tien`
	 CCBitmapFontAtlas ccTotalScore;
	 CCSprite iconLife;
	 CCSprite iconTotalCoints;
	 /**
	  * Divided by 12 to give the runAnimScore tick interval, about 0.042 s.
	  */
	 private static final float TIME_BOOM_TOTALSCORE = 0.5f;
	 private static final float _DURA_P	= 1.0f;
	
	 /**
	  * countNumBonus counts coins launched by delayBeforeBoom; countRemove counts coins that have
	  * landed in removeParticle.
	  */
	 int countNumBonus ; // so lan da `bon` 
	 int countRemove;
	 /**
	  * Set by compareToBonus as a byte cast of the heart difference; it sizes the arrays and stops
	  * both counters.
	  */
	 byte numTimeFly;
	 CCLabel[] cointBonus;	

	 /**
	  * scoreBonus is the total bonus; score is the value shown during the count-up; scoreUpdate is
	  * the amount still to add.
	  */
	 int scoreBonus ;
	 int score;
	 int scoreUpdate ;
	 int numScoreBeforeBonus;

	 int highestLife;
	 int highestCoint ;
	 
	 /**
	  * Extra font factor for the title on the completion path. It is 1.0 when scale_ratio is below
	  * 1 and 0.5 otherwise.
	  */
	 float scale;
	 boolean isRunBonus ;
	
	PostFacebook postFb;
	
	private float SCALE_COINT;
	
	/**
	 * Protected; callers create it through layer(). Each branch attaches its labels and buttons to
	 * bgPopUp and not to the layer itself.
	 */
	protected CompleteorDieLayer(ccColor4B color, ConstantsKf.KIND_STAGE _kindStage ,ConstantsKf.KIND_OF_DIE _kindOfDie, 
			int numScores, int numHeart, int stage, int level, int timePlay) {
		super(color);
		this.stage = stage;
		this.level = level;
		this.numHeart = numHeart;
		this.numScores = numScores;
		this.timePlay = timePlay;
		
		// Example: a scale_ratio of 0.8 gives 1.0, and 1.5 gives 0.5. The halving makes up for the
		// scale_ratio factor that multiplies every label scale.
		if(ConstantsKf.scale_ratio < 1.0f) SCALE_COINT = 1.0f;
		else SCALE_COINT = 0.5f;
		
		if(ConstantsKf.scale_ratio < 1.0f) scale = 1.0f;
		else scale = 0.5f;
		//bg pop up
		bgPopUp = BackgroundLayer.getItemCenterBg("Bg_popup.png");
		this.addChild(bgPopUp);
		
		// Title anchor in bgPopUp space. The smaller text rows below it are placed by offsets from
		// this point.
		CGPoint posBigText = CGPoint.ccp(400.0f, 290.0f);
		
		//nếu hoàn thành level
		if(_kindStage ==  ConstantsKf.KIND_STAGE.COMPLETE_STAGE){
			// The short 0.2 s duration plus auto-remove makes a single burst that detaches itself
			// once done.
			_pLevelComp = CCQuadParticleSystemCustomize.particleSystemFromPlist(ParticleData.getParticleData("particles/lvComplete.plist"), "particles");
			_pLevelComp.setAutoRemoveOnFinish(true);
			_pLevelComp.setDuration(0.2f);
			_pLevelComp.setPosition(posBigText);
			
			//cointR
			_pCointR = CCQuadParticleSystemCustomize.particleSystemFromPlist(ParticleData.getParticleData("particles/cointTreasureP.plist"), "particles");
			_pCointR.setAutoRemoveOnFinish(true);
			_pCointR.setDuration(_DURA_P);
			//check xem số heart ăn được có lớn hơn heart trước đó đạt được không
			compareToBonus();
			//nếu có 
			if(isRunBonus){
				_pCointEmitter = new ParticlePointEmitter[numTimeFly];
				_pIconLifeBoom = new CCParticleSystemCustomize[numTimeFly];
				_pTotalScoreBoom = new CCParticleSystemCustomize[numTimeFly];
				for(int i=0;i<numTimeFly;i++){ //mỗi cointEmitter ứng với 1 tim
					Utilities.log("ppppp111");
					_pCointEmitter[i] = ParticlePointEmitter.node(); 
					_pCointEmitter[i].setAutoRemoveOnFinish(true);
					Utilities.log("ppppp22");
					//nổ icon tim
					HashMap<String, Object> plistBinh = ParticleData.getParticleData("particles/iconLifeBoom.plist");
					_pIconLifeBoom[i] = CCQuadParticleSystemCustomize.particleSystemFromPlist(plistBinh, "particles");
					_pIconLifeBoom[i].setAutoRemoveOnFinish(true);
					_pIconLifeBoom[i].setDuration(0.4f);
					Utilities.log("ppppp33");
					//nổ số tiền
					plistBinh = ParticleData.getParticleData("particles/boomParticle111.plist");
					_pTotalScoreBoom[i] = CCQuadParticleSystemCustomize.particleSystemFromPlist(plistBinh, "particles");
					_pTotalScoreBoom[i].setAutoRemoveOnFinish(true);
					_pTotalScoreBoom[i].setDuration(0.5f);
				}
			}
			
			//luu ket qua level
			DatabasePreferences.getInstance().onLevelComplete(stage, level, numHeart, numScores);
			
			// Levels below NUM_LV get the Next button and the detail rows. The last level gets a
			// congratulation text and only the three basic buttons.
			if(level < ConstantsKf.NUM_LV){
				CCBitmapFontAtlas ccScore = CCBitmapFontAtlas.bitmapFontAtlas("Level "+level+ " hoàn thành",  "Cavia.fnt");
				ccScore.setScale(ConstantsKf.SCALE_FONT*ConstantsKf.scale_ratio *scale);
				ccScore.setPosition(posBigText);
				ccScore.setOpacity(0);
				// The title fades in over 0.4 s, then CCCallFuncN passes the title label to
				// runScale as its argument.
				ccScore.runAction(CCSequence.actions(CCFadeIn.action(0.4f),CCCallFuncN.action(this, "runScale") ));
				bgPopUp.addChild(ccScore);
				add3Menu(true);
				addShareFb();
				addDetailedCoint(stage, level); 
			} else{			
				CCBitmapFontAtlas ccScore = CCBitmapFontAtlas.bitmapFontAtlas("Xin chúc mừng !",  "Cavia.fnt");
				ccScore.setScale(ConstantsKf.SCALE_FONT*ConstantsKf.scale_ratio* scale);
				ccScore.setPosition(posBigText);
				ccScore.setOpacity(0);
				ccScore.runAction(CCSequence.actions(CCFadeIn.action(0.4f), CCCallFuncN.action(this, "runAllLvComp") ));
				bgPopUp.addChild(ccScore);
				
				// The three text rows land at y 240, 210 and 180 (290 - 50, then 30 lower per
				// row).
				int offsetPosY = 50;
				int deltaRow = 30;
				CCBitmapFontAtlas ccText1 = CCBitmapFontAtlas.bitmapFontAtlas("Bạn đã hoàn thành tất cả",  "CaviarBlack.fnt");
				ccText1.setPosition(posBigText.x, posBigText.y-offsetPosY);
				bgPopUp.addChild(ccText1);
				ccText1.setScale(0.55f);
				
				CCBitmapFontAtlas ccText2 = CCBitmapFontAtlas.bitmapFontAtlas("các level của stage 1. Hãy cùng đón chờ",  "CaviarBlack.fnt");
				ccText2.setPosition(posBigText.x,posBigText.y-offsetPosY-deltaRow);
				ccText2.setScale(0.55f);
				bgPopUp.addChild(ccText2);
				
				CCBitmapFontAtlas ccText3 = CCBitmapFontAtlas.bitmapFontAtlas("các stage tiếp theo trong thời gian tới nhé !",  "CaviarBlack.fnt");
				ccText3.setPosition(posBigText.x,posBigText.y-offsetPosY-2*deltaRow);
				ccText3.setScale(0.55f);
				bgPopUp.addChild(ccText3);

				add3Menu(false);
				addShareFb();
			}
		}else{ //nếu die
			
			// Death path: no particles or bonus run, and the title skips the extra scale factor.
			int offsetPosY = 80; 
			CCBitmapFontAtlas ccScore = CCBitmapFontAtlas.bitmapFontAtlas("Thử lại",  "Cavia.fnt");
			ccScore.setScale(ConstantsKf.SCALE_FONT*ConstantsKf.scale_ratio);
			ccScore.setPosition(posBigText);
			bgPopUp.addChild(ccScore);
			
			// A shortage of coins gets a fixed explanation; every other kind of death gets one of
			// four encouragement lines.
			if(_kindOfDie == ConstantsKf.KIND_OF_DIE.NOT_ENOUGH_COINS){
				CCBitmapFontAtlas ccText1 = CCBitmapFontAtlas.bitmapFontAtlas("Hãy thu thập đủ fishcoin để hoàn thành level này ",  "CaviarBlack.fnt");
				ccText1.setScale(0.55f);
				ccText1.setPosition(posBigText.x, posBigText.y-offsetPosY);
				bgPopUp.addChild(ccText1);
			}else{
				String text[] = {"Cố gắng lên! Thủy thủ đoàn đang trông chờ ở bạn!",
									"Đừng bỏ cuộc! Đường về Ithaca vẫn còn ở phía trước!",
									"Hãy vượt qua thử thách này và chứng tỏ sức mạnh của ngươi!",
									"Cẩn thận nào, người hùng thành Troy!"};
				// Chooses an index into the four messages through Utilities.randInRange, with
				// bounds 3 and 0.
				int index = Utilities.randInRange(text.length-1, 0);
				CCBitmapFontAtlas ccText1 = CCBitmapFontAtlas.bitmapFontAtlas(text[index],  "CaviarBlack.fnt");
				ccText1.setPosition(posBigText.x+5, posBigText.y-offsetPosY);
				ccText1.setScale(0.55f);
				bgPopUp.addChild(ccText1);
			}
			add3Menu(false);
		}
		
		this.setTag(COP_LAYER);
	}
	
	/**
	 * Factory used by callers. ccc4(50, 50, 0, 100) is a dark yellow tint at alpha 100 of 255.
	 */
	public static CCLayer layer(ConstantsKf.KIND_STAGE _kindStage,ConstantsKf.KIND_OF_DIE _kindOfDie, 
			 int numScores, int numHeart, int stage, int level, int timePlay) {
		CompleteorDieLayer layer = new CompleteorDieLayer(ccColor4B.ccc4(50, 50, 0, 100),_kindStage, _kindOfDie, 
				numScores, numHeart, stage, level, timePlay);
		return layer;
	}
	
	
	/**
	 * Lays out the icon grid. Column c1 stays empty until runScale adds this run's numbers, and
	 * column c2 gets "highest" labels read after onLevelComplete has run.
	 */
	private void addDetailedCoint(int stage, int level){
		// Kept as a field because delayBeforeBoom pulses it and launches every bonus coin from its
		// position.
		iconLife = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("Icon_life.png"));
		iconLife.setPosition(posX_c1, posY_l1);
		iconLife.setScale(0.5f);
		bgPopUp.addChild(iconLife);
		
		CCSprite icon4 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("Icon_life.png"));
		icon4.setPosition(posX_c2, posY_l1);
		icon4.setScale(0.5f);
		bgPopUp.addChild(icon4);
		
		CCSprite icon1 = CCSprite.sprite("menu/Fish_coin.png");
		icon1.setPosition(posX_c1, posY_l2);
		bgPopUp.addChild(icon1);
		
		CCSprite icon3= CCSprite.sprite("menu/Fish_coin.png");
		icon3.setPosition(posX_c2, posY_l2);
		bgPopUp.addChild(icon3);
		
		// Kept as a field: it is the Bezier end point for flying coins and the icon pulsed on each
		// arrival.
		iconTotalCoints= CCSprite.sprite("menu/Fish_coin.png");
		iconTotalCoints.setPosition(posX_c1, posY_l3);
		bgPopUp.addChild(iconTotalCoints);
		
		//ket qua cao nhat cua level
		CCBitmapFontAtlas ccHeartHighestLabel = CCBitmapFontAtlas.bitmapFontAtlas("Cao nhất: "+ DatabasePreferences.getInstance().getHeartForLevel(stage, level),  "CaviarBlack.fnt");
		// Anchor (0, 0.5) makes the text start delta_x (33) to the right of the icon, centered on
		// its row.
		ccHeartHighestLabel.setPosition(icon4.getPosition().x+delta_x, icon4.getPosition().y);
		ccHeartHighestLabel.setAnchorPoint(0,0.5f);
		ccHeartHighestLabel.setScale(SCALE_COINT*ConstantsKf.scale_ratio);
		bgPopUp.addChild(ccHeartHighestLabel);
	
		CCBitmapFontAtlas ccScoreHighestLabel = CCBitmapFontAtlas.bitmapFontAtlas("Cao nhất: "+ DatabasePreferences.getInstance().getScoreForLevel(stage, level),  "CaviarBlack.fnt");		
		ccScoreHighestLabel.setPosition(icon3.getPosition().x+delta_x, icon3.getPosition().y);
		ccScoreHighestLabel.setAnchorPoint(0,0.5f);
		ccScoreHighestLabel.setScale(SCALE_COINT*ConstantsKf.scale_ratio);
		bgPopUp.addChild(ccScoreHighestLabel);
	}
	
	private void addShareFb(){
		// The last argument is the selector name called on this layer when the button is tapped.
		CCMenuItemImage facebookMenu = CCMenuItemImage.item("test/shareBt.png","test/shareBtHover.png", this, "gotoFacebook");
		facebookMenu.setAnchorPoint(1f,1f);
		
		CCMenu menuFacebook = CCMenu.menu(facebookMenu);
		menuFacebook.setPosition(163, 274);
		bgPopUp.addChild(menuFacebook);
	}
	
	/**
	 *  so sanh so luong tim dc vs highestliff ban dau, 
		if heart kiem dc > heart ban dau
		tinh nhung gi se xay ra tiep theo	
	 */
	
	private void compareToBonus(){
		highestLife = DatabasePreferences.getInstance().getHeartForLevel(stage, level);
		highestCoint = DatabasePreferences.getInstance().getScoreForLevel(stage, level);
		
		if(numHeart > DatabasePreferences.getInstance().getHeartForLevel(stage, level)) {
			isRunBonus = true;
			//so tien se nhan dc tuong ung cua tim
			numTimeFly = (byte) (numHeart -  DatabasePreferences.getInstance().getHeartForLevel(stage, level));
			Utilities.log("10/5 numTimeFly"+numTimeFly);
			scoreBonus =  numTimeFly*ConstantsKf.HEART_COINT;			
		}
		
		//tinh ra tong diem complete stage
		int scoreAddition = numScores - DatabasePreferences.getInstance().getScoreForLevel(stage, level);
		numScoreBeforeBonus = DatabasePreferences.getInstance().getScoreForStage(stage);
		if(scoreAddition >0) numScoreBeforeBonus += scoreAddition;
		Utilities.log("heheh numScoreBeforeBonus "+numScoreBeforeBonus);

	}
	
	/**
	 * Used for the last level: it starts the particle burst, schedules rateGame after 1.5 s, and
	 * pulses the title to 1.2× and back.
	 */
	public void runAllLvComp(Object obj){
		bgPopUp.addChild(_pLevelComp);
		schedule("rateGame", 1.5f);
		CCBitmapFontAtlas bm = (CCBitmapFontAtlas)obj;
		bm.runAction(CCSequence.actions(CCScaleTo.action(0.4f, ConstantsKf.SCALE_FONT*ConstantsKf.scale_ratio* 1.2f), CCScaleTo.action(0.4f, ConstantsKf.SCALE_FONT*ConstantsKf.scale_ratio	)));
	}
	
	public void rateGame(float dt){
		// Unscheduled at once so the 1.5 s timer acts only one time. The rating prompt is shown
		// only for levels above 4.
		unschedule("rateGame");
		//vote cho game
		if(level > 4) 	RateGame.app_launched(CCDirector.sharedDirector().getActivity(),CCDirector.sharedDirector().getActivity());
	}
	/**
	 * Used for non-final completions. It adds this run's heart and coin values with a
	 * fade-and-pop, pulses the title, and starts either the bonus chain or the plain total
	 * display.
	 */
	public void runScale(Object obj){
	
		bgPopUp.addChild(_pLevelComp);
		
		CCBitmapFontAtlas ccHeartLabel = CCBitmapFontAtlas.bitmapFontAtlas(Integer.toString(numHeart),  "CaviarBlack.fnt");
		ccHeartLabel.setPosition(posX_c1+delta_x, posY_l1);
		ccHeartLabel.setAnchorPoint(0,0.5f);
		ccHeartLabel.setScale(SCALE_COINT*ConstantsKf.scale_ratio);
		// Fades in for 0.2 s, then grows to 1.5× and shrinks back for 0.2 s each.
		ccHeartLabel.runAction(CCSequence.actions(CCFadeIn.action(0.2f), CCScaleTo.action(0.2f, SCALE_COINT*ConstantsKf.scale_ratio*1.5f), CCScaleTo.action(0.2f, SCALE_COINT*ConstantsKf.scale_ratio)));
		bgPopUp.addChild(ccHeartLabel);
		
		//coint kiem duoc trong lv nay
		
		CCBitmapFontAtlas ccScoreLabel = CCBitmapFontAtlas.bitmapFontAtlas(Integer.toString(numScores),  "CaviarBlack.fnt");
		ccScoreLabel.setPosition(posX_c1+delta_x, posY_l2);
		ccScoreLabel.setAnchorPoint(0,0.5f);
		ccScoreLabel.setScale(SCALE_COINT*ConstantsKf.scale_ratio);
		bgPopUp.addChild(ccScoreLabel);
		ccScoreLabel.runAction(CCSequence.actions(CCFadeIn.action(0.2f), CCScaleTo.action(0.2f, SCALE_COINT*ConstantsKf.scale_ratio*1.5f), CCScaleTo.action(0.2f, SCALE_COINT*ConstantsKf.scale_ratio)));
		
		schedule("rateGame", 1.5f);
		CCBitmapFontAtlas bm = (CCBitmapFontAtlas)obj;
		bm.runAction(CCSequence.actions(CCScaleTo.action(0.4f, ConstantsKf.SCALE_FONT*ConstantsKf.scale_ratio* 1.2f), CCScaleTo.action(0.4f, ConstantsKf.SCALE_FONT*ConstantsKf.scale_ratio	)));
		
		//show Tong so coint kiem duoc trong stage
		if(isRunBonus){
			Utilities.log("aaaaaaa");
			schedule("delayBeforeBoom", 0.6f);

			CCBitmapFontAtlas ccScoreStage = CCBitmapFontAtlas.bitmapFontAtlas("Tổng số: ",  "CaviarBlack.fnt");		
			ccScoreStage.setScale(SCALE_COINT*ConstantsKf.scale_ratio);
			ccScoreStage.setPosition(posX_c1+delta_x , posY_l3);
			ccScoreStage.setAnchorPoint(0,0.5f);
			bgPopUp.addChild(ccScoreStage);
			
			ccTotalScore = CCBitmapFontAtlas.bitmapFontAtlas(Integer.toString(numScoreBeforeBonus),  "CaviarBlack.fnt");
			ccTotalScore.setScale(SCALE_COINT*ConstantsKf.scale_ratio);
			// x = label left edge + its width × scale, so the number begins right where "Tổng số:
			// " ends.
			ccTotalScore.setPosition(ccScoreStage.getContentSize().width*ccScoreStage.getScale()+ccScoreStage.getPosition().x  , ccScoreStage.getPosition().y);
			ccTotalScore.setAnchorPoint(0,0.5f);
			bgPopUp.addChild(ccTotalScore);
		}else{
			Utilities.log("bbbbbbb");
			CCBitmapFontAtlas ccScoreStage = CCBitmapFontAtlas.bitmapFontAtlas("Tổng số: ",  "CaviarBlack.fnt");		
			ccScoreStage.setScale(SCALE_COINT*ConstantsKf.scale_ratio);
			ccScoreStage.setPosition(posX_c1+delta_x , posY_l3);
			ccScoreStage.setAnchorPoint(0,0.5f);
			bgPopUp.addChild(ccScoreStage);
			
			ccTotalScore = CCBitmapFontAtlas.bitmapFontAtlas(Integer.toString(numScoreBeforeBonus),  "CaviarBlack.fnt");
			ccTotalScore.setScale(SCALE_COINT*ConstantsKf.scale_ratio);
			ccTotalScore.setPosition(ccScoreStage.getContentSize().width*ccScoreStage.getScale()+ccScoreStage.getPosition().x  , ccScoreStage.getPosition().y);
			ccTotalScore.setAnchorPoint(0,0.5f);
			bgPopUp.addChild(ccTotalScore);
			addCointP();
		}
	}

	
	
	
	
	/**
	 * Each call launches the coin for heart index countNumBonus. Example: with numTimeFly 3, calls
	 * come about 0.6, 1.2 and 1.8 s after runScale, then the schedule stops.
	 */
	public void delayBeforeBoom(float dt){
	
		CCScaleTo scale = CCScaleTo.action(0.15f, 1.0f);
		CCScaleTo scaleBack = CCScaleTo.action(0.15f, 0.5f);
		
		iconLife.runAction(CCSequence.actions(scale,scaleBack));
		_pIconLifeBoom[countNumBonus].setPosition(iconLife.getPosition());
		Utilities.log("22");
		bgPopUp.addChild(_pIconLifeBoom[countNumBonus]);
		
		Utilities.log("33");
		// A new array of length numTimeFly is made on each call. Earlier labels stay as children
		// of bgPopUp and are reached later through removeParticle's sender, not through this
		// array.
		cointBonus = new CCLabel[scoreBonus/ConstantsKf.HEART_COINT];
		cointBonus[countNumBonus] = CCLabel.makeLabel(Integer.toString(ConstantsKf.HEART_COINT), "UTMCaviar.ttf",27);
		cointBonus[countNumBonus].setColor(ccColor3B.ccBLACK);
		cointBonus[countNumBonus].setPosition(iconLife.getPosition());
		bgPopUp.addChild(cointBonus[countNumBonus]);
		
		// xu ly emiter
		cointBonus[countNumBonus].addChild(_pCointEmitter[countNumBonus]);
		// The emitter is a child of the label, so it travels with it; it is placed at the label's
		// bottom center.
		_pCointEmitter[countNumBonus].setPosition(cointBonus[countNumBonus].getContentSize().width/2,0);
		
		//bay theo duong cong den icon tong so
		CCBezierConfig bezierConfig = new CCBezierConfig();
		// The coin follows a Bezier curve over 2.5 s toward the total icon. CCEaseIn with rate 2
		// makes it start slowly and speed up.
		bezierConfig.controlPoint_1 = CGPoint.ccp(395, 350);
		bezierConfig.controlPoint_2 = CGPoint.ccp(510, 190);
		
		bezierConfig.endPosition = iconTotalCoints.getPosition();
		CCBezierTo bezierTo = CCBezierTo.action(2.5f,bezierConfig);
		CCEaseIn easein = CCEaseIn.action(bezierTo, 2.0f);

		// When the coin lands, removeParticle gets the label as its sender.
		CCSequence seqEmitter = CCSequence.actions(easein, CCCallFuncN.action(this, "removeParticle"));
		

		cointBonus[countNumBonus].runAction(seqEmitter);
		countNumBonus++;
		if(countNumBonus == numTimeFly) { 
			unschedule("delayBeforeBoom");
			Utilities.log("10/5 countNumBonus "+countNumBonus +" numTimeFly -1 "+(numTimeFly -1));
		}
	}
	
	/**
	 * Runs once per landed coin. It removes the label together with its emitter child, pulses the
	 * total icon and bursts the particle at slot countRemove.
	 */
	public void removeParticle(Object sender){
		CCNode node = (CCNode) sender;
		node.removeFromParentAndCleanup(true);		
		
		CCScaleTo scale = CCScaleTo.action(0.5f, 1.5f);
		CCScaleTo scaleBack = CCScaleTo.action(0.5f, 1.0f);
		iconTotalCoints.runAction(CCSequence.actions(scale,scaleBack));	
	
		_pTotalScoreBoom[countRemove].setPosition(iconTotalCoints.getPosition());
		bgPopUp.addChild(_pTotalScoreBoom[countRemove]);
		Utilities.log("10/5 countNumBonus removeParticle : "+countNumBonus);
		countRemove++;
		if(countRemove ==numTimeFly) { //nếu đã chạy qua tim cuoi cung
			// After the last coin lands, the count-up waits 0.5 s and then adds scoreBonus to
			// numScoreBeforeBonus.
			schedule("delayAfterTotalScoreBoom", 0.5f);
			scoreUpdate = scoreBonus;
			score = numScoreBeforeBonus ;
		}
	}
	
	public void delayAfterTotalScoreBoom(float dt){
		unschedule("delayAfterTotalScoreBoom");
		schedule("runAnimScore", TIME_BOOM_TOTALSCORE/12);
	}
	
	/**
	 * The step size drops as the remainder shrinks, and every step keeps score + scoreUpdate the
	 * same. Example with 250: steps of 50 to 100, nine steps of 10 to 10, then ten steps of 1. The
	 * next tick starts the sparkle and stops the timer.
	 */
	public void runAnimScore(float dt){
		if(scoreUpdate >0 ) {
			int scoreTemp;
			if(scoreUpdate > 10000) {
				scoreUpdate -= 5000;
				scoreTemp = score+5000;
				setCoints(scoreTemp);
				score +=5000;
			}else if(scoreUpdate >1000){
				scoreUpdate -=500;
				scoreTemp = score+500;
				setCoints(scoreTemp);
				score += 500;
			}else if(scoreUpdate >100){
				scoreUpdate -=50;
				scoreTemp = score+50;
				setCoints(scoreTemp);
				score +=50;
			}else if(scoreUpdate >10){
				scoreUpdate -=10;
				scoreTemp = score+10;
				setCoints(scoreTemp);
				score +=10;
			}else{
				scoreUpdate -=1;
				scoreTemp = score+1;
				setCoints(scoreTemp);
				score +=1;
			}			
		} else {
			addCointP();
			unschedule("runAnimScore");
			scoreUpdate = 0;		
		}
	}
	
	/**
	 * Starts the particle at the left edge of the total and moves it right by the number's scaled
	 * width over 1 s, so it sweeps across the digits.
	 */
	private void addCointP(){
		_pCointR.setPosition(ccTotalScore.getPosition().x,ccTotalScore.getPosition().y);
		//move theo trục x, từ đầu đến cuối số, 
		_pCointR.runAction(CCMoveBy.action(_DURA_P, CGPoint.ccp(ccTotalScore.getContentSize().width*ccTotalScore.getScale(), 0)));
		// scale_ratio × 0.45.
		_pCointR.setScale(ConstantsKf.scale_ratio * 0.9f/2);
		_pCointR.setAnchorPoint(0,0.5f);
		bgPopUp.addChild(_pCointR);
	}
	
	private void setCoints(int coints){
		ccTotalScore.setString(Integer.toString(coints));
	}
	
	/**
	 * Loads level + 1 of the stage held in GameLogicLayer.stage, a static field.
	 */
	public void gotoNext(Object sender) throws JSONException, IOException{
		CCScene scene = LoadingGameLayer.scene(level+1, GameLogicLayer.stage);
		SceneManager.go(scene);
	}

	public void gotoReplay(Object sender) throws JSONException, IOException{
		// Detaches this popup before the replay scene is built from GameLogicLayer's static level
		// and stage.
		removeFromParentAndCleanup(true);
		CCScene scene = LoadingGameLayer.scene(GameLogicLayer.level, GameLogicLayer.stage);
		SceneManager.go(scene);
	}

	public void gotoHome(Object sender){
		// Returns to level selection for ConstantsKf.curStage.
		CCScene scene = ChooseLevel.scene(ConstantsKf.curStage);
		SceneManager.go(scene);
	}
	
	public void sendFeedBack(Object sender){
		Utilities.log("send mail");
		this.sendMail();
	}
	
	private void sendMail(){
		RateGame.sendMail();
	}
	
	/**
	 * Does nothing while the director is paused. Otherwise it builds the post text from this
	 * level, this run's coins and hearts, the stage-1 total and the number of levels passed.
	 */
	public void gotoFacebook(Object sender){
	if(!CCDirector.sharedDirector().getIsPaused()){
		final Activity acti= CCDirector.sharedDirector().getActivity();
		
		final int numLvPass = Utilities.getNumLevelPassed();
		final int coint = numScores;
		final int score = DatabasePreferences.getInstance().getScoreForStage(1);
		final String textFishCoin;
		if(coint >1)textFishCoin = "fishcoin";	else textFishCoin = "fishcoin";
		final String textLife;
		if(numHeart >1)textLife = "life";	else textLife = "life";
		final String textLevel;
		if(numLvPass >1)textLevel = "level";	else textLevel = "level";
		final String textFishCoin2;
		if(score >1) textFishCoin2 = "fishcoin"; else textFishCoin2 = "fishcoin";
		
		final String postText = "Tôi vừa mới hoàn thành level "+level+" với " + coint+ " "+textFishCoin+" và "+numHeart +" "+ textLife + ". Tôi đang có "+ score+" "+  textFishCoin2 +" sau "+ numLvPass +" "+ textLevel+".";
		// The connectivity check runs on the calling thread; the share and the offline toast run
		// on the Android UI thread.
		if (Internet.isOnline(acti, "http://google.com")) {
			acti.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
				    		// PostFacebook is created on the first tap and reused, so later taps
				    		// post the text captured on that first tap.
				    		if(postFb == null){
								postFb = new PostFacebook(acti, postText);
								
							}
				    		postFb.connectFb();
						}
					});	
			} else {
				acti.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast
								.makeText(
										acti,
										"Không thể chia sẻ lên Facebook. Bạn đang offline.",
										Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
	
	}
	
	/**
	 * Places home, replay and mail buttons at x 256, 412 and 568. Each button is a background menu
	 * item with an icon sprite drawn on top at the same point.
	 */
	private void add3Menu(boolean hasAnotherMenu ){
		// menu home
		CCMenuItemImage backMenu1 = CCMenuItemImage.item("menu/Bg_bt.png","menu/Bg_bt_effect.png", this, "gotoHome");
		CCMenu menuBack1 = CCMenu.menu(backMenu1);
		menuBack1.setPosition(posX_btn1, posY_btn);
		bgPopUp.addChild(menuBack1);
	
		CCSprite backSprite1 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("Home_bt.png"));
		backSprite1.setPosition(menuBack1.getPosition());
		bgPopUp.addChild(backSprite1);
		
		CCMenuItemImage backMenu2 = CCMenuItemImage.item("menu/Bg_bt.png","menu/Bg_bt_effect.png", this, "gotoReplay");
		CCMenu menuBack2 = CCMenu.menu(backMenu2);
		menuBack2.setPosition(posX_btn2, posY_btn);
		bgPopUp.addChild(menuBack2);
	
		CCSprite backSprite2 = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("Replay_bt.png"));
		backSprite2.setPosition(menuBack2.getPosition());
		bgPopUp.addChild(backSprite2);
		
		
		//menu gui mail
		CCMenuItemImage backMenu = CCMenuItemImage.item("menu/Bg_bt.png","menu/Bg_bt_effect.png", this, "sendFeedBack");
		CCMenu menuBack = CCMenu.menu(backMenu);
		menuBack.setPosition(posX_btn3, posY_btn);
		bgPopUp.addChild(menuBack);
	
		CCSprite mailSp = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("mail.png"));
		mailSp.setPosition(menuBack.getPosition());
		bgPopUp.addChild(mailSp);
		
		//hieu ung cho nut mail
		FeedbackAnim fb = new FeedbackAnim();
		// The animation sits at (30, 45) relative to the mail icon, so it moves when the icon
		// moves.
		fb.setPosition(30, 45);
		mailSp.addChild(fb);
		
		// The four-button layout puts home, replay, next and mail at x 225, 350, 475 and 600. The
		// icon sprites are moved again because they only copied the menus' earlier positions.
		if(hasAnotherMenu){
			menuBack1.setPosition(225,posY_btn);
			menuBack2.setPosition(350,posY_btn);
			menuBack.setPosition(600, posY_btn);
			backSprite1.setPosition(menuBack1.getPosition());
			backSprite2.setPosition(menuBack2.getPosition());
			mailSp.setPosition(menuBack.getPosition());
			
			CCMenuItemImage backMenu3 = CCMenuItemImage.item("menu/Bg_bt.png","menu/Bg_bt_effect.png", this, "gotoNext");
			CCMenu menuBack3 = CCMenu.menu(backMenu3);
			menuBack3.setPosition(475,posY_btn);
			bgPopUp.addChild(menuBack3);
		
			CCSprite backSprite3 = CCSprite.sprite("menu/Next_bt2.png");
			backSprite3.setPosition(menuBack3.getPosition());
			bgPopUp.addChild(backSprite3);
		}
		
	}
	
	@Override
	public void onExit() {
		// Removes every child with cleanup, which stops their running actions and particles,
		// before the base class leaves the scene.
		removeAllChildren(true);
		super.onExit();
	}
}
