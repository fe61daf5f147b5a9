/*
 * A RecyclerView adapter that shows mixed item types by pairing each item's viewType with a
 * handler class registered in handlerClasses. On creation a handler is built through reflection,
 * inflates its own layout and is wrapped in a RecyclerItemHolder. On binding, that same handler
 * receives the item and its position.
 */
package app.ui.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

/**
- Named: MultiTypeAdapter
 */
open class MultiTypeAdapter : Adapter<ViewHolder>() {

    var itemListener:OnItemEventListener? = null
    var viewStyle:Int = 0

    /**
     * 自定义vh类型
     */
    var handlerClasses = SparseArray<Class<out RecyclerHolderHandler<out Any>>>(0)

    var items:List<RecyclerViewData<out Any>> = listOf()

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }


    override fun onBindViewHolder(virtualHolder: ViewHolder, position: Int) {
        val viewHolder = virtualHolder as RecyclerItemHolder
        val typeHandlerHolder = viewHolder.holderHandler
        val dataItem = items[position]

        @Suppress("UNCHECKED_CAST")
        typeHandlerHolder as RecyclerHolderHandler<Any>

        typeHandlerHolder.bindItem(viewHolder, dataItem as RecyclerViewData<Any>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every viewType returned by the items must have a class registered here. That class needs
        // a no-arg constructor, which may be private, since accessibility is forced on below.
        val clazz = handlerClasses[viewType]
        val getConstructor = clazz.getDeclaredConstructor()
        getConstructor.isAccessible = true
        val typeHandlerHolder = getConstructor.newInstance() as RecyclerHolderHandler<*>
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(typeHandlerHolder.getLayoutId(), parent, false)
        // viewStyle is read when the holder is created, so changing it later only affects holders
        // created after the change.
        typeHandlerHolder.initItemView(itemView,viewStyle)
        typeHandlerHolder.adapter = this
        return RecyclerItemHolder(itemView, typeHandlerHolder)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    interface OnItemEventListener{
        fun onItemEvent(viewId:Int,position:Int,viewData: RecyclerViewData<out Any>,tag:Any?):Boolean
    }



}
