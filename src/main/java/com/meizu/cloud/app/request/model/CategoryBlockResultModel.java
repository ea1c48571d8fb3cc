/*
 * Extends BlockResultModel with a title colour and a title image string, both starting empty
 * rather than null.
 */
package com.meizu.cloud.app.request.model;

public class CategoryBlockResultModel<T> extends BlockResultModel<T> {

	public	String	title_color = "";
	public	String	title_img = "";

}
