package com.valbedex.arnage.common.PlayerAdsManager;

/** The states of a FreewheelPlayer, each with the event name its listeners get. */
public enum PlayerState
{
	PLAYER_CREATED("created"),
	PLAYER_LOADED("loaded"),
	PLAYER_PLAYING("playing"),
	PLAYER_PAUSED("paused"),
	PLAYER_ENDED("ended"),
	PLAYER_ERROR("error");

	private final String eventName;

	PlayerState(String eventName)
	{
		this.eventName = eventName;
	}

	public String getEventName()
	{
		return eventName;
	}
}
