/*
 * Keeps the whole cache in one file named after the save directory plus ".raf", inside that
 * directory. open creates the RandomAccessFile if none is held and reuses it otherwise. read and
 * write seek to the absolute offset, and they report failures as -1 or false instead of throwing.
 * close releases the handle so that a later open can create a new one.
 */
package app.cache.storage;

import android.content.Context;

import com.renvozo.lib.videocache3.cache.FileSlicePiece;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * 单个视频文件存储
 */
public final class SingleFileStorage implements SliceStorage {


	/**
	 * Null until open and again after a successful close; read and write check it first.
	 */
	public RandomAccessFile file;

	public SingleFileStorage() {
	}

	/**
	 * 读取文件
	 *
	 * @return 实际读取的字节数，失败时返回 -1
	 */
	@Override
	public synchronized int read(long offset, byte[] buffer, int bytesToRead) {
		Intrinsics.checkParameterIsNotNull(buffer, "buffer");
		RandomAccessFile file = this.file;
		if (file == null) {
			return -1;
		} else {
			int result = -1;

			try {
				RandomAccessFile raf = file;
				raf.seek(offset);
				// Fills the buffer from index 0 and returns what RandomAccessFile.read returns,
				// which may be fewer bytes or -1 at end of file; an exception leaves the result at
				// -1.
				result = raf.read(buffer, 0, bytesToRead);
			} catch (Throwable e) {
			}
			return result;
		}
	}

	@Override
	public synchronized boolean write(long offset, byte[] buffer, int bytesToWrite) {
		Intrinsics.checkParameterIsNotNull(buffer, "buffer");
		RandomAccessFile file = this.file;
		if (file != null) {
			try {
				RandomAccessFile raf = file;
				raf.seek(offset);
				// Writes from buffer index 0; any IOException becomes a false return.
				raf.write(buffer, 0, bytesToWrite);
			} catch (Throwable e) {
				return false;
			}
			return true;
		}
		// False when no file is open or the write threw.
		return false;
	}

	@Override
	public boolean isComplete(List<FileSlicePiece> sliceList, File saveVideoFileToDir, long fileSize) {
		boolean isComplete = true;

		Intrinsics.checkParameterIsNotNull(sliceList, "sliceList");
		Intrinsics.checkParameterIsNotNull(saveVideoFileToDir, "saveVideoFileToDir");
		int i = 0;

		for (int size = sliceList.size(); i < size; i++) {
			FileSlicePiece slice = sliceList.get(i);
			// Only the first slice with positive length triggers the check, and the loop then
			// breaks; if there is no such slice, the result is true.
			if (slice.getEnd() - slice.getStart() > 0L) {
				File cacheFile = new File(saveVideoFileToDir, saveVideoFileToDir.getName() + ".raf");
				// The file must exist and be at least fileSize long; a 1000-byte fileSize with an
				// 800-byte file gives false.
				if (!cacheFile.exists() || fileSize > cacheFile.length()) {
					isComplete = false;
				}
				break;
			}
		}

		return isComplete;
	}

	/**
	 * 关闭回收
	 */
	@Override
	public synchronized void close() {

		try {
			RandomAccessFile raf = this.file;
			if (raf != null) {
				raf.close();
			}
			// Reached only when close did not throw; the next open then creates a new handle.
			this.file = null;
		} catch (Throwable e) {
		}
	}


	@Override
	public boolean open(Context context, File saveVideoFileToDir, long fileSize) {
		try {
			Intrinsics.checkParameterIsNotNull(context, "context");
			Intrinsics.checkParameterIsNotNull(saveVideoFileToDir, "saveVideoFileToDir");

			// An existing handle is kept, even if open is called again with a different directory.
			if (this.file == null) {
				File cacheFile = new File(saveVideoFileToDir, saveVideoFileToDir.getName() + ".raf");
				this.file = new RandomAccessFile(cacheFile, "rw");
			}

			// The file is always non-null here, because the constructor either assigned it or
			// threw.
			return this.file != null;
		} catch (Throwable e) {
			// Failures such as a missing directory (FileNotFoundException) are rethrown unchecked
			// and unchanged.
			throw sneakyThrow(e);
		}
	}

	// 不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


}
