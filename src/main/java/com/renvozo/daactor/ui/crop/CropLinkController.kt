/*
 * Links a horizontal thumbnail strip to the video preview, the crop seek bar and the key-frame
 * selector. The constructor sizes the thumbnails, fills the item list and stores a
 * milliseconds-per-pixel ratio in the FrameCropController. It then installs the adapters and the
 * callbacks. Scrolling adds its pixel distance to that controller's endOffset, and the preview
 * seeks to ratio times distance. Dragging an arm resizes the header and footer items and re-aligns
 * the strip. Each gesture calls setSeeking(true) while it runs and setSeeking(false) once it
 * settles.
 */
package com.renvozo.daactor.ui.crop

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import crop.frame.FrameCropController
import crop.frame.adapter.DisabledItemAnimator
import crop.frame.adapter.FrameThumbAdapter
import crop.frame.adapter.HeaderFooterAdapter
import app.multitype.MultiTypeAdapter
import app.common.CommonUtilKt.trackEvent
import com.renvozo.daactor.entity.CropHFData
import com.renvozo.daactor.ui.crop.view.PreviewVideoView
import com.renvozo.daactor.widget.CropSeekBar
import com.renvozo.daactor.widget.KeyFrameSelectView
import com.renvozo.dacommon.adapter.Items
import base.display.ScreenUtils
import kotlin.math.abs
import kotlin.math.roundToInt

