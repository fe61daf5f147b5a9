/*
 * Records a tracking event asked for by a web page. execute hands a ParamRequest to
 * requestParamsByEvaluate, whose callback receives the page's parameters parsed into RequestParam,
 * passes type, event id and data map to the event listener's onFailure method, and reports back
 * through evaluateJavascript. A normal return replies with code 0. A ProtocolException replies
 * with its own code and message. Any other exception replies with 500 and its message.
 */
package com.renvozo.webview.protocol.teemo;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.exception.ProtocolException;
import com.renvozo.webview.utils.UnProguard;

import java.util.Map;

import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

public
final class TrackEventProtocol
        extends BaseScript2 {
    public
    TrackEventProtocol(
            Activity activity,
            CommonWebView commonWebView,
            Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public
    boolean execute() {
        requestParamsByEvaluate(new ParamRequest(RequestParam.class) {
            @Override
            public
            void handleModel(UnProguard proguard) {
                RequestParam model = (RequestParam) proguard;
                // The listener call and the success reply share one try, so a throw from either
                // lands in the catches below.
                try {
                    TrackEventProtocol.this.getEventListener().onFailure(
                            model.getType(),
                            model.getEventId(),
                            model.getParams());
                    TrackEventProtocol.this.evaluateJavascript(new WebViewResult(
                            TrackEventProtocol.this.getHandlerCode(),
                            new HandlerMeta(0, null, null, null, null, 31), null, 4));
                } catch (ProtocolException e) {
                    TrackEventProtocol.this.evaluateJavascript(new WebViewResult(
                            TrackEventProtocol.this.getHandlerCode(),
                            new HandlerMeta(e.getCode(), e.getMessage(), null, null, null, 28), null, 4));
                } catch (Exception e) {
                    TrackEventProtocol.this.evaluateJavascript(new WebViewResult(
                            TrackEventProtocol.this.getHandlerCode(),
                            new HandlerMeta(500, e.getMessage(), null, null, null, 28), null, 4));
                }
            }
        });
        return true;
    }

    @Override
    public
    boolean isNeedProcessInterval() {
        return false;
    }

    public static final
    class RequestParam
            implements UnProguard {
        @SerializedName("data")
        private
        Map<String, String> params;
        /**
         * When the JSON leaves a key out, the field keeps its default: type 1 and eventId "".
         * params has no default and may be null.
         */
        @SerializedName("type")
        private
        int type = 1;
        @SerializedName("eventId")
        private
        String eventId = "";

        public final
        String getEventId() {
            return this.eventId;
        }

        public final
        Map<String, String> getParams() {
            return this.params;
        }

        public final
        int getType() {
            return this.type;
        }

        public final
        void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public final
        void setParams(Map<String, String> params) {
            this.params = params;
        }

        public final
        void setType(int type) {
            this.type = type;
        }
    }
}
