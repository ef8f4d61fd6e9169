package com.ralravia.wm;

/**
 * <p>Title: 常量</p>
 */
public final class Manifest {
	
	/**
	 * <p>Title: 权限</p>
	 */
    public static final class permission {
		/**
		 * 消息权限
		 */
		public static final String JPUSH_MESSAGE="com.ralravia.wm.permission.JPUSH_MESSAGE";
		    
	    /**
	     * 接收小米推送权限
	     */
	    public static final  String MIPUSH_RECEIVE="com.ralravia.wm.permission.MIPUSH_RECEIVE";
		
	}
}
