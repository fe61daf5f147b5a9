/*
 * Sorts FileSlicePiece items by start offset in ascending order; other element types fail the cast
 * with ClassCastException.
 */
package app.cache.storage;

import com.renvozo.lib.videocache3.cache.FileSlicePiece;

import java.util.Comparator;

import app.webview.CoroutineLauncher;

/**
 * 按分片起始位置升序排序
 */
public final class OffsetComparator<T> implements Comparator<T> {

	@Override
	public final int compare(T a, T b) {
		FileSlicePiece piece1 = (FileSlicePiece)a;
		FileSlicePiece piece2 = (FileSlicePiece)b;
		return CoroutineLauncher.compareLong(piece1.getStart(), piece2.getStart());
	}

}
