/*
 * Runs a one-shot callback after a delay: start creates a new Timer, keeps the CCTimerEvent and
 * schedules this task once, run invokes that event if one is set, and end cancels the Timer.
 */
package com.tencent.castleclash;

import java.util.Timer;
import java.util.TimerTask;

public class CCTimerTask extends TimerTask {
	
	//时间控制器
	Timer mTimer = null; 
	CCTimerEvent mCallEvent = null;
	
	/**
	 * 开始计时
	 * @param delayTime 间隔延迟时间秒
	 * @param callEvt 回调事件类
	 */
	public void start(int delayTime, CCTimerEvent callEvt)
	{
		this.mTimer = new Timer();
		this.mCallEvent = callEvt;
		
		// The delay is given in seconds and scheduled in milliseconds, so 3 becomes 3000; a
		// TimerTask can be scheduled only once, so calling start a second time on the same
		// instance throws IllegalStateException.
		this.mTimer.schedule(this, delayTime * 1000);
	}
	
	/**
	 * 到达指定时间后执行，调用回调事件
	 */
	public void run() 
	{	
		if(this.mCallEvent != null)
		{
			System.out.println("=================== TimerCallEvent ==================");
			this.mCallEvent.TimerCallEvent();
		}
	}
	
	/**
	 * 取消并清理timer
	 */
	public void end()
	{
		if(this.mTimer != null)
		{
			this.mTimer.cancel();
			this.mTimer = null;
		}
	}
}
