/*
 * Serializable value pairing a success flag with a fault code string, both fixed at construction.
 */
package jp.ralrerio.pairing;

import java.io.Serializable;

public class DongleResponse implements Serializable{
		private static final long serialVersionUID = 7292621222871677951L;
		private boolean result;
		private String faultCode;
		
		public DongleResponse(boolean result,String faultCode){
			this.result = result;
			this.faultCode = faultCode;
		}
		public String getFaultCode() {
			return faultCode;
		}
		public boolean isResult() {
			return result;
		}
		
}
