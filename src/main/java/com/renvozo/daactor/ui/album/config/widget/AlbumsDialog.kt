/*
 * A bottom-anchored dialog that lists albums and tracks which one is selected. selectedIndex
 * starts at the album whose name matches selectedAlbum. The lazily built AlbumListAdapter reads
 * albums and selectedIndex from this dialog when it binds rows. onCreate must set the content view
 * before it looks up the RecyclerView. Each AlbumHolder attaches an AlbumItemClickListener built
 * from the holder, the dialog and the row view.
 */
package com.renvozo.daactor.ui.album.config.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import album.config.model.Album
import album.config.widget.AlbumItemClickListener

class AlbumsDialog(
        ctx: Context,
        val albums: List<Album>,
        val selectedAlbum: String,
        val onAlbumSelected: (Album) -> Unit
) : Dialog(ctx, R.style.PhotoSelectorBottomAnimDialog) {

    // Falls back to the first album when the selected one is not in the list
    var selectedIndex = albums.indexOfFirst {
        // The match is by name, so when two albums share a name, the first one wins.
        it.name == selectedAlbum
    }.let {
        if (it < 0) 0 else it
    }

    /**
     * Lazy, so the adapter is built on first use in onCreate, and that same instance is returned
     * afterwards.
     */
    val listAdapter by lazy { AlbumListAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_photo_selector_albums)
        window?.run {
            val params = attributes
            // The window is set to full width and content height and pinned to the bottom; the
            // changed attributes are assigned back so the window applies them.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            attributes = params
        }

        setCancelable(true)

        findViewById<AlbumsListView>(R.id.rlPhotoSelectorAlbums)!!.run {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
            // With no item animator, rows rebound after a selection change update without
            // animation.
            itemAnimator = null
        }
    }

    inner class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Each holder gets its own listener, built from the holder, the outer dialog and the
            // row view.
            itemView.setOnClickListener(AlbumItemClickListener(this, this@AlbumsDialog, itemView))
        }
    }
}
