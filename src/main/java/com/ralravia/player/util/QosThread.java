/*
 * A background thread that every three seconds measures this process's CPU share over the last
 * interval, along with memory figures, and posts them as a QosObject in message what=2 to the
 * given Handler. stopThread clears the flag and interrupts the sleep, which ends the loop.
 */
package com.ralravia.player.util;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;

/**
 * 每3秒统计一次本进程的CPU占用与内存，以what=2的消息发给播放界面
 */
public class QosThread extends Thread {
	private Context mContext;
	private Handler mHandler;
	private volatile boolean mRunning = true;

	public QosThread(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void run() {
		long lastCpu = Process.getElapsedCpuTime();
		long lastTime = SystemClock.elapsedRealtime();
		while (mRunning) {
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				break;
			}
			long cpu = Process.getElapsedCpuTime();
			long time = SystemClock.elapsedRealtime();
			QosObject qos = new QosObject();
			// CPU time divided by wall time over the same interval: 1500 ms of CPU in 3000 ms
			// gives "50.0%", and a zero interval gives "0.0%".
			qos.cpuUsage = String.format("%.1f%%", time > lastTime ? 100.0 * (cpu - lastCpu) / (time - lastTime) : 0);
			try {
				Debug.MemoryInfo memory = new Debug.MemoryInfo();
				Debug.getMemoryInfo(memory);
				qos.pss = memory.getTotalPss();
			} catch (RuntimeException e) {
				// 取不到内存信息时只报CPU
			}
			qos.vss = (int) (Runtime.getRuntime().totalMemory() / 1024);
			lastCpu = cpu;
			lastTime = time;
			// Checked again so that a stop requested during measurement sends nothing more.
			if (mRunning) {
				mHandler.obtainMessage(2, qos).sendToTarget();
			}
		}
	}

	public void stopThread() {
		mRunning = false;
		interrupt();
	}
}
