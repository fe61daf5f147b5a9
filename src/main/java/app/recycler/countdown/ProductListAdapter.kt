/*
 * Shows a list of purchasable products in a RecyclerView, in either a vertical card layout or a
 * horizontal row layout, and tracks which one is selected. setProductList copies the products,
 * computes each item's countdown end time and the widest product name, then picks the default
 * selection. Binding draws each card from that state. A click changes selectedId and rebinds only
 * the old and new cards with payload 1, which restyles them through updateItemSelection. Listeners
 * on the RecyclerView report each fully visible position once. A CountDownHelper refreshes the
 * timer text of the positions registered during binding, and calls onRefresh after a timer passes
 * zero.
 */
package app.recycler.countdown

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout

import app.config.AppConfig
import app.data.model.ProductListData
import app.data.model.ProductListData.ProductItem
import app.language.LanguageCompat
import com.renvozo.account.util.CommonUtils
import app.util3.DeviceUtils
import app.vip.text.ClickUtils
import app.vip.text.VipPeriodStrings
import subscribe.banner.format.PaymentTextUtils

import kotlin.math.roundToInt

/**
 * The horizontal flag picks the item layout in onCreateViewHolder and the binding branch in
 * onBindViewHolder. The constructor registers layout and scroll listeners on recyclerView, so each
 * adapter instance should be attached to that same RecyclerView.
 */
