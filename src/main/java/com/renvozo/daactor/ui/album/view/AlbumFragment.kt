/*
 * Shows the device's pictures and videos as a grid grouped into albums, and remembers the last
 * chosen album in shared preferences. onViewCreated sets up the toolbar and the list, then starts
 * a loader whose callback stores the albums and picks the remembered album, or the first one.
 * selectAlbum refills the adapter's list in place, so the adapter and layout manager are created
 * once per fragment and reused when the view is recreated. Every view lookup goes through
 * findCachedView, whose cache is emptied in onDestroyView.
 */
package com.renvozo.daactor.ui.album.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import album.view.BaseFragment
import album.view.CloseClickListener
import album.view.VideoItemClickListener
import app.common.hide
import app.common.show
import app.common.CommonUtilKt.trackEvent
import app.util.DisplayUtils
import com.renvozo.daactor.ui.album.config.cache.DistinctManager
import album.config.cache.LifecycleCache
import com.renvozo.daactor.ui.album.config.callback.AlbumPictureLoadCallback
import album.config.model.Album
import com.renvozo.daactor.ui.album.config.model.AlbumType
import com.renvozo.daactor.ui.album.config.model.Picture
import com.renvozo.daactor.ui.album.config.model.PictureType
import com.renvozo.daactor.ui.album.config.widget.AlbumsDialog
import com.renvozo.daactor.ui.album.config.widget.PhotoImageView
import com.renvozo.dacommon.widget.OutlineTextView
import com.renvozo.dreamavatar.R

