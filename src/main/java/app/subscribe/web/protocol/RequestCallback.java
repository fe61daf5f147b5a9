/*
 * Turns the result of a subscription network request into a JavaScript callback for the web page.
 * onResult builds a map with the response data, the status code and, when present, the headers. It
 * then evaluates that map in the web view under the script's handler code, with the request's
 * model attached.
 */
package app.subscribe.web.protocol;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.h5.script.MTSubRequestScript;

import java.util.HashMap;

import app.data.model.AgentData;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

import okhttp3.Headers;

public final class RequestCallback implements MTSub.ResultCallback {

  public final MTSubRequestScript script;
  public final MTSubRequestScript.Model model;

  public RequestCallback(MTSubRequestScript script, MTSubRequestScript.Model model) {
	this.script = script;
	this.model = model;
  }

  @Override
  public void onResult(AgentData agentData) {
	// agentData must be non-null; its data and status code are read unconditionally.
	HashMap data = new HashMap();
	data.put("data", agentData.getData());
	data.put("statusCode", agentData.getStatusCode());
	HashMap headerMap = new HashMap();
	Headers header = agentData.getHeader();
	// Without headers, the "header" key is left out entirely rather than sent as an empty map, so
	// the page must allow for it to be missing.
	if (header != null) {
	  int size = header.size();

	  for (int i = 0; i < size; ++i) {
		String name = header.name(i);
		String value = header.value(i);
		// HashMap keeps one value per name, so for a repeated header the last one wins: two
		// Set-Cookie headers a and b leave only b.
		headerMap.put(name, value);
	  }

	  data.put("header", headerMap);
	}

	BaseScript2 baseScript = this.script;
	String handlerCode = baseScript.getHandlerCode();
	HandlerMeta meta = new HandlerMeta(0, null, this.model, null, null, 27);
	baseScript.evaluateJavascript(new WebViewResult(handlerCode, meta, data));
  }
}
