/*
 * Sprites that scale themselves by ConstantsKf.scale_ratio as soon as they are built. The ratio is
 * read at that moment, so a later change does not rescale sprites that already exist.
 */
package ait.vn.cocos2d;

import ait.vn.kingfisher.ConstantsKf;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

/**
 * A sprite scaled to the screen by scale_ratio.
 */
public class CCSpriteScale extends CCSprite {

	public CCSpriteScale(String file) {
		super(file);
		setScale(ConstantsKf.scale_ratio);
	}

	public CCSpriteScale(CCSpriteFrame frame) {
		super(frame);
		setScale(ConstantsKf.scale_ratio);
	}
}
