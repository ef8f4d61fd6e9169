/*
 * 替身：环信（Easemob）SDK 的事件，data 为收到的消息。
 */
package com.easemob;

public class EMNotifierEvent {
	/**
	 * The SDK's Event enum has more values, EventNewMessage among them; only one exists here.
	 */
	public enum Event {
		EventNewCMDMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
