/*
 * Keeps the values of a particle plist and shows their texture as a child sprite, while a
 * scheduled "emit" step counts time against the duration. The duration comes from the "duration"
 * value; when that value is missing it is -1, and the emitter then runs forever. Once the elapsed
 * time reaches the duration, the emitter stops its step and either leaves its parent or hides.
 * setDuration can change the limit at any time, because emit reads it on every tick.
 */
package ait.vn.cocos2d;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/**
 * A particle emitter as a node: it keeps the values of its plist and shows its texture. It runs
 * for its duration (-1: without end), then stops, and leaves its parent if told to.
 */
public class CCParticleSystemCustomize extends CCNode {
	protected HashMap<String, Object> values;
	protected float duration;
	protected float elapsed;
	protected boolean autoRemoveOnFinish;

	protected CCParticleSystemCustomize(HashMap<String, Object> values,
			String texture) {
		this.values = values;
		Object d = values.get("duration");
		// The "duration" value has to be a Number; any other type stops the constructor with a
		// ClassCastException.
		duration = d == null ? -1 : ((Number) d).floatValue();
		addChild(CCSprite.sprite(texture));
		schedule("emit");
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setAutoRemoveOnFinish(boolean autoRemove) {
		autoRemoveOnFinish = autoRemove;
	}

	public void emit(float dt) {
		// With a negative duration, elapsed time is never counted, so the emitter never finishes.
		if (duration < 0)
			return;
		elapsed += dt;
		if (elapsed >= duration) {
			// Unscheduling first means the removal or hiding happens only once.
			unschedule("emit");
			if (autoRemoveOnFinish)
				removeFromParentAndCleanup(true);
			else
				setVisible(false);
		}
	}
}
