/*
 * One step of the upload chain: handle passes control onward through the chain, and onError turns
 * an exception thrown from handle into a response.
 */
package app.upload.chain;

import com.renvozo.puff.Puff;

public interface Handler2 {

    Puff.Response handle(Chain2 chain) throws Exception;

    Puff.Response onError(Throwable t);

    /**
     * 处理命令型任务（不产生上传响应），例如 token 预加载。
     */
    void onCommand(Chain2 chain, CommandFile command);

    /**
     * Empty marker type; the handlers cast it to HandlerChain to reach the task and call proceed.
     */
    public interface Chain2 {
    }

}
