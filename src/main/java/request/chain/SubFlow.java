package request.chain;

/**
 * 将 {@link Request 复杂请求} 处理流程拆解到不同的 {@link SubFlow} 中。
 */
@SuppressWarnings("unused")
public interface SubFlow<Request> {

    void handle(Request request);

}
