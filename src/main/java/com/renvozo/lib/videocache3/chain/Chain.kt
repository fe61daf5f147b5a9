/*
 * Stages of a processing pipeline form a doubly linked list through previous and next. Each stage
 * gets the same ChainParams, CacheStorage and FlowCallback in process and usually hands them to
 * next. Interruption flows forward: interrupt and clearInterrupt affect this stage and every later
 * one, and isInterrupted also looks downstream. append links two stages and gives both the same
 * bridge entries, so getBridge returns the same Bridge from either.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context
import androidx.collection.SparseArrayCompat
import app.cache.bridge.Bridge
import app.cache.chain.ChainCallback
import cache.state.HttpResponseCache
import app.video.socket.FileNameGenerator
import app.video.socket.Logger2
import proxy.flow.CacheStorage
import proxy.flow.FlowCallback
import proxy.flow.FlowTask
import app.cache.config.PlayUrlHolder
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache

open class Chain(
    @JvmField val context: Context,
    @JvmField val lifecycle: ChainCallback,
    @JvmField val fileNameGenerator: FileNameGenerator
) {
    @JvmField
    var previous: Chain? = null //前一个chain，对应输入
    @JvmField
    var next: Chain? = null //后一个chain，对应输出
    @JvmField
    var interrupted = false

    /**
     * Bridges keyed by int id; GetFileLengthChain reads the one under id 0.
     */
    val bridgeArray: SparseArrayCompat<Bridge> by lazy {
        SparseArrayCompat<Bridge>()
    }

    internal fun getBridge(id: Int): Bridge? = bridgeArray.get(id, null)

    open fun getChainName() = this::class.java.simpleName

    /**
     * Walks previous links recursively until a stage with no predecessor is found.
     */
    fun getHead(): Chain = previous?.getHead() ?: this

    /**
     * Resets only this stage and later ones; earlier stages keep their flag.
     */
    fun clearInterrupt() {
        interrupted = false
        next?.clearInterrupt()
    }

    /**
     * The base stage does nothing and does not forward to next; subclasses decide whether the
     * pipeline continues.
     */
    open fun process(params: ChainParams, socketDataWriter: CacheStorage, callback: FlowCallback) {
    }

    open fun interrupt(status: Int) {
        Logger2.logWarn("------ interrupt($status) in $this ---")
        this.interrupted = true
        next?.interrupt(status)
    }

    fun isInterrupted(): Boolean {
        val thread = Thread.currentThread()
        // True if the current thread is interrupted, this stage's flag is set, or any later stage
        // reports interrupted; the last stage with none of these returns false.
        return when {
            thread.isInterrupted -> true
            interrupted -> true
            else -> next?.isInterrupted() ?: return false
        }
    }

    // 双方共享合并后的bridge，并把chain接在当前chain之后
    fun append(chain: Chain): Chain {
        // On key clashes the appended chain's entry wins: this {0:A} plus chain {0:B,1:C} leaves
        // both arrays holding {0:B,1:C}. The two arrays stay separate containers, so entries added
        // later to one are not seen by the other.
        this.bridgeArray.putAll(chain.bridgeArray)
        chain.bridgeArray.clear()
        chain.bridgeArray.putAll(this.bridgeArray)

        // Sets both links so getHead and the forward interrupt walk see the new stage.
        chain.previous = this
        this.next = chain
        return chain
    }


    /**
     * 对于某个视频文件实体，各个chain中间传递的数据
     *
     * @param videoUrl                视频的PlayUrl
     * @param videoDataBean           媒体数据
     * @param flowTask                下载任务
     * @param videoInfoCache          视频映射缓存
     */
    data class ChainParams(
        @JvmField val videoUrl: PlayUrlHolder,
        @JvmField val videoDataBean: VideoDataBean?,
        @JvmField var flowTask: FlowTask,
        @JvmField val videoInfoCache: IVideoInfoCache,
        @JvmField var httpResponseCache: HttpResponseCache? = null,
    )
}
