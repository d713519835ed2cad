/*
 * Holds one permission name string inside a nested permission class.
 */
package com.dorrolin.toh;

public final class Manifest {

	/**
	 * 推送消息权限
	 */
	public static final class permission{
		public static final String JPUSH_MESSAGE = "com.dorrolin.toh.permission.JPUSH_MESSAGE";
	}
}
