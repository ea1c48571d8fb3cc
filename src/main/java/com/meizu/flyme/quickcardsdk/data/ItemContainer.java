/*
 * Card node that holds an ordered list of items and defines the item kinds a card body can
 * contain. ImageItem and CustomItem fix their own type tag. RowItem and ColumnItem take a tag but
 * accept only set values. Every setter returns the item for chaining.
 */
package com.meizu.flyme.quickcardsdk.data;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

import java.util.ArrayList;
import java.util.List;

public class ItemContainer  extends CardNode {

    /**
     * addItem accepts nulls and duplicates, and getItems returns this same list, so changes made
     * through it show in the container.
     */
    private List<BaseItem> items = new ArrayList<>();

    public ItemContainer addItem(BaseItem item) {
        items.add(item);
        return this;
    }

    public List<BaseItem> getItems() {
        return items;
    }

    public static class ImageItem extends BaseItem {
        private String imageUrl;
        private String linkUrl;

        public ImageItem() {
            // Fixes the type tag to "image"; there is no way to set another.
            setType("image");
        }

        public ImageItem setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public ImageItem setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    public static class RowItem extends BaseItem {
        private String title;
        private String subtitle;
        private String imageUrl;
        private String price;
        private String label;
        private String action;

        public RowItem(String type) {
            // The tag is trimmed before checking, so " row_left " is stored as "row_left". Only
            // row_left, row_right and row_news pass. Any other value throws RuntimeException, and
            // a null tag throws NullPointerException from trim.
            if ("row_left".equals(type.trim()) || "row_right".equals(type.trim()) || "row_news".equals(type.trim())) {
                setType(type.trim());
            } else {
                throw new RuntimeException("type input error");
            }
        }

        public RowItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public RowItem setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public RowItem setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public RowItem setPrice(String price) {
            this.price = price;
            return this;
        }

        public RowItem setLabel(String label) {
            this.label = label;
            return this;
        }

        public RowItem setAction(String action) {
            this.action = action;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getLabel() {
            return label;
        }

        public String getAction() {
            return action;
        }
    }

    public static class ColumnItem extends BaseItem {

        private List<CardItemModel> items;
        private int spanCount;

        public ColumnItem(String type) {
            // Accepts only five trimmed tags: column_square, column_rectangle, column_well,
            // column_well2 and multi_row. Anything else throws, as in RowItem.
            if ("column_square".equals(type.trim()) || "column_rectangle".equals(type.trim()) || "column_well".equals(type.trim()) || "column_well2".equals(type.trim()) || "multi_row".equals(type.trim())) {
                setType(type.trim());
            } else {
                throw new RuntimeException("type input error");
            }
        }

        /**
         * Leaves spanCount as it was, which is 0 unless setItemsAndSpan ran before.
         */
        public ColumnItem setItems(List<CardItemModel> items) {
            this.items = items;
            return this;
        }


        /**
         * Sets the list and the span together; a span of 3 with 6 items, for example, is stored as
         * given without any check.
         */
        public ColumnItem setItemsAndSpan(List<CardItemModel> items, int spanCount) {
            this.items = items;
            this.spanCount = spanCount;
            return this;
        }

        public List<CardItemModel> getItems() {
            return items;
        }

        public int getSpanCount() {
            return spanCount;
        }
    }

    public static class CustomItem extends BaseItem {
        private int position;
        private QuickCardModel model;

        public CustomItem(){
            // Fixes the type tag to "custom"; position and model default to 0 and null until set.
            setType("custom");
        }
        public int getPosition() {
            return position;
        }

        public CustomItem setPosition(int position) {
            this.position = position;
            return this;
        }

        public QuickCardModel getModel() {
            return model;
        }

        public CustomItem setModel(QuickCardModel model) {
            this.model = model;
            return this;
        }
    }

}