class CropLinkController(
	private val context: Context,
	private val previewView: PreviewVideoView,
	@JvmField val cropSeekBar: CropSeekBar,
	@JvmField val recyclerView: RecyclerView,
	private val keyFrameSelectView: KeyFrameSelectView,
	private val firstFilePrefix: String,
	private val startFrame: Int
) {

	private val iFrameAdapter by lazy { MultiTypeAdapter() }
	private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
	private val items = Items()
	private val totalWidth = ScreenUtils.getScreenWidth().toFloat()

	private var syncHelper: FrameCropController? = FrameCropController(previewView, cropSeekBar, keyFrameSelectView)
	@JvmField
	var thumbnailAdapter: FrameThumbAdapter? = null
	private var frameAdapter: HeaderFooterAdapter? = null

	init {
		previewView.setFrameCallback { prefix ->
			thumbnailAdapter?.setPrefix(prefix)
		}

		previewView.setOnPlayingCallback { playing ->
			if (playing) {
				cropSeekBar.startIndicatorAnim()
			} else {
				cropSeekBar.pauseIndicator()
			}
		}

		keyFrameSelectView.setOnScrollingCallback {
			previewView.seekTo(it)

			trackEvent("wonder_scanpage_frame_slide")
		}

		// For playable video over 10 seconds, the selection width spans 10000 ms. For example, a
		// 900 px selection gives pixelsPerSecond 0.09, a minGap of 90 px for one second and 90 px
		// per thumbnail. Video of 10 seconds or less gets 0.
		val singleWidth = if (previewView.canPlay) {
			if (previewView.getVideoDuration() <= 10000L) {
				0f
			} else {
				cropSeekBar.run {
					selectionWidth = rightX - leftX - CropSeekBar.armWidth
					pixelsPerSecond = selectionWidth / 10000f
					CropSeekBar.minGap = pixelsPerSecond * 1000f
				}

				cropSeekBar.invalidate()

				// 每秒一帧 -> 固定10个Thumbnails
				cropSeekBar.selectionWidth / 10f
			}
		} else {
			val duration = previewView.getVideoDuration()
			keyFrameSelectView.maxFrameTime = duration

			// The frame count is the duration in seconds, rounded up: 2500 ms gives 3 (time 3.5),
			// and 3000 ms also gives 3 because the exact-multiple branch subtracts the extra 1.
			val time = duration / 1000f + 1
			val frameCount = if (duration % 1000 == 0L) (time - 1).toInt() else time.toInt()
			val single = (KeyFrameSelectView.MAX_WIDTH_ALLOW.value / 10).toFloat()
			val scrollWidth = (frameCount * single).toInt()

			keyFrameSelectView.apply {
				this.scrollWidth = scrollWidth
				this.timePerPixel = duration / scrollWidth.toFloat()
				touchX = (flagSrcRect.width() + scrollWidth) / 2f + KeyFrameSelectView.handleWidth / 2f
				leftOffset = touchX - flagSrcRect.width() / 2f + KeyFrameSelectView.handleWidth / 2f - 0.5f
				invalidate()
			}
			single
		}

		val thumbnailCount = previewView.getThumbnailsCount()
		// 视频添加两个左右占位对象
		if (previewView.canPlay) {
			// Playable video gets the labels "2" through count+1, with CropHFData(0) as the first
			// item and CropHFData(1) as the last. Those two items become the header and footer.
			for (i in 1..thumbnailCount) {
				items.add("${i + 1}")
			}

			items.add(0, CropHFData(0))
			items.add(CropHFData(1))
		} else {
			// A startFrame of -1 or 1 both begin at "2". Otherwise labels run from startFrame, so
			// startFrame 5 with 4 thumbnails gives "5" to "8".
			val start = if (startFrame == -1) 1 else startFrame
			val frameStart = if (start == 1) 2 else start
			val frameEnd = frameStart + thumbnailCount - 1
			for (i in frameStart..frameEnd) {
				items.add("$i")
			}
		}

		syncHelper?.apply {
			// For example, 30000 ms across 30 thumbnails of 90 px gives width 2700 and about 11.1
			// ms per pixel.
			val width = if (singleWidth > 0f) {
				singleWidth * previewView.getThumbnailsCount()
			} else {
				cropSeekBar.rightX - cropSeekBar.leftX - CropSeekBar.armWidth
			}
			// Milliseconds per scrolled pixel; onScrolled multiplies this by endOffset to get the
			// seek time. With singleWidth 0 the whole video spans the selection width.
			startOffset = previewView.getVideoDuration() / width
		}

		recyclerView.run {
			itemAnimator = DisabledItemAnimator()
			layoutManager = this@CropLinkController.layoutManager

			thumbnailAdapter = FrameThumbAdapter(this@CropLinkController.context, singleWidth)

			// The header is as wide as the left arm's end and the footer fills from the right arm
			// to the screen edge. Before any scrolling, the first and last thumbnails therefore
			// sit between the arms.
			frameAdapter = HeaderFooterAdapter(
				this@CropLinkController.context,
				cropSeekBar.getLeftArmEnd(),
				totalWidth - cropSeekBar.rightX
			)

			syncHelper?.headerAdapter = frameAdapter

			iFrameAdapter.run {
				// Item type picks the delegate: String labels go to thumbnails, and CropHFData
				// goes to the header/footer adapter.
				register(String::class.java, thumbnailAdapter!!)
				register(CropHFData::class.java, frameAdapter!!)

				this.items = this@CropLinkController.items
			}

			adapter = iFrameAdapter

			if (!TextUtils.isEmpty(firstFilePrefix)) {
				thumbnailAdapter?.setPrefix(firstFilePrefix)
			}

			addOnScrollListener(ScrollListener())
		}

		cropSeekBar.run {
			setOnArmScrollingCallback { offset ->
				if (pressedArm == -1) {
					return@setOnArmScrollingCallback
				}

				if (pressedArm == 1 && syncHelper != null) {
					if (offset != 0f) {
						syncHelper?.run {
							val seekTime = (startOffset * (endOffset + offset - (headerAdapter?.firstWidth ?: 0f))).toLong()
							previewView.seekTo(seekTime, frameCropView.cropDuration)
						}
					}
				}

				if (pressedArm == 2 && syncHelper != null) {
					syncHelper!!.run {
						previewView.setPlaySeconds(frameCropView.cropDuration)
					}
				}
			}

			setOnArmScrollStateChangeCallback { state ->
				if (state == 0) {
					armStartValue = cropSeekBar.getLeftArmEnd()
					val armStartEnd = cropSeekBar.rightX

					seekComplete(true)
				} else if (state == 1) {

					if (pressedArm == 2) {
						val end = cropSeekBar.rightX
						val secondWidth = totalWidth - end

						frameAdapter?.run {
							this.secondWidth = secondWidth
							iFrameAdapter.notifyItemChanged(iFrameAdapter.itemCount - 1)
						}

						previewView.seekTo(previewView.startPlayTime)
					}

					if (pressedArm == 1) {
						val start = cropSeekBar.getLeftArmEnd()
						val firstWidth = start
						frameAdapter?.run {
							this.firstWidth = firstWidth
							iFrameAdapter.notifyItemChanged(0)
						}

						// While the header is on screen, the strip scrolls by the header's growth,
						// so the first thumbnail stays under the arm: an arm moved from 100 to 140
						// scrolls by 40.
						if (layoutManager.findFirstVisibleItemPosition() == 0) {
							val moveDistance = firstWidth - armStartValue
							recyclerView.scrollBy(moveDistance.roundToInt(), 0)
						}
					}

					seekComplete(false)

					trackEvent("wonder_trimpage_frame_slide")
				}
			}
		}
	}

	/**
	 * Only the arm callbacks write or read this field, and they fire after construction. The
	 * initializer therefore runs after the init block without overwriting a recorded value.
	 */
	private var armStartValue = 0f

	private inner class ScrollListener : RecyclerView.OnScrollListener() {

		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			// When scrolling stops, the arm limits are recomputed from the edge items. With a 120
			// px header scrolled 50 px off-screen, leftLimit becomes 70. Once the edge item is
			// gone, the limit becomes 0.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				run limits@{
					val left = layoutManager.findFirstVisibleItemPosition()
					if (left > 0) {
						cropSeekBar.leftLimit = 0f
					} else if (left == 0) {
						// 首项视图不存在时跳过右侧边界更新
						val firstItemView = layoutManager.findViewByPosition(0) ?: return@limits
						firstItemView.run {
							if (tag is Float) {
								val offset = abs(this.left)
								val width = firstItemView.width

								cropSeekBar.leftLimit = (width - offset).toFloat()
							}
						}
					}

					val right = layoutManager.findLastVisibleItemPosition()
					if (right < items.size - 1) {
						cropSeekBar.rightLimit = 0f
					} else if (right == items.size - 1) {
						val lastItemView = layoutManager.findViewByPosition(items.size - 1)
						lastItemView?.run {
							// Right minus width is the last item's left edge on screen.
							cropSeekBar.rightLimit = (this.right - width).toFloat()
						}
					}
				}

				seekComplete(false)
			} else {
				seekComplete(true)
			}
		}

		/**
		 * endOffset keeps the total horizontal scroll since construction. Times 11.1 ms per pixel,
		 * 270 px of scroll seeks to about 3000 ms. Only playable video seeks here.
		 */
		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

			syncHelper?.run {
				if (previewView.canPlay) {
					if (dx != 0) {
						endOffset += dx * 1f
					}

					val offsetTime = startOffset * endOffset
					previewView.seekTo(offsetTime.toLong(), -1f)
				}
			}
		}
	}

	private fun seekComplete(again: Boolean) {
		previewView.setSeeking(again)
	}

}
