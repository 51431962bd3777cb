/*
 * Holds the registration answers (theme, birth date, region codes and names, school, nickname,
 * video path) in static fields that every screen reads and writes, and offers checks that gate
 * each step. The data is static, so all callers share one copy; the lazily created instance
 * carries only the tags text and the check methods. isCanUploadVideo applies the theme, birth date
 * and location checks in that order, so it passes exactly when all three separate checks pass.
 */
package com.bribeza.bibiu.main;

//保存注册过程的全局信息 全局单例模式
public class GlobalCenter {

	/**
	 * -1 means no theme chosen; the checks accept up to 5, and queryUserModifyInfo sends
	 * themeType+1, so theme 0 goes out as videoType "1".
	 */
	public static int themeType=-1;  //视频主题
	public static String themeName="";
	public static String birthDay = "";  //生日年
	/**
	 * 0 is the unset value for year, month and day, which is what checkBirthDay tests.
	 */
	public static int  year;
	public static int month;
	public static int day;
	public static String locationInfo = ""; //读组信息
	public static String cityCode="";
	public static String cityName="";
	public static String districtCode="";
	public static String districtName="";
	public static String provinceCode="";
	public static String provinceName="";
	public static String nickName="";
	private static GlobalCenter instance; 
	public static String schoolName ="";
	public static String videoPath ="";
	
	/**
	 * Default tag text, sent as the "tags" metadata of every upload unless setTags replaces it.
	 */
	private String tags = "少年国学派二期";
	private GlobalCenter(){};
	
	
	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static GlobalCenter getInstance(){
		if(instance==null)
			instance = new GlobalCenter();
		return instance;
	}
	
	//检查是否打开uploadDlg
	public boolean isCanUploadVideo(){
		boolean  isCan = true;
		// Rejects the unset value -1 and anything above 5.
		if(themeType==-1||themeType>5){
			isCan =false;
		}else if(year==0||month==0||day==0){
			isCan = false;
		}else if(cityName.equals("")||districtName.equals("")){
			isCan = false;
		}else if(schoolName.equals("")){
			isCan =false;
		}
		return  isCan;
	}
	
	public boolean checkThemeType(){
		boolean  canThemeType=true;
		if(themeType==-1||themeType>5){
			canThemeType = false;
		}
		return  canThemeType;
	}
	public boolean checkBirthDay(){
		boolean  canBirthDay=true;
		if(year==0||month==0||day==0){
			canBirthDay = false;
		}
		return  canBirthDay;
	}
	public boolean checkLocationInfo(){
		boolean  canCheck=true;
		 // City and district must both be filled before the school is checked; an empty string
		 // counts as missing.
		 if(cityName.equals("")||districtName.equals("")){
			 canCheck = false;
		 }else if(schoolName.equals("")){
			canCheck =false;
		}
		return  canCheck;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
	
	
	
}
