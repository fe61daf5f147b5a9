/*
 * Contract shared by the fixed-piece and single-file stores: open with the directory and total
 * size, read and write at absolute offsets, check on-disk completeness against slice ranges, then
 * close.
 */
package app.cache.storage;

import android.content.Context;

import com.renvozo.lib.videocache3.cache.FileSlicePiece;

import java.io.File;
import java.util.List;

/**
 * 定义一个分片存储的规则
 */
public interface SliceStorage {

	int read(long offset, byte[] buffer, int bytesToRead);

	/*
	 * 写入文件
	 */
	boolean write(long offset, byte[] buffer, int bytesToWrite);

	boolean isComplete(List<FileSlicePiece> list, File saveVideoFileToDir, long fileSize);

	void close();

	boolean open(Context context, File saveVideoFileToDir, long fileSize);


}
