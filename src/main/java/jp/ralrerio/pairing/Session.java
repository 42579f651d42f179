/*
 * Holds one paired endpoint's connection details (address, port, security token, slot, resolution,
 * nickname, temporary key and client profile) as a mutable serializable bean. isValidSession
 * checks the fields needed to connect, in a fixed order, and logs only the first one that fails.
 * The profile checks each test whether the profile string contains a fixed substring, and
 * isCheckProfile accepts any of the three.
 */
package jp.ralrerio.pairing;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ralrerio.util.Log;

public class Session implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable; changing it makes
	 * them fail to deserialize.
	 */
	private static final long serialVersionUID = -8965751797514101350L;

	/** IP */
	private String ip;

	/** PORT */
	private int port;

	/** SecurityToken */
	private String securityToken;

	/** slotId */
	private int slotId;

	/** スマホ端末に設定している解像度 */
	private int resolution;

	/** スマートフォンのニックネーム */
	private String nickName;

	/** Client側の一時キー */
	private String tempKey;

	/** クライアントPCのプロファイル名 gcdongle | gametv | pc_client */
	private String ClientProfile;

	/**
	 * Stores every value exactly as given with no checks, so callers should use isValidSession
	 * before relying on the connection fields.
	 */
	public Session(String ip, int port, String securityToken, int slotId, int resolution, String nickName, String tempKey,String Profile){

		this.ip = ip;
		this.port = port;
		this.securityToken = securityToken;
		this.slotId = slotId;
		this.resolution = resolution;
		this.nickName = nickName;
		this.tempKey = tempKey;
		this.ClientProfile = Profile;
	}



	/** IP */
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/** PORT */
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** SecurityToken */
	public String getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}

	/** slotId */
	public int getSlotId() {
		return slotId;
	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	/** スマホ端末に設定している解像度 */
	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	/** スマートフォンのニックネーム */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** Client側の一時キー */
	public String getTempKey() {
		return tempKey;
	}

	public void setTempKey(String tempKey) {
		this.tempKey = tempKey;
	}


	/** クライアント PCのプロファイル*/
	public String getClientProfile() {
		return ClientProfile;
	}


	public void setClientProfile(String Profile) {
		this.ClientProfile = Profile;
	}


	/**
	 * The checks run in the order ip, port, then token, so one call logs at most one reason. A
	 * token of exactly 10 characters is rejected and one of 11 is accepted. Each log line includes
	 * slotId.
	 */
	public boolean isValidSession(){
		boolean ret = false;
		// IP not null, Port > 0, SecurityToken not null and longer than 10
		if(this.ip == null){
			Log.d("invalid session!! ip:"+ this.ip +" slotId:"+ slotId);
		}else if(this.port <= 0){
			Log.d("invalid session!! port:"+ this.port +" slotId:"+ slotId);
		}else if(this.securityToken == null || this.securityToken.length() <= 10){
			// A null token is logged as "null" so that length() is never called on it.
			Log.d("invalid session!! securityToken length:"+ (this.securityToken == null ? "null" : String.valueOf(this.securityToken.length())) +" slotId:"+ slotId);
		}else{
			ret = true;
		}
		return ret;
	}


	/**
	 * A null profile fails all three checks, so this returns false.
	 */
	public boolean isCheckProfile(){

		return( this.isProfileDongle() || this.isProfileGameTv() || this.isProfilePcClient()) ;
	}


	public boolean isProfileDongle( ) {

		 boolean flg=false;;

		 // find() matches the text anywhere in the profile and is case-sensitive, so "xgcdonglex"
		 // matches but "GCDONGLE" does not.
		 Pattern  gcdongle = Pattern.compile("gcdongle");
		 // This guard must stay before matcher(), which throws NullPointerException for a null
		 // input.
		 if( this.ClientProfile == null ){
			 return false;
		 }
	     Matcher m1 =gcdongle.matcher(this.ClientProfile);
	     flg=  m1.find();

	     return flg;
	}


	/**
	 * Follows the same substring rule as isProfileDongle.
	 */
	public boolean isProfileGameTv( ) {
		 boolean flg=false;;
		 Pattern  gametv = Pattern.compile("gametv");
		 if( this.ClientProfile == null ){
			 return false;
		 }
	     Matcher m2 =gametv.matcher(this.ClientProfile);
	     flg=  m2.find();

	     return flg;
	}


	/**
	 * Follows the same substring rule; the underscore in the pattern is matched literally.
	 */
	public boolean isProfilePcClient( ) {
		 boolean flg=false;;
		 Pattern  pcclient = Pattern.compile("pc_client");
		 if( this.ClientProfile == null ){
			 return false;
		 }
	     Matcher m3 =pcclient.matcher(this.ClientProfile);
	     flg=  m3.find();

	     return flg;

	}


}
