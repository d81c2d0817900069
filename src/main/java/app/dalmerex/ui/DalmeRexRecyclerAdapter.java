/*
 * Shows a row of theme items, each an icon over a title, taken from two parallel lists. When there
 * are more than four items, each item is sized from the screen width. On the first view holder,
 * every title is measured once to decide whether the item at multiLinePosition gets a two-line
 * title. A click hands the choice to the ThemeChangeListener and moves the single selection
 * highlight, which is kept across rebinds through selectedPosition. The last item instead opens a
 * more-icons activity when a handler for that intent exists. The constructor also builds a dialog
 * that opens a theme store activity, falling back to a default theme activity.
 */
package app.dalmerex.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ThemeChangeListener;

import com.oplus.ixbevio.ui.ui.UxSelectableView;

import app.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import resources.FloatIds;
import app.resources.ViewIds;

import util.TextSizeUtils;

import app.ixbevio.DalmeRexStoreHelper;

public class DalmeRexRecyclerAdapter extends RecyclerView.Adapter{
    /**
     * Fallback intent action, started from the dialog when the theme store activity cannot be
     * found.
     */
    public static final String ACTION_UX_THEME_DEFAULT_ACTIVITY = "com.oplus.lordenor.ThemeSettingActivity";
    /**
     * Item count above which items get a width computed from the screen instead of the layout's
     * own width.
     */
    public static final int DEFAULT_THEMES = 4;
    /**
     * Divisor for the computed width, so five and a half items span the proportioned screen width.
     */
    public static final float SHOWN_GRIDS = 5.5f;

    public Context context;
    public ArrayList icons;
    public ArrayList titles;
    public ThemeChangeListener listener;
    public AlertDialog dialog;
    public UxSelectableView previousIcon = null;
    public UxSelectableView selectedIcon;
    public TextView selectedText;
    /**
     * These defaults are replaced in the constructor by pixel sizes read from dimension resources.
     */
    public int itemWidth = 63, itemHeight = 62, itemMinSize = 42, padding = 72, spacing = 42;
    // -1: not measured yet, 0: titles fit on one line, 1: a long title can wrap at a space
    public int multiLineState = -1;
    /**
     * Only the item at this position gets the two-line title layout from applyMultiLine.
     */
    public int multiLinePosition = 3;
    /**
     * -1 means no item is selected.
     */
    public int selectedPosition = -1;
    public DalmeRexRecyclerAdapter(Context context, ArrayList icons, ArrayList titles) {
        this.icons = new ArrayList();
        this.context = context;
        this.icons = icons;
        this.titles = titles;
        Resources res = context.getResources();
        itemWidth = res.getDimensionPixelSize(DimenIds.themeItemWidth);
        itemHeight = res.getDimensionPixelSize(DimenIds.themeItemHeight);
        itemMinSize = res.getDimensionPixelSize(DimenIds.themeItemMinSize);
        padding = context.getResources().getDimensionPixelOffset(DimenIds.themeItemPadding);
        spacing = context.getResources().getDimensionPixelOffset(DimenIds.themeItemSpacing);

        // Builds the dialog and keeps it in the dialog field; nothing here shows it.
        showNotSupportDialog();
    }

