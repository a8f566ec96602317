/*
 * A list of language-keyed values that finds the English value on first request and caches it.
 */
package au.com.ellaro.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class LangKeyValueList extends ArrayList<LangKeyValue> implements Serializable {
	
	// +++++ Data Members ++++++

	private static final long serialVersionUID = 9051451274555571837L;
	
	// cache for value in English
	private String cachedEnValue;
	
	// +++++ Getter ++++++
	
	public String getEnValue() {
		
		if(cachedEnValue == null) {
			
			for(LangKeyValue item : this) {
				
				// Any key starting with "en" matches, such as "en-AU". There is no break, so the
				// last match wins.
				if(item.getKey().startsWith("en")) {
					
					cachedEnValue = item.getValue();
				}
			}

			// Storing "" marks the lookup as done; entries added after the first call are then
			// never seen.
			if(cachedEnValue == null) {
				cachedEnValue = "";
			}
		}
		
		return cachedEnValue;
	}
}
