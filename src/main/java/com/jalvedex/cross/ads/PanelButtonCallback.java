/*
 * Stores a downloaded panel image: on HTTP success the whole body is written to the cache file
 * keyed by the requesting thread's URL; failures are only logged.
 */
package com.jalvedex.cross.ads;

import com.jalvedex.cross.net.HttpRequest;

import java.io.InputStream;
import java.net.URLConnection;

final class PanelButtonCallback implements HttpRequest.Callback {
	private final PanelButtonThread thread;

	PanelButtonCallback(PanelButtonThread thread) {
		this.thread = thread;
	}

	@Override
	public final void onSuccess(URLConnection connection) {
		try {
			InputStream in = Utils.getInputStream(connection);
			byte[] bytes;
			try {
				bytes = Utils.readBytes(in);
			} finally {
				// Closed before writing, so the stream is released even when reading fails.
				in.close();
			}
			Utils.writeFile(thread.manager.cache.getFile(thread.url), bytes);
		} catch (Exception e) {
			Utils.logError(e, "panel button failed " + thread.url);
		}
	}

	@Override
	public final void onFailure(URLConnection connection, int result) {
		Utils.log("panel button request failed statuscode = " + result);
	}
}