    @Override
    public int getItemCount() {
        // Counting the shorter list keeps positions valid in both lists; for example, 6 icons and
        // 5 titles give 5 items.
        int count = Math.min(icons.size(), titles.size());
        return count;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The parent's context replaces the constructor's context and is used from then on,
        // including by the click handler and the dialog.
        context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.themeItem, viewGroup, false);
        ThemeViewHolder holder = new ThemeViewHolder(view);
        // Example: a 1080 px wide screen with a ratio of 0.9 gives 972 px, and 972 / 5.5 is about
        // 176.7, so each item is 176 px wide. With four or fewer items, the inflated layout
        // parameters are kept.
        if (getItemCount() > DEFAULT_THEMES) {
            TypedValue value = new TypedValue();
            context.getResources().getValue(FloatIds.ux_icon_picker_total_width_proportion, value, true);
            float ratio = value.getFloat();
            float width = context.getResources().getDisplayMetrics().widthPixels * ratio;
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams((int) (width / SHOWN_GRIDS), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The measurement runs once, using the width of the first holder created, and its result
        // serves every later bind.
        if (multiLineState == -1) {
            checkMultiLine(holder);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        bindItem(viewHolder, position);
    }

    public void bindItem(ThemeViewHolder holder, int position) {
        // The holder is never recycled, so the captured holder and position in the click listener,
        // and the selectedIcon and selectedText references, stay tied to this item's views.
        holder.setIsRecyclable(false);
        holder.itemView.setTag(position);
        // icons must hold Drawables and titles must hold Strings; anything else fails this cast
        // with a ClassCastException.
        Drawable drawable = (Drawable) icons.get(position);
        holder.icon.setDrawable(drawable);
        bindTitle(holder, (String) titles.get(position));
        // Must run after bindTitle, because it overrides the max-lines setting bindTitle may have
        // chosen.
        applyMultiLine(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler check runs on every click, so installing or removing the handling
                // app takes effect without rebinding.
                boolean canHandle = DalmeRexStoreHelper.canHandleIntent(context, "com.oplus.themestore.action.icon");
                // The last item with a handler only forwards style 1 and opens the activity; the
                // selection is left unchanged. Without a handler, the last item falls through to a
                // normal selection but skips setSystemIcons.
                if (position == getItemCount() - 1 && canHandle) {
                    if (listener != null) {
                        listener.forwardStyle(1);
                    }
                    DalmeRexStoreHelper.startMoreIconActivity(context);
                    return;
                }
                if (position != getItemCount() - 1) {
                    // Unlike the check above, listener is used without a null test here and on the
                    // next line, so setListener must be called before items are clicked.
                    listener.setSystemIcons(true);
                }
                listener.onThemeSelected(position);
                // Animators still running on the icon that lost the selection last time are
                // stopped before the selection moves again.
                if (previousIcon != null) {
                    previousIcon.cancelAppearAnimator();
                    previousIcon.cancelDisappearAnimator();
                }
                // The old icon is deselected and remembered as previousIcon, so its animators can
                // be cancelled on the next click.
                if (selectedIcon != null) {
                    selectedIcon.setSelected(false);
                    previousIcon = selectedIcon;
                    selectedIcon.invalidate();
                }
                selectedIcon = holder.icon;
                selectedIcon.setSelected(true);
                selectedIcon.invalidate();

                if (selectedText != null) {
                    selectedText.setTextColor(context.getColor(ColorIds.titleNormal));
                }
                selectedText = holder.title;
                selectedText.setTextColor(context.getColor(ColorIds.titleSelected));
                selectedPosition = position;
            }
        });
        // On rebinding, for example after selectPosition, the holder at selectedPosition takes
        // over the highlight and becomes the target of the next click's deselection.
        if (selectedPosition != -1 && selectedPosition == position) {
            selectedIcon = holder.icon;
            selectedIcon.setSelected(true);
            selectedIcon.invalidate();
            selectedText = holder.title;
            selectedText.setTextColor(context.getColor(ColorIds.titleSelected));
        }
    }

    /**
     * Sets multiLineState to 1 at the first title that is wider than the item and has a space in
     * its first nine characters; otherwise it sets 0. Example: with a 150 px item, a 200 px wide
     * "Classic Round" gives "Classic R", which has a space, so the state is 1. A long
     * "Minimalistic" gives "Minimalis", which has none, so it is skipped.
     */
    public void checkMultiLine(ThemeViewHolder holder) {
        float maxWidth = holder.itemView.getLayoutParams().width;
        for (Iterator iterator = titles.iterator(); iterator.hasNext(); ) {
            String title = (String) iterator.next();
            float length = holder.title.getPaint().measureText(title);
            if (length > maxWidth) {
                // Titles with no space early on cannot break onto a second line at a word, so they
                // do not trigger the two-line state.
                if (!title.substring(0, Math.min(title.length(), 9)).contains(" ")) {

                } else {
                    multiLineState = 1;
                    return;
                }
            }
        }
        multiLineState = 0;
    }

