/*
 * The whole stream is read into one string in the constructor, before JSONTokener sees any of it,
 * and the reader is not closed here.
 */
package analytics.util;

import org.json.JSONTokener;

import java.io.IOException;
import java.io.Reader;

/**
 * 从字符流读入全部文本后按 JSON 解析；读失败时得到空文本，解析随之失败。
 */
public class JsonStreamTokener extends JSONTokener {
    public JsonStreamTokener(Reader reader) {
        // readAll is static because the super call must come first and can take only a string
        // built from the constructor's arguments.
        super(readAll(reader));
    }

    private static String readAll(Reader reader) {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[1024];
        try {
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } catch (IOException e) {
            // Any text read before the failure is discarded, so the parse sees an empty string.
            return "";
        }
        return text.toString();
    }
}
