/*
 * An emitter with an empty values map: with no "duration" it gets -1, so it never stops or removes
 * itself, and whoever adds it has to remove it.
 */
package ait.vn.models;

import ait.vn.cocos2d.CCParticleSystemCustomize;

import java.util.HashMap;

/**
 * Small endless emitter that trails a flying coin.
 */
public class ParticlePointEmitter extends CCParticleSystemCustomize {

	protected ParticlePointEmitter() {
		super(new HashMap<String, Object>(), "particles/pointCoin.png");
	}

	public static ParticlePointEmitter node() {
		return new ParticlePointEmitter();
	}
}
