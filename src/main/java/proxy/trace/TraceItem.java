/*
 * Holds one response's URL, status code and cost, printed as url:code(cost).
 */
package proxy.trace;

public final class TraceItem {
    public String url;
    public int code;
    public long costTime;

    @Override
    public String toString() {
        return url + ":" + code + "(" + costTime + ")";
    }
}
