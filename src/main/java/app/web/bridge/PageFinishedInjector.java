/*
 * Handles the script result delivered when one page finishes loading. If the result is the string
 * "true", it evaluates a large bootstrap script that installs the MTJs bridge object in the page,
 * and it chains an InitScriptCallback so that the init payload is sent only after that script has
 * run. It then notifies the client's bridge callback unless a redirect is in progress, clears the
 * client's pending script and starts at most one queued script. The client's queue therefore
 * advances by one entry per result handled here.
 */
package app.web.bridge;

import android.webkit.WebView;

import app.webh5.module.WebUtils;

public final class PageFinishedInjector implements JsCallback {
    
    /**
     * Client that owns the queue, pendingJs, the redirect flag and the bridge callback that this
     * result updates.
     */
    public final CommonWebViewClient host;
    /**
     * View passed on to the bridge callback and to evaluatePending; the bootstrap script itself is
     * sent to client.webView.
     */
    public final WebView webView;
    /**
     * URL of the finished page, forwarded unchanged to onPageFinished.
     */
    public final String pageUrl;
    
    public PageFinishedInjector(CommonWebViewClient client, WebView target, String pageLink) {
        host = client;
        webView = target;
        pageUrl = pageLink;
    }
    
    @Override
    public final void onResult(String result) {
        CommonWebViewClient client = host;
        WebView target = webView;
        String pageLink = pageUrl;
        WebUtils.logInfo("CommonWebViewClient", "onPageFinished: This page already inject MTJs: " + result);
        // Exact string comparison: any other result, null included, skips injection, but the
        // notification and queue steps below still run.
        if ("true".equals(result)) {
            WebUtils.logInfoIfEnabled("CommonWebViewClient", "doInitJsWebPage");
            client.webView.evaluateJavascript(
                    "javascript:!function(a,b){function c(a){var b=Object.keys(a);if(1" +
                            "!=b.length)throw new Error(\"scheme can only have one key\");var c=b[0];if(!c)thr" +
                            "ow new Error(\"invalid scheme name\");var d=a[c];if(!y(d))throw new Error(\"schem" +
                            "e value not string\");return c+\"://\"+d}function d(a,b,d){b=b?d?g(JSON.string" +
                            "ify(b)):JSON.stringify(b):\"\",a=z(a)?c(a):\"mtcommand://\"+a;var f=a+(b?\"?\"+b:" +
                            "\"\"),h=e(f,b);return a+=\"?handler=\"+h,{scheme:a,cmd:f,params:b,handler:h,unb" +
                            "ind:function(){}}}function e(a,b){var c=H[a];return c||(c=E++),H[a]=c,H[\"__\"+c]" +
                            "=b,c}function f(a){return\"MTJsWebviewConnect\"+a}function g(a){try{a=decodeURIC" +
                            "omponent(a)}catch(b){}return a}function h(a){return a&&y(a)&&(a=encodeURICompon" +
                            "ent(g(a))),a}function i(b,c){j(b);var d=f(b);c&&(G[d]=c,a.addEventListener(d,c," +
                            "!1))}function j(b){var c=f(b),d=G[c];d&&(delete G[c],a.removeEventListener(c,d,!1))" +
                            "}function k(a,b,c,e){e=e||{};var f=void 0==e.once||e.once,g=void 0==e.decode||e" +
                            ".decode,h=d(a,b,g);return A(c)&&(i(h.handler,function(a){var b=a.data;f&&j(b.hand" +
                            "ler),c.call(MTJs,b)}),h.unbind=function(){if(!f)return j(h.handler),!0}),n(h.sch" +
                            "eme),h}function l(a){var b=f(a.handler);return m(b,a),this}function m(c,d){var e=F[" +
                            "c];return e||(A(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0})" +
                            ":A(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),F[c]=e),d&&e&&" +
                            "(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}functi" +
                            "on n(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c" +
                            ".style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode" +
                            ".removeChild(c)},300)},0),this}function o(a){if(!a)return\"\";a=\"__\"+a;var b;return " +
                            "b=H[a]?H[a]:\"\"}function p(a){if(!z(a))return this;var b={img_url:\"image\",con" +
                            "tent:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a" +
                            "[c]){var d=a[c];delete a[c],a[b[c]]=d}}),K=a,this}function q(a){if(L)return L;va" +
                            "r c=200,d=200,e=10;return z(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(" +
                            "d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),L={title:K" +
                            ".title||r(\"title\")||b.title,image:K.image||r(\"image\")||s(c,d),description:K." +
                            "description||r(\"description\")||t(e),link:K.link||r(\"link\")||location.href}}f" +
                            "unction r(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getA" +
                            "ttribute(\"content\")||\"\":\"\"}function s(a,c){var d=b.querySelectorAll(\"img\");if" +
                            "(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=" +
                            "a&&i>=c)return g.src}return\"\"}function t(a){var c=b.querySelector('meta[name=\"desc" +
                            "ription\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p" +
                            "\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)f" +
                            "or(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(B(k)>=a)return k}}retu" +
                            "rn\"\"}function u(a){var b={},c=\"sharePageInfo\",d=q(a);for(var e in d)d.hasOwnPro" +
                            "perty(e)&&(K[e]?b[e]=encodeURIComponent(g(K[e])):b[e]=encodeURIComponent(d[e]));" +
                            "return A(K.success)?k(c,b,function(a){K.success(a)}):k(c,b),this}function v(b){r" +
                            "eturn a.postImageData=function(){return M?b:void androidPostImageData.saveShareIma" +
                            "ge(b)},this}function w(b){return M?(a.postImageData=function(){return b},k(\"post" +
                            "ImageData\")):(androidresult.saveToClient(b),this)}function x(a,b,c,d,e){return" +
                            " a?(b=b||\"&\",c=c||\"=\",z(a)?Object.keys(a).map(function(b){return!d&&e&&Arr" +
                            "ay.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(" +
                            "\",\")),d?b+c+h(\"\"+(z(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+" +
                            "c+h(\"\"+(z(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}function y(a){retu" +
                            "rn\"string\"==typeof a}function z(a){return\"[object Object]\"==Object.prototype" +
                            ".toString.call(a)}function A(a){return\"function\"==typeof a}function B(a){a=a.to" +
                            "String().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charC" +
                            "odeAt(c)<128?1:2;return Math.ceil(b/2)}function C(b,c){switch(b){case\"back\":P.ne" +
                            "edControlBack=!0;break;case\"close\":P.needControlClose=!0;break;default:return!1}" +
                            "var d=\"_mtjs_webview_\"+b+\"_\";a.addEventListener(d,c,!1)}var D=580,E=1,F={},G={}," +
                            "H={},I=!1,J=!1,K={},L=null,M=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent)" +
                            ",N=a.androidPostImageData;N=z(N)?N:{},N.saveShareImage=function(a){return prompt" +
                            "(\"MTJs:saveShareImage\",a)},a.androidPostImageData=N;var O=a.androidresult;O" +
                            "=z(O)?O:{},O.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)}" +
                            ",a.androidresult=O;var P={v:D,nativeCall:k,postMessage:l,dispatchEvent:m,send:" +
                            "n,getParams:o,onSharePageInfo:p,getSharePageInfo:q,callSharePageInfo:u,saveSh" +
                            "areImage:v,saveToClient:w,stringify:x,isString:y,isObject:z,isFn:A,getByte:B,n" +
                            "eedControlBack:I,needControlClose:J,setNeedControl:C};a.MTJs=P,a.WebviewJsBrid" +
                            "ge=P,a.MPJs=P,[\"Webview\",\"Meipai\"].forEach(function(a,b){P.dispatchEvent(a+" +
                            "\"JsBridgeReady\")})}(window,document);",
                    new InitScriptCallback(client));
        }
        
        // While isRedirecting is set, no page-finished notification is sent for this load; a
        // missing bridge callback is also skipped.
        if (!client.isRedirecting && client.getBridgeCallback() != null) {
            client.getBridgeCallback().onPageFinished(target, pageLink);
        }
        
        // pendingJs is cleared before the queue is polled, so the next entry is started with no
        // script marked as pending.
        client.pendingJs = null;
        // poll returns null on an empty queue, and then nothing more runs until another script is
        // queued elsewhere.
        String next = client.queue.poll();
        
        if (next != null) {
            // Only one queued entry is started here; the next one waits for its own completion
            // callback.
            client.evaluatePending(target, next, true);
        }
    }
}
