/*
 * Shows a searchable list of country calling codes, grouped by letter, with a side index bar. On
 * first use, or when the language recorded by MobileCodeAssets is empty or differs from the locale
 * language, onCreate parses a JSON asset into the shared static sMobileCodeGroups. Each entry is
 * keyed by the uppercase first pinyin letter of its name, or by "#". applySearchFilter then
 * rebuilds the screen from that map: one MobileCodeAdapter per non-empty group, chained in a
 * ConcatAdapter, plus a map from letter to row position for the side bar. Listeners built with
 * this activity handle search text changes, clearing, scrolling, side-bar jumps and item taps.
 */
package com.renvozo.library.account.city.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;
import com.renvozo.library.account.widget.AccountSideBar;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import account.city.data.MarkerAwareComparator;
import account.city.data.MobileCodeAssets;
import account.city.data.PinyinUtil;
import app.account.listener.MobileCodeSelectListener;
import app.account.listener.PhoneCodeBackListener;
import app.account.listener.PhoneCodeClearListener;
import app.account.listener.PhoneCodeFinishListener;
import app.account.listener.PhoneCodeScrollListener;
import app.account.listener.PhoneCodeTextWatcher;
import app.account.listener.SideBarLetterListener;
import account.internal.AccountConfigs;
import sdk.core.library.account.theme.AccountSdkThemePresenter;
import com.renvozo.account.util.CommonUtils;

/**
 * 手机号区号选择界面
 */
public class AccountSdkMobilePhoneCodeActivity extends BaseAccountSdkActivity {
    /**
     * Static, so a later screen reuses the parsed groups for as long as the class stays loaded.
     * The comparator sets the group order, which is also the order of sections in the list and in
     * the side bar.
     */
    public static final TreeMap<String, ArrayList<AccountSdkMobileCodeBean>> sMobileCodeGroups = new TreeMap<>(new MarkerAwareComparator());

