/*
 * Parses the panel-list response and hands its data objects to the PanelManager singleton.
 */
package com.jalvedex.cross.ads;

import com.jalvedex.cross.net.HttpRequest;

import java.net.URLConnection;

import org.json.JSONObject;

final class PanelDataCallback implements HttpRequest.Callback {
	@Override
	public final void onSuccess(URLConnection connection) {
		JSONObject[] panels = Utils.getArray(Utils.toJSONObject(UrlUtils.readResponse(connection)), "data");
		// Null when reading, parsing or the data array fails, since each helper returns null
		// rather than throwing.
		if (panels == null)
			Utils.log("panel data has no panels");
		else
			PanelManager.getInstance().loadPanels(panels);
	}

	@Override
	public final void onFailure(URLConnection connection, int result) {
		Utils.log("panel data request failed statuscode = " + result);
	}
}
