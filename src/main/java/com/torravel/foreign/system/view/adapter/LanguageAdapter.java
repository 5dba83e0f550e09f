/*
 * Shows a fixed list of fifteen language names and marks one as chosen. The constructor builds one
 * LanguageItem per name, reads the saved language code from SettingsStore, selects the entry whose
 * position matches that code's LanguageType ordinal, and then hands the list to the base adapter.
 * bindViewHolder shows a theme-colored check only on the selected row, and setSelectedIndex moves
 * the selection and redraws.
 */
package com.torravel.foreign.system.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torravel.foreign.base.adapter.BaseAdapter;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.measure.view.UiContract;
import com.torravel.foreign.other.image.ImageUtils;
import com.qnniu.masaru.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends BaseAdapter<LanguageAdapter.LanguageItem, LanguageAdapter.LanguageViewHolder> {
    /**
     * Position of the chosen row; it stays at its default 0 when the saved code's ordinal matches
     * no position.
     */
    private int selectedIndex;
    private List<LanguageItem> languageItems;

    public class LanguageItem {
        String name;
        boolean selected;
    }

    Context context;
    int themeColor;
    private boolean enabled;
    public LanguageAdapter(Context context, SettingsStore settingsStore, boolean enabled, int themeColor) {
        this.context = context;
        this.themeColor = themeColor;
        // Order matters: position i is matched against LanguageType ordinals, so these names must
        // follow the enum's declaration order.
        String[] languageNames = new String[]{"English", "中文(简体)", "中文(繁體)", "한국어", "日本語", "Deutsch", "Français", "Русский", "español", "português", "العربية", "Čeština", "Italiano", "Polski", "Magyar"};
        this.enabled = enabled;
        this.languageItems = new ArrayList<>(15);
        String language = settingsStore.getStringFrom("sp_key_language",null,true);
        for (int i = 0; i < languageNames.length; i++) {
            LanguageItem item = new LanguageItem();
            item.name = languageNames[i];
            item.selected = false;
            if (language!=null&&i == UiContract.LanguageType.fromCode(language).ordinal()){
                item.selected = true;
                selectedIndex = i;
            }else if (language==null&&i==1){
                item.selected = true;
                selectedIndex = i;
            }
            this.languageItems.add(item);
        }
        setItems(this.languageItems);
    }

    @Override
    protected LanguageViewHolder createViewHolder(View v) {
        return new LanguageViewHolder(v);
    }

    @Override
    protected void bindViewHolder(LanguageViewHolder holder, LanguageItem item) {
        holder.nameTv.setText(item.name);
        if (item.selected){
            holder.chooseIv.setVisibility(View.VISIBLE);
            // The check image is rebuilt from the drawable and themeColor on every bind of a
            // selected row.
            Bitmap bitmap = ImageUtils.replaceColorPix(context, R.drawable.system_persinalize_themecolor_cricle_red, themeColor);
            holder.chooseIv.setImageBitmap(bitmap);
        }else {
            holder.chooseIv.setVisibility(View.GONE);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // The same index returns early without a redraw. Otherwise every flag is rewritten: for
        // example, index 3 leaves only item 3 selected, and an index outside 0 to 14 clears all of
        // them.
        if (selectedIndex != this.selectedIndex){
            for (int i = 0; i < languageItems.size(); i++) {
                languageItems.get(i).selected = i==selectedIndex;
            }
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.language_item;
    }

    public class LanguageViewHolder extends ViewHolder {
        @BindView(R.id.nameTv)
        TextView nameTv;
        @BindView(R.id.chooseIv)
        ImageView chooseIv;
        @BindView(R.id.rightImage)
        ImageView rightImage;

        public LanguageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
