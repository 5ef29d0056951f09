// Stand-in for the cocos2d-android engine (not served by any registry): node tree only, no rendering.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * A node's point p shows in its parent at position + scale * (p - anchor * contentSize); nodes that
 * ignore the anchor (layers, scenes, menus) put their origin at position instead. Rotation, opacity
 * and colour are taken but not kept, as nothing is drawn.
 */
public class CCNode {
	final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();
	// selector -> {interval, time since the last call}
	private final LinkedHashMap<String, float[]> schedules = new LinkedHashMap<String, float[]>();
	private CCNode parent;
	private float x, y, ax, ay, w, h, sx = 1, sy = 1;
	private boolean visible = true, running;
	private int tag = -1, z;
	protected boolean ignoreAnchor;

	public CCNode addChild(CCNode child) {
		return addChild(child, child.z, child.tag);
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.tag);
	}

	public CCNode addChild(CCNode child, int z, int tag) {
		// A child that already has a parent throws here, unlike cocos2d-android, which only
		// asserts this and so goes on when assertions are off.
		if (child.parent != null)
			throw new IllegalStateException("child already has a parent");
		child.z = z;
		child.tag = tag;
		int i = children.size();
		while (i > 0 && children.get(i - 1).z > z)
			i--;
		children.add(i, child);
		child.parent = this;
		if (running)
			child.onEnter();
		return this;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children.remove(child))
			return;
		if (child.running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		removeChild(getChildByTag(tag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : new ArrayList<CCNode>(children))
			removeChild(c, cleanup);
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent != null)
			parent.removeChild(this, cleanup);
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode c : children)
			if (c.tag == tag)
				return c;
		return null;
	}

	/**
	 * Returns the live list, which is empty when there are no children, unlike cocos2d-android,
	 * which keeps no list until the first child is added and gives null before that.
	 */
	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(x, y);
	}

	public void setAnchorPoint(CGPoint p) {
		setAnchorPoint(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		ax = x;
		ay = y;
	}

	public void setScale(float s) {
		sx = sy = s;
	}

	public float getScale() {
		return sx;
	}

	public void setScaleX(float s) {
		sx = s;
	}

	public float getScaleX() {
		return sx;
	}

	public void setScaleY(float s) {
		sy = s;
	}

	public float getScaleY() {
		return sy;
	}

	public void setRotation(float r) {
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setOpacity(int o) {
	}

	public void setColor(ccColor3B c) {
	}

	public void setTag(int t) {
		tag = t;
	}

	public int getTag() {
		return tag;
	}

	public CGSize getContentSize() {
		return CGSize.make(w, h);
	}

	public void setContentSize(CGSize s) {
		w = s.width;
		h = s.height;
	}

	public CGRect getBoundingBox() {
		CGPoint o = toParent(0, 0);
		return CGRect.make(o.x, o.y, w * sx, h * sy);
	}

	private CGPoint toParent(float px, float py) {
		float cx = ignoreAnchor ? ax * w : 0, cy = ignoreAnchor ? ay * h : 0;
		return CGPoint.ccp(x + cx + sx * (px - ax * w), y + cy + sy * (py - ay * h));
	}

	public CGPoint convertToWorldSpace(float px, float py) {
		CGPoint p = toParent(px, py);
		return parent == null ? p : parent.convertToWorldSpace(p.x, p.y);
	}

	public CGPoint convertToNodeSpace(CGPoint p) {
		if (parent != null)
			p = parent.convertToNodeSpace(p);
		float cx = ignoreAnchor ? ax * w : 0, cy = ignoreAnchor ? ay * h : 0;
		return CGPoint.ccp((p.x - x - cx) / sx + ax * w, (p.y - y - cy) / sy + ay * h);
	}

	public CCAction runAction(CCAction action) {
		action.start(this);
		actions.add(action);
		return action;
	}

	public void stopAllActions() {
		for (CCAction a : new ArrayList<CCAction>(actions))
			stopAction(a);
	}

	public void stopAction(CCAction action) {
		if (actions.remove(action))
			action.stop();
	}

	public void schedule(String selector) {
		schedule(selector, 0);
	}

	public void schedule(String selector, float interval) {
		schedules.put(selector, new float[] { interval, 0 });
	}

	public void unschedule(String selector) {
		schedules.remove(selector);
	}

	public void onEnter() {
		running = true;
		for (CCNode c : new ArrayList<CCNode>(children))
			c.onEnter();
	}

	public void onExit() {
		running = false;
		for (CCNode c : new ArrayList<CCNode>(children))
			c.onExit();
	}

	public boolean isRunning() {
		return running;
	}

	public void cleanup() {
		stopAllActions();
		schedules.clear();
		for (CCNode c : new ArrayList<CCNode>(children))
			c.cleanup();
	}

	/** One frame: steps the actions, then calls the schedules whose interval has passed. */
	void tick(float dt) {
		for (CCAction a : new ArrayList<CCAction>(actions)) {
			if (!running)
				return;
			if (!actions.contains(a))
				continue;
			a.step(dt);
			if (a.isDone() && actions.remove(a))
				a.stop();
		}
		for (Map.Entry<String, float[]> e : new ArrayList<Map.Entry<String, float[]>>(schedules.entrySet())) {
			float[] s = e.getValue();
			if (!running)
				return;
			if (schedules.get(e.getKey()) != s)
				continue;
			s[1] += dt;
			// a little slack, so that float sums of frame times reach the interval on time
			if (s[1] >= s[0] - 1e-4f) {
				float elapsed = s[1];
				s[1] = s[0] > 0 ? s[1] - s[0] : 0;
				CCDirector.invoke(this, e.getKey(), float.class, elapsed);
			}
		}
	}
}
