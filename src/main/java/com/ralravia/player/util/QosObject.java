/*
 * Plain holder of two public ints, vss and pss, and a cpuUsage string.
 */
package com.ralravia.player.util;

public class QosObject {
	public int vss;
	public int pss;
	public String cpuUsage;
}
