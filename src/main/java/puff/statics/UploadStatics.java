/*
 * Collects statistics for one upload: timing, sizes, server addresses, error codes and the final
 * result. recordResult turns a response into a numeric result and keeps its HTTP status,
 * recordClientError appends a step-prefixed error code, and reportQuicFailOver uses both to report
 * a failed QUIC attempt to the next callback in the delegate chain.
 */
package puff.statics;

import com.renvozo.puff.Puff;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.upload2.PuffCall;
import puff.log.PuffLogger;

/**
 * 上传统计类
 */
public class UploadStatics {

    // 上传开始时间（毫秒）
    public long uploadStartTimeMillis = -1;
    // 上传结束时间（毫秒）
    public long uploadEndTimeMillis = -1;
    // 上传模式
    public int mode = -1;
    // 上传类型  the mime type of the file
    public String fileType;
    // 上传文件大小（bytes）
    public long fileSize = -1;
    // 上传文件key
    public String fileKey = "";
    // 上传文件路径
    public String uploadKey;
    // 上传文件token
    public String uploadToken;
    // 上传文件传输大小（bytes）
    public long bytesWritten = 0;
    // 分片上传文件块大小（bytes）
    public long chunkSize = -1;
    // 上传选择的七牛服务器域名
    public ArrayList<String> domainList = new ArrayList<>();
    // 上传错误码（此处取最后一个）
    public int httpCode;
    // Puff CDN 上传地址列表
    public ArrayList<String> cdnAddressList = new ArrayList<>();
    // 获取Token开始时间
    public long tokenStartTimeMillis = -1;
    // 获取Token完成时间
    public long tokenEndTimeMillis = -1;
    // 使用上传模块标识
    public String module;
    //已上传的断点
    public volatile long uploadedSize = -1;
    //当前上传的失败信息
    public ArrayList<String> clientErrorCodeList = new ArrayList<>();
    //当前上传结果
    public int result = -888;
    //是否使用quic协议上传
    public boolean isQuic = false;
    //quic上传失败回退
    public boolean quicFailOver = false;
    //quic的上传失败次数
    public AtomicInteger failOverCount = new AtomicInteger();

    //回退错误记录
    public String errorMessage;
    //回退回调
    public Puff.Callback failOverHandler;

    /**
     * quic 上传失败回退，单独回报错误码
     *
     * @param response  响应
     */
    public void reportQuicFailOver(boolean useQuicUrl, Puff.Response response) {
        PuffLogger.debugFormat("statics for quicReportOnFailOver, useQuicUrl = %b ", useQuicUrl);
        // Nothing is recorded unless the attempt used the QUIC address and a fail-over callback is
        // set.
        if (!useQuicUrl || failOverHandler == null) {
            return;
        }
        // The flag stays set and the count grows by one per reported fail-over, so repeated
        // failures accumulate.
        quicFailOver = true;
        this.failOverCount.incrementAndGet();

        recordResult(response);
        recordClientError(response);
        if(response.error != null){
            this.errorMessage = response.error.message;
        }

        //调至下一级回调
        Puff.Callback nextCallback = ((PuffCall.DelegatePuffCallback)failOverHandler).next;
        // failOverHandler must be a PuffCall.DelegatePuffCallback or the cast throws; the record
        // goes to the callback after it, and to none when that is null.
        if(nextCallback != null){
            ((PuffCall.DelegatePuffCallback) nextCallback).onRecord(this);
        }

        // The message is cleared after the report, so it appears only in this fail-over record.
        errorMessage = null;

    }

    /**
     * 记录客户端错误码
     *
     * @param response 错误响应
     */
    public void recordClientError(Puff.Response response) {
        if (response != null && response.error != null) {
            StringBuilder builder = new StringBuilder();
            // The prefix follows the failed step: token becomes "t:", upload "qn:", anything else
            // "c:", so an upload error with code 404 is stored as "qn:404". Entries are appended
            // in order, and a null response or one without an error adds nothing.
            if ("token".equals(response.error.step)) {
                builder.append("t:");
            } else if ("upload".equals(response.error.step)) {
                builder.append("qn:");
            } else {
                builder.append("c:");
            }
            builder.append(response.error.code);

            clientErrorCodeList.add(builder.toString());
        }
    }

    /**
     * 记录上传结果
     *
     * @param response 上传结果
     */
    public final void recordResult(Puff.Response response) {
        if (response == null) {
            return;
        }

        // httpCode is overwritten on every call, so it holds the last response's status.
        this.httpCode = response.statusCode;

        //记录错误原因
        if(response.error != null || response.response == null){
            //记录失败原因
            if (response.error == null) {
                // A failed response with no error object gets -999, as does an unknown step; token
                // gives -1, upload -2 and pullCall -4, and only an error-free response with a body
                // gives 0. Until the first non-null response, result keeps its initial -888.
                this.result = -999;
            } else if ("token".equals(response.error.step)) {
                this.result = -1;
            } else if ("upload".equals(response.error.step)) {
                this.result = -2;
            } else if ("pullCall".equals(response.error.step)) {
                this.result = -4;
            } else {
                this.result = -999;
            }
        } else {
            //上传成功
            this.result = 0;
        }

    }

    @Override
    public String toString() {
        // Lists every statistic except uploadKey, uploadToken and failOverHandler, under the label
        // PuffStatics.
        return "PuffStatics{" +
                "uploadTimeMillis=" + -1 +
                ", uploadStartTimeMillis=" + uploadStartTimeMillis +
                ", uploadEndTimeMillis=" + uploadEndTimeMillis +
                ", mode=" + mode +
                ", fileType='" + fileType + '\'' +
                ", fileSize=" + fileSize +
                ", fileKey='" + fileKey + '\'' +
                ", bytesWritten=" + bytesWritten +
                ", chunkSize=" + chunkSize +
                ", domainList=" + domainList +
                ", httpCode=" + httpCode +
                ", cdnAddressList=" + cdnAddressList +
                ", tokenStartTimeMillis=" + tokenStartTimeMillis +
                ", tokenEndTimeMillis=" + tokenEndTimeMillis +
                ", module='" + module + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", clientErrorCodeList=" + clientErrorCodeList +
                ", result=" + result +
                ", isQuic=" + isQuic +
                ", quicFailOver=" + quicFailOver +
                ", failOverCount=" + failOverCount +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
