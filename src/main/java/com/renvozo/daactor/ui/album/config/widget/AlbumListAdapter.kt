/*
 * Shows each album of an AlbumsDialog as a list row. The adapter reads the dialog's albums list
 * for the row count and data, and reads the dialog's selectedIndex to decide which row shows the
 * check mark. Holders are created through the dialog's inner AlbumHolder, which sets up the click
 * handling for each row, so this adapter only inflates and binds rows.
 */
package com.renvozo.daactor.ui.album.config.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class AlbumListAdapter(private val dialog: AlbumsDialog) : RecyclerView.Adapter<AlbumsDialog.AlbumHolder>() {

    /**
     * The count comes straight from dialog.albums, so changes to that list appear only after the
     * adapter is notified.
     */
    override fun getItemCount(): Int = dialog.albums.size

    override fun onBindViewHolder(holder: AlbumsDialog.AlbumHolder, position: Int) {
        val itemView = holder.itemView
        val album = dialog.albums[position]

        // The cover loads from the cover picture's path, center-cropped, and a placeholder shows
        // until Glide finishes.
        Glide.with(itemView.context).load(album.cover.path)
            .apply(RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder))
            .into(itemView.findViewById<AppCompatImageView>(R.id.ivPhotoSelectorPhotoView)!!)

        itemView.findViewById<TextView>(R.id.tvPhotoSelectorAlbumName)!!.run {
            text = album.name
        }

        itemView.findViewById<TextView>(R.id.tvPhotoSelectorAlbumPath)!!.run {
            text = album.path
        }

        itemView.findViewById<TextView>(R.id.tvPhotoSelectorCount)!!.run {
            // The picture count is wrapped in a fixed label; an album with 12 pictures shows
            // 共12个资源.
            text = "共" + album.pictures.size + "个资源"
        }

        // INVISIBLE rather than GONE keeps the checker's layout space; with selectedIndex 2, only
        // row 2 shows the checker.
        itemView.findViewById<AppCompatImageView>(R.id.ivPhotoSelectorAlbumChecker)!!.visibility = if (position == dialog.selectedIndex) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumsDialog.AlbumHolder {
        val view = LayoutInflater.from(dialog.context)
                .inflate(R.layout.holder_photo_selector_album, parent, false)
        // AlbumHolder is an inner class, so it has to be created from the dialog instance.
        return dialog.AlbumHolder(view)
    }
}
