/*
 * Runs the handlers of one upload task in list order. Each proceed call advances index and invokes
 * the next handler, which calls proceed again to pass control on, so the chain runs as nested
 * calls that unwind in reverse. Command tasks skip this and are broadcast to every handler at
 * once.
 */
package app.upload.chain;

import com.renvozo.puff.Puff;

import java.util.List;

import app.upload2.PuffBean;
import app.upload2.PuffCall;
import puff.log.PuffLogger;

public class HandlerChain implements Handler2.Chain2 {
    public final PuffCall task;

    public final List<Handler2> handlers;

    public int index = 0;

    public HandlerChain(List<Handler2> handlers, PuffCall task) {
        this.task = task;
        this.handlers = handlers;
    }

    public Puff.Response proceed(PuffCall task) throws Exception {
        // Calling proceed past the last handler fails, so the last handler in the list must return
        // without proceeding.
        if (handlers.size() <= index) {
            throw new AssertionError();
        }

        PuffBean bean = task.bean;
        if (bean instanceof CommandFile) { // 命令型任务交给每个环节处理，不产生上传响应
            CommandFile input = (CommandFile) bean;
            for (Handler2 handler : handlers) {
                handler.onCommand(this, input);
            }
            // A command always yields this error response, so callers still get a non-null
            // response.
            Puff.Error error = new Puff.Error("pullCall", "This is a command and will not have response!", -999);
            return new Puff.Response(error);
        }
        // index moves before handle runs, so a nested proceed from this handler reaches the one
        // after it.
        Handler2 handler = handlers.get(index++);
        Puff.Response response = null;
        String key = bean.filePath;
        if (handler != null) {
            PuffLogger.debugFormat("【%s】执行环节: %s", key, handler.getClass().getSimpleName());
            try {
                response = handler.handle(this);
            } catch (Throwable t) {
                PuffLogger.error(t);
                // A thrown exception becomes the handler's own error response, which can be null,
                // as RetryHandler's onError returns.
                response = handler.onError(t);
            }
        }
        return response;
    }
}
