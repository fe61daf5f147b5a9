/*
 * Stores one cached file of totalSize bytes as pieceCount separate files named video-N.piece in
 * cacheDir. open must run first, because it sets the directory, the total size and the piece size.
 * read and write turn an absolute offset into a piece index and an offset inside that piece. They
 * open piece files lazily into rafPool and pass each block to mmapPolicy. The last piece also
 * takes the remainder bytes. close flushes and closes the pieces and sets closed, so later read
 * returns -1 and write returns false until open runs again.
 */
package app.cache.storage;

import android.content.Context;
import android.util.SparseArray;

import com.renvozo.lib.videocache3.cache.FileSlicePiece;
import com.renvozo.lib.videocache3.cache.policy.RafMMapPolicy;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import app.cache.io.RandomAccessIo;
import app.video.socket.Logger2;

import kotlin.jvm.internal.Intrinsics;

/**
 * 将1个文件 拆成固定的小片
 *
 */
public final class FixedPieceStorage implements SliceStorage {
	/**
	 * The constructor enforces a value of at least 1, so the divisions by pieceCount never divide
	 * by zero.
	 */
	public final int pieceCount;
	/**
	 * Keyed by piece index; openPiece fills it on first use and close empties it.
	 */
	public SparseArray<RandomAccessFile> rafPool;
	public long totalSize;
	/**
	 * Integer division in open: 1005 bytes in 10 pieces gives 100, and the last piece holds the
	 * remaining 5 bytes for 105 in total.
	 */
	public long sliceSize;
	public File cacheDir;

	public RandomAccessIo mmapPolicy;

	/**
	 * Volatile so that the unsynchronized openPiece path and other threads see a close.
	 */
	public volatile boolean closed;

	/**
	 * 初始化配置，defaultMask 第 1 位为 1 时使用默认片数 10
	 */
	public FixedPieceStorage(int pieceCount, int defaultMask) {
		// Only bit 0 is tested; defaultMask 1 discards the pieceCount argument and uses 10, while
		// defaultMask 2 keeps the argument.
		if ((defaultMask & 1) != 0) {
			pieceCount = 10;
		}
		this.pieceCount = pieceCount;
		rafPool = new SparseArray<>(pieceCount);
		this.mmapPolicy = new RafMMapPolicy();
		if (pieceCount < 1) {
			throw new IllegalArgumentException("Failed requirement.");
		}
	}


	/**
	 * 读取文件
	 *
	 * @return 实际读取的字节数，已关闭时返回 -1
	 */
	@Override
	public synchronized int read(long offset, byte[] buffer, int bytesToRead) {
		// Callers need open before reading; otherwise sliceSize is 0 and cacheDir is unset.
		Intrinsics.checkParameterIsNotNull(buffer, "buffer");
		if (closed) {
			return -1;
		}

		// 起始位置
		int pieceIndex;
		// Offsets past the start of the last piece are clamped to that piece so that the remainder
		// bytes land there; with sliceSize 100 and 10 pieces, offset 1002 maps to piece 9, not to
		// 1002/100 = 10.
		if (offset > (pieceCount - 1) * sliceSize) {
			// 最后1个片
			pieceIndex = pieceCount - 1;
		} else {
			// For example, offset 250 gives 250/100 = 2, and offset 900 gives piece 9.
			pieceIndex = (int) (offset / sliceSize * 1.0);
		}

		int totalRead = 0;
		int bufferOffset = 0;
		while (bytesToRead > 0) {
			RandomAccessFile raf = openPiece(pieceIndex);
			long pieceSize = sliceSize;
			long pieceStart = pieceSize * pieceIndex;
			long pieceOffset = offset - pieceStart;
			// 处理最后一个分片
			if (pieceIndex >= pieceCount - 1) {
				// Adds totalSize % pieceCount; for 1005 bytes the last piece becomes 100 + 5 =
				// 105.
				pieceSize += totalSize % pieceCount;
			}

			int remainSize = (int) (pieceSize - pieceOffset);
			if (bytesToRead > remainSize) {
				// The request crosses a piece boundary, so it reads to the end of this piece and
				// moves to the next; offset 180 for 50 bytes reads 20 bytes from piece 1 at offset
				// 80, then 30 bytes from piece 2 at offset 0.
				int read = mmapPolicy.readBlock(raf, pieceSize, pieceOffset, bufferOffset, buffer, remainSize);
				// totalRead adds whatever readBlock reports, while the loop always moves on by
				// remainSize.
				totalRead = totalRead + read;

				bytesToRead -= remainSize;
				bufferOffset += remainSize;
				offset += remainSize;
				pieceIndex++;

			} else {
				// The rest fits inside this piece, so this is the last chunk and the loop ends.
				int read = mmapPolicy.readBlock(raf, pieceSize, pieceOffset, bufferOffset, buffer, bytesToRead);
				totalRead = totalRead + read;

				bytesToRead = 0;
				bufferOffset = 0;

			}

		}
		return totalRead;
	}

