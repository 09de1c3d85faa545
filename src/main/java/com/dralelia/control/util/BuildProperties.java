/*
 * Holds only a nested enum of ROM types, with OTHER for anything unlisted.
 */
package com.dralelia.control.util;

public class BuildProperties {

	public enum ROM_TYPE{
		MIUI,FLYME,EMUI,OTHER,OPP;
	};
	
}
