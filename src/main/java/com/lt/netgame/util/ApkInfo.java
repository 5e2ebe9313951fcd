/*
 * Holds the install and resource state of the app. On first use it fixes a base directory on
 * external storage, reads the APK version code, and loads resource and force-unzip versions from a
 * ".config" properties file under that directory. Manifest meta-data supplies the versions shipped
 * in the APK. Comparing the two decides whether resources must be unzipped again. Most getters
 * cache a config value in a field on first read, and setters write both the field and the file.
 * Other helpers build per-area directories, a version query string and a channel id read from
 * assets.
 */
package com.lt.netgame.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.GameHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class ApkInfo {
	
	private static final String TAG = "NetGame ApkInfo";
	/**
	 * Every directory piece ends with a separator, so joining pieces to extendPath gives nested
	 * paths such as extendPath + "resource/".
	 */
	private static final String LT_GAME_PATH = "letanggame" + File.separator;
	private static final String 	LT_GAME_RES_PATH	= "resource" + File.separator;
	private static final String 	LT_GAME_DOWN_PATH	= "download" + File.separator;
	private static final String 	LT_GAME_RECORD_PATH	= "record" + File.separator;
	private static final String 	LT_GAME_LIB_PATH	= "libs" + File.separator;
	private static final String 	LT_GAME_AVATAR_PATH	= "avatar";
	public static final String 	LT_GAME_NATIVE_SO_PATH	= "gamelibs" + File.separator;
	public static final String 	LT_GAME_NATVE_SO	= "Game";
	private static final String 	LT_GAME_SETTING_PATH	= "ini" + File.separator;
	private static final String 	LT_GAME_SETTING_FILE	= "gameset.init";
	public static final String 	LT_GAME_ACOUNT_FILE	= "acount.init";
	private static final String 	LT_GAME_IS_DOWNLOADER	= "downloader";
	public static final String 	LT_GAME_ASSETS_INDEX	= "assets.ini";
	public static final String 	LT_GAME_RES_INDEX	= "index.res";
	private static final String	PRO_FILE	= ".config";
	
	public static final String 	META_KEY_PARTS	= "respart";
	public static final String 	META_KEY_RESCODE	= "rescode";
	public static final String 	META_KEY_NATIVEVER	= "nativever";
	public static final String 	META_KEY_FORCEUNZIP	= "forceunzip";
	
	
	
	/**
	 * SD_ERROR is kept in extendPath when external storage is not mounted. Path getters test for
	 * it before creating directories.
	 */
	public static final String SD_STATE_NO_SPACE = "no_enough_space";
	public static final String SD_OK = "OK";
	private static final String SD_ERROR = "lt_netgame_sd_error";
	
	private static final String ressize = "70";
	
	public static enum ResMode{
		RES_IN_ROM,RES_IN_SD
	}
	
	public static enum ApkMode{
		UNZIP,NOTUNZIP
	}
	
	public static native void nativeSetFileUtilsAddress(final String szAddress);
		
	//--------图片格式--------
	private String imgFormat = "ktx";
	//--------版本号--------
	private String apkVer = "0";
	private short resVer = 0;
	private short forceUnzip = 1;
	//--------存放路径--------
	private String extendPath = "";
	/**
	 * Replaced in init by the real storage state. checkExtendPath returns it when extendPath holds
	 * SD_ERROR.
	 */
	private String sdState = Environment.MEDIA_UNMOUNTED;
	//新的资源文件下载地址
	private String downURL = null;
	private String part2URL = null;
	//----------额外配置属性--------
	private static final String RES_DOWN_URL = "res_down_url";
	private static final String PART2_DOWN_URL = "part2_down_url";
	private static final String IS_NEW_USER = "is_new_user";
	private static final String WX_KEY = "wx_key";
	private static final String SERVER_URL = "server_url";
	private static final String SERVER_LIST_URL = "server_list_url";
	private static final String RES_VER_CODE = "res_ver_code";
	private static final String FORCE_UNZIP_CODE = "force_unzip_code";
	private static final String RES_PARTS = "res_parts";
	private byte newUser = -1;
	private String weixinKey = null;
	private String serverUrl;
	private String serverListUrl;
	private String recordUploadUrl;
	private String recordDownUrl;
	/**是否开启资源版本校验功能*/
	private boolean openResCmpCheck = false;
	private static boolean isAllResInExternal = true;
	private boolean isMiniRes = true;

	private int ageStatus = 0;
	
	

	/**
	 * Both modes are fixed, so init always takes the SD branch and isNeedUnzipAPK always does its
	 * comparison.
	 */
	private static final ResMode resmode = ResMode.RES_IN_SD;
	private static final ApkMode apkmode = ApkMode.UNZIP;
	
	
	private static ApkInfo instance = null;
	
	/**
	 * init runs once, on the first call, and needs the application instance for package and
	 * storage lookups.
	 */
	public static ApkInfo getInstance(){
		if(instance == null){
			instance = new ApkInfo();
			instance.init();
		}
		return instance;
	}
	
	private void init(){
		if(ResMode.RES_IN_ROM == getResMode()){
			setExtendPath(FileUtil.getAppDataDir());
		}else if (ResMode.RES_IN_SD == getResMode()) {
			 sdState = Environment.getExternalStorageState();
				if(Environment.MEDIA_MOUNTED.equals(sdState)){//获取sd卡状态 为mounted
					// For external root /sdcard and package p, extendPath becomes
					// /sdcard/letanggame/p/.
					setExtendPath(Environment.getExternalStorageDirectory().getPath() +File.separator+ LT_GAME_PATH+ getPackageName()+File.separator);
				}else{
					setExtendPath(SD_ERROR);
				}
		}

		try {
			// apkVer stays "0" if the package lookup fails.
			apkVer = String.valueOf(NetGameApp.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);		
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		//-----------------
		if(!SD_ERROR.equals(getExtendPath())){
			String tempResVer = getProperty(RES_VER_CODE);
			if(tempResVer != null){
				resVer = Short.valueOf(tempResVer);
			}
			else if(ApkMode.NOTUNZIP == getApkMode()){
				setResVer(Short.valueOf(getMetaData(META_KEY_RESCODE).toString()));
			}else{
				resVer = 0;
			}
			//强制解压标识码 < 新包中的强制解压标识码，需解压
			String forceUn = getProperty(FORCE_UNZIP_CODE); 
			if(forceUn == null){
				setProperty(FORCE_UNZIP_CODE,forceUnzip);
			}else{
				forceUnzip = Short.valueOf(forceUn);
			}
			//----------------------//
		}
		LTLog.i(TAG, "Extend Path:"+extendPath +",apkVer:"+apkVer+",resVer:"+resVer );		
		
	}
	
	/**
	 * Returns "OK", or the storage state string saved in init when no usable base path exists.
	 */
	public String checkExtendPath(){
		if(ResMode.RES_IN_ROM == getResMode()){
			return SD_OK;
		}
		else if(ResMode.RES_IN_SD == getResMode()){
			if(!SD_ERROR.equals(extendPath)){
				return SD_OK;
			}
			else {
				return sdState;
			}
		}
		else{
			return "ERROR";
		}
	}
	
	
	/**
	 * The NOTUNZIP branch clears the old resource directory when the stored resource version is
	 * not newer than the APK's. It then makes sure a settings file exists and moves an account
	 * file from the older resource location into the current one. The record directory is cleared
	 * on every call.
	 */
	public void checkDelOldUpdate(){
		if(ApkMode.NOTUNZIP == getApkMode()){
			HttpUtil.logToServer("start");
			if(resVer <= getResVerInAPK()){
				//清空历史数据,默认保留游戏设置和账号数据
				FileUtil.delFile(getExtendResPath(), false, new String[]{LT_GAME_ACOUNT_FILE,LT_GAME_SETTING_FILE}, new String[]{LT_GAME_AVATAR_PATH});
				setResVer(getResVerInAPK());
			}
			
			FileUtil.checkDirExists(getExtendResPath() + LT_GAME_SETTING_PATH, true);
			String gameSetting = getExtendResPath() + LT_GAME_SETTING_PATH + LT_GAME_SETTING_FILE;
			if(!FileUtil.checkFileExists(gameSetting, true)){
				try {
					BufferedWriter bw = new BufferedWriter(new FileWriter(gameSetting));
					bw.write("gameset="+511);//default value (1<<0 | 1<<1 | 1<<2 | 1<<3 | 1<<4 | 1<<5 | 1<<6 | 1<<7 | 1<<8)
					bw.newLine();
					bw.write("");
					bw.flush();
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){//获取sd卡状态 为mounted
				String acountIni = Environment.getExternalStorageDirectory().getPath()+File.separator + LT_GAME_PATH +
						getPackageName()+File.separator + LT_GAME_RES_PATH +  LT_GAME_ACOUNT_FILE;
				File account = new File(acountIni);
				if(account.exists()){
					try {
						FileUtil.copyFile(acountIni, getExtendResPath() + LT_GAME_ACOUNT_FILE );
						FileUtil.delFile(acountIni, false, null, null);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}	
		}
		
		if(FileUtil.checkDirExists(getExtendRecordPath(), true)){
			FileUtil.delFile(getExtendRecordPath(), false, null, null);
		}
	}
	
	
	public void checkDelOldDown(){
		// Passes ".lttmp" in the same slot that checkDelOldUpdate uses for the names it keeps.
		FileUtil.delFile(getExtendDownPath(), false, new String[]{".lttmp"}, null);
	}
	
	/**
	 * Examples: a resVer of 0 (nothing unzipped yet) gives true. resVer 5 with APK rescode 6 gives
	 * true, and so does a stored forceUnzip 1 against an APK forceunzip of 2. When all values
	 * match, the result is false.
	 */
	public boolean isNeedUnzipAPK(){
		//解压方案中，才进行比较
		if(ApkMode.UNZIP == getApkMode()){
			short curflag = getResVer();
			if(curflag == 0 || curflag < getResVerInAPK() || forceUnzip < getForceUnzipInAPK()){
				return true;
			}else{
				return false;
			}
		}
		else return false;
	}
	
	/**
	 * Called after unzipping, so the next isNeedUnzipAPK sees equal versions and returns false.
	 */
	public void saveUnzipAPK(){
		setResVer(getResVerInAPK());
		setForceUnzip(getForceUnzipInAPK());
	}
	
	public String getApkVer(){
		return apkVer;
	}
	
	public short getResVer(){
		return resVer;
	}
	public void setResVer(short ver){
		resVer = ver;
		//更新resVer到文件
		setProperty(RES_VER_CODE, String.valueOf(resVer));
	}
	public short getResVerInAPK(){
		// Android parses numeric meta-data into Integer, so the value goes through toString before
		// Short.valueOf. The manifest is read again on every call.
		return Short.valueOf(getMetaData(META_KEY_RESCODE).toString());
	}
	/**
	 * Writes the manifest value to the config file. When called from saveUnzipAPK, that equals
	 * force.
	 */
	public void setForceUnzip(short force){
		forceUnzip = force;
		//同步更新下次需强制解压进来的配置
		setProperty(FORCE_UNZIP_CODE, getForceUnzipInAPK());
	}
	//每次添加强制解压代码需要修改配置文件标识码
	public short getForceUnzipInAPK(){
		return Short.valueOf(getMetaData(META_KEY_FORCEUNZIP).toString());
	}
	public static String getPackageName(){
		return NetGameApp.getInstance().getPackageName();
	}
	public static ResMode getResMode(){
		return resmode;
	}
	public static ApkMode getApkMode(){
		return apkmode;
	}
	public String getExtendPath(){
		return extendPath;
	}
	/**
	 * The directory is created on demand. When storage is missing, the result is SD_ERROR plus
	 * "resource/" and nothing is created.
	 */
	public String getExtendResPath(){
		String path = extendPath + LT_GAME_RES_PATH;
		if(!extendPath.equals(SD_ERROR)){
			FileUtil.checkDirExists(path, true);
		}
		
		LTLog.d(TAG, path);
		return path;
	}
	public String getUpdateFileIndex(){
		return getExtendResPath() + LT_GAME_RES_INDEX;
	}
	public String getExtendDownPath(){
		String path = extendPath + LT_GAME_DOWN_PATH;
		if(!extendPath.equals(SD_ERROR)){
			FileUtil.checkDirExists(path, true);
		}
		return path;
	}
	
	public String getExtendRecordPath() {
		String path = this.extendPath + LT_GAME_RECORD_PATH;
		if(!this.extendPath.equals(SD_ERROR)) {
			FileUtil.checkDirExists(path, true);
		}
		
		return path;
	}

	/**
	 * Returns null unless the assets contain a file named "downloader". Opening and closing it is
	 * only a check that it exists.
	 */
	public String getExtendLibPath(){
		AssetManager assets = NetGameApp.getInstance().getApplicationContext().getAssets();
		try {
			assets.open(LT_GAME_IS_DOWNLOADER).close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		String s = extendPath + LT_GAME_LIB_PATH;
		if(!extendPath.equals(SD_ERROR)){
			FileUtil.checkDirExists(s, true);
		}
		return s;
	}
	
	public void setExtendPath(String s){
		extendPath = s;
		if(!SD_ERROR.equals(extendPath)){
			FileUtil.checkDirExists(extendPath, true);
			String nomediaFilePath = extendPath;
			if(ResMode.RES_IN_SD == this.getResMode()){
				// For /sdcard/letanggame/p/, removing p gives /sdcard/letanggame//, and dropping
				// the last character leaves /sdcard/letanggame/. So .nomedia goes in the shared
				// parent directory. replace removes every occurrence of the package name.
				nomediaFilePath = nomediaFilePath.replace(ApkInfo.getPackageName(), "");
				nomediaFilePath = nomediaFilePath.substring(0,nomediaFilePath.length() - 1);
			}
			FileUtil.checkFileExists(nomediaFilePath + ".nomedia", true);

		}
	}
	public String getImgFormat(){
		return imgFormat;
	}
	/**
	 * Reads "channelId" from the "cha.pro" asset. Any exception gives "0000000", but a file
	 * without that key gives null.
	 */
	public String getChannelId(){
		String channelStr = "0000000";
		Properties properties = null;
		InputStream is = null;
		try {
			is = NetGameApp.getInstance().getApplicationContext().getAssets().open("cha.pro");
			if(is != null){
				properties = new Properties();
				if(properties != null){
					properties.load(is);
					channelStr = properties.getProperty("channelId");
				}
			}
		} catch (Exception e) {
			channelStr = "0000000";
			e.printStackTrace();
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return channelStr;
	}
	
	
	public void setDownURL(String downURL) {
		this.downURL = downURL;
		setProperty(RES_DOWN_URL, downURL);
	}
	/**
	 * A null result is not cached, so the file is read again on the next call.
	 */
	public String getDownURL(){
		if(downURL == null){
			downURL = getProperty(RES_DOWN_URL);
		}
		return downURL;
	}
	public String getPart2URL(){
		if(part2URL == null){
			part2URL = getProperty(PART2_DOWN_URL);
		}
		return part2URL;
	}
	public void setPart2URL(String part2url){
		part2URL = part2url;
		setProperty(PART2_DOWN_URL, part2url);
	}
	public String getServerListUrl(){
		if(serverListUrl == null){
			serverListUrl = getProperty(SERVER_LIST_URL);
		}
		return serverListUrl;
	}
	public void setServerListUrl(String svrlurl){
		serverListUrl = svrlurl;	
		setProperty(SERVER_LIST_URL, svrlurl);
	}
	/**
	 * A missing key is cached as "", so the file is read only once.
	 */
	public String getWeixinKey(){
		if(weixinKey == null){
			String tempk = getProperty(WX_KEY);
			if(tempk == null){
				tempk = "";
			}
			weixinKey = tempk;
		}
		return weixinKey;
	}
	public void setWeixinKey(String weixinKey){
		if(weixinKey == null){
			this.weixinKey = "";
			setProperty(WX_KEY, "");
		}else{
			this.weixinKey = weixinKey;
			setProperty(WX_KEY, weixinKey);
		}
	}
	public String getServerUrl() {
		if(serverUrl == null){
			serverUrl = getProperty(SERVER_URL);
		}
		return serverUrl;
	}
	
	public void setServerUrl(String svrurl){
		serverUrl = svrurl;
		setProperty(SERVER_URL, svrurl);
	}
	public byte getNewUser(){
		// -1 marks "not yet loaded"; it is also returned while the config file lacks the key.
		if(newUser == -1){
			String tempNewUser = getProperty(IS_NEW_USER);
			if(tempNewUser != null){
				newUser = Byte.valueOf(tempNewUser);
			}
		}
		return newUser;
	}
	public void setNewUser(byte newUser){
		this.newUser = newUser;
		setProperty(IS_NEW_USER, newUser);
	}
	public boolean isMiniRes(){
		return isMiniRes;
	}
	public boolean isAllInExternal(){
		return isAllResInExternal;
	}
	
	public int getAgeStatus(){
		return this.ageStatus;	
	}
	
	public void setAgeStatus(int ageStatus){
		this.ageStatus = ageStatus;
	}

	public void setRecordUrl(String upload,String down) {
		this.recordUploadUrl = upload;
		this.recordDownUrl = down;
	}
	public String getRecordDownUrl() {
		return recordDownUrl;
	}
	public String getRecordUploadUrl() {
		return recordUploadUrl;
	}
	
	public boolean isOpenResCmpCheck() {
		return openResCmpCheck;
	}
	
	public void setOpenResCmpCheck(boolean openResCmpCheck) {
		this.openResCmpCheck = openResCmpCheck;
	}

	/**
	 * Merges the APK list and then the config list, keeping first-seen order and dropping
	 * duplicates. For example, APK "1,2" and config "2,3" give [1, 2, 3].
	 */
	public ArrayList<String> getResParts(){
		String partInApk = getMetaData(META_KEY_PARTS).toString();
		String partInConfig = getProperty(RES_PARTS);
		ArrayList<String> parts = new ArrayList<String>();
		if(partInApk != null){
			for(String s : partInApk.split(",")){
				if(parts.indexOf(s) == -1)
					parts.add(s);
			}
		}
		if(partInConfig != null){
			for(String s : partInConfig.split(",")){
				if(parts.indexOf(s) == -1)
					parts.add(s);
			}
			return parts;
		}else{
			return parts;
		}
		
	}
	/**
	 * Joins with commas and drops the trailing one, so [1, 2, 3] is stored as "1,2,3". The list
	 * needs at least one element for the substring to be valid.
	 */
	public void setResParts(ArrayList<String> parts){
		int len = parts.size();
		String value = "";
		for(int i = 0; i < len; i++){
			value += parts.get(i);
			value += ",";
		}
		setProperty(RES_PARTS, value.substring(0 , value.length()-1));
	}
	/**
	 * Saves the merged list, so the APK's parts are copied into the config file along with the new
	 * one.
	 */
	public void addPart(String part){
		ArrayList<String> parts = getResParts();
		if(parts.indexOf(part) == -1){
			parts.add(part);
			setResParts(parts);
		}
	}
	/**
	 * Returns the largest part as a number, e.g. 3 for [1, 3, 2]. An empty list gives
	 * Integer.MIN_VALUE, and a non-numeric part throws NumberFormatException.
	 */
	public int getDownPart(){
		ArrayList<String> parts = getResParts();
		int max = Integer.MIN_VALUE;
		for(String s : parts){
			if(max < Integer.valueOf(s))
				max = Integer.valueOf(s).intValue();
		}
		return max;
	}
	
	public String getNativeVerInAPK(){
		return getMetaData(META_KEY_NATIVEVER).toString();
	}
	
	public String getNativeVersion(){
		// The version lives in SharedPreferences named after the package, not in the config file,
		// and defaults to "0".
		SharedPreferences data = NetGameApp.getInstance().getSharedPreferences(getPackageName(),Activity.MODE_PRIVATE);
		String key = data.getString(META_KEY_NATIVEVER, "0");
		if("0" == key){
			return key;
		}else{
		return key;
	}
	}
	
	
	public short getNativeVer(){
		SharedPreferences data = NetGameApp.getInstance().getSharedPreferences(getPackageName(),Activity.MODE_PRIVATE);
		// Parses the same stored string as getNativeVersion into a short.
		String key = data.getString(META_KEY_NATIVEVER, "0");
		if("0" == key){
			return Short.valueOf(key);
		}else{
		return Short.valueOf(key);
	}
	}
	
	public void setNativeVer(String ver) {
		SharedPreferences data = NetGameApp.getInstance().getSharedPreferences(getPackageName(),Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putString(META_KEY_NATIVEVER, ver);
		// commit writes synchronously, so a read right after sees the new value.
		editor.commit();
	}
	public void setDownPart(String part){
			addPart(part);
	}
	public void callPartDown(final int part,final String name,String url){
		setPart2URL(url);
		// The URL is stored first and then read back through getPart2URL for the message payload.
		GameHandler.getInstance().postMsg(200, part, new String[]{name, getPart2URL()});
	}

	public String getApkCheckUrl(){
		// Fixed base address ending in "reqType=", so the caller appends the request type.
		return  "http://netcheck.example/xiyou/apk.php?reqType=";
	}
	
	public String[] getVerText(){
		String[] vers = new String[3];
		try {
			// Index 0 is the display version name, and it falls back to the version code string if
			// the lookup fails.
			vers[0] = NetGameApp.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;	//APK显示版本号
		} catch (NameNotFoundException e) {
			vers[0] = getApkVer();
			e.printStackTrace();
		}
		vers[1] = getNativeVersion();	//SO版本号
		vers[2] = String.valueOf(getResVer());	//RES版本号
		return vers;
	}
	
	/**
	 * Each pair is preceded by split and the last one has no trailer. With "&" the result is
	 * "&apkVersion=…&resVersion=…&…&app_id=…". The channel id goes in twice under two key names
	 * and is not URI-encoded.
	 */
	public String getApkInfoURL(final String split){
		StringBuilder result = new StringBuilder();
		result.append(split);
		result.append("apkVersion=").append(Uri.encode(getApkVer()))
				.append(split);
		result.append("resVersion=").append(getResVer()).append(split);
		result.append("soVerInAPK=").append(Uri.encode(getNativeVerInAPK())).append(split);
		result.append("soVersion=").append(Uri.encode(getNativeVersion())).append(split);
		result.append("apkType=").append(ApkInfo.ressize).append(split);
		result.append("channelId=").append(getChannelId()).append(split);
		result.append("channel_id=").append(getChannelId()).append(split);
		result.append("app_id=").append("YOUR_APP_ID");
		return result.toString();
	}
	
	//----------操作额外配置属性区-------------
	public String getProperty(String key){
		// The config file sits at extendPath + ".config". When storage is missing, that is
		// SD_ERROR + ".config".
		return FileUtil.getProperty(getExtendPath()+PRO_FILE, key);
	}
	public void setProperty(String key,Object value){
		FileUtil.setProperty(getExtendPath()+PRO_FILE, key, String.valueOf(value));
	}
	//----------AndroidMainfest.xml MetaData数据读取------
	/**
	 * 从manifest中读metaDATA 解析值时，请先进行非空判断（额外记录）
	 * @param key
	 * @return
	 */
	public Object getMetaData(String key){

		// Returns null when the package lookup fails. Otherwise it returns whatever the meta-data
		// Bundle holds for the key.
		PackageManager pm = NetGameApp.getInstance().getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.get(key);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
