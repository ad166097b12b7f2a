package com.drabevik.max.core;

/**
 * Prefixes names into config keys, for example "x" becomes "adnet_tnc_config_x".
 */
public class TncConfigKeys {
	public static volatile boolean initialized=false;
	public static String getConfigKey(String name){
		return "adnet_tnc_config_" + name;
	}
}
