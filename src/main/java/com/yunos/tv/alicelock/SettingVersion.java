/*
 * Setting versions; MAGIC_4_VERSION is the only constant, so its ordinal is 0.
 */
package com.yunos.tv.alicelock;

public enum SettingVersion {
	MAGIC_4_VERSION,
	;
}