    /**
     * Only applies when the state is 1 and position equals multiLinePosition. It then allows two
     * lines with top-centered gravity and balanced, fully hyphenated breaks.
     */
    public final void applyMultiLine(ThemeViewHolder holder, int position) {
        float maxWidth = holder.itemView.getLayoutParams().width;
        if (multiLineState == 1 && position == multiLinePosition) {
            holder.title.setLines(2);
            float length = holder.title.getPaint().measureText(holder.title.getText().toString());
            if (length > maxWidth) {
                // The extra 9 px top padding is raw pixels, not scaled by density.
                holder.title.setPadding(0, 9, 0, 0);
            }
            holder.title.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            holder.title.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
            holder.title.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
            holder.title.setMaxLines(2);
        }
    }

    /**
     * Measures the title with the holder's paint, whose size was set in the holder's constructor.
     * A too-wide title with a space in its first nine characters may use two balanced lines; any
     * other too-wide title is held to one line. A title that fits leaves maxLines as it was.
     */
    public final void bindTitle(ThemeViewHolder holder, String title) {
        float maxWidth = holder.itemView.getLayoutParams().width;
        float length = holder.title.getPaint().measureText(title);
        if (length > maxWidth) {
            if (title.substring(0, Math.min(title.length(), 9)).contains(" ")) {
                holder.title.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
                holder.title.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
                holder.title.setMaxLines(2);
            } else {
                holder.title.setMaxLines(1);
            }
        }
        holder.title.setText(title);
    }

    public void setListener(ThemeChangeListener l) {
        this.listener = l;
    }

    /**
     * Only records the position and rebinds everything; bindItem applies the highlight to the
     * matching holder.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The positive button tries the theme store activity first and falls back to
     * ACTION_UX_THEME_DEFAULT_ACTIVITY. Each ActivityNotFoundException is logged and swallowed.
     */
    public void showNotSupportDialog() {
        dialog = new AlertDialogBuilder(context)
                .setTitle(StringIds.notSupportTitle)
                .setMessage(StringIds.notSupportMessage)
                .setPositiveButton(StringIds.goToThemeStore, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            DalmeRexStoreHelper.startThemeStoreActivity(context, "com.nearme.themespace.SET_THEME");
                        } catch (ActivityNotFoundException e) {
                            Log.e("DalmeRexRecyclerAdapter", "showNotSupportIxbeVioDialog ActivityNotFoundException:" + e.getMessage());
                            try {
                                Intent intent = new Intent(ACTION_UX_THEME_DEFAULT_ACTIVITY);
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e2) {
                                Log.e("DalmeRexRecyclerAdapter", "showNotSupportIxbeVioDialog ActivityNotFoundException:" + e2.getMessage());
                            }
                        }
                        // Dismisses the dialog whether either activity started or both failed.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
         // Touches outside the dialog do not close it, so only the two buttons do.
         dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Inner class, so it reads the adapter's current context for resources.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public UxSelectableView icon;
        public TextView title;

        public ThemeViewHolder(View view) {
            super(view);
            icon = view.findViewById(ViewIds.themeIcon);

            title = view.findViewById(ViewIds.themeTitle);
            float textDefaultSize = context.getResources().getDimension(DimenIds.titleTextSize);
            float currenFontSize = context.getResources().getConfiguration().fontScale;
            // The dimension is already in pixels, so it is applied in px after TextSizeUtils
            // adjusts it for the system font scale.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeUtils.scaledTextSize(textDefaultSize,currenFontSize,4));

        }
    }
}