class ProductListAdapter(
    private val eventListener: OnProductActionListener,
    private val recyclerView: RecyclerView,
    private val horizontal: Boolean,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created lazily from the first parent's context in onCreateViewHolder and reused for all
     * later inflations.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Id of the selected product, compared with PaymentTextUtils.getProductId. It is empty when
     * the list was null or empty at setProductList, and then no card matches.
     */
    private var selectedId: String = ""
    private var hasInitSelected: String = ""
    /**
     * The adapter's own copy; setProductList replaces its contents instead of keeping the caller's
     * list.
     */
    private var products: MutableList<ProductItem> = mutableListOf()
    /**
     * Countdown deadlines in SystemClock.elapsedRealtime milliseconds, one per product at the same
     * index. The binding code and the tick listener index into it by adapter position, so it must
     * be rebuilt whenever products changes size.
     */
    var endTimes = mutableListOf<Long>()

    /**
     * Adapter positions already passed to onProductHidden. Positions are only ever added to this
     * list, so each position is reported at most once.
     */
    private val exposePositions = mutableListOf<Int>()

    /**
     * 倒计时
     */
    var countDownHelper: CountDownHelper? = null

    /**
     * 是否需要重新计算曝光的商品
     */
    private var needReportExposure: Boolean = true

    init {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Global layout callbacks fire many times. The flag limits this to one report, made on
            // the first layout that has children.
            override fun onGlobalLayout() {
                // 首次布局出子项后上报一次可见商品
                if (recyclerView.childCount == 0) return
                if (needReportExposure) {
                    reportVisibleItems()
                    needReportExposure = false
                }
            }
        })
        // Reports newly visible items while scrolling. The scroll state is tracked so that fast
        // settling frames can be skipped.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // 滑动状态
            private var currentScrollState = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                currentScrollState = newState
            }

            // During a fling, frames that move more than 50 px vertically are skipped. Only dy is
            // checked, so horizontal movement never causes a skip.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (currentScrollState == RecyclerView.SCROLL_STATE_SETTLING
                    && Math.abs(dy) > 50
                ) {
                    return
                }

                reportVisibleItems()
            }
        })
        // The helper calls onItemTick for the positions added through addPosition while binding.
        // Each tick recomputes the remaining time from endTimes instead of decrementing a stored
        // value.
        countDownHelper = CountDownHelper(this, recyclerView).apply {
            itemListener = object : CountDownHelper.OnItemTickListener {
                override fun onItemTick(viewHolder: RecyclerView.ViewHolder, position: Int) {
                    val holder = viewHolder as ProductViewHolder
                    // elapsedRealtime matches the clock used to build endTimes, so wall-clock
                    // changes do not shift the countdown.
                    val currentTimeMillis = SystemClock.elapsedRealtime()
                    val endTime = endTimes[position]
                    val timeLeft = endTime - currentTimeMillis
                    holder.timeText.text = formatCountdown(timeLeft)
                    // Once the deadline has passed, onRefresh is called on every later tick for
                    // this position until the list is replaced. The text has already been clamped
                    // to 00:00:00 by formatCountdown.
                    if (timeLeft < 0) {
                        eventListener.onRefresh()
                    }
                }
            }
        }
    }


    /**
     * 计算文本宽度
     */
    private var maxTextWidth = 0F
    /**
     * Estimates the pixel width of text at 13sp using the system display metrics, not the view's
     * own paint. Returns 0 for null or empty text. A new Paint is created on every call.
     */
    private fun measureTextWidth(text: String?): Float {
        if (TextUtils.isEmpty(text)) {
            return 0f
        }
        val textPaint = Paint()
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            13F,
            Resources.getSystem().displayMetrics
        )
        return textPaint.measureText(text)
    }

    /**
     * The product comes from the view tag set in onBindViewHolder. Fast repeated clicks, missing
     * tags and clicks on the current selection are all ignored.
     */
    private val itemClickListener = View.OnClickListener {
        if (ClickUtils.isFastClick()) return@OnClickListener
        val productData = it.getTag(R.id.mtsub_tag_item_data) ?: return@OnClickListener
        if (productData !is ProductItem) {
            return@OnClickListener
        }
        val newProduct = productData
        if (PaymentTextUtils.getProductId(newProduct) == selectedId) {
            return@OnClickListener
        }
        // The old index must be looked up before selectedId changes, because indexOfProduct
        // searches by the current id.
        val oldIndex: Int = indexOfProduct(selectedId)
        selectedId = PaymentTextUtils.getProductId(newProduct)
        val newIndex: Int = indexOfProduct(selectedId)
        // Payload 1 makes onBindViewHolder refresh only the selection styling. An index of -1,
        // when the id is not in the list, is skipped.
        if (oldIndex != -1)
            notifyItemChanged(oldIndex, 1)
        if (newIndex != -1)
            notifyItemChanged(newIndex, 1)
        // Passes the new index, or -1 if the product is no longer in products.
        eventListener.onProductShown(newProduct, newIndex)
    }

    /**
     * These two spans are shared by every bound price text. Sizes are in dp because the second
     * argument is true: 16 for the currency and 24 for the amount.
     */
    private val largeSizeSpan = AbsoluteSizeSpan(24, true)
    private val smallSizeSpan = AbsoluteSizeSpan(16, true)

    /**
     * A null dataList.data keeps the previous products. A list equal to the current one is not
     * copied again. The countdowns, the width measurement and the default selection are recomputed
     * in every case.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setProductList(dataList: ProductListData) {
        val newList = dataList.data
        if (newList != null) { //new List
            if (newList != products) {
                products.clear()
                products.addAll(newList)
            }
        }
        // Every deadline restarts from now, even when the product list itself did not change. For
        // example, a countdownTime of 60000 always gives a deadline 60 seconds after this call.
        endTimes = MutableList(products.size) { 0L }

        for (i in 0 until products.size) {
            val currentTime = SystemClock.elapsedRealtime()
            endTimes[i] = currentTime + products[i].countdownTime
        }

        // The widest product name plus 4dp of padding. Vertical binding uses it to give all cards
        // the same width.
        maxTextWidth = 0F
        for (productItem in products) {
            var curTextWidth = measureTextWidth(productItem.productName)
            curTextWidth += CommonUtils.dpToPxFloat(4f)

            if (curTextWidth > maxTextWidth) {
                maxTextWidth = curTextWidth
            }
        }

        // 默认选中 preferred 的商品，没有则选中第一个
        val hasPreferred = dataList.data?.indexOfFirst { it.preferred == 1 } ?: -1
        // The first item with preferred == 1 is chosen, otherwise index 0. Both are looked up in
        // dataList.data, so a null list leaves selectedId empty and calls no listener.
        val preferredIndex = if (hasPreferred >= 0) hasPreferred else 0
        val productItem = dataList.data?.getOrNull(preferredIndex)
        selectedId = productItem?.let { PaymentTextUtils.getProductId(it) } ?: ""
        hasInitSelected = selectedId
        if (productItem != null) {
            eventListener.onProductShown(productItem, preferredIndex)
        }
        // A full rebind is needed because the selection, the sizes and the countdowns may all have
        // changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val holder = viewHolder as ProductViewHolder
        // Only a payload list of exactly [1] does the light selection-only update. Anything else,
        // including several merged payloads such as [1, 1], falls back to a full bind.
        if (payloads.size != 1 || payloads[0] !is Int || 1 != payloads[0]) {
            onBindViewHolder(viewHolder, position)
        } else {
            val product = products.getOrNull(position) ?: return
            updateItemSelection(holder, product)
        }

    }

    /**
     * A full bind sets the sizes, the texts, the countdown registration and the selection.
     * Positions outside products are ignored.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ProductViewHolder

        val product = products.getOrNull(position) ?: return

        // The vertical card layout. Names or descriptions estimated wider than 240dp get a smaller
        // text size, 11 instead of 13 and 10 instead of 12.
        if (!horizontal) {
            var productNameWidth = measureTextWidth(product.productName)
            productNameWidth += CommonUtils.dpToPxFloat(4f)

            val descStr = PaymentTextUtils.getProductDesc(product)
            var descWidth = measureTextWidth(descStr)
            descWidth += CommonUtils.dpToPxFloat(4f)

            val timeLayout: View?
            if (productNameWidth > CommonUtils.dpToPxInt(240)) {
                holder.getProductNameView()?.textSize = 11F
            } else {
                holder.getProductNameView()?.textSize = 13F
            }

            if (descWidth > CommonUtils.dpToPxInt(240)) {
                holder.unitPriceText.textSize = 10f
            } else {
                holder.unitPriceText.textSize = 12f
            }
            // Cards are widened only when the widest name exceeds 88dp. They are capped at 136dp
            // background and 144dp item once it exceeds 120dp. Otherwise the name width sets them:
            // a 100dp name gives 116dp and 124dp.
            if (maxTextWidth > CommonUtils.dpToPxInt(88)) {

                val backgroundLayoutParams = holder.backgroundLayout.layoutParams
                var itemLayoutParams = holder.itemView.layoutParams

                if (maxTextWidth > CommonUtils.dpToPxFloat(120f)) {
                    backgroundLayoutParams.width = CommonUtils.dpToPxFloat(136f).toInt()
                    itemLayoutParams.width = CommonUtils.dpToPxFloat(144f).toInt()
                } else {
                    backgroundLayoutParams.width =
                        (maxTextWidth + CommonUtils.dpToPxFloat(16f)).toInt()
                    itemLayoutParams.width = (maxTextWidth + CommonUtils.dpToPxFloat(24f)).toInt()
                }

                backgroundLayoutParams.height = CommonUtils.dpToPxFloat(115f).toInt()
                itemLayoutParams.height = CommonUtils.dpToPxFloat(126f).toInt()

                holder.itemView.layoutParams = backgroundLayoutParams
                holder.itemLayout.layoutParams = itemLayoutParams
            }
            // Countdown cards show the time row and register this position with the helper. They
            // also write the current remaining time at once, so the text is correct before the
            // first tick.
            if (product.countdownFlag == 1) {
                timeLayout = if (holder.horizontal) {
                    null
                } else holder.itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_time_layout)
                timeLayout?.visibility = View.VISIBLE
                holder.unitPriceText.text = PaymentTextUtils.getProductDesc(product)
                // With no description, the unit price line shows the struck-through price text
                // instead.
                if (PaymentTextUtils.getProductDesc(product).isEmpty() && product.priceShowText.isNotEmpty()) {
                    val builder = buildStrikePrice("", product)
                    holder.unitPriceText.text = builder
                }
                holder.unitPriceText.gravity = Gravity.CENTER_HORIZONTAL
                countDownHelper?.addPosition(position)
                val currentTimeMillis = SystemClock.elapsedRealtime()
                val endTime = endTimes[position]
                val timeLeft = endTime - currentTimeMillis
                holder.timeText.text = formatCountdown(timeLeft)
            } else {
                // There are three layouts: the price above the description, only the price
                // (centered), or only the description (centered).
                if (PaymentTextUtils.getProductDesc(product).isNotEmpty() && product.priceShowText.isNotEmpty()) {
                    val builder = buildStrikePrice(PaymentTextUtils.getProductDesc(product), product)
                    holder.unitPriceText.text = builder
                    holder.unitPriceText.gravity = Gravity.CENTER_HORIZONTAL
                } else if (PaymentTextUtils.getProductDesc(product)
                        .isEmpty() && product.priceShowText.isNotEmpty()
                ) {
                    val builder = buildStrikePrice("", product)
                    holder.unitPriceText.text = builder
                    holder.unitPriceText.gravity = Gravity.CENTER
                } else if (PaymentTextUtils.getProductDesc(product)
                        .isNotEmpty() && product.priceShowText.isEmpty()
                ) {
                    holder.unitPriceText.text = PaymentTextUtils.getProductDesc(product)
                    holder.unitPriceText.gravity = Gravity.CENTER
                }
                timeLayout = if (holder.horizontal) {
                    null
                } else holder.itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_time_layout)
                timeLayout?.visibility = View.GONE
            }

            // 三星机型缩小单价文字行距
            if (!DeviceUtils.initialized.getAndSet(true)) {
                DeviceUtils.enabled = Build.MANUFACTURER.lowercase().contains("samsung")
            }
            // DeviceUtils.enabled is decided once from Build.MANUFACTURER, on the first vertical
            // bind. Matching devices get a 0.8 line spacing multiplier on the unit price.
            if (DeviceUtils.enabled) {
                holder.unitPriceText.setLineSpacing(0f, 0.8f)
            }

            // Products of type 4 with productStyle 1 show productDesc in place of the formatted
            // price.
            if (PaymentTextUtils.getProductType(product) == 4 && product.productStyle == 1) {
                holder.totalPriceText.text = product.productDesc
            } else {
                val currency = PaymentTextUtils.getCurrency(product)
                val price = PaymentTextUtils.getPaymentAmountYuan(product, 2, false, 2)


                // 拼接货币和价格字符串
                val fullPrice = currency + price
                // The currency prefix is drawn at 16dp and the amount at 24dp. For example,
                // currency "C" and price "9.99" give a small "C" followed by a large "9.99".
                val spannableString = SpannableStringBuilder(fullPrice)

                // 设置字符大小
                val currencySpan = smallSizeSpan
                val priceSpan = largeSizeSpan

                spannableString.setSpan(
                    currencySpan,
                    0,
                    currency.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannableString.setSpan(
                    priceSpan,
                    currency.length,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                holder.totalPriceText.text = spannableString
                holder.totalPriceText.requestLayout()
            }

            CommonUtils.setViewVisibleOrHidden(
                holder.promotionBannerLayout,
                PaymentTextUtils.getPromotionBanner(product).isNotEmpty()
            )
            holder.promotionBanner.text = PaymentTextUtils.getPromotionBanner(product)
            CommonUtils.setViewVisibleOrHidden(
                holder.promotionBanner,
                PaymentTextUtils.getPromotionBanner(product).isNotEmpty()
            )
            holder.promotionBanner.requestLayout()
        } else {
            // The horizontal row wraps the description in full-width parentheses, or clears the
            // text when there is no description.
            if (PaymentTextUtils.getProductDesc(product).isNotEmpty()) {
                val desc = StringBuilder("（").append(PaymentTextUtils.getProductDesc(product))
                    .append("）").toString()
                holder.unitPriceText.text = desc
            } else {
                holder.unitPriceText.text = ""
            }
            val layout = holder.backgroundLayout
            val layoutParams = layout.layoutParams
            val itemLayoutParams = holder.itemView.layoutParams

            // Rows are 54dp when there is neither a price line nor a mating description, and 74dp
            // otherwise. The item height adds 8 raw pixels, not dp.
            val height = if (product.priceShowText.isEmpty() &&
                PaymentTextUtils.getMatingDesc(product).isEmpty()
            ) {
                54f
            } else {
                74f
            }

            layoutParams.height = CommonUtils.dpToPxFloat(height).toInt()
            itemLayoutParams.height = layoutParams.height + 8
            holder.backgroundLayout.layoutParams = layoutParams
            holder.itemLayout.layoutParams = itemLayoutParams

            // In countdown rows, the banner container holds the timer instead of the banner text:
            // the container is shown, the banner text is hidden and the time views are shown.
            if (product.countdownFlag == 1) {
                holder.promotionBannerLayout.visibility = View.VISIBLE
                holder.promotionBanner.visibility = View.GONE
                holder.timeText.visibility = View.VISIBLE
                countDownHelper?.addPosition(position)
                val currentTimeMillis = SystemClock.elapsedRealtime()
                val endTime = endTimes[position]
                val timeLeft = endTime - currentTimeMillis
                holder.timeText.text = formatCountdown(timeLeft)
                holder.timeIcon.visibility = View.VISIBLE
            } else {
                CommonUtils.setViewVisibleOrHidden(
                    holder.promotionBannerLayout,
                    PaymentTextUtils.getPromotionBanner(product).isNotEmpty()
                )
                holder.promotionBanner.text = PaymentTextUtils.getPromotionBanner(product)
                CommonUtils.setViewVisibleOrHidden(
                    holder.promotionBanner,
                    PaymentTextUtils.getPromotionBanner(product).isNotEmpty()
                )

                holder.promotionBanner.requestLayout()
                holder.timeText.visibility = View.GONE
                holder.timeIcon.visibility = View.GONE
            }

            // The original price view is always made visible. It shows the mating description if
            // there is one, otherwise the struck-through price.
            if (PaymentTextUtils.getMatingDesc(product).isNotEmpty()) {
                holder.getOriginalPriceView()?.text = PaymentTextUtils.getMatingDesc(product)
                holder.getOriginalPriceView()?.visibility = View.VISIBLE
            } else {
                holder.getOriginalPriceView()?.visibility = View.VISIBLE
                holder.getOriginalPriceView()?.text = buildStrikePrice("", product)
            }

            // For a single period, the text is currency, price, "/" and the period word: 0 day, 2
            // season, 3 year, 5 week, anything else month.
            holder.totalPriceText.text = if (product.subPeriodDuration == 1) {
                val currency = PaymentTextUtils.getCurrency(product)
                val price = PaymentTextUtils.getPaymentAmountYuan(product, 2, false, 2)
                // 单个周期时按周期类型取对应文案
                val periodText = when (product.subPeriod) {
                    0 -> VipPeriodStrings.getDayPeriodText()
                    2 -> VipPeriodStrings.getSeasonPeriodText()
                    3 -> VipPeriodStrings.getYearPeriodText()
                    5 -> VipPeriodStrings.getWeekPeriodText()
                    else -> VipPeriodStrings.getMonthPeriodText()
                }
                StringBuilder().append(currency).append(price).append("/").append(periodText)
                    .toString()
            } else {
                // For several periods, the text is currency, price, "/" and the count. For the
                // language codes in excludedLanguages a space follows. Otherwise, when subPeriod
                // is 1, a string resource goes between the count and the unit.
                val currency = PaymentTextUtils.getCurrency(product)
                val price = PaymentTextUtils.getPaymentAmountYuan(product, 2, false, 2)
                val languageCode = LanguageCompat.getCompatLanguage()
                val excludedLanguages = listOf(3, 6, 7, 8, 9)

                val isExcluded = excludedLanguages.contains(languageCode)
                val builder = StringBuilder().append(currency).append(price).append("/")
                    .append(product.subPeriodDuration)
                if (isExcluded) {
                    builder.append(" ")
                } else if (product.subPeriod == 1) {
                    builder.append(
                        AppConfig.appContext?.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_period_ge)
                            .toString()
                    )
                }
                builder.append(VipPeriodStrings.getPeriodUnitText(product.subPeriod)).toString()
            }
            // Resets the row's own height to wrap its content after the fixed heights set above.
            holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.requestLayout()
        }
        // The click listener reads this tag to learn which product was tapped.
        holder.itemView.setTag(R.id.mtsub_tag_item_data, product)
        holder.getProductNameView()?.text = product.productName

        updateItemSelection(holder, product)
    }

    /**
     * Strikes through the first match of priceDeleteLineText. If there is no match, no span is
     * added.
     */
    private fun buildStrikePrice(
        desc: String,
        product: ProductItem
    ): SpannableStringBuilder {
        // With a description, it goes on a second line after the price text. A match inside the
        // price text therefore comes first in the search.
        val builder = if (desc.isEmpty()) {
            SpannableStringBuilder(product.priceShowText)
        } else {
            SpannableStringBuilder(product.priceShowText + "\n" + desc)
        }
        val strikethroughSpan = StrikethroughSpan()
        // indexOf finds only the first occurrence. When there is no match, startIndex is -1 and no
        // span is set.
        val startIndex = builder.indexOf(product.priceDeleteLineText)
        val endIndex = startIndex + product.priceDeleteLineText.length
        if (startIndex >= 0) {
            builder.setSpan(strikethroughSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }


    /**
     * Styles a card as selected or not by comparing its id with selectedId. Both full binds and
     * payload-1 updates use it.
     */
    private fun updateItemSelection(holder: ProductViewHolder, product: ProductItem) {
        if (PaymentTextUtils.getProductId(product) == selectedId) {
            holder.backgroundLayout.isSelected = true
            holder.backgroundLayout.strokeWidth = CommonUtils.dpToPxFloat(1.5f)
            // Only vertical cards have the selection indicator layout. Horizontal cards get null,
            // and the visibility change is skipped.
            if (!holder.horizontal) {
                holder.itemView.findViewById<View?>(R.id.mtsub_vip__v_vip_sub_product_layout_layout)
            } else {
                null
            }?.visibility = View.VISIBLE
            holder.backgroundLayout.strokeModel = 0
            // A marquee repeat limit of -1 scrolls without end. Unselected cards turn ellipsizing
            // off again, so a recycled view does not keep the marquee.
            holder.totalPriceText.setMarqueeRepeatLimit(-1)
            holder.totalPriceText.ellipsize = TextUtils.TruncateAt.MARQUEE

            if (!horizontal) {
                val typedValue = TypedValue()
                holder.unitPriceText.context.theme.resolveAttribute(
                    R.attr.mtsub_color_contentPricePackageSelected,
                    typedValue,
                    true
                )
                holder.unitPriceText.setTextColor(typedValue.data)
            }
        } else {
            // INVISIBLE keeps the indicator's space, so card sizes do not change when the
            // selection moves.
            holder.backgroundLayout.isSelected = false
            if (!holder.horizontal) {
                holder.itemView.findViewById<View?>(R.id.mtsub_vip__v_vip_sub_product_layout_layout)?.visibility =
                    View.INVISIBLE
            }
            holder.backgroundLayout.strokeWidth = CommonUtils.dpToPxFloat(1f)
            holder.backgroundLayout.strokeModel = 1
            holder.totalPriceText.ellipsize = null
            if (!horizontal) {
                val typedValue = TypedValue()
                holder.unitPriceText.context.theme.resolveAttribute(
                    R.attr.mtsub_color_contentPricePackageSecondary,
                    typedValue,
                    true
                )
                holder.unitPriceText.setTextColor(typedValue.data)
            }
        }
    }

    /**
     * Both layouts must contain every view id that ProductViewHolder looks up with !!, or creating
     * a holder throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = this.inflater ?: LayoutInflater.from(parent.context).also {
            this.inflater = it
        }
        val view: View
        val viewHolder: ProductViewHolder
        if (horizontal) {
            view = inflater.inflate(
                R.layout.mtsub_vip__item_vip_sub_horizontal_product,
                parent,
                false
            )
            viewHolder = ProductViewHolder(view, true)
        } else {
            view = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_product, parent, false)
            viewHolder = ProductViewHolder(view, false)
        }

        // One shared listener serves all items. It finds the product through the tag set at bind
        // time, not through the holder.
        view.setOnClickListener(itemClickListener)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as ProductViewHolder
    }


    /**
     * 上报可见商品
     */
    private val visibleRect = Rect()

    /**
     * An item counts as exposed only when its whole width is on screen and its left edge is before
     * recyclerView.right. Each new adapter position is passed once to onProductHidden.
     */
    fun reportVisibleItems() {
        val childCount = recyclerView.childCount
        if (childCount == 0) return

        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            // 如果可见部分小于内容宽度，则不曝光
            child.getGlobalVisibleRect(visibleRect)
            // getGlobalVisibleRect gives the on-screen part of the child. A clipped width means
            // the item is partly hidden.
            if (visibleRect.width() < child.width) continue
            if (visibleRect.left >= recyclerView.right) continue

            // Children that are being removed or laid out may have no adapter position (-1). They
            // are skipped.
            val adapterPosition = recyclerView.getChildAdapterPosition(child)
            if (adapterPosition < 0) continue
            if (!exposePositions.contains(adapterPosition)) {
                exposePositions.add(adapterPosition)
                // 通知item曝光
                eventListener.onProductHidden(products[adapterPosition], adapterPosition)
            }

        }
    }

    /**
     * Clears the registered positions before releasing the helper, so no more ticks reach
     * onItemTick.
     */
    fun release() {
        countDownHelper?.run {
            clearPositions()
            this.release()
        }
    }

    /**
     * Formats milliseconds as [N days ]HH:MM:SS, rounding to whole seconds. Days appear only from
     * 172800 seconds (two days). For example, 90061000 ms gives 90061 s, which shows as
     * "25:01:01". 200000 s shows as 2, the days word, then " 07:33:20".
     */
    fun formatCountdown(millisUntilFinished: Long): String {
        var mMillisUntilFinished = millisUntilFinished.toDouble()
        mMillisUntilFinished /= 1000
        var durationInSeconds = mMillisUntilFinished.roundToInt()
        var days = 0
        // Below two days, whole days stay in the hour count, so hours can go above 23.
        if (172800 <= durationInSeconds) {
            days = durationInSeconds / 86400
            durationInSeconds -= days * 86400
        }
        var hours = 0
        if (3600 <= durationInSeconds) {
            hours = durationInSeconds / 3600
            durationInSeconds -= hours * 3600
        }
        var minutes = 0
        if (60 <= durationInSeconds) {
            minutes = durationInSeconds / 60
            durationInSeconds -= minutes * 60
        }
        // Negative input leaves hours and minutes at 0 and clamps the seconds to 0, so a passed
        // deadline shows 00:00:00.
        val seconds = if (0 <= durationInSeconds) durationInSeconds else 0
        val formattedDuration = StringBuilder()
        if (days != 0) {
            formattedDuration.append(days)
                .append(AppConfig.appContext?.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_period_days))
                .append(" ")
        }
        if (hours < 10) {
            formattedDuration.append("0")
        }
        formattedDuration.append(hours).append(":")
        if (minutes < 10) {
            formattedDuration.append("0")
        }
        formattedDuration.append(minutes).append(":")
        if (seconds < 10) {
            formattedDuration.append("0")
        }
        formattedDuration.append(seconds)
        return formattedDuration.toString()
    }


    /**
     * Returns null when selectedId matches no product, for example when it is empty.
     */
    fun getSelectedProduct(): ProductItem? {
        return products.find { PaymentTextUtils.getProductId(it) == selectedId }
    }

    fun getSelectedIndex(): Int {
        return indexOfProduct(selectedId)
    }

    /**
     * Returns the first product with this id, or -1. If ids repeat, only the first copy can be
     * found.
     */
    private fun indexOfProduct(productId: String): Int {
        return products.indexOfFirst { PaymentTextUtils.getProductId(it) == productId }
    }


    /**
     * The horizontal flag matches the adapter's flag. It decides which optional views exist, and
     * the two getters look those views up on every call instead of caching them.
     */
    class ProductViewHolder(
        itemView: View,
        val horizontal: Boolean,
    ) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.mtsub_item_layout)!!
        val totalPriceText: TextView = itemView.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_total_price)!!
        val unitPriceText: TextView = itemView.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_unit_price)!!
        val timeIcon: FontIconView = itemView.findViewById<FontIconView>(R.id.mtsub_vip__v_vip_sub_product_time_font)!!
        val timeText: TextView = itemView.findViewById<TextView>(R.id.mtsub_vip__v_vip_sub_product_time_tv)!!
        val promotionBanner: TextView = itemView.findViewById<TextView>(R.id.mtsub_vip__v_vip_sub_product_promotion_banner)!!
        val promotionBannerLayout: MtSubGradientBackgroundLayout =
            itemView.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__v_vip_sub_product_promotion_banner_layout)!!
        val backgroundLayout: GradientStrokeLayout = itemView.findViewById<GradientStrokeLayout>(R.id.mtsub_vip__gsl_vip_sub_product_background)!!

        /**
         * Only the vertical layout has a name view, so callers use ?. and setting the name does
         * nothing on horizontal rows.
         */
        fun getProductNameView(): TextView? {
            return if (!horizontal) {
                itemView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_name)
            } else {
                null
            }
        }

        /**
         * Only the horizontal layout has an original price view. It returns null for vertical
         * cards.
         */
        fun getOriginalPriceView(): TextView? {
            return if (horizontal) {
                itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_original_price)
            } else {
                null
            }
        }
    }
}
