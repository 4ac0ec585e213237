/*
 * Gives each list row one holder that inflates the layout once, stores itself as the row view's
 * tag and caches child lookups by id, so recycled rows skip both inflation and findViewById.
 * Callers go through get with the adapter's convertView, then chain the setters, each of which
 * fetches its view through getView and returns the holder, and finally hand getConvertView back to
 * the list. The position field is the only state that changes when a row is reused.
 */
package com.brarinor.fwapp.pager;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The holder of one list row for adapter.CommonAdapter: it inflates the row once, keeps it in the
 * row view's tag, caches the row's child views by id and fills them.
 */
public class ViewHolder {

    /**
     * Filled lazily by getView. The keys are view ids of this row's own layout only.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // attachToRoot is false, so the row gets the parent's layout params but is not added to
        // it; the list adds rows itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag is how get recognises a reusable row later.
        convertView.setTag(this);
    }

    /** The holder of convertView, or a new row of layoutId when there is none to reuse. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled view whose tag is something else, such as a row built by another adapter, is
        // not reused but replaced by a fresh row.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The cached child views still belong to the same inflated row, so the setters must
        // overwrite every field the row shows, or old values from another position stay visible.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    /** The row's position in the list. */
    public int getPosition() {
        return position;
    }

    /**
     * The cast is unchecked: asking for a TextView at an id that holds an ImageView fails with
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setHtmlText(int viewId, String html) {
        TextView view = getView(viewId);
        view.setText(Html.fromHtml(html));
        return this;
    }

    /** Shows drawableId in the ImageView and shows (visible) or hides it. */
    public ViewHolder setImageResource(int viewId, int drawableId, boolean visible) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Loads a picture file (a full path) into the ImageView. */
    public ViewHolder setImageByUrl(int viewId, String path) {
        ImageView view = getView(viewId);
        // xUtils loads the picture in the background and sets it on the view when it is ready.
        x.image().bind(view, path);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url, ImageOptions options) {
        ImageView view = getView(viewId);
        x.image().bind(view, url, options);
        return this;
    }

    /** Text, selected state, click listener and tag (e.g. the row's id) of a TextView. */
    public ViewHolder setSelected(int viewId, String text, boolean selected, View.OnClickListener listener, Object tag) {
        TextView view = getView(viewId);
        view.setText(text);
        view.setSelected(selected);
        view.setOnClickListener(listener);
        // The tag set here lets one shared listener tell which row's view was clicked.
        view.setTag(tag);
        return this;
    }

    /** Text, visibility, click listener and tag (e.g. the row's id) of a TextView. */
    public ViewHolder setVisible(int viewId, String text, boolean visible, View.OnClickListener listener, Object tag) {
        TextView view = getView(viewId);
        view.setText(text);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setOnClickListener(listener);
        view.setTag(tag);
        return this;
    }
}
