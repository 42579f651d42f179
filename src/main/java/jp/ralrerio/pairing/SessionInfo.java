/*
 * Adds a list of pairing sessions to a dongle response's result flag and fault code, and picks the
 * session whose temporary key matches the caller's. decideSession delegates to the temporary-key
 * search and returns null when nothing matches. isSuccessed accepts a response only if it
 * succeeded and carries at least one session.
 */
package jp.ralrerio.pairing;

import java.io.Serializable;
import java.util.List;

/**
 * Sessionを保持するクラス
 */
public class SessionInfo extends DongleResponse implements Serializable {

	private static final long serialVersionUID = -1206178599972980260L;
	
	/** ペアリングセッション情報 */
	private List<Session> sessions;

	public SessionInfo(boolean result,String faultCode, List<Session> sessions){
		super(result,faultCode);
		// Keeps the caller's list reference, so later changes to that list are visible here.
		this.sessions = sessions;
	}	

	/** ペアリングセッション情報 */
	public List<Session> getSessions() {
		return this.sessions;
	}

	/** ペアリングセッション情報 */
	public void setSessions(List<Session> sessions) {
		this.sessions = sessions;
	}

	/** 接続端末数１？*/
	private boolean isOnlyOneSession(){
		// Returns false for a null list and true only for exactly one entry.
		return this.sessions != null && this.sessions.size() == 1; 
	}


	/** 一時キーが一致するセッションを見つける*/
	private Session findSessionByTempKey(String tempKey){
		Session hitSession =null;

		// Returns null for a null key or for a null or empty list.
		if((tempKey == null)||(this.sessions == null)|| (sessions.isEmpty())){
			return null;
	    }

		// Null entries are skipped. The first match in list order wins, so with duplicate keys the
		// earliest session is returned.
		for(Session session: this.sessions) {
			if(session == null){
				continue;
			}
			if(tempKey.equals(session.getTempKey())){
						hitSession = session;
						return hitSession;
				 }
		}
		return hitSession;
	}

	/**
	 * Dongleから返っているSession一覧からどのセッションを選択するかを判定する
	 */
	public Session decideSession(String tempKey){

		Session hitSession =null;
		if( this.sessions != null && !this.sessions.isEmpty() ){
			hitSession = findSessionByTempKey(tempKey);
		}
		return hitSession;
	}

	public static boolean isSuccessed( SessionInfo result ){
		// The checks short-circuit left to right, so getSessions() is never called on a null
		// result and size() is never called on a null list.
		return (result != null) && (result.isResult()) && (result.getSessions()!=null) && (result.getSessions().size() > 0);
	}


}
