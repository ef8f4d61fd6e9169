package com.ralravia.wm;

/**
 * Numeric app ids. They are not sequential, so ids cannot be looped over as a range.
 */
public class AppID {  
      
    public static final int PINGTAI = 1;  //教学平台
      
    public static final int ZIXISHI = 3;  //自习室   

	public static final int GONGKAIKE = 6;//公开课

	public static final int BEIKE_JX = 7;//备课教学

	public static final int  WENDANG = 11;  //文档

	/**
	 * BEIKE_JY (21) and BEIKE_JX (7) are distinct ids even though AppName gives both the same
	 * label.
	 */
	public static final int BEIKE_JY = 21;//备课教研
	
	public static final int  HUDONGJIAOYAN = 19;  //互动教研

	public static final int PINGKE = 18; //评课

	public static final int SHUOKE = 17; //说课

	public static final int XUEKE = 35;//学科主页

	public static final int  TONGKEYIGOU = 22;  //同课异构
	 
	public static final int  TONGBUKETANG = 23;  //同步课堂

	public static final int  JZXX_JY = 24;  //家长学校
 
	public static final int  OA = 26;  //办公OA
 
	public static final int  ZHIHUIZHONGXIN = 28;  //智慧中心
 
	public static final int   XIAOBEN = 31;  //校本资源
 
	/**
	 * JZXX_JX (9) and JZXX_JY (24) are distinct ids that share one label.
	 */
	public static final int   JZXX_JX = 9;  //家长学校

	public static final int   ACCOUNT = 39;  //账号

	public static final int   KONGJIAN = 38;//空间

	public static final int   ZUOYE = 37;//作业

	public static final int   ZHUANTI = 36;//专题

	public static final int   ALAXUE = 40;//阿拉学

	public static final int   FANZHUAN = 41;//翻转课堂

	public static final int   JPKC_JX = 42;//精品课程教学

	public static final int   JPKC_JY = 43;//精品课程教研

	/**
	 * AppName's PICTURE and DIANSHITAI have no matching id here.
	 */
	public static final int   APPMORE = 100;//更多
	
	public static final int   WEIKE = 102;//微课
       
    
    
}
