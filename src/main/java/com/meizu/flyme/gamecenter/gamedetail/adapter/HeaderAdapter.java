package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.view.View;
import android.view.ViewGroup;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.List;

/**
 * Puts an optional header at position 0 and an optional footer at the last position around the
 * items. Each shows only when set and not hidden.
 */
public abstract class HeaderAdapter<VH extends RecyclerView.ViewHolder, H, T, F> extends RecyclerView.Adapter<VH> {
    private F footer;
    private H header;
    protected List<T> items = new ArrayList<>();
    private boolean showFooter = true;
    private boolean showHeader = true;
    protected View.OnClickListener footerClickListener;

    /**
     * View type -2 is the header, -3 the footer and -1 every item, as returned by getItemViewType.
     * Overrides must stay consistent with it.
     */
    protected boolean isHeaderViewType(int viewType){
        return viewType == -2;
    }

    /**
     * The default returns null. A subclass that shows a header or footer must override the
     * matching create method.
     */
    protected VH createHeaderViewHolder(ViewGroup parent, int viewType){
        return null;
    }

    protected void bindHeader(VH holder, int position){

    }

    protected boolean isFooterViewType(int viewType){
        return viewType == -3;
    }

    protected VH createFooterViewHolder(ViewGroup parent, int viewType){
        return null;
    }

    protected void bindFooter(VH holder, int position){

    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(VH holder, int position);


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder;

        if(isHeaderViewType(viewType)){
            holder = createHeaderViewHolder(parent, viewType);
        }else if(isFooterViewType(viewType)){
            holder = createFooterViewHolder(parent, viewType);
        }else{
            holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if(isHeaderPosition(position)){
            bindHeader(holder, position);
        }else if(isFooterPosition(position)){
            bindFooter(holder, position);
        }else{
            bindItem(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isHeaderPosition(position)){
            return -2;
        }else if(isFooterPosition(position)){
            return -3;
        }
        return -1;
    }

    public void setFooterClickListener(View.OnClickListener listener){
        this.footerClickListener = listener;
    }

    /**
     * Items plus one for a visible header and one for a visible footer. A null list counts as
     * zero. Example: header, footer and 3 items give 5, with the footer at 4.
     */
    @Override
    public int getItemCount() {
        int count = items != null ? items.size() : 0;
        if(hasHeader()){
            count++;
        }
        if(hasFooter()){
            count++;
        }
        return count;
    }

    public H getHeader(){
        return header;
    }

    public List<T> getItems(){
        return  items;
    }

    /**
     * Retrieves the item for the provided adapter position. If there is a header and the position is the header's,
     * null is returned.
     *
     * @param position the adapter position of the item
     * @return the instance of the {@link T} at the specified position, or null if the position is out of range
     */
    public T getItem(int position) throws InputMismatchException {
        if (hasHeader() && (position == getHeaderPosition())){
            return null;
        }

        // the case where the items are not empty, we have a header and the user is asking us for the position > 1
        if (hasHeader() && hasItems()){
            position --;
        }

        return position < items.size() && position >= 0 ? items.get(position) : null;
    }

    public F getFooter(){
        return footer;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    /**
     * Replaces the header with the provided header item. Use {@link #showHeader()} or {@link #hideHeader()} to enable or disable this item
     *
     * @param header the {@link H} object to display at the top of the list
     */
    public void setHeader(H header) {
        this.header = header;
    }

    /**
     * Shows the previously set header in the view if available.
     */
    public void showHeader(){
        showHeader = true;
        notifyDataSetChanged();
    }

    /**
     * Hides the previously set header in the view if available.
     */
    public void hideHeader(){
        showHeader = false;
        notifyDataSetChanged();
    }

    /**
     * Conveniency method to set the items. It will also validate the items to make sure you are not adding a null {@link List<T>}
     *
     * @param items a valid {@link List<T>} instace
     */
    public void setItems(List<T> items){
        validateItems(items);
        this.items = items;
    }

    /**
     * Adds some {@link T} items to the adapter. It will also validate the items to make sure you are not
     * adding a null {@link List<T>}
     *
     * @param items a valid {@link List<T>} instance
     */
    public void addItems(List<T> items){
        validateItems(items);
        this.items.addAll(items);
    }

    /**
     * Adds some {@link F} footer to the adapter. This will enable the footer view inside of the {@link RecyclerView}.
     *
     * @param footer a valid {@link F} instance
     */
    public void setFooter(F footer){
        this.footer = footer;
        this.showFooter = true;
        notifyDataSetChanged();
    }

    /**
     * If the footer is available, this method will enable it the view
     */
    public void showFooter(){
        this.showFooter = true;
        notifyDataSetChanged();
    }

    /**
     * If the footer is available, this method will disable ti from the view
     */
    public void hideFooter(){
        this.showFooter = false;
        notifyDataSetChanged();
    }

    /**
     * getHeaderPosition returns -1 when there is no header, and the position > -1 check keeps -1
     * from matching.
     */
    public boolean isHeaderPosition(int position){
        return position > -1 && position == getHeaderPosition();
    }

    public int getHeaderPosition(){
        return hasHeader() ? 0 : -1;
    }

    public int getFooterPosition() {
        // Derived from getItemCount, so the footer always comes after the header and all items.
        return hasFooter() ? getItemCount() - 1 : -1;
    }

    public boolean isFooterPosition(int position) {
        return position > -1 && position == getFooterPosition();
    }

    public boolean hasHeader(){
        return (getHeader() != null) && showHeader;
    }

    public boolean hasFooter(){
        return (getFooter() != null) && showFooter;
    }

    private boolean hasItems(){
        return items.size() > 0;
    }

    private void validateItems(List<T> items) {
        if(items == null) {
            throw new IllegalArgumentException("You can't use a null List<Item> instance.");
        }
    }
}