    /**
     * Read once in onCreate and applied to the top bar on the first onResume.
     */
    public String areaTitle;
    /**
     * Makes onResume set the title only once per activity instance, not on every return to the
     * screen.
     */
    public boolean titleInitialized = false;
    public AccountSdkTopBar topBar;
    public AccountSideBar sideBar;
    public RecyclerView recyclerView;
    public RelativeLayout emptySearchResultView;
    public EditText searchEditText;
    public static String sCurrentLanguage;
    /** The calling code last picked on this screen. */
    public static String selectedCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_mobile_phone_code_activity);
        
        sideBar = findViewById(R.id.side_bar);
        emptySearchResultView = findViewById(R.id.rl_empty_search_result_view);
        searchEditText = findViewById(R.id.edt_search_mobile_code);
        TextView tvSearchHint = findViewById(R.id.tv_search_hint);
        ImageView ivClear = findViewById(R.id.iv_search_clear);
        // A missing theme config, or a color value of 0 or below, leaves the hint color from the
        // layout.
        if ((AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().hintTextColorOfSearchBox) > 0) {
            tvSearchHint.setHintTextColor(CommonUtils.getColor(AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().hintTextColorOfSearchBox));
        }
        recyclerView = findViewById(R.id.recycler_view);
        RelativeLayout rlSearch = findViewById(R.id.rl_search);
        // Without a theme background, the search box keeps the background from its layout.
        if ((AccountSdkThemePresenter.getThemeConfig() == null ? null : AccountSdkThemePresenter.getThemeConfig().searchBackground) != null) {
            rlSearch.setBackground(AccountSdkThemePresenter.getThemeConfig() == null ? null : AccountSdkThemePresenter.getThemeConfig().searchBackground);
        }
        topBar = findViewById(R.id.topBar);

        areaTitle = getResources().getString(R.string.accountsdk_area);
        // Both bars get handlers because the config decides which one is visible.
        topBar.setOnClickListener(new PhoneCodeBackListener(this));
        AccountSdkMDTopBarView mdTopBar = findViewById(R.id.accountsdk_topbar_md);
        mdTopBar.setOnLeftClickListener(new PhoneCodeFinishListener(this));

        // When login is enabled, the material top bar replaces the plain one. The search box is
        // then anchored below it so the two do not overlap; the other branch keeps the layout's
        // own anchoring.
        if (AccountConfigs.isLoginEnabled()) {
            topBar.setVisibility(View.GONE);
            mdTopBar.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearch.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, mdTopBar.getId());
            rlSearch.setLayoutParams(layoutParams);
        } else {
            mdTopBar.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
        }

        searchEditText.addTextChangedListener(new PhoneCodeTextWatcher(this));
        ivClear.setOnClickListener(new PhoneCodeClearListener(this));

        RelativeLayout relativeLayout = findViewById(R.id.account_mobile_root_rl);
        if ((AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().rootBackgroundColor) > 0) {
            relativeLayout.setBackgroundColor(CommonUtils.getColor(AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().rootBackgroundColor));
        }

        // The cache is reused only when it is non-empty and its recorded language equals the
        // locale language, ignoring case. For example, "en" against "EN" reuses it, while an empty
        // recorded language or a different language forces a fresh parse.
        if (sMobileCodeGroups.isEmpty() ||
                TextUtils.isEmpty(MobileCodeAssets.language) ||
                !MobileCodeAssets.language.equalsIgnoreCase(AccountLanauageUtil.getLocaleLanguage())) {
            // Cleared first so groups from another language are not mixed with the new ones.
            sMobileCodeGroups.clear();

            final long startTime = SystemClock.elapsedRealtime();

            try {
                InputStream is;
                is = MobileCodeAssets.openMobileCodeStream();
                JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
                // Lenient mode lets the reader accept JSON that strict parsing would reject.
                jsonReader.setLenient(true);//设置宽容模式
                try {
                    // Expected shape is an array of objects. Each property name is a country name
                    // and its string value is the code. One object may hold several pairs, and
                    // each pair becomes its own bean.
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            AccountSdkMobileCodeBean bean = new AccountSdkMobileCodeBean();
                            String name = jsonReader.nextName();
                            bean.setName(name);
                            bean.setCode(jsonReader.nextString());

                            // The sort letter comes from the first pinyin character, uppercased. A
                            // name whose pinyin starts with "b" lands in group "B". An empty
                            // pinyin, or one starting with a digit or symbol, lands in "#".
                            String pinyin = PinyinUtil.toPinyin(name);
                            String sortString = "";
                            if (pinyin.length() > 0) {
                                sortString = pinyin.substring(0, 1).toUpperCase();
                            }
                            // Only one Latin capital letter counts as a section key; anything else
                            // is folded into "#".
                            if (sortString.matches("[A-Z]")) {
                                bean.setSortLetters(sortString.toUpperCase());
                            } else {
                                sortString = "#";
                                bean.setSortLetters("#");
                            }

                            //按首字母分组
                            ArrayList<AccountSdkMobileCodeBean> mobileCodeGroup = sMobileCodeGroups.get(sortString);
                            // The first bean for a letter creates its list. Beans keep the order
                            // in which they appear in the file, and the list is never sorted
                            // afterwards.
                            if (mobileCodeGroup == null) {
                                mobileCodeGroup = new ArrayList<>();
                                mobileCodeGroup.add(bean);
                                sMobileCodeGroups.put(sortString, mobileCodeGroup);
                            } else {
                                mobileCodeGroup.add(bean);
                            }
                        }
                        jsonReader.endObject();
                    }
                    jsonReader.endArray();
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                    finish();
                } finally {
                    // The inner finally closes both reader and stream on success and on failure.
                    // An error thrown while closing reaches the outer catch.
                    jsonReader.close();
                    is.close();
                }
            } catch (Exception e) {
                // Catches failures to open the asset stream, as well as errors from closing it.
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                finish();
            } finally {
                // Runs in finally, so the elapsed time is logged after failures as well, but only
                // when the debug level is not NONE.
                final long endTime = SystemClock.elapsedRealtime();
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("loadMobileCodeData time " + (endTime - startTime));
                }
            }
        }
        // A null key shows every group unfiltered.
        applySearchFilter(null);
        // Added once here; applySearchFilter swaps adapters without adding more scroll listeners.
        recyclerView.addOnScrollListener(new PhoneCodeScrollListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!titleInitialized) {
            titleInitialized = true;
            if (topBar != null) {
                topBar.setTitle(areaTitle);
            }
        }
    }

    /**
     * 匹配筛选国家区号
     */
    public final void applySearchFilter(String filterKey) {
        // index counts flattened rows across the ConcatAdapter. Each section adds one header row
        // plus its matching items, so letters maps a key to the absolute position of its header.
        // Example: group A with 2 matches and group B with 3 gives A→0 and B→3.
        int index = 0;
        HashMap<String, Integer> letters = new HashMap<>();
        ArrayList<String> sections = new ArrayList<>();

        List<RecyclerView.Adapter<RecyclerView.ViewHolder>> adapters = new ArrayList<>();

        for (Map.Entry<String, ArrayList<AccountSdkMobileCodeBean>> entry : sMobileCodeGroups.entrySet()) {
            String key = entry.getKey();
            ArrayList<AccountSdkMobileCodeBean> items = entry.getValue();
            ArrayList<AccountSdkMobileCodeBean> filterItems;

            // With no filter, each adapter holds the cached group list itself rather than a
            // filtered list.
            if (filterKey == null) {
                filterItems = items;
            } else {
                filterItems = new ArrayList<>();
                for (AccountSdkMobileCodeBean item : items) {
                    String code = item.getCode();
                    String name = item.getName();
                    // An item matches if its code contains the key as is, if its name contains the
                    // key ignoring case, or if its pinyin starts with the lowercased key. For
                    // example, key "4" keeps every code that contains a 4.
                    if (code.contains(filterKey)
                            || name.toLowerCase().contains(filterKey.toLowerCase())
                            || PinyinUtil.toPinyin(name).startsWith(filterKey.toLowerCase())) {
                        filterItems.add(item);
                    }
                }
            }
            // Groups with no matches are skipped, so no header stands alone and the side bar does
            // not offer that letter.
            if (!filterItems.isEmpty()) {
                sections.add(key);
                letters.put(key, index);
                // 分组标题占一个位置
                index += 1;
                index += filterItems.size();
                adapters.add(new MobileCodeAdapter(key, filterItems));
            }
        }

        ConcatAdapter adapter = new ConcatAdapter(adapters);
        // Only the last section is flagged to drop the divider under its final row. With no
        // sections at all, the empty-result view is shown over the list.
        if (!adapters.isEmpty()) {
            emptySearchResultView.setVisibility(View.GONE);
            ((MobileCodeAdapter) adapters.get(adapters.size() - 1)).hideLastDivider = true;
        } else {
            emptySearchResultView.setVisibility(View.VISIBLE);
        }
        // Sections and the letter listener are rebuilt on every filter, so side-bar jumps use the
        // positions of the current result.
        sideBar.setSections(sections);
        sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this, letters));
        recyclerView.setAdapter(adapter);
        // Each new result starts from the top instead of keeping the previous scroll offset.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Renders one section. Local position 0 is the header showing groupName, and positions 1 to n
     * map to beans[position - 1].
     */
    public class MobileCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Set by applySearchFilter on the last section only, and read when child rows are bound.
         */
        public boolean hideLastDivider = false;
        public final AccountSdkMobilePhoneCodeActivity activity = AccountSdkMobilePhoneCodeActivity.this;
        
        public final String groupName;
        public final List<AccountSdkMobileCodeBean> beans;

        public MobileCodeAdapter(String key1, List<AccountSdkMobileCodeBean> items1) {
            groupName = key1;
            beans = items1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // ConcatAdapter by default hands each nested adapter its own view types back. So type
            // 0 here is always this adapter's header row, and type 1 is a child row.
            if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.accountsdk_mobile_code_group_item, parent, false);
                holder = new MobileCodeViewHolder(itemView);
                // Theme colors apply only when a config exists and the value is above 0; otherwise
                // the layout defaults stay.
                if ((AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().groupBackgroundColor) > 0) {
                    holder.itemView.setBackgroundColor(CommonUtils.getColor(AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().groupBackgroundColor));
                }
                if ((AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().groupTextColor) > 0) {
                    ((MobileCodeViewHolder) holder).groupNameView.setTextColor(CommonUtils.getColor(AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().groupTextColor));
                }
            } else {
                // Child rows inflate through the application context instead of the parent's
                // context, unlike header rows.
                Context context = getApplicationContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.accountsdk_mobile_code_child_item, parent, false);
                holder = new MobileCodeViewHolder(view);
                if ((AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().codeTextColor) > 0) {
                    ((MobileCodeViewHolder) holder).codeView.setTextColor(CommonUtils.getColor(AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().codeTextColor));
                }
                if ((AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().dividerColor) > 0) {
                    ((MobileCodeViewHolder) holder).dividerView.setBackgroundColor(CommonUtils.getColor(AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().dividerColor));
                }
                if ((AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().nameTextColor) > 0) {
                    ((MobileCodeViewHolder) holder).nameView.setTextColor(CommonUtils.getColor(AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().nameTextColor));
                }
                if ((AccountSdkThemePresenter.getThemeConfig() == null ? 0 : AccountSdkThemePresenter.getThemeConfig().itemBackgroundRes) > 0) {
                    holder.itemView.setBackground(CommonUtils.getApplication().getDrawable(AccountSdkThemePresenter.getThemeConfig() != null ? AccountSdkThemePresenter.getThemeConfig().itemBackgroundRes : 0));
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Rows are told apart by whether groupNameView was found in the inflated layout, not
            // by their view type.
            if (((MobileCodeViewHolder) holder).groupNameView != null) {
                ((MobileCodeViewHolder) holder).groupNameView.setText(groupName);
            } else {
                // Subtracting one skips the header at local position 0.
                final AccountSdkMobileCodeBean bean = beans.get(position - 1);

                ((MobileCodeViewHolder) holder).nameView.setText(bean.getName());
                ((MobileCodeViewHolder) holder).codeView.setText(String.format("+%s", bean.getCode()));
                // position equal to beans.size() is the final child row. For example, with 3 beans
                // the rows are 1 to 3 and row 3 hides its divider, but only in the flagged last
                // section. Visibility is set in both branches because holders are recycled.
                if (hideLastDivider && position == beans.size()) {
                    ((MobileCodeViewHolder) holder).dividerView.setVisibility(View.GONE);
                } else {
                    ((MobileCodeViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
                }
                // A new listener is made on every bind, so a recycled row always points at the
                // bean it currently shows.
                holder.itemView.setOnClickListener(new MobileCodeSelectListener(this, bean));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // The extra one is the header row.
            return beans.size() + 1;
        }
    }

    /**
     * One holder class serves both header and child layouts. Any view id missing from the inflated
     * layout leaves its field null.
     */
    public static class MobileCodeViewHolder extends RecyclerView.ViewHolder {

        public TextView groupNameView;
        public TextView nameView;
        public TextView codeView;
        public View dividerView;

        public MobileCodeViewHolder(View itemView) {
            super(itemView);
            groupNameView = itemView.findViewById(R.id.tv_mobile_code_group_name);
            nameView = itemView.findViewById(R.id.tv_mobile_name);
            codeView = itemView.findViewById(R.id.tv_mobile_code);
            dividerView = itemView.findViewById(R.id.view_divide);
        }
    }
}
