/*
 * Wraps a File for list display, exposing its last-modified time as a number and, through
 * toString, as text formatted by Activity_Main.TheDateFormat.
 */
package com.jalladex.jalladex;

import java.io.File;
import java.util.Date;

public class Class_FileList_item {

	File filename;

	public Class_FileList_item(File filename) {
		this.filename = filename;
	}

	public File get_file() {
		return filename;
	}

	/**
	 * Milliseconds since the epoch; File.lastModified returns 0 when the file is missing or
	 * unreadable.
	 */
	public long getnumDate() {

		Date DateCreated = new Date(filename.lastModified());
		return DateCreated.getTime();
	}

	@Override
	public String toString() {

		Date DateCreated = new Date(filename.lastModified());
		return Activity_Main.TheDateFormat.format(DateCreated.getTime());

	}

}
