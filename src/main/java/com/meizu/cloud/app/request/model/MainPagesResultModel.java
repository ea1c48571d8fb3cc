/*
 * Extends PagesResultModel with four extra string fields, all null until assigned.
 */
package com.meizu.cloud.app.request.model;

public class MainPagesResultModel<T> extends PagesResultModel<T> {
    public String work_sheet;
    public String identity_check;
    public String mgc_url;
    public String bottom_bg_url;
}
