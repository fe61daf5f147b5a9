/*
 * Reorders a task's tokens before its first upload attempt so that tokens whose server already
 * holds a resume record for this file come first, and then proceeds. Sorting happens only while
 * segmentIndex is 0, so after RetryHandler moves to a backup token the order, and therefore the
 * current token, stays the same. Scores are 1 for a token with a non-empty stored record and 0
 * otherwise, and each is computed once per sort.
 */
package app.upload.chain;

import com.renvozo.puff.Puff;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

import app.upload2.PuffBean;
import app.upload2.PuffCall;
import puff.log.PuffLogger;
import upload.cache.FileCache;
import upload.cache.FileKeyGenerator;

public class TokenSortHandler implements Handler2 {

    @Override
    public Puff.Response handle(Chain2 chain) throws Exception {
        HandlerChain handlerChain = (HandlerChain) chain;
        {
            PuffCall task = handlerChain.task;
            PuffBean bean = task.bean;
            Puff.Token[] segments;
            synchronized (task) {
                segments = task.segments;
            }
            int index;
            synchronized (task) {
                index = task.segmentIndex;
            }
            // Reordering later would change which token segmentIndex points at.
            if (index == 0) {
                LinkedList<Puff.Token> tokens = new LinkedList<>(Arrays.asList(segments));
                // 本地已有断点记录的 token 排在前面
                Collections.sort(tokens, new TokenComparator(bean));
                // The sorted list has the same length as segments, so toArray writes the new order
                // back into that array in place.
                tokens.toArray(segments);
                task.setSegments(segments);
                PuffLogger.debugFormat("Token 重排序结果: %s", Arrays.toString(segments));
            }
        }
        return handlerChain.proceed(handlerChain.task);
    }

    @Override
    public Puff.Response onError(Throwable t) {
        // Marked as the upload step, so when it is retryable RetryHandler moves on to the next
        // token.
        Puff.Error error = new Puff.Error("upload", t.getMessage(), -999);
        return new Puff.Response(error);
    }

    @Override
    public void onCommand(Chain2 chain, CommandFile command) {

    }

    public class TokenComparator implements Comparator<Puff.Token> {
        public final PuffBean uploadFile;

        /**
         * Each token is scored once per comparator, so the record for a token is read from disk
         * only once during a sort.
         */
        public HashMap<Puff.Token, Integer> scoreCache = new HashMap<>();

        public TokenComparator(PuffBean uploadFile) {
            this.uploadFile = uploadFile;
        }

        public final int score(Puff.Token token) {
            Integer $ = scoreCache.get(token);
            if ($ != null) {
                return $;
            }
            int score = 0;
            do {
                Puff.Server server = token.server;
                if (server == null) {
                    break;
                }
                FileKeyGenerator keyGenerator = server.keyGenerator;
                FileCache recorder = server.recorder;
                if (keyGenerator == null || recorder == null) {
                    break;
                }
                File file = new File(uploadFile.filePath);
                String key = keyGenerator.buildKey(token.key, file);
                byte[] bytes = recorder.read(key);
                // 是否存在断点记录？
                score = bytes != null && bytes.length > 0 ? 1 : 0;
            } while (false);
            scoreCache.put(token, score);
            return score;
        }

        @Override
        public int compare(Puff.Token lhs, Puff.Token rhs) {
            int score1 = score(lhs);
            int score2 = score(rhs);
            // Example: lhs scores 0 and rhs scores 1, giving 1, so rhs, the token with a record,
            // sorts first.
            return score1 == score2 ? 1 : score2 - score1; // 分高的在前面
        }
    }
}
