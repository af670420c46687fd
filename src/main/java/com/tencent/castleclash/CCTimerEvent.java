/*
 * Callback contract that CCTimerTask invokes when its delay runs out.
 */
package com.tencent.castleclash;

public interface CCTimerEvent {
	public void TimerCallEvent();
}
