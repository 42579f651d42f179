/*
 * Fetches a session list over HTTP on a background thread and parses it into a SessionInfo.
 * Callers first call setStartData and optionally setUserAgent, then start the thread: run sends a
 * GET through httpFetch, keeping the body in mResponse, and startSession walks it with an XML pull
 * parser. A start tag chooses which public field the next text event fills; values gather there
 * until a session is complete, then become a Session and the fields are cleared. The return code
 * decides whether mSessionInfo carries the sessions, which callers read once the thread has
 * finished.
 */
package jp.ralrerio.pairing;

import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.ralrerio.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GCClientAPI extends  Thread
{
	private String mUserAgent ="G-cluster Android Client";

	private String mScheme;
	private URL mStartUrl;
	/**
	 * Set to null when parsing starts and replaced at the end of startSession; left untouched when
	 * the fetch produced no body.
	 */
	public SessionInfo mSessionInfo;
	                        	
	/**
	 * These public fields double as scratch space for the session being parsed and are reset to
	 * null or 0 each time a Session is built.
	 */
	public String mGameserverHost;
	public int mGameserverPort;
	public String mSecurityToken;
	public String mNickName;
	public String mClientProfile;
	public String mErrorCode;
	
	/**
	 * Assigned only from a returncode element, so a response without one keeps the earlier value;
	 * on a fresh object that is 0, which counts as success.
	 */
	public int mReturnCode;
	public int mSlotId;
	private int mPlayMode;
	public String mReturnMsg;
	private String mResponse;
	
	/**
	 * Opened by setStartData and used once by httpFetch, which disconnects it, so a second fetch
	 * needs a fresh setStartData call.
	 */
	HttpURLConnection mUrlConnection = null;
	/**
	 * Both limits are 4000 ms, i.e. 4 seconds, one for connecting and one for each read.
	 */
	private final int HTTP_CONNECTION_TIMEOUT_MS = 4000;
	private final int SOCKET_TIMEOUT_MS = 4000;

	public GCClientAPI()
	{
		
	}
	/**
	 * openConnection only creates the connection object; no network traffic happens until
	 * httpFetch. Returns true whatever happens, and a caught exception leaves the earlier field
	 * value in place.
	 */
	public boolean setStartData(String url)
	{
		
		
		try {
			mStartUrl = new URL(url);
		} catch (MalformedURLException e) {
			
		}
		try {
			mUrlConnection = (HttpURLConnection) mStartUrl.openConnection();
			
		} catch (IOException e) {
			
		}
		return true;
		
	}

	public void run()
	{
		// httpを使用してXMLを取得
		httpFetch();
		// Callers learn the outcome from mSessionInfo and the public fields rather than from run.
		if (startSession())
		{
			
		}
	}

	/**
	 * Sends the start request and stores the response body in {@code mResponse}.
	 * {@code mResponse} stays null if the request fails.
	 */
	private void httpFetch() 
	{
		
		
		// Cleared first so a failed request cannot leave an earlier body for startSession to
		// parse.
		mResponse = null;

		// Sets the user agent to be seen in the server log.
		mUrlConnection.setRequestProperty("User-Agent", 
				            mUserAgent);

		// Sets the connection timeout.
		mUrlConnection.setConnectTimeout(HTTP_CONNECTION_TIMEOUT_MS);
		mUrlConnection.setReadTimeout(SOCKET_TIMEOUT_MS);
		// Change the language to get suitable messages.
		mUrlConnection.setRequestProperty("Accept-Language", Locale.getDefault().toString());

		// The Content-Type must be application/x-www-form-urlencoded with UTF-8.
		mUrlConnection.addRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");

		// Specifies HTTP method to GET.
		try 
		{
			mUrlConnection.setRequestMethod("GET");
		} catch (IOException e) 
		{
			// impossible.
		}

		// Sets properties to use both input and output.
		mUrlConnection.setDoOutput(true);
		mUrlConnection.setDoInput(true);

		// HTTPリクエスト
		try
		{
		    
			// This call sends the request; a status other than 200 is only logged and leaves
			// mResponse null.
			int responseCode = mUrlConnection.getResponseCode();
		    if (responseCode != HttpURLConnection.HTTP_OK) 
		    {
		    	Log.d("GCClient", "Launch request failed with status " +String.valueOf(responseCode));
		    }
		    else
		    {
		    	// Converts response contents to a string.
		    	try 
		    	{
		    		InputStream is = mUrlConnection.getInputStream();
		    		mResponse = convertToString(is);
		    		Log.d("GCCLient", mResponse);
		    		
		    	} catch (Exception ex) {
					// mResponse remains null and is handled by startSession().
				}
		    } 
		    
		}catch (Exception ex) 
		{
			// Timeouts and connection errors land here, also leaving mResponse null.
			Log.d("GCClient", "Launch request failed.");
		} 
		mUrlConnection.disconnect();
	}
	
	private String convertToString(InputStream is) throws IOException
	{
		// Converts the response contents to a string.
		StringBuffer sb = new StringBuffer();
		String read;
		BufferedReader br = new BufferedReader(
			new InputStreamReader(is, "UTF-8"));
		// readLine strips line endings, so lines are joined with nothing between them: "<a>" and
		// "<b>" on two lines become "<a><b>".
		while ((read = br.readLine()) != null) {
			sb.append(read);
		}
		
		try {
			is.close();
		} catch (Exception e) {
			// Ignored.
		}
		
		return (sb.toString());
	}
	
	public String getErrorCode() {
		return mErrorCode;
	}
	/**
	 * startSession() parses the XML response fetched by {@code httpFetch()}
	 * and stores the {@code Session} list in {@code mSessionInfo}.
	 * 
	 * @return true if the server returned code 0, false otherwise.
	 */
	public boolean startSession() 
	{
		boolean result = false;
		XmlPullParser xpp = Xml.newPullParser();

		List<Session> sessions = new ArrayList<Session>();

		// No body: returns false without touching mSessionInfo.
		if (mResponse == null) 
		{
			result = false;;
		}
		else 
		{
			// Removes BOM (Byte Order Mark) if found.
			if (mResponse.length() > 0 && Integer.toHexString(mResponse.charAt(0)).equals("feff")) 
			{
				mResponse = mResponse.substring(1);
			}

			try 
			{
				StringReader sr = new StringReader(mResponse);
				// For debugging.
				Log.d("GCCientAPI", sr.toString());
				xpp.setInput(sr);
			} catch (XmlPullParserException e) 
			{
				Log.e("GCClient", "Failed to parse the server response.");
				return false;
			}
			try 
			{// XML Parse
				mSessionInfo = null;
				// -1 means idle, 1 to 7 name the field the next text fills (host, port, token,
				// return code, return message, nick name, client profile), and 99 follows a
				// session tag.
				int eventMode=-1;
				
				int eventType = xpp.getEventType();	
				while (eventType != XmlPullParser.END_DOCUMENT)  
				{
				         if(eventType == XmlPullParser.START_DOCUMENT) 
				         {
				                Log.d("XmlPullParserSample", "Start document");
				                
				         } else if(eventType == XmlPullParser.END_DOCUMENT) 
				         {
	        	    		 if(mGameserverPort != 0)
		        	    	 {
		        	    		 Session tmpSession = new Session(mGameserverHost,mGameserverPort,mSecurityToken,mSlotId, 0, mNickName, "xxxxx", mClientProfile);
		        	    		 sessions.add(tmpSession);
		        	    		 mGameserverHost=null;
		        	    		 mGameserverPort = 0;
		        	    		 mSecurityToken=null;
		        	    		 mClientProfile=null;
		        	    		 mNickName=null;
		        	    		 mSlotId=0;
		        	    		 
		        	    	 }
				               Log.d("XmlPullParserSample", "End document");
				            
				         } 
				                 else if(eventType == XmlPullParser.START_TAG) 
				                 {
				                                                          
				                           Log.d("XmlPullParserSample", "Start tag "+xpp.getName());
				                           String str = xpp.getName();
				                           // Host, port and token each answer to two tag names, so
				                           // portalIp and ip both fill mGameserverHost.
				                           if (str.equals("portalIp")) eventMode=1;
				                           if (str.equals("portalPort")) eventMode=2;
				                           if (str.equals("portalToken")) eventMode=3;
				                           if (str.equals("ip")) eventMode=1;
				                           if (str.equals("port")) eventMode=2;
				                           if (str.equals("securityToken")) eventMode=3;
				                           if (str.equals("returncode")) eventMode=4;
				                           if (str.equals("returnstring")) eventMode=5;
				                           if (str.equals("nickName")) eventMode=6;
				                           if (str.equals("clientProfile")) eventMode=7;
				                           // 99 is not cleared by text, so each text event until
				                           // the next watched tag tries to build a Session;
				                           // flushing therefore depends on some text, such as
				                           // indentation whitespace, arriving after the session
				                           // tag.
				                           if (str.equals("session")) 
				                           {
				                        	   eventMode=99;
				                           }
				                 } 
				                 else if(eventType == XmlPullParser.END_TAG) 
				                 {
				                          Log.d("XmlPullParserSample", "End tag "+xpp.getName());
				                        
				                 } 
				                 else if(eventType == XmlPullParser.TEXT) 
				                 {
				                         
				                	 Log.d("XmlPullParserSample", "Text "+xpp.getText());
				                	 if (eventMode==1) 
				                	 {
				                		 mGameserverHost = xpp.getText();
				                		 eventMode=-1;
					                 }
				                	 if (eventMode==2) 
				                	 {
				                		 // A non-numeric port or return code throws
				                		 // NumberFormatException, which ends the loop through the
				                		 // outer catch; sessions gathered so far are kept.
				                		 mGameserverPort = Integer.parseInt(xpp.getText());
				                		 eventMode=-1;
					                 }
				                	 if (eventMode==3) 
				                	 {
				                		 mSecurityToken = xpp.getText();
				                		 eventMode=-1;	
				                	 }
				                	 if (eventMode==4) 
				                	 {
				                		 mReturnCode = Integer.parseInt(xpp.getText());
				                		 eventMode=-1;
				                	 }
				                	 if (eventMode==5) 
				                	 {
				                		 mReturnMsg = xpp.getText();
				                		 eventMode=-1;
				                	 }

				                 	 if (eventMode==6){
				                 		mNickName = xpp.getText();
				                 		eventMode=-1;
				                 	 }
				                	 if (eventMode==7){
				                 		mClientProfile = xpp.getText();
				                 		eventMode=-1;
				                 	 }
				                	 
				                	 if (eventMode==99){
				                 		
				                		 // A Session needs a non-zero port plus a host and a
				                		 // token; nickname and profile may still be null.
				                		 if(mGameserverPort != 0 && mGameserverHost != null && mSecurityToken != null )
				                    	 {
				                    		 Session tmpSession = new Session(mGameserverHost,mGameserverPort,mSecurityToken,mSlotId, 0, mNickName, "xxxxx", mClientProfile);
				                    		 sessions.add(tmpSession);
				                    		 mGameserverHost=null;
				                    		 mGameserverPort = 0;
				                    		 mSecurityToken=null;
				                    		 mClientProfile=null;
				                    		 mNickName=null;
				                    		 mSlotId=0;
				                    		 
				                    	 }
				                	 }
				                 }
				               
				             eventType = xpp.next();
				            }
		 	    
				} catch (Exception e1) {
				Log.d("XmlPullParserSample", "Error");
			}

			// Adds the last pending session, if any.
		    if(mGameserverPort != 0 && mGameserverHost != null && mSecurityToken != null )
	    	 {
	    		 Session tmpSession = new Session(mGameserverHost,mGameserverPort,mSecurityToken,mSlotId, 0, mNickName, "xxxxx", mClientProfile);
	    		 sessions.add(tmpSession);
	    		 mGameserverHost=null;
	    		 mGameserverPort = 0;
	    		 mSecurityToken=null;
	    		 mClientProfile=null;
	    		 mNickName=null;
	    		 mSlotId=0;
	    		 
	    	 }
		    
		    
	 	    //세션 설정
		    if (mReturnCode != 0) 
			{
				// Example: returncode 5 yields a SessionInfo marked false with no session list and
				// a false result, while 0 passes the list on and returns true.
				mSessionInfo = new SessionInfo(false, mReturnMsg, null);
			} 
			else 
			{
				mSessionInfo = new SessionInfo(true,mReturnMsg, sessions);
				result = true;
			}
			
		}
		
		return result;
	}
	
	/**
	 * Sets the value of the {@code User-Agent} request header.
	 * 
	 * @param userAgent the {@code User-Agent} value.
	 */
	public void setUserAgent(String userAgent) {
		// Takes effect only if called before run, since httpFetch reads it when setting the
		// request headers.
		mUserAgent = userAgent;
	}

}