	@Override
	public synchronized boolean write(long offset, byte[] buffer, int bytesToWrite) {
		Intrinsics.checkParameterIsNotNull(buffer, "buffer");

		if (closed) {
			return false;
		}

		// 起始位置
		int pieceIndex = pieceIndex(offset, sliceSize);
		// The chunk walk matches read exactly, so data written at an offset is read back from the
		// same piece and position.
		int bufferOffset = 0;
		while (bytesToWrite > 0) {
			RandomAccessFile raf = openPiece(pieceIndex);
			long pieceSize = sliceSize;
			long pieceStart = pieceSize * pieceIndex;
			long pieceOffset = offset - pieceStart;
			// 处理最后一个分片
			if (pieceIndex >= pieceCount - 1) {
				pieceSize += totalSize % pieceCount;
			}

			int remainSize = (int) (pieceSize - pieceOffset);
			if (bytesToWrite > remainSize) {
				mmapPolicy.writeBlock(raf, pieceSize, pieceOffset, bufferOffset, buffer, remainSize);
				bytesToWrite -= remainSize;
				bufferOffset += remainSize;
				offset += remainSize;
				pieceIndex++;
			} else {
				mmapPolicy.writeBlock(raf, pieceSize, pieceOffset, bufferOffset, buffer, bytesToWrite);
				bytesToWrite = 0;
				bufferOffset = 0;
			}

		}
		// Returns true once every chunk has been handed to writeBlock.
		return true;
	}


	@Override
	public boolean isComplete(List<FileSlicePiece> sliceList, File saveVideoFileToDir, long fileSize) {
		Intrinsics.checkParameterIsNotNull(sliceList, "sliceList");
		Intrinsics.checkParameterIsNotNull(saveVideoFileToDir, "saveVideoFileToDir");
		// The piece size is worked out from the fileSize argument rather than the field, so this
		// check does not depend on open.
		long sliceSize = fileSize / pieceCount;
		int i = 0;
		for (int size = sliceList.size(); i < size; i++) {
			FileSlicePiece slice = sliceList.get(i);
			// Slices whose end is not after their start are skipped.
			if (slice.getEnd() - slice.getStart() > 0L) {
				// Steps through the slice one piece size at a time; slice 150..420 with piece size
				// 100 checks keys 150, 250 and 350, which are pieces 1, 2 and 3.
				for (long pieceKey = slice.getStart(); pieceKey <= slice.getEnd(); pieceKey += sliceSize) {
					int pieceIndex = pieceIndex(pieceKey, sliceSize);
					File sliceFile = new File(saveVideoFileToDir, "video-" + pieceIndex + ".piece");
					// A piece file that is missing or zero-length makes the whole result false
					// straight away.
					if (!sliceFile.exists() || sliceFile.length() <= 0L) {
						Logger2.logInfo("slicePiece is not exist: " + sliceFile + " " + sliceFile.length() + " " + saveVideoFileToDir);
						return false;
					}

				}
			}
		}
		return true;
	}

	/**
	 * 关闭回收
	 */
	@Override
	public synchronized void close() {
		try {
			// Setting closed first, under the lock, makes any later read or write return early
			// instead of touching handles that are being closed.
			closed = true;
			if (rafPool.size() > 0) {
				Logger2.logInfo("cacheFlow close FixedPieceFileStorage");
				int size = pieceCount;
				// Pool keys are piece indices 0 to pieceCount-1, so this loop reaches every handle
				// that was opened.
				for (int i = 0; i < size; i++) {
					RandomAccessFile raf = rafPool.get(i);
					if (raf != null) {
						mmapPolicy.flush(raf);
						raf.close();
					}
				}
				rafPool.clear();
			}
		} catch (Throwable e) {
			// Any flush or close failure is logged and swallowed; if one occurs, the pool may keep
			// the remaining handles.
			Logger2.logWarn("FixedPieceFileStorage close fail: " + e);
		}
	}


	@Override
	public boolean open(Context context, File saveVideoFileToDir, long fileSize) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(saveVideoFileToDir, "saveVideoFileToDir");

		// A zero size is rejected with IllegalArgumentException before any state changes.
		if (fileSize == 0L) {
			throw new IllegalArgumentException();
		} else {
			this.closed = false;
			this.cacheDir = saveVideoFileToDir;
			this.totalSize = fileSize;
			this.sliceSize = fileSize / pieceCount;
			// Only reports whether the directory exists; no piece files are created here, because
			// openPiece creates them on demand.
			return saveVideoFileToDir.exists();
		}
	}


	/**
	 * 计算片 下标
	 */
	public final int pieceIndex(long offset, long pieceSize) {
		// The same clamp that read uses: offsets after the start of the last piece map to index
		// pieceCount-1.
		int pieceIndex;

		if (offset > (pieceCount - 1) * pieceSize) {
			pieceIndex = pieceCount - 1;
		} else {
			pieceIndex = (int) (offset / pieceSize);
		}
		return pieceIndex;
	}

	/**
	 * 在指定的位置上打开文件，是分片操作
	 */
	public final RandomAccessFile openPiece(int pieceIndex) {
		// Mode "rw" creates the piece file if it is absent, and the handle is cached so each piece
		// is opened once until close.
		try {
			RandomAccessFile raf;

			synchronized (this) {

				raf = rafPool.get(pieceIndex);

				if (raf == null) {
					// cacheDir is set only by open, so calling this first throws.
					if (cacheDir == null) {
						Intrinsics.throwUninitializedPropertyAccessException("dictionaryFile");
						throw null;
					}

					String slicePiece = "video-" + pieceIndex + ".piece";
					File pieceFile = new File(cacheDir, slicePiece);
					Logger2.logInfoWithTag("FixedSliceFileStorage", "createCacheSlice:" + pieceFile.getAbsolutePath());
					raf = new RandomAccessFile(pieceFile, "rw");

					rafPool.put(pieceIndex, raf);
				}

				if (raf != null) {
					return raf;
				} else {
					Intrinsics.throwNpe();
					throw null;
				}

			}
		} catch (Throwable e) {
			// Checked exceptions such as FileNotFoundException reach the caller unchanged without
			// being declared.
			throw sneakyThrow(e);
		}

	}

	// 不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The generic cast is erased, so the original throwable is thrown; the RuntimeException
		// return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}
