/*
 * Mutable record of one trace entry: trace and model ids, source, content, a limit, an update flag
 * and a mode.
 */
package app.event.trace;

/**
 * 一条链路追踪记录：按 modelId 归并，from/info 记录最近的来源与内容。
 */
public class TraceInfo {
    public String traceId;
    public String modelId;
    public String from;
    public String info;
    public int limit;
    public boolean isUpdate;
    public int mode;

    public TraceInfo(String traceId, String modelId, String from, String info, int limit, boolean isUpdate, int mode) {
        this.traceId = traceId;
        this.modelId = modelId;
        this.from = from;
        this.info = info;
        this.limit = limit;
        this.isUpdate = isUpdate;
        this.mode = mode;
    }

    /**
     * The five-argument form sets isUpdate to false and mode to 0.
     */
    public TraceInfo(String traceId, String modelId, String from, String info, int limit) {
        this(traceId, modelId, from, info, limit, false, 0);
    }
}
