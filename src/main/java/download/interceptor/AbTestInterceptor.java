/*
 * Joins the app to the experiments listed in the Ab-Current-List response header, a
 * comma-separated list of integers. The ids are collected into a SparseBooleanArray, each set to
 * true, and passed to ABTestingManager. The request goes down the chain unchanged and the response
 * is returned as is. An empty header skips the join, and a bad entry is printed and drops the
 * whole list.
 */
package download.interceptor;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.renvozo.library.abtesting.ABTestingManager;

import java.io.IOException;

import app.support.context.AppContext2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * Ab-Current-List请求拦截
 */

public class AbTestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = realChain(chain).request();

        Response response = null;
        response = realChain(chain).proceed(request);
        if (response != null) {
            try {
                String abList = response.header("Ab-Current-List");
                if (TextUtils.isEmpty(abList)) {
                    return response;
                }
                String[] arr = abList.split(",");
                SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                for (int index = 0; index < arr.length; index++) {
                    // Each entry is trimmed first, so " 3, 17" yields ids 3 and 17. A non-numeric
                    // entry throws NumberFormatException, caught below, so no experiment from that
                    // header is joined.
                    int buketId = Integer.parseInt(arr[index].trim());
                    sparseBooleanArray.append(buketId, true);
                }
                ABTestingManager.joinExperiments(AppContext2.getApplicationContext(), sparseBooleanArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * The cast requires the chain to be OkHttp's own RealInterceptorChain; any other Chain
     * implementation throws ClassCastException.
     */
    static RealInterceptorChain realChain(Chain chain) {
        return (RealInterceptorChain) chain;
    }
}
