/*
 * Plain holder for one file part of HttpRequester.post. post writes parameterName, filename and
 * contentType into the part's headers, then the file's bytes.
 */
package com.obdaria.pushingx.wo.util;

import java.io.File;

/**
 * A file part of a multipart form: its name in the form, the file, the field name and its type.
 */
public class FormFile {
	public String filename;
	public File file;
	public String parameterName;
	public String contentType;

	public FormFile(String filename, File file, String parameterName, String contentType) {
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}
}
