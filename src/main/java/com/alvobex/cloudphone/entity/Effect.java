package com.alvobex.cloudphone.entity;

/**
 * 云端特效, read by Gson from getEffectByUserId.do / getEffectById.do: {"id","effectName"}. Its
 * steps are EffectItem rows whose effectId is this id.
 */
public class Effect {

	private int id;
	private String effectName;

	public int getId() {
		return id;
	}

	public String getEffectName() {
		return effectName;
	}
}
