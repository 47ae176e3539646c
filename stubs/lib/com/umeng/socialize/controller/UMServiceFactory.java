// Plain stand-in for the Umeng social library (com.umeng.socialize), which no package registry serves.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * One share service per descriptor, so a later lookup with the same descriptor reads what was
 * shared.
 */
public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}
}
