/*
 * A node whose child sprite runs forever: in 0.4 s it grows to scale 1.3 while moving up 4 points,
 * then in 0.4 s shrinks back to 1 while moving down 4. One cycle takes 0.8 s and moves the sprite
 * by 0 in total, so it never drifts.
 */
package ait.vn.models;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Hint on the mail button: a small sprite that pulses and bobs forever.
 */
public class FeedbackAnim extends CCNode {

	public FeedbackAnim() {
		CCSprite hint = CCSprite.sprite("menu/feedback_hint.png");
		addChild(hint);
		// One move is used for the rise, and its reverse for the fall.
		CCMoveBy up = CCMoveBy.action(0.4f, CGPoint.ccp(0, 4));
		hint.runAction(CCRepeatForever.action(CCSequence.actions(
				CCSpawn.actions(CCScaleTo.action(0.4f, 1.3f), up),
				CCSpawn.actions(CCScaleTo.action(0.4f, 1f), up.reverse()))));
	}
}
