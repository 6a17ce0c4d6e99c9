/*
 * Declares a single constructor that takes a File and has an empty body.
 */
package com.oppo.swpcontrol.util;

import java.io.File;

public class MyId3v2 {

	public MyId3v2(File file) {
	}
}