class AlbumFragment : BaseFragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Maps view ids to views found in the current hierarchy, so repeated lookups, such as those on
     * every scroll event, skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * 缓存一些必要信息避免重复操作
     */
    private val prefs by lazy {
        // The file name is the package name plus "_photo_selector", and the file holds one key,
        // "_photo_selector_selected_album_name", which selectAlbum writes and the load callback
        // reads.
        requireAppContext().getSharedPreferences(
            "${requireAppContext().packageName}_photo_selector",
            Context.MODE_PRIVATE
        )
    }
    /**
     * Is -1 when the argument is missing, and any negative id skips the cached picture lookup in
     * listAdapter.
     */
    private val selectorId by lazy { requireArguments().getInt("key_photo_selector_id", -1) }

    /**
     * 相册集列表
     */
    var albums: List<Album> = emptyList()

    /**
     * 选中的相册名称
     */
    var selectedAlbumName = ""

    /**
     * 相册选择弹窗
     */
    private val albumsDialog by lazy {
        // The dialog receives the values that albums and selectedAlbumName hold when it is first
        // accessed; reassigning those fields later does not change what was passed. A choice in
        // the dialog goes through selectAlbum.
        AlbumsDialog(
            requireActivity(),
            albums,
            selectedAlbumName
        ) { album -> selectAlbum(album) }
    }

    /**
     * 提示文案
     */
    private val message by lazy {
        // PHOTO and VIDEO each get their own text, and any other type, including PHOTO_VIDEO, gets
        // the combined text.
        when (albumType) {
            AlbumType.PHOTO -> getString(R.string.da_photo_selector_pictures)
            AlbumType.VIDEO -> getString(R.string.da_photo_selector_videos)
            else -> getString(R.string.da_photo_selector_pictures_and_videos)
        }
    }

    /**
     * 相册类型
     */
    private val albumType by lazy {
        // Defaults to PHOTO_VIDEO when the argument is missing, and its type code also serves as
        // the loader id.
        AlbumType.fromType(
            requireArguments().getInt(
                "key_photo_selector_album_type",
                AlbumType.PHOTO_VIDEO.type
            )
        )
    }

    /**
     * 图片列表适配器
     */
    private val listAdapter by lazy {
        // The result is null when selectorId is negative, the pool has no entry for it, or the
        // cache yields null. Otherwise, for any type but PHOTO_VIDEO, it keeps only entries whose
        // type code matches: VIDEO keeps only video pictures.
        val pictures = selectorId.takeIf { it >= 0 }?.let { id ->
            DistinctManager.instance.pool[id]?.let { cache ->
                cache as LifecycleCache<List<Picture>>
            }
        }?.get()?.let { pictures ->
            if (albumType == AlbumType.PHOTO_VIDEO) {
                pictures
            } else {
                pictures.filter {
                    it.type.type == albumType.type
                }
            }
        }

        // The list built above becomes sourcePictures, while the displayed list starts empty until
        // selectAlbum fills it.
        PictureAdapter(pictures)
    }

    /**
     * 图片列表布局管理器
     */
    private val listLayoutManager by lazy {
        // The orientation is read only when this is first accessed, giving 6 columns in landscape
        // and 3 otherwise; onConfigurationChanged keeps the count current later.
        ListLayoutManager(
            requireContext(),
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 6 else 3
        ).apply {
            setSpanSizeLookup(SingleSpanSizeLookup())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 状态栏高度，取不到资源时按 25dp 计算
        val statusBarHeight: Int = context?.let { context ->
            val applicationContext = context.applicationContext
            // getIdentifier returns 0 when the platform has no such dimension, hence the check for
            // a positive id; a null context gives no top padding at all.
            val identifier = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (identifier > 0) {
                applicationContext.resources.getDimensionPixelSize(identifier)
            } else {
                DisplayUtils.dpToPx(25f, context)
            }
        } ?: 0
        (findCachedView(R.id.rlPhotoSelectorToolbar) as RelativeLayout).setPadding(0, statusBarHeight, 0, 0)

        /// 设置标题
        (findCachedView(R.id.tvPhotoSelectorPageTitle) as TextView).apply {
            text = "${getString(R.string.da_photo_selector_select)}"
        }

        // 图片列表
        (findCachedView(R.id.rvPhotoSelectorPhotoListView) as RecyclerView).apply {
            // Both objects are fragment-scoped lazies, so a recreated view gets the same manager
            // and adapter, with their data, back.
            layoutManager = this@AlbumFragment.getLayoutManager()
            adapter = getPictureAdapter()
            // 设置默认动画时间
            itemAnimator = DefaultItemAnimator().apply {
                // Only change animations take time, so added, removed or moved items appear at
                // once.
                addDuration = 0L
                changeDuration = 200L
                removeDuration = 0L
                moveDuration = 0L
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    (findCachedView(R.id.tvPhotoSelectorModifiedDate) as TextView).apply {
                        // Shows the modification date of the first visible item while scrolling,
                        // and an empty text when the adapter is empty.
                        text = if (getPictureAdapter().itemCount > 0) {
                            val index = this@AlbumFragment.getLayoutManager().findFirstVisibleItemPosition()
                            getPictureAdapter().getPicture(index).modifyDate
                        } else {
                            ""
                        }
                    }
                }

                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    // The date label appears when dragging starts and hides once scrolling stops;
                    // settling leaves it as it is.
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            (findCachedView(R.id.tvPhotoSelectorModifiedDate) as TextView).visibility = View.VISIBLE
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            (findCachedView(R.id.tvPhotoSelectorModifiedDate) as TextView).visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            })
        }
        trackEvent("wonder_selectpage_show")
        LoaderManager.getInstance(this).apply {
            // The maximum duration is 0 when the argument is missing. An empty album list makes
            // firstOrNull return null, which shows the empty view and hides the list.
            val callback = AlbumPictureLoadCallback(
                requireAppContext(),
                requireArguments().getLong("key_photo_selector_max_duration", 0L)
            ) { albums ->
                this@AlbumFragment.albums = albums
                // 优先选中上次选择的相册，否则选中首个相册
                (albums.find { album ->
                    album.name == prefs.getString("_photo_selector_selected_album_name", "")
                } ?: albums.firstOrNull())?.let { selectedAlbum ->
                    (findCachedView(R.id.rvPhotoNothingView) as FrameLayout).hide()
                    (findCachedView(R.id.rvPhotoListView) as RelativeLayout).show()
                    // If a later delivery selects the album already shown, selectAlbum returns
                    // early and the list is not refilled.
                    selectAlbum(selectedAlbum)
                } ?: run {
                    (findCachedView(R.id.rvPhotoNothingView) as FrameLayout).show()
                    (findCachedView(R.id.rvPhotoListView) as RelativeLayout).hide()
                }
            }
            // The loader id is the album type code, so LoaderManager reuses an existing loader
            // with that id instead of creating a new one.
            initLoader(albumType.type, null, callback)
        }

        // 设置退出按钮点击事件
        (findCachedView(R.id.ivPhotoSelectorFinish) as AppCompatImageView).apply {
            setOnClickListener(CloseClickListener(this@AlbumFragment))
        }
    }

    /**
     * A null result (no view yet, or the id is missing) is not cached, so a later call tries
     * again. Callers that cast with as would throw on null.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Uses the same rule as listLayoutManager: 6 columns in landscape, 3 otherwise.
        getLayoutManager().setSpanCount(
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 6 else 3
        )
    }

    /**
     * The list is looked up before the cache is cleared, and the safe cast tolerates the list
     * being absent.
     */
    override fun onDestroyView() {
        // The layout manager outlives the view, so it is detached here and attached again to the
        // recreated list in onViewCreated.
        (findCachedView(R.id.rvPhotoSelectorPhotoListView) as? RecyclerView)?.layoutManager = null
        viewCache.clear()
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_photo_selector_album

    /**
     * The first call creates the adapter, which reads the arguments and the pool.
     */
    fun getPictureAdapter(): PictureAdapter {
        return this.listAdapter
    }

    /**
     * The first call creates the manager using the orientation at that moment.
     */
    fun getLayoutManager(): ListLayoutManager {
        return this.listLayoutManager
    }

    /**
     * 图片列表布局管理器
     */
    class ListLayoutManager(context: Context, spanCount: Int) :
        GridLayoutManager(context, spanCount) {

        // 布局出错时只打印异常，避免崩溃
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            // Only Exception subclasses are caught here; Errors still propagate.
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 条目跨度计算
     */
    class SingleSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        /**
         * Each item takes one column, so every row holds exactly spanCount items.
         */
        override fun getSpanSize(position: Int) = 1
    }

    /**
     * 图片列表适配器
     */
    inner class PictureAdapter(
        val sourcePictures: List<Picture>?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds the items on screen; getItemCount, getPicture and binding all index into it, and
         * selectAlbum replaces its contents.
         */
        var pictures: MutableList<Picture> = ArrayList()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only makes PictureViewHolder, so this guard skips holders of any
            // other kind.
            if (holder !is PictureViewHolder) {
                return
            }
            val picture = pictures[position]
            holder.itemView.apply {
                // Loads through the item view's context with center crop, showing the placeholder
                // until the image arrives.
                Glide.with(context).load(picture.uri)
                    .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.image_placeholder))
                    .into(findViewById<PhotoImageView>(R.id.ivPhotoSelectorPhotoView)!!)
                findViewById<OutlineTextView>(R.id.tvPhotoSelectorVideoDuration)!!.apply {
                    // The duration view is hidden explicitly for non-videos because a recycled
                    // holder keeps whatever visibility it had before.
                    if (picture.type == PictureType.VIDEO) {
                        text = picture.duration
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }

        override fun getItemCount() = pictures.size

        /**
         * There is a single view type, so viewType is ignored and every item inflates the same
         * layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return PictureViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.holder_photo_selector_picture, parent, false
                )
            )
        }

        /**
         * Throws for a position outside 0 until the item count.
         */
        fun getPicture(position: Int): Picture {
            return pictures[position]
        }
    }

    /**
     * 图片ViewHolder
     */
    inner class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Each holder gets its own listener, built once with the fragment and this holder.
            itemView.setOnClickListener(VideoItemClickListener(this@AlbumFragment, this))
        }
    }

    /**
     * 相册选择回调
     */
    private fun selectAlbum(album: Album) {
        // Choosing the album already shown does nothing, so reopening the same album does not
        // reset the list.
        if (album.name == selectedAlbumName) {
            return
        }
        // 切换图片展示
        selectedAlbumName = album.name
        // apply writes the preference in the background, and the load callback reads it to pick
        // the starting album.
        prefs.edit().putString("_photo_selector_selected_album_name", album.name).apply()
        val pictures = album.pictures
        getPictureAdapter().let {
            it.pictures.clear()
            it.pictures.addAll(pictures)
            // Rebinds every visible item, since the whole list was replaced.
            it.notifyDataSetChanged()
        }
    }
}
