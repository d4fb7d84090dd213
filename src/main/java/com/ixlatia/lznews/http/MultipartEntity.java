/*
 * Builds a multipart/form-data request body from named text fields and files, kept in the order
 * they were added. Parts are queued with addStringPart and addFilePart. writeTo then emits each
 * part as a boundary header, the value bytes and a CRLF, followed by the closing boundary.
 * getContentLength adds up the same pieces without reading the files, so the two methods must stay
 * in step. getContent runs writeTo into memory.
 */
package com.ixlatia.lznews.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;

/** A multipart/form-data request body of text fields and files. */
public class MultipartEntity extends AbstractHttpEntity {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Random for each entity, with the UUID's dashes dropped, so the separator is unlikely to
	 * occur inside a part.
	 */
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	/**
	 * Parallel to values: index i of both lists describes one part.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public MultipartEntity() {
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	public void addStringPart(String name, String value) {
		names.add(name);
		values.add(value == null ? "" : value);
	}

	public void addFilePart(String name, File file) {
		names.add(name);
		values.add(file);
	}

	private byte[] header(int i) {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
		Object value = values.get(i);
		if (value instanceof File) {
			// File parts carry the file's own name and a generic binary type; text parts get
			// neither.
			sb.append("; filename=\"").append(((File) value).getName()).append('"').append("\r\n");
			sb.append("Content-Type: application/octet-stream\r\n");
		} else {
			sb.append("\r\n");
		}
		sb.append("\r\n");
		return sb.toString().getBytes(UTF8);
	}

	private byte[] footer() {
		return ("--" + boundary + "--\r\n").getBytes(UTF8);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		long length = footer().length;
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			// The 2 counts the CRLF that writeTo adds after each value. File sizes come from
			// File.length, so a file must not change between this call and writeTo if the count is
			// to match.
			length += header(i).length + 2;
			length += value instanceof File ? ((File) value).length()
					: ((String) value).getBytes(UTF8).length;
		}
		return length;
	}

	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			out.write(header(i));
			Object value = values.get(i);
			if (value instanceof File) {
				try (InputStream in = new FileInputStream((File) value)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				}
			} else {
				out.write(((String) value).getBytes(UTF8));
			}
			out.write("\r\n".getBytes(UTF8));
		}
		out.write(footer());
		out.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
